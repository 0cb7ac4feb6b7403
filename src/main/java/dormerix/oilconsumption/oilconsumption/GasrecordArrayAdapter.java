/*
 * Renders one list row per GasRecord of a single car. Each row shows the mileage with the car's
 * distance unit, the volume with its volume unit, and the record's toString. The units and the
 * language are resolved once in the constructor, and getView fills a new or recycled row through
 * fillContent.
 */
package dormerix.oilconsumption.oilconsumption;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import dormerix.oilconsumption.R;
import dormerix.oilconsumption.common.Util;
import dormerix.oilconsumption.db.Car;
import dormerix.oilconsumption.db.GasRecord;

/**
 * GasrecordArrayAdapter
 * 
 * This is the array adapter that shows the gas records of a car in a list
 * 
 */
public class GasrecordArrayAdapter extends ArrayAdapter<GasRecord> {
	LayoutInflater inflater;
	Car car;
	String dist_unit, volume_unit, language;
	
	public GasrecordArrayAdapter(Context context, int textViewResourceId, 
			ArrayList<GasRecord> gasrecordlist, Car car) {
		// getView inflates its own row layouts, so the id passed to the superclass is not used to
		// build rows.
		super(context, textViewResourceId, gasrecordlist);
		
		inflater = LayoutInflater.from(context);
		this.car = car;
		dist_unit = Util.getDistanceUnit(context, car.unittype);
		volume_unit = Util.getVolumeUnit(context, car.unittype);
		
		language = Locale.getDefault().getLanguage();
	}

	public void fillContent(Context mContext, ViewGroup group, GasRecord gasrecord) {
		TextView item_1line = (TextView) group.findViewById(R.id.tv_gasrecord_1line);
		// The mileage is cast to int, truncating the fraction; e.g. 502.9 is shown as 502.
		String txt_1line = mContext.getString(R.string.mileage) + ": " + (int) gasrecord.mileage + " " + dist_unit;
		item_1line.setText(txt_1line);
		
		TextView item_2line = (TextView) group.findViewById(R.id.tv_gasrecord_2line);
		String txt_2line = mContext.getString(R.string.volume_title1) + volume_unit + mContext.getString(R.string.volume_title2) + ": " + gasrecord.litre + " " + volume_unit;
		// In English the volume label is the single volume_title string instead of the title1 +
		// unit + title2 form.
		if(language.equals("en"))
			txt_2line = mContext.getString(R.string.volume_title) + ": " + gasrecord.litre + " " + volume_unit;
		item_2line.setText(txt_2line);
		
		TextView item_3line = (TextView) group.findViewById(R.id.tv_gasrecord_3line);
		item_3line.setText(gasrecord.toString());
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout itemlayout;
		
		if(convertView == null) {
			// Devices on Ice Cream Sandwich or later get the _14 row layout; both layouts must
			// hold the three TextView ids that fillContent looks up.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				itemlayout = (LinearLayout) inflater.inflate(R.layout.gasrecordlistitem_14, null);
			else
				itemlayout = (LinearLayout) inflater.inflate(R.layout.gasrecordlistitem, null);
		}
		else {
			// A recycled row is reused as it is, which is safe because fillContent overwrites all
			// three texts.
			itemlayout = (LinearLayout) convertView;
		}
		
		fillContent(this.getContext(), itemlayout, getItem(position));
		
		return itemlayout;
	}
}
