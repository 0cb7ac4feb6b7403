/*
 * Array adapter that shows each drawer entry string as one row. getView reuses the recycled row or
 * inflates listitem_drawer, then fillContent writes the string into the row's tv_draweritem text
 * view.
 */
package dormerix.oilconsumption.common;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import dormerix.oilconsumption.R;

/**
 * Used as arrayadapter for the side drawer.
 */
public class DrawerArrayAdapter extends ArrayAdapter<String>{

	LayoutInflater inflater;
	Activity activity;
	
	public DrawerArrayAdapter(Activity activity, int listitemlayout, String[] itemlist) {
		// Resource id 0 is passed because getView inflates its own rows.
		super(activity, 0, itemlist);
		
		inflater = LayoutInflater.from(activity); 
		this.activity = activity;
	}
	
	public void fillContent(Context context, ViewGroup group, String item) {
		TextView title = (TextView)group.findViewById(R.id.tv_draweritem);
		title.setText(item);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout itemlayout = null;
		
		// Reusing convertView assumes each recycled row came from this adapter and is a
		// LinearLayout.
		if(convertView == null){
			itemlayout = (LinearLayout) inflater.inflate(R.layout.listitem_drawer, null);
		}else{
			itemlayout = (LinearLayout)convertView;
		}
		
		fillContent(getContext(), itemlayout, getItem(position));
		return itemlayout;
	}

}
