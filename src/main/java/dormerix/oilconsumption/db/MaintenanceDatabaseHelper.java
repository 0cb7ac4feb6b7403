/*
 * Opens the "maintenance.db" database at schema version 5 for MaintenanceDB. On first creation it
 * builds all three tables and seeds three default item names from string resources. It upgrades
 * older databases by adding the line-item columns they lack. The context is kept so the seeding
 * can read strings and failed upgrades can show a toast.
 */
package dormerix.oilconsumption.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import dormerix.oilconsumption.R;

class MaintenanceDatabaseHelper extends SQLiteOpenHelper {
	Context context;
	
    public MaintenanceDatabaseHelper(Context context) {
         // Raising this version number calls onUpgrade on existing databases, so a new step must
         // be added there for any new column.
         super(context, "maintenance.db", null, 5);
         this.context = context;
    }
	
	@Override
	public void onCreate(SQLiteDatabase db) {
    	db.execSQL(MaintenanceDB.CREATE_MAINTENANCE_TABLE);
    	db.execSQL(MaintenanceDB.CREATE_MAINTENANCE_ITEM);
    	db.execSQL(MaintenanceDB.CREATE_MITEM_TABLE);

    	// No _itemid is given, so SQLite fills each INTEGER PRIMARY KEY itself. On the new, empty
    	// table the three defaults get ids 1, 2 and 3.
    	ContentValues cv = new ContentValues();
    	cv.put(MaintenanceDB.ITEM, context.getString(R.string.maintenanceitem_default1));
    	db.insert(MaintenanceDB.MITEM_TABLE, null, cv);
    	ContentValues cv1 = new ContentValues();
    	cv1.put(MaintenanceDB.ITEM, context.getString(R.string.maintenanceitem_default2));
    	db.insert(MaintenanceDB.MITEM_TABLE, null, cv1);
    	ContentValues cv2 = new ContentValues();
    	cv2.put(MaintenanceDB.ITEM, context.getString(R.string.maintenanceitem_default3));
    	db.insert(MaintenanceDB.MITEM_TABLE, null, cv2);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
		// The blocks add up: a version-1 database runs both. When a statement fails, the toast is
		// shown and the remaining statements in that block are skipped.
		if(oldV<3){
			try{
				db.execSQL("alter table "+MaintenanceDB.MAINTENANCE_ITEM+" add column "+ MaintenanceDB.ITEMCOST+";");
				db.execSQL("alter table "+MaintenanceDB.MAINTENANCE_ITEM+" add column "+ MaintenanceDB.ITEMAMOUNT+";");
				db.execSQL("alter table "+MaintenanceDB.MAINTENANCE_ITEM+" add column "+ MaintenanceDB.ITEMUNIT+";");
			}catch(Exception e){
				Toast.makeText(context, R.string.database_error, Toast.LENGTH_SHORT).show();
			}
		}
		if(oldV<5){
			try{
				db.execSQL("alter table "+MaintenanceDB.MAINTENANCE_ITEM+" add column "+ MaintenanceDB.ITEMDISCOUNT+";");
				db.execSQL("alter table "+MaintenanceDB.MAINTENANCE_ITEM+" add column "+ MaintenanceDB.ITEMNAME+";");
			}catch(Exception e){
				Toast.makeText(context, R.string.database_error, Toast.LENGTH_SHORT).show();
			}
		}
	}

}
