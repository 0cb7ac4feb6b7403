/*
 * List adapter that shows plain strings as rows. On API levels below 14 it inflates
 * usefullistitem, and on later levels it inflates usefullistitem_14. The static fillContent puts
 * each string into the row's tv_useful view.
 */
package dormerix.oilconsumption.usefulinfo;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import dormerix.oilconsumption.R;

public class UsefulArrayAdapter extends ArrayAdapter<String> {
	LayoutInflater inflater;

	public UsefulArrayAdapter(Context context, int textViewResourceId,ArrayList<String> usefulinfolist){
		super(context, textViewResourceId, usefulinfolist);
		this.inflater=LayoutInflater.from(context);		
	}

	public static void fillContent(Context mContext,ViewGroup parentView,String title){		
		TextView tv_title=(TextView)parentView.findViewById(R.id.tv_useful);
		tv_title.setText(title);
	}
	
	public View getView(int position, View convertView, ViewGroup parent){
		LinearLayout itemlayout;

		if (convertView==null){
            // The layout is chosen only when a new row is inflated; recycled rows keep the layout
            // they were built with.
            if (Build.VERSION.SDK_INT<Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            	itemlayout=(LinearLayout)inflater.inflate(R.layout.usefullistitem,null);
            else
            	itemlayout=(LinearLayout)inflater.inflate(R.layout.usefullistitem_14,null);
		}else
			itemlayout=(LinearLayout)convertView;

		fillContent(getContext(),itemlayout,getItem(position));
		return itemlayout;
	}	
}
