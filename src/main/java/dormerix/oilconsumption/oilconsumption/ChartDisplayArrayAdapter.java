/*
 * Draws each ChartDisplay as a row holding its title and a CheckBox whose checked and enabled
 * states come from display and enable. Rows are inflated only when no recycled row is offered.
 * fillContent runs on every bind and stores the row's CheckBox back into its ChartDisplay.
 */
package dormerix.oilconsumption.oilconsumption;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import dormerix.oilconsumption.R;

/**
 * ChartDisplayArrayAdapter
 * 
 * Shows each chart of the chart selection dialog with a CheckBox telling whether it is displayed.
 * 
 */
public class ChartDisplayArrayAdapter extends ArrayAdapter<ChartDisplay> {
	LayoutInflater inflater;
	
	public ChartDisplayArrayAdapter(Context context, int textViewResourceId, 
			ArrayList<ChartDisplay> chartlist) {
		super(context, textViewResourceId, chartlist);
		
		inflater = LayoutInflater.from(context);
	}

	public void fillContent(Context mContext, ViewGroup group, ChartDisplay chartdisplay) {
		TextView title = (TextView) group.findViewById(R.id.tv_chartdisplay);
		title.setText(chartdisplay.title);
		
		// A recycled row may still carry another chart's state, so checked and enabled are set on
		// every bind.
		CheckBox cb = (CheckBox) group.findViewById(R.id.cb_chartdisplay);
		cb.setChecked(chartdisplay.display);
		cb.setEnabled(chartdisplay.enable);
		// The dialog's item click listener updates this CheckBox.
		chartdisplay.cb = cb;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout itemlayout;
		
		// Only a missing convertView costs an inflate; otherwise the recycled row is refilled.
		if(convertView == null) {
			itemlayout = (LinearLayout) inflater.inflate(R.layout.chartdisplay_item, null);
		}
		else {
			itemlayout = (LinearLayout) convertView;
		}
		
		fillContent(this.getContext(), itemlayout, getItem(position));
		
		return itemlayout;
	}
}
