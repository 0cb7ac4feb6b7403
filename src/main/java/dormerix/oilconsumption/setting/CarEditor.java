/*
 * Lets the user create or edit one car record and save it. onCreate reads the CARID extra, loads
 * that car from CarDB or starts a blank Car, and fills the form from it. Widget listeners write
 * changes into editingcar. saveCar, run from Complete or Back, stores the car and records its id
 * in shared preferences. The car photo comes from a context menu with three choices: take a camera
 * shot into a numbered .jpg, pick a .jpg or .png from an SD card browser dialog, or remove the
 * current photo. Every choice ends in initCarPhoto. The browser hops through GetFilesThread,
 * ShowImageThread, ListThread and LoadListView, and shares root, showfiles and ad_sdcard_files
 * between them.
 */
package dormerix.oilconsumption.setting;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import dormerix.oilconsumption.AbstractActivity;
import dormerix.oilconsumption.R;
import dormerix.oilconsumption.common.TargetFile;
import dormerix.oilconsumption.common.Util;
import dormerix.oilconsumption.common.ZeroLengthAutoCompleteTextView;
import dormerix.oilconsumption.db.Car;
import dormerix.oilconsumption.db.CarDB;

/**
 * editingcar is the one object that every listener writes into. Only saveCar sends it to CarDB, so
 * edits made before Complete or Back stay in memory.
 */
public class CarEditor extends AbstractActivity{
	
	/**
	 * Both number fields open Util.showNumberDialog when tapped. saveCar parses their text.
	 */
	private EditText et_startmileage;
	private EditText et_fueltank;
	
	/**
	 * The date fields follow Calendar's zero-based month. The stored startDate uses a one-based
	 * month, so loading subtracts 1 and formatting adds 1.
	 */
	private int year;
	private int month;
	private int day;
	/**
	 * companylist feeds the make suggestions. The other two arrays are reloaded each time
	 * typeAutoCompleteSetting matches their make.
	 */
	private String[] companylist;
	private String[] hondalist;
	private String[] toyotalist;
	
	private ZeroLengthAutoCompleteTextView actv_company;
	private ZeroLengthAutoCompleteTextView actv_type;
	private ZeroLengthAutoCompleteTextView actv_nickname;
	
	private TextView tv_startdate_desc;
	private TextView tv_photo_desc;
	private Button btn_setstartdate;
	private Button btn_setphoto;
	private TextView tv_fueltank;
	private Button btn_complete;
	private ImageView iv_carphoto;
	
	/**
	 * The car being edited. A new car starts as a blank Car, and the carid check in the photo
	 * button treats -1 as "not stored yet".
	 */
	private Car editingcar;
	
	/**
	 * Two-letter language of the default locale. "en" hides both the purchase-date row and the
	 * start-mileage row.
	 */
	private String language;
	/**
	 * Request code for the camera activity, checked in onActivityResult.
	 */
	private final int ACTIVITY_CAMERA = 1;
	/**
	 * Action codes for initCarPhoto. ACTION_SETPHOTO also serves as the context menu id of the
	 * "take picture" entry.
	 */
	public static final int ACTION_SETPHOTO = 1;
	public static final int ACTION_REMOVEPHOTO = 2;
	
	/**
	 * SD card root from Util.checkSDCard, fetched again before each browse. LoadListView compares
	 * against it to decide whether to add a parent entry.
	 */
	private File root;
	/**
	 * Rebuilt by each LoadListView run. The click and long-click listeners index it by list
	 * position, so it must match the adapter currently on screen.
	 */
	private ArrayList<TargetFile> showfiles;
	
	/**
	 * Set in onCreate. onOptionsItemSelected honours the home button only when this is true.
	 */
	private boolean hasActionBar;
	/**
	 * Target file for a pending camera shot. It is set just before the camera starts and cleared
	 * once onResume shows the photo or the camera is cancelled, so null means nothing is pending.
	 */
	private String cameraphotopath = null;
	/**
	 * The open browser or preview dialog. It is dismissed before the next one opens, so only one
	 * is ever on screen.
	 */
	private AlertDialog ad_sdcard_files;
	
