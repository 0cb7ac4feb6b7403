/*
 * List adapter that shows DiscountItem entries, one useful_discount_item row each. getView reuses
 * a recycled row when one is offered, inflates a new one otherwise, and fillContent copies the
 * item's title, date and content into that row's text views.
 */
package dormerix.oilconsumption.usefulinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import dormerix.oilconsumption.R;

public class DiscountArrayAdapter extends ArrayAdapter<DiscountItem> {
	LayoutInflater inflater;

	public DiscountArrayAdapter(Context context, int textViewResourceId,ArrayList<DiscountItem> discountlist){
		super(context, textViewResourceId, discountlist);
		this.inflater=LayoutInflater.from(context);		
	}

	/**
	 * Views are looked up inside the row passed in, not in the activity, so every row gets its own
	 * item's text.
	 */
	public void fillContent(Context context,ViewGroup parentView,DiscountItem discountitem){
		TextView tv_discount_kind=(TextView)parentView.findViewById(R.id.discount_kind);
		int kind=discountitem.kind;
		
		TextView tv_discount_title=(TextView)parentView.findViewById(R.id.discount_title);
		tv_discount_title.setText(discountitem.title);
		
		TextView tv_discount_date=(TextView)parentView.findViewById(R.id.discount_date);
		tv_discount_date.setText(discountitem.date);
		
		TextView tv_content=(TextView)parentView.findViewById(R.id.discount_content);
		tv_content.setText(discountitem.content);	
	}
	
	public View getView(int position, View convertView, ViewGroup parent){
		LinearLayout itemlayout;

		// A recycled row is reused to avoid inflating again. New rows are inflated with no parent.
		if (convertView==null){
			itemlayout=(LinearLayout)inflater.inflate(R.layout.useful_discount_item,null);
		}else
			itemlayout=(LinearLayout)convertView;

		fillContent(getContext(),itemlayout,getItem(position));
		return itemlayout;
	}
}
