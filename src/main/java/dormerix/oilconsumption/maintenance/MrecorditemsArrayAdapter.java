/*
 * Array adapter that draws each item of a maintenance record as a row showing its name, amount and
 * cost. On API 14 and later it inflates a different row layout. Rows are recycled through
 * convertView, and every row is filled from the item at its position.
 */
package dormerix.oilconsumption.maintenance;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import dormerix.oilconsumption.R;
import dormerix.oilconsumption.db.MaintenanceItems;

public class MrecorditemsArrayAdapter extends ArrayAdapter<MaintenanceItems> {
	LayoutInflater inflater;
	long recordid;
	ListView lv_mitems;
	public MrecorditemsArrayAdapter(Context context,int textViewResourceId,
			ArrayList<MaintenanceItems> itemlist,ListView lv_mitems,long recordid){
		super(context,textViewResourceId,itemlist);
		this.inflater = LayoutInflater.from(context);
		this.recordid = recordid;
		this.lv_mitems = lv_mitems;
	}
	/**
	 * Writes the item's name, and its amount and cost as strings, into the row's three text views.
	 */
	public void fillContent(Context mContext, ViewGroup group, MaintenanceItems item){
		TextView name = (TextView)group.findViewById(R.id.tv_mitem_name);
		name.setText(item.itemname);
		TextView amount = (TextView)group.findViewById(R.id.tv_amount);
		amount.setText(""+item.amount);
		TextView cost = (TextView)group.findViewById(R.id.tv_cost);
		cost.setText(""+item.cost);
	}
	@Override  
    public View getView(int position, View convertView, ViewGroup parent){
		RelativeLayout itemlayout;
		// A new row is inflated without a parent only when there is no recycled view to reuse; a
		// recycled view is cast and filled again.
		if (convertView == null) {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
				itemlayout = (RelativeLayout)inflater.inflate(R.layout.mitemlistitem_14, null);
			}
			else{
				itemlayout = (RelativeLayout)inflater.inflate(R.layout.mitemlistitem, null);
			}
		} 
		else {  
			itemlayout = (RelativeLayout)convertView;  
		}
		fillContent(this.getContext(),itemlayout,this.getItem(position));
		return itemlayout;
	}
}
