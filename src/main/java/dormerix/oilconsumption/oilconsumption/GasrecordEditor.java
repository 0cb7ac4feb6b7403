/*
 * Adds or edits one fuel-up record for a car, chosen by the CARID and RECORDID intent extras,
 * where a RECORDID of -1 starts an empty form. onCreate reads the car and any stored record, fills
 * the fields, and wires up number-pad dialogs, a date picker and the full-tank checkbox. The year,
 * month and day fields carry the picked date from the picker callback to the save click. Saving
 * parses the fields, turns the date into midnight milliseconds, checks it against the car's other
 * records with saveChecker, stores it, may start an upload thread and closes the screen. onResume
 * reloads the car so that a tank size set in the car editor takes effect.
 */
package dormerix.oilconsumption.oilconsumption;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import dormerix.oilconsumption.AbstractActivity;
import dormerix.oilconsumption.R;
import dormerix.oilconsumption.common.NetworkSearch;
import dormerix.oilconsumption.common.Util;
import dormerix.oilconsumption.db.Car;
import dormerix.oilconsumption.db.CarDB;
import dormerix.oilconsumption.db.GasRecord;
import dormerix.oilconsumption.db.GasRecordDB;
import dormerix.oilconsumption.ranking.UploadThread;
import dormerix.oilconsumption.setting.CarEditor;

public class GasrecordEditor extends AbstractActivity {
	private EditText et_mileage;
	private EditText et_litre, et_paidamount;
	private EditText et_price_per_litre;
	private EditText et_afterp;
	private EditText et_note;
	/**
	 * The picked date keeps the 0-based month that Calendar gives, and the button label adds 1, so
	 * a month of 2 shows as 03.
	 */
	private int year, month, day;
	private String date;

	// btn
	private Button btn_gasrecord_date;

