/*
 * Builds one ViewPager page per car in carlist, showing its photo, name, unit type and fuel tank
 * size, plus the start date and mileage outside English. Each value is shown after a localized
 * label. Pages are inserted at index 0 and removed by destroyItem, and the page view serves as its
 * own key.
 */
package dormerix.oilconsumption.setting;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import dormerix.oilconsumption.R;
import dormerix.oilconsumption.common.Util;
import dormerix.oilconsumption.db.Car;

/**
 * CarPagerAdapter
 * 
 * Paged adapter of SettingMain: one page per car showing what CarEditor stores.
 * 
 */
public class CarPagerAdapter extends PagerAdapter {
	
	protected transient SettingMain context;
	private ArrayList<Car> carlist;
	
	public CarPagerAdapter(SettingMain context, ArrayList<Car> carlist) {
		this.context = context;
		this.carlist = carlist;
	}

	@Override
	public int getCount() {
		return carlist.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		Car car = carlist.get(position);
		View v = LayoutInflater.from(context).inflate(R.layout.car_page, null);
		
		ImageView iv_carphoto = (ImageView) v.findViewById(R.id.iv_carpage_photo);
		// Util.initCarPhoto fills the page's ImageView from the car.
		new Util().initCarPhoto(car, iv_carphoto, 120);
		
		TextView tv_name = (TextView) v.findViewById(R.id.tv_carpage_name);
		tv_name.setText(car.toString());
		
		// The spinner of CarEditor shows km/l by its stored value and the other two by their
		// full labels.
		String unittype = car.unittype;
		// The stored value is compared against the short strings. For example, a value equal to
		// unittype_mpg is shown as unittype_mpg_full. Any other value, such as km/l, is shown
		// exactly as stored.
		if(unittype.equals(context.getString(R.string.unittype_mpg)))
			unittype = context.getString(R.string.unittype_mpg_full);
		else if(unittype.equals(context.getString(R.string.unittype_mpl)))
			unittype = context.getString(R.string.unittype_mpl_full);
		// The label is looked up in the current locale each time the page is built.
		TextView tv_unittype = (TextView) v.findViewById(R.id.tv_carpage_unittype);
		tv_unittype.setText(context.getString(R.string.carpage_unittype) + ": " + unittype);
		
		String fueltank = context.getString(R.string.notset);
		// A tank size of 0 or less shows the not-set text. For example, 50 shows as "50" followed
		// by the volume unit for the car's unit type.
		if(car.fueltank > 0)
			fueltank = car.fueltank + " " + Util.getVolumeUnit(context, car.unittype);
		TextView tv_fueltank = (TextView) v.findViewById(R.id.tv_carpage_fueltank);
		tv_fueltank.setText(context.getString(R.string.fuel_volume) + ": " + fueltank);
		
		TextView tv_startdate = (TextView) v.findViewById(R.id.tv_carpage_startdate);
		TextView tv_startmileage = (TextView) v.findViewById(R.id.tv_carpage_startmileage);
		// CarEditor asks for the start date and mileage only in languages other than English.
		if(Locale.getDefault().getLanguage().equals("en")) {
			tv_startdate.setVisibility(View.GONE);
			tv_startmileage.setVisibility(View.GONE);
		}
		else {
			// Only an empty start date falls back to the not-set text. The mileage is always
			// printed, with the distance unit for the car's unit type.
			String startdate = car.startDate.length() == 0 ? 
					context.getString(R.string.notset) : car.startDate;
			tv_startdate.setText(context.getString(R.string.carpage_startdate) + ": " + startdate);
			tv_startmileage.setText(context.getString(R.string.carpage_startmileage) + ": " 
					+ car.startMileage + " " + Util.getDistanceUnit(context, car.unittype));
		}
		
		((ViewPager)container).addView(v, 0);
		
		// The view is returned as the page key for isViewFromObject.
		return v;
	}

	@Override
	public void destroyItem(View container, int position, Object view) {
		((ViewPager)container).removeView((View)view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This identity check matches the view returned by instantiateItem.
		return view==object;
	}
}
