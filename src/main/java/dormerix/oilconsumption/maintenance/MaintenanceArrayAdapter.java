/*
 * Adapter that shows each maintenance record as a three-line row: name, mileage and date. getView
 * inflates a row from an API-dependent layout, or reuses the recycled one, and hands it to
 * fillContent. fillContent finds the three text views by id and writes a label from resources
 * before each value.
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
import dormerix.oilconsumption.db.MaintenanceRecord;

public class MaintenanceArrayAdapter extends ArrayAdapter<MaintenanceRecord> {
	LayoutInflater inflater;

	public MaintenanceArrayAdapter(Context context, int textViewResourceId,
			ArrayList<MaintenanceRecord> recordlist) {
		super(context, textViewResourceId, recordlist);
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Static, so any view group holding the three tv_maintenancerecord ids can be filled without
	 * an adapter instance.
	 */
	public static void fillContent(Context mContext, ViewGroup group,
			MaintenanceRecord record) {
		TextView item = (TextView) group
				.findViewById(R.id.tv_maintenancerecord_1line);
		String txt = mContext.getString(R.string.maintenance_name_show) + ": "
				+ record.name;
		item.setText(txt);

		item = (TextView) group.findViewById(R.id.tv_maintenancerecord_2line);
		txt = mContext.getString(R.string.mileage) + ": " + record.mileage;
		item.setText(txt);
		
		item = (TextView) group.findViewById(R.id.tv_maintenancerecord_3line);
		// The date line uses record.toString(), so the row shows whatever MaintenanceRecord
		// formats there rather than a date formatter's output.
		txt = mContext.getString(R.string.maintenance_date) + ": " + record.toString();
		item.setText(txt);
	}

	@Override
	public View getView(int position, View convertView,
			android.view.ViewGroup parent) {
		LinearLayout itemlayout;

		// Layout choice happens only at inflation; API 14+ gets the _14 row layout.
		if (convertView == null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				itemlayout = (LinearLayout) inflater.inflate(
						R.layout.maintenancerecordlistitem_14, null);
			} else {
				itemlayout = (LinearLayout) inflater.inflate(
						R.layout.maintenancerecordlistitem, null);
			}
		} else {
			itemlayout = (LinearLayout) convertView;
		}
		fillContent(getContext(), itemlayout, getItem(position));
		return itemlayout;
	}

}
