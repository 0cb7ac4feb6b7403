/*
 * Keeps refuelling records in the gas table of gasrecord.db, tied to cars only by their carid
 * value. A write picks a new recordid in Java when the record is new and updates by recordid
 * otherwise, and list reads share one kernel that turns each row into a GasRecord through
 * db2record. Every public call opens and closes its own connection through
 * GasRecordDatabaseHelper. Import replaces all records of a car, and CarDB.deleteCar calls
 * deleteRecordsByCarid so a car's records are removed along with it.
 */
package dormerix.oilconsumption.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

import dormerix.oilconsumption.R;

//oilconsumption數據庫的定義
//一個車有很多GasRecord
public class GasRecordDB{
	static final String GAS_TABLE="gastable";
	static final String RECORDID="_recordid";
	static final String CARID="_carid";
	static final String LITRE="_litre";
	static final String MILEAGE="_mileage";
	static final String DATE="_date";
	static final String PRICE_PER_LITRE="_price_per_litre";
	static final String NOTE="_note";
	static final String UPLOADFLAG="_uploadflag";
	/**
	 * The paid amount is stored in the column named _beforep, so SQL must use this constant rather
	 * than the field name.
	 */
	static final String PAIDAMOUNT="_beforep";
	static final String AFTERP="_afterp";
	/**
	 * Only recordid has a declared type; the other columns keep whatever type each stored value
	 * has.
	 */
	static final String CREATE_GAS_TABLE=
		"create table "+GAS_TABLE+"("+
			RECORDID+" INTEGER PRIMARY KEY, "+
			CARID+", "+
			LITRE+", "+
			MILEAGE+", "+
			DATE+", "+
			PRICE_PER_LITRE+", "+
			NOTE+", "+UPLOADFLAG+", "+PAIDAMOUNT+", "+AFTERP+");";

	//匯入多筆紀錄，會先刪除該車原有的所有紀錄
	public static void storeGasRecordBatchForImport(Context context,ArrayList<GasRecord> gasrecordlist){
		// The carid of the first record decides whose records are deleted, so every record in the
		// list is expected to belong to that car, and an empty list deletes nothing. Each record
		// then goes through storeGasRecord with its own recordid: -1 inserts with a new id, and
		// any other id is written by update, which changes nothing if no row has that id.
		if (gasrecordlist.size()>0) deleteRecordsByCarid(context,gasrecordlist.get(0).carid);
		GasRecordDatabaseHelper dbHelper=new GasRecordDatabaseHelper(context);
		SQLiteDatabase db=dbHelper.getWritableDatabase();
		for (int i=0;i<gasrecordlist.size();i++) storeGasRecordForImport(context, gasrecordlist.get(i));
		db.close();
	}
	private static void storeGasRecordForImport(Context context, GasRecord record){
		storeGasRecord(context, record.recordid, record.carid, record.litre, record.mileage, record.date, record.price_per_litre, record.note, record.uploadflag, record.paidamount, record.afterp);
	}

