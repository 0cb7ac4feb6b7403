/*
 * Adapter that shows MItem names as list rows. It inflates a new row or reuses a recycled one,
 * then writes the item's name into its tv_mitem text view. The constructor's line flag picks an
 * alternate row layout on API 14+ and the basic layout everywhere else.
 */
package dormerix.oilconsumption.maintenance;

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
import dormerix.oilconsumption.db.MItem;

public class MItemArrayAdapter extends ArrayAdapter<MItem> {
	LayoutInflater inflater;
	/**
	 * Consulted only when a new row is inflated; recycled rows keep whichever layout they were
	 * first built with.
	 */
	boolean line;
	
	public MItemArrayAdapter(Context context, int textViewResourceId, ArrayList<MItem> itemlist, boolean line) {
		super(context, textViewResourceId, itemlist);
		inflater = LayoutInflater.from(context);
		this.line = line;
	}

	public void fillContent(Context mContext, ViewGroup group, MItem item) {
		TextView tv_item = (TextView)group.findViewById(R.id.tv_mitem);
		tv_item.setText(item.item);
	}
	
	@Override
	public View getView(int position, View convertView, android.view.ViewGroup parent) {
		LinearLayout itemlayout;

		if (convertView == null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && line){
				itemlayout = (LinearLayout) inflater.inflate(R.layout.maintenanceitemlistitem_14, null);
			}else{
				itemlayout = (LinearLayout) inflater.inflate(R.layout.maintenanceitemlistitem, null);
			}
		} else {
			itemlayout = (LinearLayout) convertView;
		}
		// getItem reads from the list handed to the constructor, so rows reflect that list's
		// current contents.
		fillContent(getContext(),itemlayout, getItem(position));
		return itemlayout;
	}
	
}
