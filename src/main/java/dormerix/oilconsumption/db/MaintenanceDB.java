/*
 * Stores and reads a car's maintenance records, the priced line items attached to each record, and
 * a shared list of item names, all in one SQLite database opened through
 * MaintenanceDatabaseHelper. Records are keyed by _recordid and belong to a car through _carid.
 * Line items are keyed by the pair (_recordid, _itemid), where _itemid points into the item-name
 * table. Most public methods open their own connection and close it before returning. The methods
 * that take an SQLiteDatabase work on the caller's connection and leave it open. Import first
 * clears the car's records, then rebuilds records, item names and line items in that order.
 */
package dormerix.oilconsumption.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import java.util.ArrayList;

import dormerix.oilconsumption.R;

public class MaintenanceDB {
	// Database table
	static final String MAINTENANCE_RECORD = "maintenancetable"; 
	/**
	 * Only the record id is typed as INTEGER PRIMARY KEY; every other column here is created with
	 * no declared type.
	 */
	private static final String RECORDID = "_recordid";
	private static final String CARID = "_carid";
	private static final String DATE = "_date";	
	private static final String NAME = "_name";	
	/**
	 * Cost and mileage are kept in the columns named _backup1 and _backup2.
	 */
	private static final String COST = "_backup1";
	private static final String MILEAGE = "_backup2";
		
	static final String MAINTENANCE_ITEM = "maintenanceitem"; 
	protected static final String ITEMCOST = "_itemcost";
	protected static final String ITEMAMOUNT = "_itemamount";
	protected static final String ITEMUNIT = "_itemunit";
	protected static final String ITEMNAME = "_itemname";
	protected static final String ITEMDISCOUNT = "_itemdiscount";
		
	/**
	 * Table of reusable item names, so that line items can refer to a name by its _itemid.
	 */
	static final String MITEM_TABLE = "itemtable";
	private static final String ITEMID = "_itemid";
	static final String ITEM = "_item";
	
	// for creating tables
	public static final String CREATE_MAINTENANCE_TABLE 
		= "create table "+ MAINTENANCE_RECORD +"("
			+ RECORDID 	+ " INTEGER PRIMARY KEY, "
			+ CARID 	+ ", "
			+ DATE + ", "
			+ NAME + ", "
			+ COST + ", "
			+ MILEAGE + ", "
			+ "_backup3"
			+ ");";
	/**
	 * Line items have no primary key, so uniqueness of (_itemid, _recordid) depends on
	 * addMaintenanceRecordItem checking before it inserts.
	 */
	public static final String CREATE_MAINTENANCE_ITEM 
		= "create table maintenanceitem(_recordid, _itemid, _itemcost, _itemamount, _itemunit, _itemdiscount, _itemname" +
				");";
	static final String CREATE_MITEM_TABLE  
		= "create table "+ MITEM_TABLE +"("
		+ ITEMID  + " INTEGER PRIMARY KEY, "
		+ ITEM  
		+ ");";
	
	public static ArrayList<MaintenanceRecord> getMaintenanceRecords(Context context, long carid){
		ArrayList<MaintenanceRecord> results = new ArrayList<MaintenanceRecord>();
		results.clear();
		
		MaintenanceDatabaseHelper dbhelper = new MaintenanceDatabaseHelper(context);
		SQLiteDatabase db  = dbhelper.getWritableDatabase();
		
		// Rows with id 0 are removed before every listing, so reading a car's records also changes
		// the table.
		db.delete(MAINTENANCE_RECORD, RECORDID+"=0", null);

		// Dates are stored as millisecond longs, so descending order lists the largest value
		// first.
		Cursor c = db.rawQuery("select * from "+MAINTENANCE_RECORD+" where "+CARID+"="+carid+" order by "+DATE+" desc;", null);
		
		MaintenanceRecord maintenancerecord;
		c.moveToFirst();
		// An empty result leaves the loop at zero passes and returns an empty list.
		for(int i=0;i<c.getCount();i++){ 
			maintenancerecord = db2maintenancerecord(c);
			// db2maintenancerecord leaves the id at 0 when it cannot read it, and such rows are
			// left out of the result.
			if(maintenancerecord.recordid==0){
				c.moveToNext();
				continue;
			}
			results.add(maintenancerecord);
			c.moveToNext();
		}
		c.close();
		db.close();
		return results;
	}