	/**
	 * Menu used while the car has no photo. Its two entries, ids 1 and 2, are handled in
	 * onContextItemSelected.
	 */
	private OnCreateContextMenuListener setphotoMenu = new OnCreateContextMenuListener(){
		public void onCreateContextMenu(ContextMenu menu, View v,
				ContextMenuInfo menuInfo){
			menu.add(0, ACTION_SETPHOTO, 1, getString(R.string.contextMenu_takepicture));
			menu.add(0, 2, 2, getString(R.string.contextMenu_sdcard));
		}
	};
	
	/**
	 * Menu used on the photo thumbnail. It adds id 3, which asks to remove the current photo.
	 */
	private OnCreateContextMenuListener clickphotoMenu = new OnCreateContextMenuListener(){
		public void onCreateContextMenu(ContextMenu menu, View v,
				ContextMenuInfo menuInfo){
			menu.add(0, ACTION_SETPHOTO, 1, getString(R.string.contextMenu_takepicture));
			menu.add(0, 2, 2, getString(R.string.contextMenu_sdcard));
			menu.add(0, 3, 3, getString(R.string.contextMenu_withdraw));
		}
	};
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		String app_name = this.getString(R.string.app_name);
		this.setTitle(app_name+" ("+this.getString(R.string.setting_edit_car)+")");
		setContentView(R.layout.setting_careditor);
		
