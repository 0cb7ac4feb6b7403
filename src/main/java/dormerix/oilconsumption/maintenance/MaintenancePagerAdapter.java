/*
 * Builds one ViewPager page per car in carlist, listing that car's maintenance records as read
 * from MaintenanceDB when the page is created. Tapping a record starts MaintenanceRecordMain with
 * the car id and the record id as extras. Each page is inflated afresh, inserted at index 0 of the
 * pager and removed again by destroyItem. The page view itself is the key object the pager gets
 * back, which isViewFromObject relies on.
 */
package dormerix.oilconsumption.maintenance;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import dormerix.oilconsumption.R;
import dormerix.oilconsumption.db.Car;
import dormerix.oilconsumption.db.MaintenanceDB;
import dormerix.oilconsumption.db.MaintenanceRecord;

/**
 * MaintenancePagerAdapter
 * 
 * Paged adapter of MaintenanceMain: one page per car listing its maintenance records. 
 * MaintenanceMain builds a new adapter on every resume, so the lists are read again then.
 * 
 */
public class MaintenancePagerAdapter extends PagerAdapter {
	
	/**
	 * The activity inflates the pages, is passed to the database read and starts the record
	 * screen.
	 */
	protected transient MaintenanceMain context;
	private ArrayList<Car> carlist;
	
	public MaintenancePagerAdapter(MaintenanceMain context, ArrayList<Car> carlist) {
		this.context = context;
		this.carlist = carlist;
	}

	@Override
	public int getCount() {
		// Positions index carlist directly, so the page count is the number of cars.
		return carlist.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		final Car car = carlist.get(position);
		View v = LayoutInflater.from(context).inflate(R.layout.maintenance_page, null);
		
		// The list is read every time a page is instantiated, so a page rebuilt after being swiped
		// out of range shows the current records.
		final ArrayList<MaintenanceRecord> recordlist = 
				MaintenanceDB.getMaintenanceRecords(context, car.carid);
		ListView lv_records = (ListView) v.findViewById(R.id.lv_maintenance_records);
		TextView tv_hint = (TextView) v.findViewById(R.id.tv_maintenance_hint);
		
		// An empty list shows the hint instead.
		if(recordlist.size() == 0) {
			lv_records.setVisibility(View.GONE);
			tv_hint.setVisibility(View.VISIBLE);
		}
		else {
			lv_records.setVisibility(View.VISIBLE);
			tv_hint.setVisibility(View.GONE);
		}
		
		// The adapter is set even when the list is empty and the ListView is hidden.
		lv_records.setAdapter(new MaintenanceArrayAdapter(context, 0, recordlist));
		lv_records.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// recordlist is captured here, so pos indexes the same list the row adapter shows.
				Intent intent = new Intent(context, MaintenanceRecordMain.class);
				intent.putExtra("CARID", car.carid);
				intent.putExtra("RECORDID", recordlist.get(pos).recordid);
				context.startActivity(intent);
			}
		});
		
		((ViewPager)container).addView(v, 0);
		
		return v;
	}

	/**
	 * The object passed in is the view that instantiateItem returned.
	 */
	@Override
	public void destroyItem(View container, int position, Object view) {
		((ViewPager)container).removeView((View)view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A page's key is its own view, so a plain identity check matches them.
		return view==object;
	}
}