	/**
	 * Returns every row of the caller's database with no car filter and no id-0 filter, and leaves
	 * the connection open for the caller.
	 */
	public static ArrayList<MaintenanceRecord> getMaintenanceRecordsForImport(SQLiteDatabase db){
		ArrayList<MaintenanceRecord> results = new ArrayList<MaintenanceRecord>();
		results.clear();
		
		Cursor c = db.rawQuery("select * from "+MAINTENANCE_RECORD+";", null);
		MaintenanceRecord maintenancerecord;
		c.moveToFirst();
		for(int i=0;i<c.getCount();i++){ 
			maintenancerecord = db2maintenancerecord(c);
			results.add(maintenancerecord);
			c.moveToNext();
		}
		c.close();
		
		return results;
	}
	
	public static MaintenanceRecord getMaintenanceRecordByRecordid(Context context, long recordid){
		MaintenanceDatabaseHelper dbhelper = new MaintenanceDatabaseHelper(context);
		SQLiteDatabase db  = dbhelper.getWritableDatabase();

		Cursor c = db.rawQuery("select * from "+MAINTENANCE_RECORD+" where "+RECORDID+"="+recordid+";", null);
		MaintenanceRecord maintenancerecord;
		// Both a missing id (count 0) and a duplicated id (count 2 or more) take this branch,
		// which returns a placeholder record whose recordid is -1.
		if(c.getCount()!=1){
			Toast.makeText(context, R.string.database_error, Toast.LENGTH_LONG).show();
			c.close();
			db.close();
			return new MaintenanceRecord();
		}
		
		c.moveToFirst();
		maintenancerecord = db2maintenancerecord(c);
		c.close();
		db.close();
		return maintenancerecord;
	}
	
	/**
	 * Each column is read in its own try, so a column that is absent (index -1) or unreadable
	 * keeps its default: 0 for numbers and "" for the name. The other fields are still filled.
	 */
	private static MaintenanceRecord db2maintenancerecord(Cursor c){
		long recordid = 0, carid = 0, date = 0;
		double cost = 0, mileage=0;
		String name = null;
		try { recordid = c.getLong(c.getColumnIndex(RECORDID)); } catch (Exception e) {}
		try { carid = c.getLong(c.getColumnIndex(CARID)); } catch (Exception e) {}
		try { date = c.getLong(c.getColumnIndex(DATE)); } catch (Exception e) {}
		try { cost = c.getDouble(c.getColumnIndex(COST)); } catch (Exception e) {}
		try { mileage = c.getDouble(c.getColumnIndex(MILEAGE)); } catch (Exception e) {}
		try { name = c.getString(c.getColumnIndex(NAME)); } catch (Exception e) {}
		if(name==null) name = "";
			
		return new MaintenanceRecord(recordid, carid, date, name, cost, mileage);
	}
	
	public static void deleteRecordByRecordid(Context context, long recordid){
		MaintenanceDatabaseHelper dbhelper = new MaintenanceDatabaseHelper(context);
		SQLiteDatabase db  = dbhelper.getWritableDatabase();
		// Line items are tied to a record only by _recordid, so they are removed along with it.
		db.delete(MAINTENANCE_RECORD, RECORDID+"="+recordid, null);
		db.delete(MAINTENANCE_ITEM, RECORDID+"="+recordid, null);
		db.close();
	}
	
	static void deleteRecordsByCarid(Context context, long carid){
		MaintenanceDatabaseHelper dbhelper = new MaintenanceDatabaseHelper(context);
		SQLiteDatabase db  = dbhelper.getWritableDatabase();

		long recordid;
		ArrayList<Long> recordids = new ArrayList<Long>();
		recordids.clear();
		// The record ids are gathered before the delete, because line items carry no car id and
		// can only be found through these ids once the records are gone.
		Cursor c = db.rawQuery("select "+RECORDID+" from "+MAINTENANCE_RECORD+" where "+CARID+"="+carid+";", null);
		c.moveToFirst();
		for(int i=0;i<c.getCount();i++){ 
			recordid = c.getLong(c.getColumnIndex(RECORDID));
			recordids.add(recordid);
			c.moveToNext();
		}
		db.delete(MAINTENANCE_RECORD, CARID+"="+carid, null);
		for(int i=0;i<recordids.size();i++){ 
			db.delete(MAINTENANCE_ITEM, RECORDID+"="+recordids.get(i), null);
		}
		c.close();
		db.close();
	}
	