	//存一筆紀錄
	public static void storeGasRecord(Context context, long recordid, long carid, double litre,double mileage,long date,double price_per_litre,String note,int uploadflag,double paidamount, double afterp){
		GasRecordDatabaseHelper dbHelper=new GasRecordDatabaseHelper(context);
		SQLiteDatabase db=dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(CARID,carid);
		cv.put(LITRE,litre);
		cv.put(MILEAGE,mileage);
		cv.put(DATE,date);
		cv.put(PRICE_PER_LITRE,price_per_litre);
		cv.put(NOTE,note);
		cv.put(UPLOADFLAG,uploadflag);
		cv.put(PAIDAMOUNT,paidamount);
		cv.put(AFTERP,afterp);

		//沒有旗標代表這是新紀錄要加入的
		if (recordid==-1){
			cv.put(RECORDID,searchNewRecordID(db));
			db.insert(GAS_TABLE, null, cv);
		} else {
			db.update(GAS_TABLE, cv, RECORDID+"="+recordid, null);
		}
		db.close();
	}
	//尋找新的recordid
	private static long searchNewRecordID(SQLiteDatabase db){
		ArrayList<Long> existingID=new ArrayList<Long>();
		Cursor c=db.rawQuery("select "+RECORDID+" from "+GAS_TABLE+";",null);
		c.moveToFirst();
		int i;long newid;
		for (i=0;i<c.getCount();i++){
			existingID.add(c.getLong(c.getColumnIndex(RECORDID)));
			c.moveToNext();
		}
		c.close();
		for (newid=1;newid<Long.MAX_VALUE;newid++){
			boolean isOK=true;
			for (i=0;i<existingID.size();i++){
				if (newid==existingID.get(i)) {
					isOK=false;
					break;
				}
			}
			if (isOK) return newid;
		}
		return newid;
	}
	//回傳指定id的record
	public static GasRecord getGasRecordByRecordid(Context context,long recordid){
		GasRecordDatabaseHelper dbHelper=new GasRecordDatabaseHelper(context);
		SQLiteDatabase db=dbHelper.getWritableDatabase();
		Cursor c=db.rawQuery("select * from "+GAS_TABLE+" where "+RECORDID+"="+recordid+";",null);
		GasRecord record;
		// Anything other than exactly one match shows the database error toast and returns a blank
		// GasRecord with recordid -1.
		if (c.getCount()!=1) {
			Toast.makeText(context, R.string.database_error, Toast.LENGTH_LONG).show();
			c.close();
			db.close();
			return new GasRecord();
		}
		c.moveToFirst();
		record=db2record(c);
		c.close();
		db.close();
		return record;
	}
	//刪除指定車輛的所有紀錄，這不支援UNDO Redo
	static void deleteRecordsByCarid(Context context,long carid){
		GasRecordDatabaseHelper dbHelper=new GasRecordDatabaseHelper(context);
		SQLiteDatabase db=dbHelper.getWritableDatabase();
		// Package-private, and called from CarDB.deleteCar and from the import batch.
		db.delete(GAS_TABLE, CARID+"="+carid, null);
		db.close();
	}
	//刪除指定的一筆紀錄
	public static void deleteOneRecordByRecordid(Context context,long recordid){
		GasRecordDatabaseHelper dbHelper=new GasRecordDatabaseHelper(context);
		SQLiteDatabase db=dbHelper.getWritableDatabase();
		db.delete(GAS_TABLE, RECORDID+"="+recordid, null);
		db.close();
	}
	//回傳指定車子的所有記錄，依DATE與MILEAGE排序
	//如果oneyear是true的話，只讀最近一年的資料
	public static ArrayList<GasRecord> getGasRecordListByCarid(Context context,long carid,String order,boolean oneyear){
		// With oneyear, the lower bound is midnight on the first day of the month eleven months
		// back, so the current month and the eleven before it are kept. In June (month 5) it is
		// the first of July last year, and in December (month 11) it is the first of January this
		// year.
		String oneyearStr="";
		if (oneyear){
			Calendar c=Calendar.getInstance();
			int currentMonth=c.get(Calendar.MONTH);
			int currentYear=c.get(Calendar.YEAR);
			if (currentMonth==11) {
				c.set(Calendar.YEAR,currentYear);
				c.set(Calendar.MONTH, 0);
			} else {
				c.set(Calendar.YEAR, currentYear-1);
				c.set(Calendar.MONTH, currentMonth+1);
			}
			c.set(Calendar.DAY_OF_MONTH, 1);
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			long date=c.getTimeInMillis();
			oneyearStr=" and "+DATE+">="+date;
		}
		// order is placed after both sort columns, so it must be a direction such as "asc" or
		// "desc"; records on the same date are sorted by mileage in that same direction.
		String selectStr="select * from "+GAS_TABLE+" where "+CARID+"="+carid+oneyearStr+" order by "+DATE+" "+order+", "+MILEAGE+" "+order+";";
		return getGasRecordListKernel(context,selectStr,carid);
	}
	//這個是實際讀取紀錄列表的函數
	private static ArrayList<GasRecord> getGasRecordListKernel(Context context,String selectStr,long carid){
		ArrayList<GasRecord> gasrecordlist=new ArrayList<GasRecord>();
		gasrecordlist.clear();
		GasRecordDatabaseHelper dbHelper=new GasRecordDatabaseHelper(context);
		SQLiteDatabase db=dbHelper.getWritableDatabase();
		// Rows with recordid 0 are deleted before each read, and any row still read with recordid
		// 0 is skipped.
		db.delete(GAS_TABLE, RECORDID+"=0", null);

		Cursor c=db.rawQuery(selectStr, null);
		c.moveToFirst();
		for (int i=0;i<c.getCount();i++){
			GasRecord gasrecord=db2record(c);
			if (gasrecord.recordid==0) {
				c.moveToNext();
				continue;
			}
			gasrecordlist.add(gasrecord);
			c.moveToNext();
		}
		c.close();
		db.close();
		return gasrecordlist;
	}
	/**
	 * Expects the cursor to be on a row. Columns added by later schema versions fall back when
	 * reading throws: uploadflag to 0, paidamount to 0.0 and afterp to 100.
	 */
	private static GasRecord db2record(Cursor c){
		long recordid=c.getLong(c.getColumnIndex(RECORDID));
		long carid=c.getLong(c.getColumnIndex(CARID));
		double litre=c.getDouble(c.getColumnIndex(LITRE));
		double mileage=c.getDouble(c.getColumnIndex(MILEAGE));
		long date=c.getLong(c.getColumnIndex(DATE));
		double price_per_litre=c.getDouble(c.getColumnIndex(PRICE_PER_LITRE));
		String note=c.getString(c.getColumnIndex(NOTE));
		int uploadflag;
		try { uploadflag=c.getInt(c.getColumnIndex(UPLOADFLAG)); } catch (Exception e) { uploadflag=0; }
		double paidamount;
		try { paidamount=c.getDouble(c.getColumnIndex(PAIDAMOUNT)); } catch (Exception e) { paidamount=0.0; }
		double afterp;
		try { afterp=c.getDouble(c.getColumnIndex(AFTERP)); } catch (Exception e) { afterp=100; }

		return new GasRecord(recordid, carid, litre, mileage, date, price_per_litre, note, uploadflag, paidamount, afterp);
	}
}