	/**
	 * Both come from intent extras, and recordid is -1 for a new record. saveChecker uses recordid
	 * to skip the record's own stored copy.
	 */
	private long carid, recordid;
	private Car car;
	private CheckBox cb_full;
	private LinearLayout ll_notfull;
	/**
	 * Volume unit text for the car's unit type, reused in the price label and in error toasts.
	 */
	private String volume_unit;
	/**
	 * Set only when the platform returns an action bar, and the home item closes the screen only
	 * then.
	 */
	private boolean hasActionBar;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.gasrecordeditor);

		hasActionBar = false;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			ActionBar actionbar = getActionBar();
			if (actionbar != null) {
				hasActionBar = true;
				actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
				actionbar.setDisplayHomeAsUpEnabled(true);
				actionbar.setDisplayShowHomeEnabled(false);
			}
		}

		Intent intent = getIntent();
		carid = intent.getLongExtra("CARID", -1);
		recordid = intent.getLongExtra("RECORDID", -1);
		car = CarDB.getCarById(this, carid);
		setTitle(car.toString());

		GasRecord gasrecord = null;
		// gasrecord stays null for a new record, so each later prefill step repeats this same
		// recordid test before reading it.
		if (recordid != -1) {
			gasrecord = GasRecordDB.getGasRecordByRecordid(this, recordid);
		}

		// .Set the distance unit
		String dist_unit = Util.getDistanceUnit(this, car.unittype);
		TextView tv_distunittype = (TextView) findViewById(R.id.tv_distunittype);
		tv_distunittype.setText(dist_unit);

		// .Set the volume unit
		volume_unit = Util.getVolumeUnit(this, car.unittype);
		TextView tv_volumeunittype = (TextView) findViewById(R.id.tv_volumeunittype);
		tv_volumeunittype.setText(volume_unit);

		// Set the price label
		TextView tv_price = (TextView) findViewById(R.id.tv_price);
		String language = Locale.getDefault().getLanguage();
		if (language.equals("en")) {
			tv_price.setText(getString(R.string.editgasrecord_price_per_litre1_2) + " " + volume_unit + ":");
		} else {
			tv_price.setText(getString(R.string.per) + volume_unit + getString(R.string.editgasrecord_price_per_litre1_2));
		}

		et_litre = (EditText) findViewById(R.id.et_litre);
		et_litre.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.hideSoftKeyboard(GasrecordEditor.this);
				Util.showNumberDialog(GasrecordEditor.this, et_litre, true);
			}
		});
		if (recordid != -1) {
			et_litre.setText(gasrecord.litre + "");
		}

		et_mileage = (EditText) findViewById(R.id.et_mileage);
		et_mileage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.hideSoftKeyboard(GasrecordEditor.this);
				Util.showNumberDialog(GasrecordEditor.this, et_mileage, true);
			}
		});
		if (recordid != -1) {
			et_mileage.setText(gasrecord.mileage + "");
		}

		et_price_per_litre = (EditText) findViewById(R.id.et_price_per_litre);
		et_price_per_litre.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.hideSoftKeyboard(GasrecordEditor.this);
				Util.showNumberDialog(GasrecordEditor.this, et_price_per_litre, true);
			}
		});

		et_paidamount = (EditText) findViewById(R.id.et_paidamount);
		if (recordid != -1) {
			et_paidamount.setText(gasrecord.paidamount + "");
		}
		et_paidamount.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.hideSoftKeyboard(GasrecordEditor.this);
				Util.showNumberDialog(GasrecordEditor.this, et_paidamount, true);
			}
		});

		if (recordid != -1) {
			et_price_per_litre.setText(gasrecord.price_per_litre + "");
		}

		btn_gasrecord_date = (Button) findViewById(R.id.btn_gasrecord_date);

		date = "";
		// A new record starts the picker at today, and an edit starts it at the stored date.
		Calendar calendar = Calendar.getInstance();
		if (recordid != -1) {
			calendar.setTimeInMillis(gasrecord.date);
		}
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		date = String.format("%04d/%02d/%02d", year, month + 1, day);
		btn_gasrecord_date.setText(date);

		btn_gasrecord_date.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog opens at the current fields and its callback overwrites them, so a
				// later save uses the last day picked.
				new DatePickerDialog(GasrecordEditor.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int day) {
						GasrecordEditor.this.year = year;
						GasrecordEditor.this.month = month;
						GasrecordEditor.this.day = day;

						String dateStr = String.format("%04d/%02d/%02d", year, month + 1, day);
						btn_gasrecord_date.setText(dateStr);
						date = dateStr;
					}
				}, year, month, day).show();
			}
		});

		ll_notfull = (LinearLayout) findViewById(R.id.ll_notfull);
		cb_full = (CheckBox) findViewById(R.id.cb_full);
		// This is set before the listener is attached, so setting the starting state runs no
		// listener code.
		cb_full.setChecked(true);
		cb_full.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				cb_full.setChecked(isChecked);

				if (isChecked) {
					ll_notfull.setVisibility(View.GONE);
				} else {
					ll_notfull.setVisibility(View.VISIBLE);
					// A tank size under 0.5 is treated as unset here and in onResume, so the
					// dialog offers to set it.
					if (car.fueltank < 0.5) {
						// hint user have to set the fueltank before fill it.
						showNotFullDialog();
					}
				}
			}
		});

		et_afterp = (EditText) findViewById(R.id.et_afterp);
		et_afterp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.hideSoftKeyboard(GasrecordEditor.this);
				Util.showNumberDialog(GasrecordEditor.this, et_afterp, true);
			}
		});
		if (recordid != -1) {
			// afterp is the tank percentage after filling, and 100 means full. Any other stored
			// value unchecks the box, which runs the listener above, shows the not-full section
			// and may open the tank dialog.
			if (gasrecord.afterp != 100) {
				cb_full.setChecked(false);
				et_afterp.setText(gasrecord.afterp + "");
			}
		}

		et_note = (EditText) findViewById(R.id.et_gasrecord_note);
		if (recordid != -1) {
			et_note.setText(gasrecord.note);
		}

		Button btn_save = (Button) findViewById(R.id.btn_gaseditor_complete);
		if (recordid == -1) {
			btn_save.setText(R.string.editadd);
		} else {
			btn_save.setText(R.string.editcomplete);
		}
		// Validation stops at the first missing or invalid field, shows a toast and returns
		// without saving. Price and paid amount may be empty, and they then count as 0.
		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// get the litre
				String litreStr = et_litre.getEditableText().toString();
				if (litreStr.length() == 0) {
					Toast.makeText(GasrecordEditor.this, volume_unit + getString(R.string.gasrecord_error_nolitre), Toast.LENGTH_SHORT).show();
					return;
				}
				double litre = Double.parseDouble(litreStr);

				// get the mileage
				String mileageStr = et_mileage.getEditableText().toString();
				if (mileageStr.length() == 0) {
					Toast.makeText(GasrecordEditor.this, R.string.gasrecord_error_nomileage, Toast.LENGTH_SHORT).show();
					return;
				}
				double mileage = Double.parseDouble(mileageStr);

				// get price per litre
				String priceStr = et_price_per_litre.getEditableText().toString();
				double price_per_litre = 0;
				if (priceStr.length() != 0) {
					price_per_litre = Double.parseDouble(priceStr);
				}

				// get the paid amount
				String paidamountStr = et_paidamount.getEditableText().toString();
				double paidamount = 0;
				if (paidamountStr.length() != 0) {
					paidamount = Double.parseDouble(paidamountStr);
				}

				// get the date
				Calendar c = Calendar.getInstance();
				c.set(GregorianCalendar.YEAR, year);
				c.set(GregorianCalendar.MONTH, month);
				c.set(GregorianCalendar.DAY_OF_MONTH, day);

				// need to initiate the hour and millisecond
				c.set(GregorianCalendar.HOUR_OF_DAY, 0);
				c.set(GregorianCalendar.MINUTE, 0);
				c.set(GregorianCalendar.SECOND, 0);
				c.set(GregorianCalendar.MILLISECOND, 0);
				long date = c.getTimeInMillis();

				// These are all of the car's records, including the one being edited, which
				// saveChecker skips by recordid.
				ArrayList<GasRecord> gasrecords = GasRecordDB.getGasRecordListByCarid(GasrecordEditor.this, carid, "desc", false);
				if (saveChecker(mileage, date, litre, gasrecords) == true) {
					double afterp = 100d;
					String afterpStr = et_afterp.getEditableText().toString();
					if (cb_full.isChecked() == false) {
						if (afterpStr.length() == 0) {
							Toast.makeText(GasrecordEditor.this, R.string.need_after, Toast.LENGTH_SHORT).show();
							return;
						} else {
							// Text that fails to parse leaves -1, which the range check below
							// rejects, so both 120 and unreadable input get the same toast.
							afterp = -1;
							try {
								afterp = Double.parseDouble(afterpStr);
							} catch (Exception e) {
							}

							if (afterp < 0 || afterp > 100) {
								Toast.makeText(GasrecordEditor.this, R.string.percentage_range, Toast.LENGTH_SHORT).show();
								return;
							}
						}
					}

					String note = et_note.getEditableText().toString();

					// A full tank is stored as 100, whatever the hidden percentage field holds.
					if (cb_full.isChecked() == false) {
						GasRecordDB.storeGasRecord(GasrecordEditor.this, recordid, carid, litre, mileage, date, price_per_litre, note, 0, paidamount, afterp);
					} else {
						GasRecordDB.storeGasRecord(GasrecordEditor.this, recordid, carid, litre, mileage, date, price_per_litre, note, 0, paidamount, 100);
					}

					// auto upload
					SharedPreferences pref = getSharedPreferences("PREF_GASCONSUMPTION", Context.MODE_PRIVATE);
					boolean autoupload = pref.getBoolean("PREF_AUTOUPLOAD", false);
					String username = pref.getString("PREF_USERNAME", "");
					String email = pref.getString("PREF_EMAIL", "");
					String accounttype = pref.getString("PREF_ACCOUNTTYPE", "");

					// The upload starts only when the setting is on and all three account values
					// are non-empty. The thread runs on its own, and the screen finishes without
					// waiting for it.
					if (autoupload == true && username.length() > 0 && email.length() > 0 && accounttype.length() > 0) {
						UploadThread thread = new UploadThread(GasrecordEditor.this, null, username, email, accounttype, car, true);
						thread.start();
					}

					Toast.makeText(GasrecordEditor.this, R.string.save_success, Toast.LENGTH_SHORT).show();

					finish();
				}
			}
		});

		// This is styling only, and on older platforms the layout's own backgrounds and colours
		// stay.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			et_litre.setBackgroundResource(R.drawable.edittext_14);
			et_mileage.setBackgroundResource(R.drawable.edittext_14);
			et_price_per_litre.setBackgroundResource(R.drawable.edittext_14);
			et_note.setBackgroundResource(R.drawable.edittext_14);
			et_afterp.setBackgroundResource(R.drawable.edittext_14);
			et_paidamount.setBackgroundResource(R.drawable.edittext_14);

			int textColor = Color.parseColor("#F5F5F5");
			btn_gasrecord_date.setTextColor(textColor);

			textColor = Color.parseColor("#FFAFD6");
			btn_save.setTextColor(textColor);
		}
	}

	/**
	 * Offers three choices: open the car editor with this car's id to set the tank size, open a
	 * search for the model's tank volume, or cancel, which checks the full box again and so hides
	 * the not-full section.
	 */
	private void showNotFullDialog() {
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		TextView tv_msg = new TextView(this);
		tv_msg.setPadding(8, 6, 8, 6);
		tv_msg.setText(R.string.fuel_notfull);
		tv_msg.setTextSize(16);
		tv_msg.setTypeface(null, Typeface.BOLD);
		ad.setView(tv_msg);
		ad.setPositiveButton(R.string.setfueltank, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(GasrecordEditor.this, CarEditor.class);
				intent.putExtra("CARID", carid);
				startActivity(intent);
			}
		});
		ad.setNeutralButton(R.string.network_search, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String url;

				if (car.type != null && car.type.length() != 0) {
					// If car type isn't null or length isn't 0.
					url = car.company + " " + car.type + " " + getString(R.string.fuel_volume_search);
				} else {
					url = car.company + " " + getString(R.string.fuel_volume_search);
				}

				try {
					// The query is URL-encoded into a search address. If encoding throws, the
					// plain company and type text, joined by a plus sign, is passed as the URL
					// instead.
					url = "http://www.google.com.tw/search?hl=zh-TW&q=" + URLEncoder.encode(url, "utf-8");
				} catch (Exception e) {
					if (car.type != null && car.type.length() != 0) {
						// If car type isn't null or length isn't 0.
						url = car.company + "+" + car.type;
					} else {
						url = car.company;
					}
				}

				Intent intent = new Intent(GasrecordEditor.this, NetworkSearch.class);
				intent.putExtra("CARID", car.carid);
				intent.putExtra("URL", url);
				startActivity(intent);
			}
		});
		ad.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cb_full.setChecked(true);
			}
		});
		ad.show();
	}

	@Override
	public void onResume() {
		super.onResume();

		// The car is reloaded because the user may have set the tank size in the car editor opened
		// from the dialog. If the size is still under 0.5, the not-full option is turned back off.
		car = CarDB.getCarById(this, carid);
		if (car.fueltank < 0.5) {
			cb_full.setChecked(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Without an action bar this item is ignored, but every item is still reported as
			// handled by returning true.
			if (hasActionBar == true) {
				finish();
			}
			break;
		}

		return true;
	}

	/**
	 * Rejects a record whose mileage contradicts date order. An earlier record must not have more
	 * mileage, and a later one must not have less. Equal dates or equal mileages pass, and the
	 * edited record's stored version is skipped. A volume of 0 or less is rejected too.
	 */
	private boolean saveChecker(double mileage, long date, double litre, ArrayList<GasRecord> gasrecords) {
		for (int i = 0; i < gasrecords.size(); i++) {
			// Skipping the stored copy lets an edit change its own mileage or date without
			// clashing with its old values.
			if (gasrecords.get(i).recordid == recordid)
				continue;
			double storedmileage = gasrecords.get(i).mileage;
			long storeddate = gasrecords.get(i).date;
			// For example, an earlier-dated stored record at 12000 against a new 11500 fails the
			// first test, and a later one at 11000 against 11500 fails the second.
			if (storeddate < date && storedmileage > mileage) {
				Toast.makeText(GasrecordEditor.this, R.string.gasrecord_error_weirddata, Toast.LENGTH_SHORT).show();
				return false;
			} else if (storeddate > date && storedmileage < mileage) {
				Toast.makeText(GasrecordEditor.this, R.string.gasrecord_error_weirddata, Toast.LENGTH_SHORT).show();
				return false;
			}
		}

		// This is checked after the loop, so a date conflict is reported before a zero volume.
		if (litre <= 0) {
			Toast.makeText(GasrecordEditor.this, getString(R.string.gasrecord_error_weirdlitre1) + volume_unit + getString(R.string.gasrecord_error_weirdlitre2), Toast.LENGTH_SHORT).show();
			return false;
		}

		return true;
	}
}