	/**
	 * Writes into the caller's database with the id the caller chose, with no check for an
	 * existing row, and does not close the connection.
	 */
	public static void storeMaintenanceRecordForExport(SQLiteDatabase db, final MaintenanceRecord maintenancerecord, long recordid){
		ContentValues cv = new ContentValues(); 
		cv.put(CARID, maintenancerecord.carid);
		cv.put(DATE, maintenancerecord.date);
		cv.put(NAME, maintenancerecord.name);
		cv.put(COST, maintenancerecord.cost);
		cv.put(MILEAGE, maintenancerecord.mileage);
		cv.put(RECORDID, recordid);
		db.insert(MAINTENANCE_RECORD, null, cv);
	}
	
	public static long storeMaintenanceRecord(Context context, long recordid, long carid, String name, double cost, double mileage, long date){
		MaintenanceDatabaseHelper dbhelper = new MaintenanceDatabaseHelper(context);
		SQLiteDatabase db  = dbhelper.getWritableDatabase();
		ContentValues cv = new ContentValues(); 
		
		cv.put(CARID, carid);
		cv.put(DATE, date);
		cv.put(NAME, name);
		cv.put(COST, cost);
		cv.put(MILEAGE, mileage);
		// An id of -1 asks for a new row. Any other id updates the matching row, and if none
		// matches nothing is written but the id is still returned.
		if(recordid==-1){
			recordid = searchNewRecordID(db);
			cv.put(RECORDID, recordid);
			db.insert(MAINTENANCE_RECORD, null, cv);
		}else{
			db.update(MAINTENANCE_RECORD, cv, RECORDID+"="+recordid, null);
		}
		db.close();
		return recordid;
	}
	
	/**
	 * Returns the smallest positive id not yet used. For example, existing ids {1, 2, 4} give 3,
	 * and an empty table gives 1, so ids freed by deletes are reused.
	 */
	private static long searchNewRecordID(SQLiteDatabase db){
		ArrayList<Long> existingID = new ArrayList<Long>();
		Cursor c = db.rawQuery("select "+RECORDID+" from "+MAINTENANCE_RECORD+";", null);
		c.moveToFirst();
		for(int i=0;i<c.getCount();i++){
			long id = c.getLong(c.getColumnIndex(RECORDID));
			existingID.add(id);
			c.moveToNext();
		}
		c.close();
		
		long newid;
		boolean isOK=true;
		for(newid = 1;newid < Long.MAX_VALUE;newid++){
			isOK = true;
			// Each candidate is compared against the whole list of existing ids.
			for(int i=0;i<existingID.size();i++){
				if(newid==existingID.get(i)){
					isOK = false;
					break;
				}
			}
			if(isOK){
				return newid;
			}
		}
		return newid;
	}
	
	
	/**
	 * Unpacks the item's fields into the overload below. Its recordid and itemid choose which row
	 * is inserted or updated.
	 */
	public static boolean addMaintenanceRecordItem(Context context, final MaintenanceItems mitem, boolean newitem){
		return addMaintenanceRecordItem(context, mitem.recordid, mitem.itemid, mitem.cost, mitem.amount, mitem.discount, mitem.unit, mitem.itemname, newitem);
	}
	
	/**
	 * Inserts into the caller's database under the given record id without checking for duplicates
	 * and leaves the connection open.
	 */
	public static void addMItemForExport(SQLiteDatabase db, final MaintenanceItems mitem, long recordid){
		ContentValues cv = new ContentValues(); 
		cv.put(RECORDID, recordid);
		cv.put(ITEMID, mitem.itemid);
		cv.put(ITEMAMOUNT, mitem.amount);
		cv.put(ITEMCOST, mitem.cost);
		cv.put(ITEMDISCOUNT, mitem.discount);
		cv.put(ITEMUNIT, mitem.unit);
		cv.put(ITEMNAME, mitem.itemname);
		db.insert(MAINTENANCE_ITEM, null, cv);
	}
	