		hasActionBar = false;

		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
			ActionBar actionbar = this.getActionBar();
			if(actionbar!=null){
				hasActionBar = true;
				actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
				actionbar.setDisplayHomeAsUpEnabled(true);
				actionbar.setDisplayShowHomeEnabled(false);
			}
		}
		
		Intent intent = getIntent();
		// -1 is the "no id" sentinel, meaning a new car. Any other value is looked up through
		// CarDB.getCarById.
		long carid = intent.getLongExtra("CARID", -1);
		if(carid!=-1){//編輯
			editingcar = CarDB.getCarById(CarEditor.this, carid);
		}else{
			this.setTitle(app_name+" ("+this.getString(R.string.setting_new_car)+")");
			editingcar = new Car();
		}
		
		companylist = this.getResources().getStringArray(R.array.companylist);
		
		language = Locale.getDefault().getLanguage();
		
		actv_company = (ZeroLengthAutoCompleteTextView)this.findViewById(R.id.actv_company);
		// Text is set only for a non-empty make, so a new car leaves the field empty.
		if(editingcar.company.length()>0) actv_company.setText(editingcar.company);
		actv_company.setAdapter(new ArrayAdapter<String>(this, R.layout.setting_careditor_ac_dropdown_item, companylist));
		
		actv_company.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {}
			
		});
		
		// A tap opens the full make list, not just matches for the typed text.
		actv_company.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actv_company.showDropDown();
			}
		});
		
		actv_company.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s){}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after){}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count){
				// Every edit re-points the type suggestions. A make other than the two known ones
				// leaves the previous adapter in place.
				typeAutoCompleteSetting(s.toString());
				
				String newcompany = s.toString();
				// before!=0 means characters were removed. The warning therefore fires only when
				// the user erases the last character, not when the field starts out empty.
				if(newcompany.length()==0&&before!=0){
					Toast.makeText(CarEditor.this, R.string.editcar_error_emptycompany, Toast.LENGTH_SHORT).show();
					editingcar.company="";
				}
			}
		});
		
		actv_type = (ZeroLengthAutoCompleteTextView)this.findViewById(R.id.actv_type);
		actv_type.setText(editingcar.type);
		// Loads type suggestions for the stored make, so an existing car gets them without typing.
		typeAutoCompleteSetting(editingcar.company);
		
		actv_type.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					actv_type.showDropDown();
				}
			}
			
		});
		
		actv_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actv_type.showDropDown();
			}
		});
		
		actv_nickname = (ZeroLengthAutoCompleteTextView)this.findViewById(R.id.actv_nickname);
		actv_nickname.setText(editingcar.nickname);
		
		btn_setphoto = (Button)this.findViewById(R.id.btn_setphoto);
		tv_photo_desc = (TextView)this.findViewById(R.id.tv_photo_desc);
		iv_carphoto = (ImageView)this.findViewById(R.id.iv_carphoto);
		// Starts with no camera shot pending. initCarPhoto then decides from the stored path
		// whether the set-photo button or the thumbnail shows.
		cameraphotopath=null;
		this.initCarPhoto(editingcar.photoPath, ACTION_SETPHOTO);
	
		// The adapter order (km/L, mpg, mpl) must match the switch positions 0 to 2 in
		// onItemSelected and the selection mapping below.
		ArrayAdapter<String> unittype_spinner_adapter = 
				new ArrayAdapter<String>(this, R.layout.setting_unittype_spinner_item,
						new String[]{
						getString(R.string.unittype_kml),
						getString(R.string.unittype_mpg_full),
						getString(R.string.unittype_mpl_full)
				});
		unittype_spinner_adapter.setDropDownViewResource(R.layout.setting_unittype_spinner_dropdown_item);
		
		Spinner spinner = (Spinner)findViewById(R.id.spinner_unittype);
		spinner.setAdapter(unittype_spinner_adapter);
		// Defaults to km/L. The stored unittype holds the short unit strings, which differ from
		// the full labels shown in the spinner.
		spinner.setSelection(0);

		if(editingcar.unittype.equals(getString(R.string.unittype_mpg)))
			spinner.setSelection(1);
		else if(editingcar.unittype.equals(getString(R.string.unittype_mpl)))
			spinner.setSelection(2);
		
		spinner.setOnItemSelectedListener(new OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> av, View v,
					int position, long id){
				switch(position){
				case 0://kml
					editingcar.unittype = getString(R.string.unittype_kml);
					break;
					
				case 1://mpg
					editingcar.unittype = getString(R.string.unittype_mpg);
					break;
				
				case 2://mpl
					editingcar.unittype = getString(R.string.unittype_mpl);
					break;
				}
				
				// Keeps the fuel-volume label's unit in step with the chosen unit type.
				String volumeunit = Util.getVolumeUnit(CarEditor.this, editingcar.unittype);
				tv_fueltank.setText(getString(R.string.fuel_volume)+" ("+volumeunit+")");
			}

			@Override
			public void onNothingSelected(AdapterView<?> av){}
		});
		
		tv_fueltank = (TextView)this.findViewById(R.id.tv_fueltank);
		// Instance needed for getDate below.
		Util util = new Util();
		
		String volumeunit = Util.getVolumeUnit(this, editingcar.unittype);
		tv_fueltank.setText(getString(R.string.fuel_volume)+" ("+volumeunit+")");
		
		et_fueltank = (EditText)this.findViewById(R.id.et_fuel_volume);
		// Prefixing "" turns the numeric fueltank into text. A tap opens the number dialog instead
		// of the soft keyboard.
		et_fueltank.setText(""+editingcar.fueltank);
		et_fueltank.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				Util.hideSoftKeyboard(CarEditor.this);
				Util.showNumberDialog(CarEditor.this, et_fueltank, true);
			}
		});
		
		// A stored date is split by util.getDate, and its one-based month becomes zero-based; a
		// stored month 5 gives month index 4. With no stored date, today's date seeds the picker.
		if(editingcar.startDate.length()!=0){
			int[] intDate = util.getDate(editingcar.startDate);
			year = intDate[0];
			month = intDate[1]-1;
			day = intDate[2];
		}else{
			//如果是新車種，就抓今天日期為初始
			Calendar calendar = Calendar.getInstance();
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH);
			day = calendar.get(Calendar.DAY_OF_MONTH);
		}
			
		tv_startdate_desc = (TextView)this.findViewById(R.id.tv_startdate_desc);
		btn_setstartdate = (Button)this.findViewById(R.id.btn_setstartdate);
		LinearLayout ll_dategetcar = (LinearLayout)this.findViewById(R.id.ll_dategetcar);
		// In English the purchase-date row is hidden, so startDate keeps its stored value.
		if(language.equals("en")){
			ll_dategetcar.setVisibility(View.GONE);
		}else{
			// The description label shows only once a date exists, either stored or just picked.
			tv_startdate_desc.setVisibility(View.GONE);
			if(editingcar.startDate.length()!=0){
				btn_setstartdate.setText(editingcar.startDate);
				tv_startdate_desc.setVisibility(View.VISIBLE);
			}
				
			btn_setstartdate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new DatePickerDialog(CarEditor.this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int month, int day) {
								CarEditor.this.year = year;
								CarEditor.this.month = month;
								CarEditor.this.day = day;
								
								// month+1 turns the zero-based picker month into a one-based one.
								// Picker month 0, day 3 becomes "/01/03" after the four-digit
								// year, and this string is what is stored.
								String dateStr = String.format("%04d/%02d/%02d", year,month+1,day);
								btn_setstartdate.setText(dateStr);
								tv_startdate_desc.setVisibility(View.VISIBLE);
								
								editingcar.startDate = dateStr;
							}
						}, year, month, day).show();
				}
			});
		}
		
		et_startmileage = (EditText)this.findViewById(R.id.et_startmileage);
		// In English this row is hidden, but saveCar still parses the field, so the stored mileage
		// is written back unchanged.
		et_startmileage.setText(""+editingcar.startMileage);
		LinearLayout ll_initmileage = (LinearLayout)this.findViewById(R.id.ll_initmileage);
		
		if(language.equals("en")){
			ll_initmileage.setVisibility(View.GONE);
		}else{
			et_startmileage.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v){
					Util.hideSoftKeyboard(CarEditor.this);
					Util.showNumberDialog(CarEditor.this, et_startmileage, false);
				}
			});
		}
		
		btn_complete = (Button)this.findViewById(R.id.btn_complete);
		btn_complete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The make is read again from the field, because the text watcher only ever clears
				// it. An empty make blocks saving and keeps the activity open.
				editingcar.company = actv_company.getEditableText().toString();
				if(editingcar.company.length() != 0){
					saveCar();
					CarEditor.this.finish();
				}else{
					Toast.makeText(CarEditor.this, R.string.editcar_error_nocompany, Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// On newer platforms every input gets the same background drawable.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			actv_company.setBackgroundResource(R.drawable.edittext_14);
			actv_type.setBackgroundResource(R.drawable.edittext_14);
			actv_nickname.setBackgroundResource(R.drawable.edittext_14);
			et_startmileage.setBackgroundResource(R.drawable.edittext_14);
			et_fueltank.setBackgroundResource(R.drawable.edittext_14);
			spinner.setBackgroundResource(R.drawable.edittext_14);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch(item.getItemId()){
		case android.R.id.home:
			if(hasActionBar) this.finish();
			break;
		}
		
		return true;
	}
	
	/**
	 * Hides all three photo views, then shows either the set-photo button or the thumbnail. An
	 * empty path clears photoPath only for ACTION_REMOVEPHOTO. A path whose bitmap can't be read
	 * shows a toast and clears photoPath. Click and menu listeners are attached again on each
	 * call.
	 */
	private void initCarPhoto(String photopath, int action){
		tv_photo_desc.setVisibility(View.GONE);
		btn_setphoto.setVisibility(View.GONE);
		iv_carphoto.setVisibility(View.GONE);
		
		if(photopath.length()==0){
			btn_setphoto.setVisibility(View.VISIBLE);
			
			if(action==ACTION_REMOVEPHOTO)
				editingcar.photoPath="";
		}else{
			Util util = new Util();
			// The 120 argument is passed straight to readPictureFromSD. A null result is treated
			// as a failed load.
			Bitmap bitmap = util.readPictureFromSD(photopath, 120);
			
			if(bitmap==null){
				//圖片未成功加入
				btn_setphoto.setVisibility(View.VISIBLE);
				Toast.makeText(CarEditor.this,
					R.string.picture_error, Toast.LENGTH_SHORT).show();
				
				editingcar.photoPath="";
			}else{
				iv_carphoto.setVisibility(View.VISIBLE);
				tv_photo_desc.setVisibility(View.VISIBLE);
				iv_carphoto.setImageBitmap(bitmap);
			
				editingcar.photoPath=photopath;
			}
		}
		
		btn_setphoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A car never stored (carid -1) with an empty make must get a make before a photo
				// can be chosen.
				if(editingcar.carid==-1 && actv_company.getEditableText().toString().length()==0)
					Toast.makeText(CarEditor.this, R.string.editcar_error_companyfirst, Toast.LENGTH_SHORT).show();
				else
					CarEditor.this.openContextMenu(btn_setphoto);
			}
		});
		
		btn_setphoto.setOnCreateContextMenuListener(setphotoMenu);
		
		iv_carphoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CarEditor.this.openContextMenu(iv_carphoto);
			}
		});
		
		iv_carphoto.setOnCreateContextMenuListener(clickphotoMenu);
	}
	
	/**
	 * A null intent returns here without loading anything. The photo is still picked up by
	 * onResume through cameraphotopath, which is cleared only after it has been shown. A cancelled
	 * camera clears cameraphotopath, so the car keeps its photo.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent intent){
		// A cancelled or failed camera result drops the pending path, so neither this method nor
		// onResume loads it.
		if(requestCode==ACTIVITY_CAMERA && resultCode!=RESULT_OK)
			cameraphotopath=null;
		if(intent==null)
			return;
		super.onActivityResult(requestCode, resultCode, intent);
		
		switch(requestCode){
		case ACTIVITY_CAMERA:
			Log.d("APPLOG","ACTIVITY_CAMERA response");
			this.initCarPhoto(cameraphotopath, ACTION_SETPHOTO);
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back with an empty make asks before leaving; the wording differs when the database holds
		// no cars. Returning true swallows the key, so only Yes finishes. A non-empty make is
		// saved, and super handles Back as usual.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			editingcar.company = actv_company.getEditableText().toString();
			if(editingcar.company.length()==0){
				ArrayList<Car> carlist = CarDB.getCarList(this);
				if(carlist.size()==0){
					AlertDialog.Builder ad = new AlertDialog.Builder(this);
					String msg = getString(R.string.caredit_notsave_emptylist);
					ad.setMessage(msg);
					ad.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							Util.hideSoftKeyboard(CarEditor.this);
							finish();
						}
					});
					ad.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {}
					});
					ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {}
					});
					
					ad.show();
				}else{
					AlertDialog.Builder ad = new AlertDialog.Builder(this);
					String msg = getString(R.string.caredit_notsave);
					ad.setMessage(msg);
					ad.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							Util.hideSoftKeyboard(CarEditor.this);
							finish();
						}
					});
					ad.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {}
					});
					ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {}
					});
					
					ad.show();
				}
				
				return true;
			}else{
				saveCar();
			}
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Matches the make case-insensitively against two known names and swaps in that make's type
	 * list. Any other make keeps the current adapter.
	 */
	private void typeAutoCompleteSetting(String company){
		Resources res = this.getResources();
		if(company.equalsIgnoreCase("Honda")){
			hondalist = res.getStringArray(R.array.hondalist);
			actv_type.setAdapter(new ArrayAdapter<String>(this, R.layout.setting_careditor_ac_dropdown_item, hondalist));
		}else if(company.equalsIgnoreCase("Toyota")){
			toyotalist = res.getStringArray(R.array.toyotalist);
			actv_type.setAdapter(new ArrayAdapter<String>(this, R.layout.setting_careditor_ac_dropdown_item, toyotalist));
		}
	}
	
	/**
	 * Copies the remaining fields into editingcar and stores it. Empty or unparsable numbers fall
	 * back to 0; for example "12.5" in the mileage field fails Integer.parseInt and saves 0, while
	 * "12.5" in the fuel field saves 12.5.
	 */
	private void saveCar(){
		editingcar.type = actv_type.getEditableText().toString();
		editingcar.nickname = actv_nickname.getEditableText().toString();
		
		String mileStr = et_startmileage.getEditableText().toString();
		editingcar.startMileage=0;
		try{
			editingcar.startMileage = Integer.parseInt(mileStr);
		}catch(Exception e){
			editingcar.startMileage = 0;
		}
		
		String fueltankStr = et_fueltank.getEditableText().toString();
		editingcar.fueltank=0;
		try{
			editingcar.fueltank = Double.parseDouble(fueltankStr);	
		}catch(Exception e){
			editingcar.fueltank = 0;
		}
		
		// The returned car replaces editingcar, so the id it comes back with is the one written to
		// PREF_CARID below.
		editingcar=CarDB.storeCar(CarEditor.this, editingcar);
		
		// Saving marks this car as the selected one under PREF_CARID.
		SharedPreferences pref = this.getSharedPreferences("PREF_GASCONSUMPTION", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEdit = pref.edit();
		prefEdit.putLong("PREF_CARID", editingcar.carid);
		prefEdit.commit();
		
		// Any exception from hiding the keyboard is ignored, so it can't stop the save.
		try{
			Util.hideSoftKeyboard(CarEditor.this);
		}catch(Exception e){
			
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			int textColor = Color.parseColor("#F5F5F5");
			btn_setphoto.setTextColor(textColor);
			btn_setstartdate.setTextColor(textColor);
		
			textColor = Color.parseColor("#FFAFD6");
			btn_complete.setTextColor(textColor);
		}
		
		if(cameraphotopath!=null && cameraphotopath.length()>0){
			this.initCarPhoto(cameraphotopath, ACTION_SETPHOTO);
			cameraphotopath=null;
		}
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Item 1 starts the camera, item 2 browses the SD card, and item 3 asks to remove the
		// photo. Every path returns true.
		switch (item.getItemId()) {
		case ACTION_SETPHOTO://take a photo into the sdcard folder
			root = Util.checkSDCard();
			if(root==null)
				Toast.makeText(this, R.string.error_nosdcard, Toast.LENGTH_SHORT).show();
			else{
				String  directory = root.getPath()+"/"+"GasGogoLook";
				File file = new File(directory);
				// The folder is created first because getNewFilePath returns "" when it doesn't
				// exist.
				file.mkdirs();
				
				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				cameraphotopath = this.getNewFilePath(root);
				
				// EXTRA_OUTPUT makes the camera write its image to the numbered file, which
				// onResume or onActivityResult later loads.
				cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraphotopath)));
				startActivityForResult(cameraIntent, ACTIVITY_CAMERA);	
			}
			
			return true;
		case 2://SD card files
			root = Util.checkSDCard();
			if(root==null){
				Toast.makeText(this, R.string.error_nosdcard, Toast.LENGTH_LONG).show();
			}else{
				// Browsing starts at the SD card root, which is also the highest folder the list
				// offers a parent entry for.
				GetFilesThread thread = new GetFilesThread(root, root.getPath());
				thread.start();
			}
			
			return true;
		case 3: //remove car photo
			this.showWithdrawConfirmDialog();
			return true;
		}
			
		return true;
	}
	
	/**
	 * Confirming passes "" with ACTION_REMOVEPHOTO, which clears photoPath. The image file stays
	 * on the card.
	 */
	private void showWithdrawConfirmDialog(){
		AlertDialog.Builder ad = new AlertDialog.Builder(CarEditor.this);
		String msg = getString(R.string.carpicture_remove_confirm);
		
		ad.setMessage(msg);
		ad.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				initCarPhoto("", ACTION_REMOVEPHOTO);
			}
		});
		ad.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {}
		});
		ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {}
		});
		ad.show();
	}
	
	/**
	 * Returns the path of the first "<n>.jpg" not already in the photo folder, ignoring
	 * subfolders. With 1.jpg, 2.jpg and 4.jpg present it returns ".../3.jpg". It returns "" when
	 * the folder doesn't exist.
	 */
	private String getNewFilePath(File sdcardRoot){
		ArrayList<String> filenames = new ArrayList<String>();
		filenames.clear();
		String directoryPath = sdcardRoot.getPath()+"/"+"GasGogoLook";
		File directory = new File(directoryPath);
		if(directory.exists()){
			File[] filearray = directory.listFiles();
			String newfilename="";
			if(filearray!=null){
				for(int i=0;i<filearray.length;i++){
					if(!filearray[i].isDirectory()){
						filenames.add(filearray[i].getName());
					}
				}
			}
			
			// first "<n>.jpg" not yet present in the folder
			for(long newfileid=1;newfileid<Long.MAX_VALUE;newfileid++){
				boolean isOK = true;
				newfilename = newfileid+".jpg";
				for(int i=0;i<filenames.size();i++){
					if(newfilename.equals(filenames.get(i))){
						isOK=false;
						break;
					}
				}
				
				if(isOK) break;
			}
			
			return directoryPath+"/"+newfilename;
		}else{
			return "";
		}
	}

	/**
	 * Only image entries (isTarget) open the delete dialog and consume the long click. Folder and
	 * parent entries return false.
	 */
	private OnItemLongClickListener sdcard_files_longclick = new OnItemLongClickListener(){
		public boolean onItemLongClick(AdapterView<?> av, View v,
				int position, long id){
			TargetFile file = showfiles.get(position);
			boolean rtn = false;
		
			if(file.isTarget){
				rtn = true;
				CarEditor.this.showRemoveConfirmDialog(file.file);
			}
			
			return rtn;
		}
	};
	
	/****************************/
	/*           SD CARDS       */
	/****************************/

	private OnItemClickListener sdcard_files_listener = new OnItemClickListener(){
		// A parent entry lists its file's parent folder, a folder entry lists itself, and an image
		// opens the preview. The SD card root is fetched again so rootpath can be passed on.
		@Override
		public void onItemClick(AdapterView<?> av, View v, int position,
				long id){
			TargetFile file = showfiles.get(position);
			root = Util.checkSDCard();
			String rootpath = root.getPath();
			
			if(file.isParent){
				GetFilesThread thread = new GetFilesThread(
					file.file.getParentFile(), rootpath);
				thread.start();
			}else if(file.file.isDirectory()){
				GetFilesThread thread = new GetFilesThread(file.file, rootpath);
				thread.start();
			}else{
				ShowImageThread thread = new ShowImageThread(file.file, rootpath);
				thread.start();
			}
		}
	};
	
	/**
	 * Holds the views of one inflated filelistdialog layout, so the list task can reach them after
	 * the dialog is shown.
	 */
	private class FileListViewHolder{
		LinearLayout ll_loading;
		ImageView iv_loading;
		ListView lv_filelist;
		TextView tv_empty;
		ImageView iv_selected;
	}
	
	/**
	 * run only posts showFileList to the UI thread, so all dialog work happens there.
	 */
	class GetFilesThread extends Thread{
		File directory;
		String rootpath;
		
		GetFilesThread(File directory, String rootpath){
			this.directory = directory;
			this.rootpath = rootpath;
		}
		
		@Override
		public void run(){
			runOnUiThread(new Runnable(){
				@Override
				public void run(){
					showFileList(directory, rootpath);
				}
			});
		}
	}
	
	/**
	 * Like GetFilesThread, it only posts showImage to the UI thread.
	 */
	class ShowImageThread extends Thread{
		File imagefile;
		String rootpath;
		
		ShowImageThread(File imagefile, String rootpath){
			this.imagefile = imagefile;
			this.rootpath = rootpath;
		}
		
		@Override
		public void run(){
			runOnUiThread(new Runnable(){
				@Override
				public void run(){
					showImage(imagefile, rootpath);
				}
			});
		}
	}
	
	/**
	 * Reuses the file-list layout with the list hidden and a preview decoded at size 200. Set
	 * makes the file the car photo. Cancel goes back to listing the image's folder.
	 */
	private void showImage(final File imagefile, final String rootpath){
		if(ad_sdcard_files!=null)
			ad_sdcard_files.dismiss();
		
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.filelistdialog, null);
		FileListViewHolder holder = new FileListViewHolder();
		holder.ll_loading = (LinearLayout)view.findViewById(R.id.ll_loading);
		holder.iv_loading = (ImageView)view.findViewById(R.id.iv_loading_animate);
		holder.lv_filelist = (ListView)view.findViewById(R.id.lv_filelist);
		holder.lv_filelist.setVisibility(View.GONE);
		holder.tv_empty = (TextView)view.findViewById(R.id.tv_filelist_empty);
		holder.iv_selected = (ImageView)view.findViewById(R.id.iv_filelist_imagefile);
		Bitmap bitmap = new Util().decodeFile(imagefile, 200);
		if(bitmap!=null){
			holder.iv_selected.setImageBitmap(bitmap);
		}
		holder.iv_selected.setAdjustViewBounds(true);
		holder.iv_selected.setVisibility(View.VISIBLE);
		
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setTitle(imagefile.getPath());
		ad.setPositiveButton(R.string.set, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				initCarPhoto(imagefile.getPath(), ACTION_SETPHOTO);
			}
		});
		ad.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				GetFilesThread thread = new GetFilesThread(imagefile.getParentFile(), rootpath);
				thread.start();
			}
		});
		
		ad.setView(view);
		ad_sdcard_files = ad.show();
	}
	
	/**
	 * The dialog is shown first with the loading area. ListThread then fills the list, and the
	 * click listeners go on the list before any adapter exists.
	 */
	private void showFileList(File directory, final String rootpath){
		if(ad_sdcard_files!=null)
			ad_sdcard_files.dismiss();
		
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.filelistdialog, null);
		FileListViewHolder holder = new FileListViewHolder();
		holder.ll_loading = (LinearLayout)view.findViewById(R.id.ll_loading);
		holder.iv_loading = (ImageView)view.findViewById(R.id.iv_loading_animate);
		holder.lv_filelist = (ListView)view.findViewById(R.id.lv_filelist);
		holder.tv_empty = (TextView)view.findViewById(R.id.tv_filelist_empty);
		holder.iv_selected = (ImageView)view.findViewById(R.id.iv_filelist_imagefile);
		
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setTitle(directory.getPath());
		ad.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {}
		});
		
		ad.setView(view);
		ad_sdcard_files = ad.show();
		
		ListThread thread = new ListThread(directory, holder);
		thread.start();
		
		holder.lv_filelist.setOnItemClickListener(sdcard_files_listener);
		holder.lv_filelist.setOnItemLongClickListener(sdcard_files_longclick);
	}
	
	/**
	 * Starts the loading animation and runs LoadListView from the UI thread, where AsyncTask must
	 * be started.
	 */
	class ListThread extends Thread{
		FileListViewHolder holder;
		File directory;
		
		ListThread(File directory, FileListViewHolder holder){
			this.holder = holder;
			this.directory = directory;
		}
		
		@Override
		public void run(){
			runOnUiThread(new Runnable(){
				@Override
				public void run(){
					holder.iv_loading.setBackgroundResource(R.drawable.progress_image);
					AnimationDrawable animation = (AnimationDrawable)holder.iv_loading.getBackground();
					animation.start();

					holder.ll_loading.setVisibility(View.VISIBLE);
					
					LoadListView load = new LoadListView(holder, directory);
					load.execute();
				}
			});
		}
	}
	
	/**
	 * doInBackground rebuilds showfiles and the adapter. onPostExecute hides the loading area and
	 * attaches the adapter on the UI thread.
	 */
	class LoadListView extends AsyncTask<Void, Void, Void>{
		FileListViewHolder holder;
		File directory;
		CarPhotoFileArrayAdapter adapter;
			
		LoadListView(FileListViewHolder holder, File directory){
			this.directory = directory;
			this.holder = holder;
		}
					
		@Override
		protected Void doInBackground(Void... params){
			showfiles = new ArrayList<TargetFile>();
			// An entry for the current folder is added only below the root, so browsing can't
			// climb above the SD card root.
			if(!directory.getPath().equals(root.getPath())){
				showfiles.add(new TargetFile(directory));
			}
			
			File[] files = directory.listFiles();
			
			if(files!=null && files.length>0){
				Arrays.sort(files);
			}
			
			String name;
			int dotIndex=0;
			String extension="";
			
			// folders plus .jpg/.png files only
			if(files!=null){
				for(int i=0;i<files.length;i++){
					name = files[i].getName();
						
					if(files[i].isDirectory()){
						TargetFile tf = new TargetFile(files[i], name, false);
						showfiles.add(tf);
					}else if(files[i].isFile()){
						// Only files whose extension, lower-cased, is .jpg or .png are listed.
						// "Car.JPG" is kept, while "notes.txt" and a name with no dot are skipped.
						dotIndex = files[i].getName().lastIndexOf(".");
						if(dotIndex>=0){
							extension = files[i].getName().substring(dotIndex);
							extension = extension.toLowerCase();
						
							if(extension.equals(".jpg") || extension.equals(".png")){
								TargetFile tf = new TargetFile(files[i], name, true);
								showfiles.add(tf);
							}
						}
					}
				}
			}
			
			adapter = new CarPhotoFileArrayAdapter(CarEditor.this, 0, showfiles);
			
			return null;
		}
			
		@Override
		protected void onPostExecute(Void result){
			// The empty label shows only when nothing was listed, which can happen only at the
			// root, since every other folder gets its own entry.
			if(showfiles.size()==0){
				holder.tv_empty.setVisibility(View.VISIBLE);
			}
			holder.ll_loading.setVisibility(View.GONE);
			holder.lv_filelist.setAdapter(adapter);
		}
	}
	
	/**
	 * Deletes the file after confirmation. A failure shows a toast, and success lists the file's
	 * folder again so the entry disappears.
	 */
	private void showRemoveConfirmDialog(final File imagefile){
		AlertDialog.Builder ad = new AlertDialog.Builder(CarEditor.this);
		String msg = getString(R.string.remove_confirm1)+
				imagefile.getName()+
				getString(R.string.removephoto_confirm2);
		
		ad.setMessage(msg);
		ad.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				if(!imagefile.delete()){
					Toast.makeText(CarEditor.this, R.string.remove_fail,
							Toast.LENGTH_SHORT).show();
				}else{
					root = Util.checkSDCard();
					
					GetFilesThread thread = new GetFilesThread(imagefile.getParentFile(), root.getPath());
					thread.start();
				}
				
			}
		});
		ad.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {}
		});
		ad.show();
	}
}
