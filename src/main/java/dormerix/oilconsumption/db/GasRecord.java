/*
 * Holds one refuelling record in memory, matching a row of the gas table, and formats its date for
 * display. The no-argument constructor gives recordid -1, which GasRecordDB.storeGasRecord treats
 * as a new record, and afterp 100. date holds milliseconds since the epoch.
 */
package dormerix.oilconsumption.db;

import java.util.Calendar;
import java.util.Locale;

import dormerix.oilconsumption.common.Util;

public class GasRecord{
	public long recordid,carid;
	public double litre,mileage,price_per_litre,paidamount,afterp;
	public long date;
	public String note;
	public int uploadflag;
	public GasRecord(){
		recordid=-1;
		carid=-1;
		litre=0.0;
		mileage=0.0;
		date=0;
		price_per_litre=0.0;
		note="";
		uploadflag=0;
		paidamount=0.0;
		afterp=100;
	}
	public GasRecord(long recordid, long carid, double litre, double mileage, long date, double price_per_litre, String note, int uploadflag, double paidamount, double afterp){
		this.recordid=recordid;
		this.carid=carid;
		this.litre=litre;
		this.mileage=mileage;
		this.date=date;
		this.price_per_litre=price_per_litre;
		this.note=note;
		this.uploadflag=uploadflag;
		this.paidamount=paidamount;
		this.afterp=afterp;
	}
	//回傳顯示用的日期字串
	@Override public String toString(){
		// Converts date in the default time zone; Calendar.MONTH counts from 0. Non-English
		// locales get year/month/day padded to 4/2/2 digits, and English puts the
		// Util.getEnglishMonth name first, then the day unpadded, a comma and the four-digit year.
		Calendar calendar=Calendar.getInstance();
		calendar.setTimeInMillis(date);
		int year=calendar.get(Calendar.YEAR);
		int month=calendar.get(Calendar.MONTH)+1; //要加1
		int day=calendar.get(Calendar.DATE);
		String language=Locale.getDefault().getLanguage();
		String dateStr=String.format("%04d/%02d/%02d",year,month,day);
		if (language.equals("en")) dateStr=Util.getEnglishMonth(month)+String.format(" %d, %04d",day,year);
		return dateStr;
	}
}