	/**
	 * Returns false only when newitem is true and a line with the same (itemid, recordid) already
	 * exists. In that case nothing is written. Otherwise it inserts a new line or updates the
	 * existing one, then returns true.
	 */
	public static boolean addMaintenanceRecordItem(Context context, long recordid, long itemid, double cost, double amount, double discount, String unit, String itemname, boolean newitem){
		MaintenanceDatabaseHelper dbhelper = new MaintenanceDatabaseHelper(context);
		SQLiteDatabase db  = dbhelper.getWritableDatabase();
		// The lookup matches on both keys, so the same item name can appear once on each record.
		Cursor c = db.rawQuery("select * from "+MAINTENANCE_ITEM+" where "+ITEMID+"="+itemid+" and "+RECORDID +"="+recordid+";", null);
		
		ContentValues cv = new ContentValues(); 
		cv.put(RECORDID, recordid);
		cv.put(ITEMID, itemid);
		cv.put(ITEMAMOUNT, amount);
		cv.put(ITEMCOST, cost);
		cv.put(ITEMDISCOUNT, discount);
		cv.put(ITEMUNIT, unit);
		cv.put(ITEMNAME, itemname);
		
		if(c.getCount()==0){
			db.insert(MAINTENANCE_ITEM, null, cv);
		}else{
			if(newitem){
				// The early return must close the cursor and connection itself, because it skips
				// the close calls at the end.
				c.close();
				db.close();
				return false;
			}else{
				db.update(MAINTENANCE_ITEM, cv, ITEMID+"="+itemid+" and "+RECORDID +"="+recordid, null);
			}
		}
		c.close();
		db.close();
		return true;
	}
	
	public static void delMaintenanceRecordItem(Context context, long recordid, long itemid, String itemname){
		MaintenanceDatabaseHelper dbhelper = new MaintenanceDatabaseHelper(context);
		SQLiteDatabase db  = dbhelper.getWritableDatabase();
		// The name is bound as an argument. String.valueOf turns a null name into the text "null",
		// which never matches a SQL NULL name.
		db.delete(MAINTENANCE_ITEM, ITEMID+"="+itemid+" and "+RECORDID+"="+recordid+" and "+ITEMNAME +"=?", new String[]{String.valueOf(itemname)});
		db.close();
	}
	

	public static ArrayList<MaintenanceItems> getItemsByRecordid(Context context, long recordid){
		ArrayList<MaintenanceItems> itemslist = new ArrayList<MaintenanceItems>();
		itemslist.clear();
		MaintenanceItems mitem;
		
		MaintenanceDatabaseHelper dbhelper = new MaintenanceDatabaseHelper(context);
		SQLiteDatabase db  = dbhelper.getWritableDatabase();
		Cursor c = db.rawQuery("select * from "+MAINTENANCE_ITEM+" where "+RECORDID+"="+recordid+";", null);
		c.moveToFirst();
		for(int i=0;i<c.getCount();i++){ 
			// importflag false lets a line with an empty name take its name from the item-name
			// table.
			mitem = db2maintenanceitems(context, c, false);
			itemslist.add(mitem);
			c.moveToNext();
		}
		c.close();
		db.close();
		return itemslist;
	}
	
	public static ArrayList<MaintenanceItems> getItemsByRecordidForImport(SQLiteDatabase db, long recordid){
		ArrayList<MaintenanceItems> itemslist = new ArrayList<MaintenanceItems>();
		itemslist.clear();
		MaintenanceItems mitem;
		
		Cursor c = db.rawQuery("select * from "+MAINTENANCE_ITEM+" where "+RECORDID+"="+recordid+";", null);
		c.moveToFirst();
		for(int i=0;i<c.getCount();i++){ 
			// With a null context and importflag true, no name lookup is made, because that lookup
			// would need a context.
			mitem = db2maintenanceitems(null, c, true);
			itemslist.add(mitem);
			c.moveToNext();
		}
		c.close();
		return itemslist;
	}
	
