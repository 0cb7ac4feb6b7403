/*
 * Keeps cars in the car table of car.db through CarDatabaseHelper, and each public method opens
 * its own connection and closes it before returning. A new car gets the smallest unused positive
 * carid, chosen in Java before the insert, while an existing carid turns the save into an update.
 * Reads go through db2car, which fills in defaults for columns that older rows may lack or hold as
 * null. Deleting a car also removes its gas and maintenance records.
 */
package dormerix.oilconsumption.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import java.util.ArrayList;

import dormerix.oilconsumption.R;

//這個class可以處理car的資料庫
public class CarDB{
	static final String CAR_TABLE="cartable";
	static final String COMPANY="_company";
	static final String TYPE="_type";
	static final String NICKNAME="_nickname";
	static final String PHOTOPATH="_photopath";
	static final String STARTDATE="_startdate";
	static final String CARID="_carid";
	/**
	 * Start mileage, unit type and fuel tank are stored in columns named _backup1 to _backup3;
	 * renaming these constants would stop existing data in those columns from being read.
	 */
	static final String STARTMILEAGE="_backup1";
	static final String UNITTYPE="_backup2";
	static final String FUELTANK="_backup3";
	/**
	 * Only carid has a declared type; the other columns are untyped, so SQLite keeps each value
	 * with the type it was put with.
	 */
	static final String CREATE_CAR_TABLE=
		"create table "+CAR_TABLE+"("+
			CARID+" INTEGER PRIMARY KEY, "+
			COMPANY+", "+TYPE+", "+NICKNAME+", "+PHOTOPATH+", "+STARTDATE+", "+STARTMILEAGE+", "+UNITTYPE+", "+FUELTANK+");";

	//存一台車，回傳存進資料庫的car，其carid可能與傳入的car的carid不一樣
	//1.打開db，2.用prepare的carid尋找空號，3.存入db
	public static Car storeCar(Context context, Car car){
		return storeCar(context, car.carid, car.company, car.type, car.nickname, car.photoPath, car.startDate, car.startMileage, car.unittype, car.fueltank);
	}
	/**
	 * Reads every existing carid, then counts up from 1 and returns the first value not in the
	 * list, so gaps are reused: with ids 1, 2 and 4 it returns 3. Each candidate scans the whole
	 * list, so the cost grows with the square of the number of cars.
	 */
	private static long searchNewCarID(SQLiteDatabase db){
		ArrayList<Long> existingID=new ArrayList<Long>();
		Cursor c=db.rawQuery("select "+CARID+" from "+CAR_TABLE+";",null);
		c.moveToFirst();
		int i;long newid;
		for (i=0;i<c.getCount();i++){
			existingID.add(c.getLong(c.getColumnIndex(CARID)));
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
	private static Car storeCar(
		Context context, long carid, String company,String type,String nickname, String photopath, String startdate, int startMileage, String unittype
		, double fueltank){
		CarDatabaseHelper dbHelper=new CarDatabaseHelper(context);
		SQLiteDatabase db=dbHelper.getWritableDatabase();
		
		ContentValues cv = new ContentValues();
		cv.put(COMPANY, company);
		cv.put(TYPE, type);
		cv.put(NICKNAME, nickname);
		cv.put(PHOTOPATH, photopath);
		cv.put(STARTDATE, startdate);
		cv.put(STARTMILEAGE, startMileage);
		cv.put(UNITTYPE, unittype);
		cv.put(FUELTANK, fueltank);

		//沒有旗標代表這是新車要加入的
		if (carid==-1){
			cv.put(CARID,searchNewCarID(db));				
			carid=db.insert(CAR_TABLE, null, cv);
		} else {
			// Any other carid updates that row; if no row has that id nothing is written, yet a
			// Car with that id is still returned.
			db.update(CAR_TABLE, cv, CARID+"="+carid, null);
		}
		db.close();
		return new Car(carid,company,type,nickname,photopath,startdate,startMileage, unittype, fueltank);
	}
	//回傳指定id的車的資料
	public static Car getCarById(Context context, long id){
		CarDatabaseHelper dbHelper=new CarDatabaseHelper(context);
		SQLiteDatabase db=dbHelper.getWritableDatabase();
		Cursor c=db.rawQuery("select * from "+CAR_TABLE+" where "+CARID+"="+id+";",null);
		Car car=new Car();
		// For a missing id, shows the database error toast and returns a blank Car with carid -1,
		// which storeCar would insert as a new car if it were saved.
		if (c.getCount()==0) {
			Toast.makeText(context, R.string.database_error, Toast.LENGTH_SHORT).show();
			c.close();
			db.close();
			return car;
		} else {
			c.moveToFirst();
			car=db2car(context, c);
			c.close();
			db.close();
			return car;
		}
	}
	//刪除指定id的車
	public static void deleteCar(Context context,long id){
		CarDatabaseHelper carDbHelper=new CarDatabaseHelper(context);
		SQLiteDatabase db=carDbHelper.getWritableDatabase();
		// The car row is deleted first, and then its gas and maintenance records, each through its
		// own database connection.
		db.delete(CAR_TABLE, CARID+"="+id, null);
		db.close();
		//也把這台車的所有紀錄刪除
		GasRecordDB.deleteRecordsByCarid(context, id);
		MaintenanceDB.deleteRecordsByCarid(context, id);
	}
	//回傳所有車車，請注意carlist一定是空的，因為這裡不能做任何假設
	public static ArrayList<Car> getCarList(Context context){
		ArrayList<Car> carlist=new ArrayList<Car>();
		carlist.clear();
		CarDatabaseHelper dbHelper=new CarDatabaseHelper(context);
		SQLiteDatabase db=dbHelper.getWritableDatabase();
		// Rows with carid 0 are deleted before every listing, so such a car never appears in the
		// list.
		db.delete(CAR_TABLE, CARID+"=0", null);
		Cursor c=db.rawQuery("select * from "+CAR_TABLE+";", null);
		c.moveToFirst();
		for (int i=0;i<c.getCount();i++){
			Car car=db2car(context, c);
			carlist.add(car);
			c.moveToNext();
		}
		c.close();
		db.close();
		return carlist;
	}
	/**
	 * Expects the cursor to be on a row already. unittype falls back to the unittype_kml string
	 * resource when reading throws or gives null, and fueltank stays 0.0 when reading throws.
	 */
	private static Car db2car(Context context, Cursor c){
		//可以確認，此cursor必定指向一台真正的車
		String company=c.getString(c.getColumnIndex(COMPANY));
		String type=c.getString(c.getColumnIndex(TYPE));
		String nickname=c.getString(c.getColumnIndex(NICKNAME));
		String photopath=c.getString(c.getColumnIndex(PHOTOPATH));
		String startdate=c.getString(c.getColumnIndex(STARTDATE));
		long carid=c.getLong(c.getColumnIndex(CARID));
		int startMileage=c.getInt(c.getColumnIndex(STARTMILEAGE));
		//這邊可能會有null或讀取失敗的情況，改用預設值
		String unittype;
		try { unittype=c.getString(c.getColumnIndex(UNITTYPE)); } catch (Exception e) { unittype=context.getString(R.string.unittype_kml); }
		if (unittype==null) unittype=context.getString(R.string.unittype_kml);
		double fueltank=0.0;
		try { fueltank=c.getDouble(c.getColumnIndex(FUELTANK)); } catch (Exception e) { }
		return new Car(carid, company, type, nickname, photopath, startdate, startMileage, unittype, fueltank);
	}
}
