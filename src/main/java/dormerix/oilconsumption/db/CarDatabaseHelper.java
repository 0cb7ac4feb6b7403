/*
 * Opens car.db at schema version 2 and creates the car table from CarDB's definition on first use.
 * Upgrading from version 1 sets the start mileage of every existing car row to 0.
 */
package dormerix.oilconsumption.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class CarDatabaseHelper extends SQLiteOpenHelper{
	private static final String DATABASE_NAME="car.db";
	private static final int DATABASE_VERSION=2;
	public CarDatabaseHelper(Context context){
		super(context,DATABASE_NAME,null,DATABASE_VERSION);
	}
	@Override public void onCreate(SQLiteDatabase db){
		db.execSQL(CarDB.CREATE_CAR_TABLE);
	}
	@Override public void onUpgrade(SQLiteDatabase db,int oldV, int newV){
		// Only the step from version 1 is handled; any other old version leaves the table
		// unchanged.
		if (oldV==1&&newV>=2) startMileage_Update(db); //增加STARTMILEAGE欄位
	}
	//此表原本沒有startMileage這個欄位，所以此函數會自動將原有車輛的startMileage欄設定為0
	private void startMileage_Update(SQLiteDatabase db){
		// Walks every row and updates each one by carid; the start mileage column must already
		// exist, since this method does not add it.
		Cursor c=db.rawQuery("select * from "+CarDB.CAR_TABLE+";",null);
		c.moveToFirst();
		for (int i=0;i<c.getCount();i++){
			long carid=c.getLong(c.getColumnIndex(CarDB.CARID));
			ContentValues cv = new ContentValues();
			cv.put(CarDB.STARTMILEAGE,0);
			db.update(CarDB.CAR_TABLE,cv,CarDB.CARID+"="+carid,null);
			c.moveToNext();
		}
		c.close();
	}
}