	private static MaintenanceItems db2maintenanceitems(Context context, Cursor c, boolean importflag){
		long itemid = 0;
		long recordid = 0;
		double amount = 0, discount=0;
		double cost = 0;
		String unit = null;
		String itemname = "";
		// These two keys are read directly, without the default-on-failure handling used for the
		// other columns.
		itemid = c.getLong(c.getColumnIndex(ITEMID));
		recordid = c.getLong(c.getColumnIndex(RECORDID));
		try {amount = c.getDouble(c.getColumnIndex(ITEMAMOUNT));}catch(Exception e){}
		try {discount = c.getDouble(c.getColumnIndex(ITEMDISCOUNT));}catch(Exception e){}
		try {cost = c.getDouble(c.getColumnIndex(ITEMCOST));}catch(Exception e){}
		try {unit = c.getString(c.getColumnIndex(ITEMUNIT));}catch(Exception e){}
		if(unit==null) unit="";
		try {itemname = c.getString(c.getColumnIndex(ITEMNAME));}catch(Exception e){}
		if(itemname==null) itemname="";

		// A line item saved without a name falls back to the text stored for its _itemid. That
		// lookup returns "" and shows an error toast when the id is not found exactly once.
		if (itemname.length()==0 && importflag == false) {
			itemname = getMItemStringByItemid(context, itemid);
		}
		return new MaintenanceItems(recordid, itemid, cost, amount, discount, unit, itemname);
	}
	
   public static long storeMItem(Context context, long itemid, String item){
	   MaintenanceDatabaseHelper dbhelper = new MaintenanceDatabaseHelper(context);
	   SQLiteDatabase db  = dbhelper.getWritableDatabase();

	   ContentValues cv = new ContentValues(); 
	   cv.put(ITEM, item);
	   // -1 asks for a new entry with the smallest free id. Any other id renames the existing
	   // entry.
	   if(itemid == -1){
		   itemid = searchNewMItemID(db);
		   cv.put(ITEMID, itemid);
		   cv.put(ITEM, item);
		   db.insert(MITEM_TABLE, null, cv);
	   }else{
		   db.update(MITEM_TABLE, cv, ITEMID+"="+itemid, null);
	   }
	   db.close();
	   return itemid;
   }
	
	public static void deleteMItemByItemid(Context context, long itemid){
		MaintenanceDatabaseHelper dbhelper = new MaintenanceDatabaseHelper(context);
		SQLiteDatabase db  = dbhelper.getWritableDatabase();

		db.delete(MITEM_TABLE, ITEMID+"="+itemid, null);
		db.close();
	}
	
	public static String getMItemStringByItemid(Context context, long itemid){
		MaintenanceDatabaseHelper dbhelper = new MaintenanceDatabaseHelper(context);
		SQLiteDatabase db  = dbhelper.getWritableDatabase();
		Cursor c = db.rawQuery("select * from "+MITEM_TABLE+" where "+ITEMID+"="+itemid+";", null);
		String str;
		
		// Zero or several matches both give "" after showing an error toast.
		if(c.getCount()!=1){
			Toast.makeText(context, R.string.database_error, Toast.LENGTH_LONG).show();
			c.close();
			db.close();
			return "";
		}
		
		c.moveToFirst();
		
		str = c.getString(c.getColumnIndex(ITEM));
		c.close();
		db.close();
		
		return str;
	}
	
	
	public static ArrayList<MItem> getMItemList(Context context){
		ArrayList<MItem> itemlist = new ArrayList<MItem>();
		itemlist.clear();
		MItem mitem;
		
		MaintenanceDatabaseHelper dbhelper = new MaintenanceDatabaseHelper(context);
		SQLiteDatabase db  = dbhelper.getWritableDatabase();
		Cursor c = db.rawQuery("select * from "+MITEM_TABLE+";", null);
		c.moveToFirst();
		for(int i=0;i<c.getCount();i++){ 
			String itemstr = c.getString(c.getColumnIndex(ITEM));
			long itemid = c.getLong(c.getColumnIndex(ITEMID));
			// Entries with id 0 are left out of the list.
			if(itemid==0){
				c.moveToNext();
				continue;
			}
			mitem = new MItem(itemid, itemstr);
			itemlist.add(mitem);
			c.moveToNext();
		}
		c.close();
		db.close();
		return itemlist;
	}
	
