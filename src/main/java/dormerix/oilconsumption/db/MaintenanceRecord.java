/*
 * Holds one maintenance entry for a car: its ids, a millisecond date, a name, a cost and a
 * mileage. toString formats the date as display text.
 */
package dormerix.oilconsumption.db;

import java.util.Calendar;
import java.util.Locale;

import dormerix.oilconsumption.common.Util;

public class MaintenanceRecord {
	public long recordid;
	public long carid;
	public long date;
	public String name;
	public double cost;
	public double mileage;
	
	/**
	 * A recordid and carid of -1 mark a record that was not loaded, such as the one returned when
	 * a lookup fails.
	 */
	public MaintenanceRecord() {
		this.recordid = -1;
		this.carid = -1;
		this.date = 0;
		this.name = "";
		this.cost = 0;
		this.mileage = 0;
	}

	public MaintenanceRecord(long recordid, long carid, long date,
			String name, double cost, double mileage) {
		this.recordid = recordid;
		this.carid = carid;
		this.date = date;
		this.name = name;
		this.cost = cost;
		this.mileage = mileage;
	}
	
	public String toString(){
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(date);
		int year = calendar.get(Calendar.YEAR); //year
		// Calendar.MONTH counts from 0, so 1 is added to give 1 to 12.
		int month = calendar.get(Calendar.MONTH)+1; //month
		int day = calendar.get(Calendar.DAY_OF_MONTH);//day
		
		String deflanguage = Locale.getDefault().getLanguage();
		String datestr = String.format("%04d/%02d/%02d", year, month, day);
		// Only the English language gets month-name text. Every other language gets the numeric
		// year/month/day form.
		if(deflanguage.equals("en")) 
			datestr = Util.getEnglishMonth(month)+String.format(" %d, %04d", day, year);
		 
		return datestr;		
	}
}
