/*
 * Shows one maintenance record of a car and lets the user edit its name, cost, mileage, date and
 * list of items. A missing RECORDID extra (-1) starts a new, unsaved record; any other id loads
 * the stored record from MaintenanceDB. The record field is the working copy: each save writes
 * every column through MaintenanceDB.storeMaintenanceRecord, using the copy's values for the
 * columns not being changed, and then updates the changed field. On a new record only the name can
 * be edited; the other edit icons and the item buttons appear once nameSaveAction has stored the
 * record. After every item add, edit or delete the list is reloaded from the database and gets a
 * new adapter, and the hint, divider and list are shown or hidden by whether the list is empty.
 */
package dormerix.oilconsumption.maintenance;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.View.OnFocusChangeListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

import dormerix.oilconsumption.AbstractActivity;
import dormerix.oilconsumption.R;
import dormerix.oilconsumption.common.Util;
import dormerix.oilconsumption.db.Car;
import dormerix.oilconsumption.db.CarDB;
import dormerix.oilconsumption.db.MaintenanceDB;
import dormerix.oilconsumption.db.MaintenanceItems;
import dormerix.oilconsumption.db.MaintenanceRecord;

public class MaintenanceRecordMain extends AbstractActivity{
	private ImageView iv_carphoto;
	private TextView tv_mrecord_name;
	private EditText et_mrecord_name;
	private ImageView iv_name_edit;
	private TextView tv_mrecord_cost;
	private ImageView iv_cost_edit;
	private TextView tv_mrecord_mileage;
	private ImageView iv_mileage_edit;
	private TextView tv_mrecord_date;
	private ImageView iv_date_edit;
	private Car car;
	/**
	 * Working copy of the row being edited; the code treats recordid -1 as not yet stored.
	 */
	private MaintenanceRecord record;
	private TextView tv_mrecord_hint;
	private View blackline;
	private ListView lv_mitems;
	private ArrayList<MaintenanceItems> mitemlist;
	/**
	 * True while the EditText is showing, so the name icon acts as a save button rather than an
	 * edit button.
	 */
	private boolean isNameEdit;
	private Button btn_mr_save;
	private Button btn_mr_additem;
	private Button btn_mr_delrecord;
	/**
	 * Set when the context menu is built and read by onContextItemSelected, which tells it which
	 * row was chosen.
	 */
	private MaintenanceItems selecteditem;
	/**
	 * Lets the home item close the screen only when an action bar was actually set up.
	 */
	private boolean hasActionBar;
	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_maintenancerecordmain);
		hasActionBar = false;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			final android.app.ActionBar actionbar = getActionBar();
			if(actionbar!=null){
				hasActionBar = true;
				actionbar.setNavigationMode(android.app.ActionBar.NAVIGATION_MODE_STANDARD);
				actionbar.setDisplayHomeAsUpEnabled(true);
				actionbar.setDisplayShowHomeEnabled(false);
			}
		}
		Intent intent = getIntent();
		// Both ids default to -1 when the extra is absent; -1 for RECORDID is what selects add
		// mode below.
		long carid = intent.getLongExtra("CARID", -1);
		long recordid = intent.getLongExtra("RECORDID", -1);
		car = CarDB.getCarById(this, carid);
		this.setTitle(car.toString());
		if(recordid==-1){//add
			record = new MaintenanceRecord();
			record.carid = carid;
		}
		else{
			record = MaintenanceDB.getMaintenanceRecordByRecordid(this,recordid);
		}
		iv_carphoto = (ImageView)this.findViewById(R.id.iv_carphoto);
		Util util = new Util();
		Bitmap image = null;
		// An empty photo path skips the read; if no bitmap comes back, the image view is removed
		// from the layout instead of showing empty space.
		if(car.photoPath.length()>0){
			image = util.readPictureFromSD(car.photoPath,120);
		}
		if(image == null){
			iv_carphoto.setVisibility(View.GONE);
		}
		else{
			iv_carphoto.setImageBitmap(image);
		}
		TextView tv_carname = (TextView)this.findViewById(R.id.tv_carname);
		tv_carname.setText(car.toString());
		tv_mrecord_name = (TextView)this.findViewById(R.id.tv_mrecord_name);
		et_mrecord_name = (EditText)this.findViewById(R.id.et_mrecord_name);
		et_mrecord_name.setOnFocusChangeListener(name_focus_change);
		iv_name_edit = (ImageView)this.findViewById(R.id.iv_mrecord_name_edit);
		iv_name_edit.setOnClickListener(name_edit_listener);
		tv_mrecord_cost = (TextView)this.findViewById(R.id.tv_mrecord_cost);
		tv_mrecord_cost.setText(""+record.cost);
		iv_cost_edit = (ImageView)this.findViewById(R.id.iv_mrecord_cost_edit);
		iv_cost_edit.setOnClickListener(cost_edit_listener);
		tv_mrecord_mileage = (TextView)this.findViewById(R.id.tv_mrecord_mileage);
		tv_mrecord_mileage.setText(""+record.mileage);
		iv_mileage_edit = (ImageView)this.findViewById(R.id.iv_mrecord_mileage_edit);
		iv_mileage_edit.setOnClickListener(mileage_edit_listener);
		tv_mrecord_date = (TextView)this.findViewById(R.id.tv_mrecord_date);
		iv_date_edit = (ImageView)this.findViewById(R.id.iv_mrecord_date_edit);
		iv_date_edit.setOnClickListener(date_edit_listener);
		// A date of 0 means the date is not set; the picker is then seeded with today, and year,
		// month and day use Calendar's zero-based month.
		if(record.date==0){
			tv_mrecord_date.setText(R.string.notset);
			Calendar calendar = Calendar.getInstance();
			this.year = calendar.get(Calendar.YEAR);
			this.month = calendar.get(Calendar.MONTH);
			this.day = calendar.get(Calendar.DAY_OF_MONTH);
		}
		else{
			tv_mrecord_date.setText(record.toString());
			// Only the first three entries of the returned array are used, as year, month and day
			// for the date picker.
			int[] ymd = util.getDate(record.date);
			this.year = ymd[0];
			this.month = ymd[1];
			this.day = ymd[2];
		}
		btn_mr_save = (Button)this.findViewById(R.id.btn_mr_save);
		btn_mr_additem = (Button)this.findViewById(R.id.btn_mr_addmitem);
		btn_mr_delrecord = (Button)this.findViewById(R.id.btn_mr_delrecord);
		
		this.isNameEdit = false;
		// New record: the name starts in edit mode with a save icon, and the cost, mileage, date
		// and item controls stay hidden. Those controls write with record.recordid, so they only
		// appear after the name save has stored the row.
		if(recordid==-1){
			tv_mrecord_name.setVisibility(View.GONE);
			et_mrecord_name.setVisibility(View.VISIBLE);
			iv_name_edit.setImageResource(R.drawable.save);
			this.isNameEdit = true;
			this.iv_date_edit.setVisibility(View.INVISIBLE);
			iv_cost_edit.setVisibility(View.INVISIBLE);
			iv_mileage_edit.setVisibility(View.INVISIBLE);
			btn_mr_additem.setVisibility(View.GONE);
			btn_mr_delrecord.setVisibility(View.GONE);
		}
		else{
			btn_mr_save.setVisibility(View.GONE);
			tv_mrecord_name.setText(record.name);
		}
		tv_mrecord_hint = (TextView)this.findViewById(R.id.tv_mrecord_hint);
		blackline = this.findViewById(R.id.mrecord_blackline);
		lv_mitems = (ListView)this.findViewById(R.id.lv_mrecord_mitems);
	    if(recordid!=-1){
	    	mitemlist = MaintenanceDB.getItemsByRecordid(this, recordid);
	    }
	    else{
	    	mitemlist = new ArrayList<MaintenanceItems>();
	    }
	    // Empty list shows the hint text; a non-empty one shows the divider and the list instead.
	    if(mitemlist.size()>0){
	    	tv_mrecord_hint.setVisibility(View.GONE);
	    	blackline.setVisibility(View.VISIBLE);
	    	lv_mitems.setVisibility(View.VISIBLE);
	    }
	    else{
	    	tv_mrecord_hint.setVisibility(View.VISIBLE);
	    	blackline.setVisibility(View.GONE);
	    	lv_mitems.setVisibility(View.GONE);
	    }
	    lv_mitems.setOnCreateContextMenuListener(menuListener);
	    // A plain tap opens the same edit/delete context menu as a long press.
	    lv_mitems.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> av, View v, int position,
					long id) {
				openContextMenu(v);
			}
	    });
	    lv_mitems.setAdapter(new MrecorditemsArrayAdapter(this, 0, mitemlist, lv_mitems,record.recordid));
	    btn_mr_additem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MaintenanceRecordMain.this, MaintenanceItemListDialog.class);
				startActivityForResult(intent,ACTIVITY_ADDITEM);
			}
	    });
	    btn_mr_delrecord.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showRemoveConfirmDialog();
			}
	    });
	    btn_mr_save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				nameSaveAction();
			}
	    });
	    // On API 14 and later the name field gets a different background and the three buttons get
	    // a light text colour.
	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
	    	et_mrecord_name.setBackgroundResource(R.drawable.edittext_14);
	    	int color = Color.parseColor("#F5F5F5");
			btn_mr_additem.setTextColor(color);
		    btn_mr_delrecord.setTextColor(color);
		    btn_mr_save.setTextColor(color);
	    }
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem mItem){
		switch (mItem.getItemId())
		{
			// Home closes the screen only when the action bar was set up; every item is reported
			// as handled.
			case android.R.id.home:
				if(hasActionBar){
					finish();
				}
				break;
		}
		return true;
	}
	
	/**
	 * Builds the edit/delete menu for the pressed row and remembers that row in selecteditem. The
	 * ids 1 and 2 must match the ones onContextItemSelected switches on.
	 */
	private OnCreateContextMenuListener menuListener = new OnCreateContextMenuListener(){
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v,
				ContextMenuInfo menuInfo) {
			int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
			ListView lv = (ListView) v;
			selecteditem = (MaintenanceItems) lv.getAdapter().getItem(position);
			menu.setHeaderTitle(selecteditem.itemname);
			final int EDIT=1;
			final int DEL=2;
			menu.add(Menu.NONE, EDIT, 1, R.string.edit);
			menu.add(Menu.NONE, DEL, 2, R.string.del);
		}
	};
	@Override
	public boolean onContextItemSelected(MenuItem aItem) {
		final int EDIT=1;
		final int DEL=2;
		switch (aItem.getItemId())
		{
			// Opens the detail dialog for the chosen item; its result comes back through
			// onActivityResult under ACTIVITY_ITEMDETAIL.
			case EDIT:
				if(selecteditem!=null){
					Intent intent = new Intent();
					intent.setClass(this, MaintenanceItemDetailDialog.class);
					intent.putExtra("MAINTENANCE_ITEM",selecteditem);
					startActivityForResult(intent, ACTIVITY_ITEMDETAIL);
				}
				break;
			case DEL:
				// Deletes by record id, item id and name, then rebuilds the list from the database
				// rather than removing the row from the current adapter.
				MaintenanceDB.delMaintenanceRecordItem(this,selecteditem.recordid,selecteditem.itemid,selecteditem.itemname);
				ArrayList<MaintenanceItems> mitemlist = MaintenanceDB.getItemsByRecordid(this,selecteditem.recordid); 
				lv_mitems.setAdapter(new MrecorditemsArrayAdapter(this, 0,mitemlist , lv_mitems,selecteditem.recordid));
				if(mitemlist.size()>0){
					tv_mrecord_hint.setVisibility(View.GONE);
				    blackline.setVisibility(View.VISIBLE);
					lv_mitems.setVisibility(View.VISIBLE);
				}
				else{
					tv_mrecord_hint.setVisibility(View.VISIBLE);
			    	blackline.setVisibility(View.GONE);
					lv_mitems.setVisibility(View.GONE);
				}
				break;
		}
		return true;
	}
	/**
	 * Parses the text the number dialog left in the cost view and stores the whole row with the
	 * new cost. Example: "12.5" stores 12.5 and then sets record.cost to 12.5. If parsing or
	 * storing throws, nothing is stored and record.cost keeps its old value.
	 */
	public void costSaveAction(){
		String costStr = (String)tv_mrecord_cost.getText();
		double newCost = record.cost;
		try{
			newCost = Double.parseDouble(costStr);
			MaintenanceDB.storeMaintenanceRecord(this,record.recordid,record.carid,record.name,newCost,record.mileage,record.date);
			record.cost = newCost;
		}
		catch(Exception e){
		}
	}
	/**
	 * Same as costSaveAction but for mileage: the row is stored with the parsed mileage and the
	 * current cost, name and date.
	 */
	public void mileageSaveAction(){
		String mileageStr = (String)tv_mrecord_mileage.getText();
		double newMileage = record.mileage;
		try{
			newMileage = Double.parseDouble(mileageStr);
			MaintenanceDB.storeMaintenanceRecord(this,record.recordid,record.carid,record.name,record.cost,newMileage,record.date);
			record.mileage = newMileage;
		}
		catch(Exception e){
		}
	}
	/**
	 * Three cases. An empty name on an unsaved record only shows an error and stays in edit mode.
	 * An empty name on a stored record shows an error and returns to the old name without storing.
	 * Any other name is stored, the returned id replaces record.recordid, and the controls hidden
	 * in add mode are shown.
	 */
	private void nameSaveAction(){
		String newname = et_mrecord_name.getEditableText().toString();
		if(newname.length()==0 && record.recordid==-1){
			Toast.makeText(this, R.string.maintenancerecord_noname_error, Toast.LENGTH_SHORT).show();
		}
		else if(newname.length()==0){
			Toast.makeText(this, R.string.maintenancerecord_save_error_noname, Toast.LENGTH_SHORT).show();
			et_mrecord_name.setVisibility(View.GONE);
			tv_mrecord_name.setVisibility(View.VISIBLE);
			iv_name_edit.setImageResource(R.drawable.edit_gray);
			isNameEdit = false;
		}
		else{
			// An unset date is filled with the current time before the first store, so a saved
			// record always has a date.
			if(record.date==0){
				Calendar calendar = Calendar.getInstance();
				record.date = calendar.getTimeInMillis();
			}
			long newrecordid = MaintenanceDB.storeMaintenanceRecord(this,record.recordid,record.carid,
				newname,record.cost,record.mileage,record.date);
			record.name = newname;
			record.recordid = newrecordid;
			et_mrecord_name.setVisibility(View.GONE);
			tv_mrecord_name.setText(newname);
			tv_mrecord_name.setVisibility(View.VISIBLE);
			iv_name_edit.setImageResource(R.drawable.edit_gray);
			isNameEdit = false;
			this.iv_date_edit.setVisibility(View.VISIBLE);
			iv_cost_edit.setVisibility(View.VISIBLE);
			iv_mileage_edit.setVisibility(View.VISIBLE);
			btn_mr_save.setVisibility(View.GONE);
			btn_mr_additem.setVisibility(View.VISIBLE);
			btn_mr_delrecord.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * The car photo is hidden while the name field has focus and shown again when focus leaves,
	 * if the car has one.
	 */
	private OnFocusChangeListener name_focus_change = new OnFocusChangeListener(){
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(hasFocus){
				iv_carphoto.setVisibility(View.GONE);
			}
			else if(iv_carphoto.getDrawable() != null){
				iv_carphoto.setVisibility(View.VISIBLE);
			}
		}
	};
	
	/**
	 * Toggles the name row: in edit mode it saves and hides the keyboard; otherwise it switches to
	 * the EditText, seeded with the displayed name.
	 */
	private OnClickListener name_edit_listener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			if(isNameEdit){
				nameSaveAction();
				Util.hideSoftKeyboard(MaintenanceRecordMain.this);
			}
			else{
				isNameEdit = true;
				iv_name_edit.setImageResource(R.drawable.save);
				tv_mrecord_name.setVisibility(View.GONE);
				et_mrecord_name.setVisibility(View.VISIBLE);
				et_mrecord_name.setText(tv_mrecord_name.getText());
			}
		}
	};
	/**
	 * Current picker date; month is zero-based as in Calendar.MONTH and DatePicker.
	 */
	private int year;
	private int month;
	private int day;
	/**
	 * Opens a date picker at the stored year, month and day. Choosing a date updates those fields
	 * and the label, then stores the record with the new date.
	 */
	private OnClickListener date_edit_listener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			new DatePickerDialog(MaintenanceRecordMain.this,
					new DatePickerDialog.OnDateSetListener(){
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							MaintenanceRecordMain.this.year = year;
							MaintenanceRecordMain.this.month = monthOfYear;
							MaintenanceRecordMain.this.day = dayOfMonth;
							// The label shows a one-based month, so monthOfYear 0 is displayed as
							// "01".
							String dateStr = String.format("%04d/%02d/%02d", year,monthOfYear+1,dayOfMonth);
							MaintenanceRecordMain.this.tv_mrecord_date.setText(dateStr);
							Calendar calendar = Calendar.getInstance();
							calendar.set(Calendar.YEAR, year);
							calendar.set(Calendar.MONTH, monthOfYear);
							calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
							// Time of day is cleared to local midnight, so picking the same day
							// always gives the same millisecond value.
							calendar.set(Calendar.HOUR_OF_DAY, 0);
							calendar.set(Calendar.MINUTE, 0);
							calendar.set(Calendar.SECOND, 0);
							calendar.set(Calendar.MILLISECOND, 0);
							long date = calendar.getTimeInMillis();
							MaintenanceDB.storeMaintenanceRecord(MaintenanceRecordMain.this,
									record.recordid,record.carid,record.name,record.cost,record.mileage,date);
							// record.date is updated only after the store, so later saves of other
							// fields keep this date.
							record.date = date;
						}
					},
					year,month,day).show();
			}
	};
	private OnClickListener mileage_edit_listener = new OnClickListener(){
		@Override
		public void onClick(View arg0) {
			// The number dialog writes its result into the mileage text view that
			// mileageSaveAction later parses.
			Util.showNumberDialog(MaintenanceRecordMain.this, null, true, tv_mrecord_mileage, MaintenanceRecordMain.this, 1);
		}
	};
	private OnClickListener cost_edit_listener = new OnClickListener(){
		@Override
		public void onClick(View arg0) {
			// Same dialog as for mileage, but writing into the cost text view that costSaveAction
			// reads.
			Util.showNumberDialog(MaintenanceRecordMain.this,null, true, tv_mrecord_cost, MaintenanceRecordMain.this, 2);
		}
	};
	/**
	 * Request codes that onActivityResult switches on to tell the add-item result from the
	 * item-detail result.
	 */
	final int ACTIVITY_ADDITEM = 1;
	final int ACTIVITY_ITEMDETAIL = 2;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent){
		// A result with no intent is ignored entirely, including the call to the superclass.
		if(intent!=null){
			super.onActivityResult(requestCode,resultCode, intent);
			boolean succflag;
			switch(requestCode){
				case ACTIVITY_ADDITEM:{
					long itemid = intent.getLongExtra("ITEMID", -1);
					String itemname = intent.getStringExtra("ITEMNAME");
					blackline.setVisibility(View.VISIBLE);
					lv_mitems.setVisibility(View.VISIBLE);
					// A false return means the item is already in this record; a message is shown
					// and the list is left as it is.
					succflag = MaintenanceDB.addMaintenanceRecordItem(this,record.recordid,
							itemid,0,1,0,"",itemname,true);
					if (!succflag) {
						Toast.makeText(this, R.string.error_samerecord_duplicateitem, Toast.LENGTH_SHORT).show();
						break;
					}
					this.mitemlist = MaintenanceDB.getItemsByRecordid(this,record.recordid);
					if(mitemlist.size()>0){
						tv_mrecord_hint.setVisibility(View.GONE);
						blackline.setVisibility(View.VISIBLE);
						lv_mitems.setVisibility(View.VISIBLE);
					}
					else{
						tv_mrecord_hint.setVisibility(View.VISIBLE);
						blackline.setVisibility(View.GONE);
						lv_mitems.setVisibility(View.GONE);
					}
					lv_mitems.setAdapter(new MrecorditemsArrayAdapter(this, 0,mitemlist , lv_mitems,record.recordid));
					// After a successful add, the new row is found in the reloaded list and its
					// detail dialog is opened straight away so it can be filled in.
					MaintenanceItems editItem = getEditItem(itemid,itemname);
					if(editItem!=null){
						Intent detailIntent = new Intent();
						detailIntent.setClass(this, MaintenanceItemDetailDialog.class);
						detailIntent.putExtra("MAINTENANCE_ITEM",editItem);
						startActivityForResult(detailIntent, ACTIVITY_ITEMDETAIL);
					}
					break;
				}
				case ACTIVITY_ITEMDETAIL:{
					// The edited item comes back under EXTRA_ITEM and is written with the flag
					// false, unlike the add path, which passes true.
					MaintenanceItems item = intent.getParcelableExtra("EXTRA_ITEM");
					blackline.setVisibility(View.VISIBLE);
					lv_mitems.setVisibility(View.VISIBLE);
					MaintenanceDB.addMaintenanceRecordItem(this,item,false);
					//Update UI
					mitemlist = MaintenanceDB.getItemsByRecordid(this,record.recordid);
					if(mitemlist.size()>0){
						tv_mrecord_hint.setVisibility(View.GONE);
						blackline.setVisibility(View.VISIBLE);
						lv_mitems.setVisibility(View.VISIBLE);
					}
					else{
						tv_mrecord_hint.setVisibility(View.VISIBLE);
						blackline.setVisibility(View.GONE);
						lv_mitems.setVisibility(View.GONE);
					}
					lv_mitems.setAdapter(new MrecorditemsArrayAdapter(this, 0,mitemlist , lv_mitems,record.recordid));
					break;
				}
			}
		}
	}
	
	/**
	 * Scans the list for a matching item id and a case-insensitive name. If nothing matches, the
	 * last element scanned is returned, so null comes back only for an empty list.
	 */
	private MaintenanceItems getEditItem(long itemid, String itemname){
		MaintenanceItems editItem = null;
		for(int i=0;i<mitemlist.size();i++){
			editItem = mitemlist.get(i);
			if(editItem.itemid == itemid && editItem.itemname.equalsIgnoreCase(itemname)){
				break;
			}
		}
		return editItem;
	}
	/**
	 * Asks for confirmation before deleting, with the record name in the message. Confirm deletes
	 * the row only if it was stored and then closes the screen either way; cancel does nothing.
	 */
	private void showRemoveConfirmDialog(){
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		String msg = getString(R.string.remove_confirm1)+record.name+getString(R.string.maintenance_remove_confirm2);
		ad.setMessage(msg);

		ad.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Delete the current maintenance record
				if(record.recordid!=-1){
					MaintenanceDB.deleteRecordByRecordid(MaintenanceRecordMain.this,record.recordid);
				}
				MaintenanceRecordMain.this.finish();
			}
		});
		ad.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		ad.show();
	}
}