	/**
	 * Finds the lowest free item id in the same way searchNewRecordID does, so for example ids {1,
	 * 2, 3} give 4.
	 */
	private static long searchNewMItemID(SQLiteDatabase db){
		ArrayList<Long> existingID = new ArrayList<Long>();
		Cursor c = db.rawQuery("select "+ITEMID+" from "+MITEM_TABLE+";", null);
		c.moveToFirst();
		for(int i=0;i<c.getCount();i++){
			long id = c.getLong(c.getColumnIndex(ITEMID));
			existingID.add(id);
			c.moveToNext();
		}
		c.close();
		
		long newid;
		boolean isOK=true;
		for(newid = 1;newid < Long.MAX_VALUE;newid++){
			isOK = true;
			for(int i=0;i<existingID.size();i++){
				if(newid==existingID.get(i)){
					isOK = false;
					break;
				}
			}
			if(isOK){
				return newid;
			}
		}
		return newid;
	}

	/**
	 * Imports the records read from a file that MaintenanceExport wrote. Each item line holds
	 * name, amount, discount and cost joined by tabs; a line that does not hold them is skipped.
	 */
	public static void importMaintenanceFile(Context context, long carid, ArrayList<MaintenanceRecord> records, ArrayList<ArrayList<String>> items) {
		// items.get(i) holds the lines for records.get(i). Every record gets a list here, even an
		// empty one, so the indexes still line up in importMDB.
		ArrayList<ArrayList<MaintenanceItems>> mitems = new ArrayList<ArrayList<MaintenanceItems>>();
		for(int i=0;i<items.size();i++){
			ArrayList<MaintenanceItems> oneRecordItems = new ArrayList<MaintenanceItems>();
			for(int j=0;j<items.get(i).size();j++){
				// For example, "Oil\t4\t0\t30" gives name Oil, amount 4.0, discount 0.0 and cost
				// 30.0. Fields after the fourth are ignored.
				String[] token = items.get(i).get(j).split("\t");
				if(token.length < 4)
					continue;
				// The -1 ids are placeholders, because importMDB assigns the real ids. The unit
				// stays at the constructor's "".
				MaintenanceItems item = new MaintenanceItems(-1, -1, token[0]);
				try{
					item.amount = Double.parseDouble(token[1]);
					item.discount = Double.parseDouble(token[2]);
					item.cost = Double.parseDouble(token[3]);
				}catch(NumberFormatException e){
					// If any number fails to parse, the whole line is dropped, even when the
					// fields before it were parsed.
					continue;
				}
				oneRecordItems.add(item);
			}
			mitems.add(oneRecordItems);
		}
		importMDB(context, carid, records, mitems);
	}

	/**
	 * Replaces the car's data instead of merging with it. items must hold at least as many lists
	 * as records has entries. Each imported record gets a new id, and the incoming recordid and
	 * carid fields are not used.
	 */
	public static void importMDB(Context context, long carid, ArrayList<MaintenanceRecord> records, ArrayList<ArrayList<MaintenanceItems>> items) {
		deleteRecordsByCarid(context, carid);
		ArrayList<MItem> mitems = getMItemList(context);
		for(int i=0;i<records.size();i++){
			long recordid = storeMaintenanceRecord(context, -1, carid, records.get(i).name, records.get(i).cost,
					records.get(i).mileage, records.get(i).date);
			
			ArrayList<MaintenanceItems> oneRecordItems = items.get(i);
			for(int j=0;j<oneRecordItems.size();j++){
				MaintenanceItems item = oneRecordItems.get(j);
				// Names are matched to existing item-name entries, and any name not found is
				// created.
				long itemid = getMItemID(context, mitems, item.itemname);
				// The list is reloaded after each lookup, so it reflects any entry that was just
				// created.
				mitems = getMItemList(context);
				// newitem is true, so a second line with the same name on one record is not
				// stored. For example, two "Oil" lines keep only the first. The false result is
				// ignored.
				addMaintenanceRecordItem(context, recordid, itemid, item.cost,
						item.amount, item.discount, item.unit, item.itemname, true);
			}
		}
		
	}

	/**
	 * Name matching uses String.equals, so it is exact and case-sensitive.
	 */
	private static long getMItemID(Context context, ArrayList<MItem> mitems,
			String itemname) {
		for(int i=0;i<mitems.size();i++){
			if(itemname.equals(mitems.get(i).item)){
				return mitems.get(i).itemid;
			}
		}
		long itemid = storeMItem(context, -1, itemname);
		// The new entry is appended, so later lookups in the same list find it without another
		// query.
		mitems.add(new MItem(itemid, itemname));
		return itemid;
	}

		
}
