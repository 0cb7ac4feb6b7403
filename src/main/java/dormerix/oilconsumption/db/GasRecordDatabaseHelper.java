/*
 * Opens gasrecord.db at schema version 5, creates the gas table from GasRecordDB's definition, and
 * on upgrade runs, in order, every step newer than the stored version. The context is kept only to
 * show a toast when an upgrade step fails.
 */
package dormerix.oilconsumption.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import dormerix.oilconsumption.R;

class GasRecordDatabaseHelper extends SQLiteOpenHelper{
	private static final String DATABASE_NAME="gasrecord.db";
	private static final int DATABASE_VERSION=5;
	Context context;
	public GasRecordDatabaseHelper(Context context){
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context=context;
	}
	@Override public void onOpen(SQLiteDatabase db){}
	@Override public void onCreate(SQLiteDatabase db){
		db.execSQL(GasRecordDB.CREATE_GAS_TABLE);
	}
	@Override public void onUpgrade(SQLiteDatabase db,int oldV, int newV){
		// Adding a column that already exists throws, and the exception is ignored so the later
		// steps still run.
		if (oldV<2){
			try {
				db.execSQL("alter table "+GasRecordDB.GAS_TABLE+" add column "+GasRecordDB.UPLOADFLAG+";");
			} catch (Exception e) {
			}
		}
		if (oldV<3){
			try {
				db.execSQL("alter table "+GasRecordDB.GAS_TABLE+" add column "+GasRecordDB.PAIDAMOUNT+";");
				db.execSQL("alter table "+GasRecordDB.GAS_TABLE+" add column "+GasRecordDB.AFTERP+";");
				// Existing rows get afterp 100.0, the same default the GasRecord constructor uses;
				// if any statement fails, the database error toast is shown and the upgrade goes
				// on.
				db.execSQL("update "+GasRecordDB.GAS_TABLE+" set "+GasRecordDB.AFTERP+"=100.0;");
			} catch (Exception e) {
				Toast.makeText(context, R.string.database_error, Toast.LENGTH_SHORT).show();
			}
		}
		if (oldV<5){
			// Every upgrade from below version 5 sets the paid amount of all rows to 0.0, whatever
			// was stored there before.
			db.execSQL("update "+GasRecordDB.GAS_TABLE+" set "+GasRecordDB.PAIDAMOUNT+"=0.0;");
		}
	}
}
