/*
 * Shows every gas record of one car, chosen by the "CARID" extra, under a header with the car's
 * photo and name. From here the user can edit or delete a record through a context menu, export
 * the car's records, or start an import. The context menu listener stores the tapped record in
 * selectedrecord, and onContextItemSelected then reads it, so the menu must be built before an
 * item is chosen. onResume reloads the list from the database each time the screen returns, so
 * changes made in GasrecordEditor or by an import appear afterward. Deleting goes through a
 * confirm dialog that reloads the list itself and closes the screen once no record remains.
 */
package dormerix.oilconsumption.oilconsumption;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.File;
import java.util.ArrayList;

import dormerix.oilconsumption.AbstractActivity;
import dormerix.oilconsumption.R;
import dormerix.oilconsumption.common.Util;
import dormerix.oilconsumption.db.Car;
import dormerix.oilconsumption.db.CarDB;
import dormerix.oilconsumption.db.GasRecord;
import dormerix.oilconsumption.db.GasRecordDB;
import dormerix.oilconsumption.importfile.ImportFileListDialog;

public class GasrecordShowall extends AbstractActivity {
	private Car car;
	private ArrayList<GasRecord> gasrecordlist;
	private TextView tv_empty;
	private ListView lv_records;
	/**
	 * Set while the context menu is being built and read by onContextItemSelected to know which
	 * record the chosen item refers to.
	 */
	private GasRecord selectedrecord;
	
	View.OnCreateContextMenuListener menuListener = new View.OnCreateContextMenuListener()
	{
		public void onCreateContextMenu(ContextMenu menu, View v,
										ContextMenu.ContextMenuInfo menuInfo) 
		{
			// The cast holds because this listener is only attached to a ListView, whose menu info
			// carries the position of the pressed row.
			int position = ((AdapterView.AdapterContextMenuInfo)menuInfo).position;
			ListView lv = (ListView) v;

			selectedrecord = (GasRecord)lv.getAdapter().getItem(position);
			String title = getString(R.string.mileage) + ": " + (int)selectedrecord.mileage
					+ "\n" + getString(R.string.editgasrecord_date1) + ": "
					+ selectedrecord.toString();
			menu.setHeaderTitle(title);
			
			// Item ids 1 and 2 are the values matched in onContextItemSelected: 1 opens the editor
			// and 2 asks to delete.
			menu.add(0, 1, 1,
					R.string.gasrecord_edit_record);
			menu.add(0, 2, 2,
					R.string.gasrecord_del_record);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.gasrecordshowall);
		
		Intent intent = getIntent();
		// Defaults to -1 when the extra is absent.
		long carid = intent.getLongExtra("CARID", -1);

		car = CarDB.getCarById(this, carid);
		
		ImageView iv_carphoto = (ImageView) findViewById(R.id.iv_gasrecordshowall_carphoto);
		Util util = new Util();
		Bitmap bitmap = null;
		// An empty photo path skips the read; when no bitmap results, the image view is hidden
		// instead of showing an empty box.
		if(car.photoPath.length() > 0)
			bitmap = util.readPictureFromSD(car.photoPath, 120);
		if(bitmap == null)
			iv_carphoto.setVisibility(View.GONE);
		else
			iv_carphoto.setImageBitmap(bitmap);
		
		TextView tv_carname = (TextView) findViewById(R.id.tv_gasrecordshowall_carname);
		tv_carname.setText(car.toString());
		
		tv_empty = (TextView) findViewById(R.id.tv_emptygasrecord);
		
		lv_records = (ListView) findViewById(R.id.lv_gasrecord_all);
		lv_records.setOnCreateContextMenuListener(menuListener);
		// A plain tap opens the same context menu as a long press, so edit and delete are one tap
		// away; any exception while opening it is swallowed.
		lv_records.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> av, View v,
					int position, long id) {
				try {
					openContextMenu(v);
				} catch (Exception e) {
					//some error, don't crash
				}
			}
			
		});
		
		Button btn_export = (Button) findViewById(R.id.btn_export);
		btn_export.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// checkSDCard returns null when no card is usable, and in that case only a toast
				// is shown.
				File sdcardRoot = Util.checkSDCard();
				if(sdcardRoot == null)
				{
					//No sdcard found
					Toast.makeText(GasrecordShowall.this, R.string.error_nosdcard, Toast.LENGTH_SHORT).show();
				}
				else
				{
					//export data to sdcard
					GasrecordExport exporthelper = new GasrecordExport();
					exporthelper.gasRecordExport(GasrecordShowall.this, sdcardRoot, car.carid);
				}
			}
		});
		Button btn_import = (Button) findViewById(R.id.btn_import);
		btn_import.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Import is confirmed first; only the positive button checks for the SD card and
				// opens ImportFileListDialog for gas-record files of this car.
				AlertDialog.Builder ad = new AlertDialog.Builder(GasrecordShowall.this);
				TextView tv_msg= new TextView(GasrecordShowall.this);
				tv_msg.setPadding(8, 6, 8, 6);
				tv_msg.setText(R.string.importdiscard);
				tv_msg.setTextSize(16);
				tv_msg.setTypeface(null, Typeface.BOLD);
				ad.setView(tv_msg);
				ad.setPositiveButton(R.string.common_import, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						File sdcardRoot = Util.checkSDCard();
						if(sdcardRoot == null)
						{
							//No sdcard found
							Toast.makeText(GasrecordShowall.this, R.string.error_nosdcard, Toast.LENGTH_SHORT).show();
						}
						else
						{
							Intent intent = new Intent();
							intent.setClass(GasrecordShowall.this, ImportFileListDialog.class);
							intent.putExtra("FILETYPE", ImportFileListDialog.FILETYPE_GASRECORD);
							intent.putExtra("CARID", car.carid);
							startActivity(intent);
						}
					}
				});
				ad.show();
			}
		});
		// textcolor
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			// On API 14 and later both buttons get a light grey text; older versions keep the
			// default color.
			int textColor = Color.parseColor("#F5F5F5");
			btn_import.setTextColor(textColor);
			btn_export.setTextColor(textColor);
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		// Ids come from menuListener; any other id matches no case but still returns true, marking
		// the selection handled.
		switch(item.getItemId())
		{
		case 1:
			Intent intent = new Intent(GasrecordShowall.this, GasrecordEditor.class);
			intent.putExtra("CARID", car.carid);
			intent.putExtra("RECORDID", selectedrecord.recordid);
			startActivity(intent);
			break;
		case 2:
			showRemoveConfirmDialog(selectedrecord.recordid);
			break;
		}
		return true;
	}
	
	@Override 
	public void onResume()
	{
		super.onResume();
		// Reloaded on every resume, including the first one after onCreate, so records changed in
		// the editor or by an import show up.
		gasrecordlist = GasRecordDB.getGasRecordListByCarid(this, car.carid, "desc", false);
		// An empty list hides the ListView and shows tv_empty in its place.
		if(gasrecordlist.size() == 0)
		{
			lv_records.setVisibility(View.GONE);
			tv_empty.setVisibility(View.VISIBLE);
		}
		else
		{
			lv_records.setVisibility(View.VISIBLE);
			tv_empty.setVisibility(View.GONE);
		}
		
		// Configure the list view
		lv_records.setAdapter(new GasrecordArrayAdapter(this, 0, gasrecordlist, car));
		
		//add ad banner
		try
		{ 
			// Any error while loading the ad is swallowed, so the list still works without it.
			AdView adView = (AdView)this.findViewById(R.id.adview_gasrecordshowall);
			adView.loadAd(new AdRequest());
		}
		catch(Exception e){}
	}
	
	private void showRemoveConfirmDialog(final long recordid)
	{
		AlertDialog.Builder ad = new AlertDialog.Builder(GasrecordShowall.this);
		// The record is read again by id so the message shows its stored values; the units follow
		// the car's unit type.
		GasRecord record = GasRecordDB.getGasRecordByRecordid(this, recordid);
		String volume_unit = Util.getVolumeUnit(this, car.unittype);
		String dist_unit = Util.getDistanceUnit(this, car.unittype);
		String msg = getString(R.string.gasrecord_remove_confirm1) + getString(R.string.mileage) + ": " +
				(int)record.mileage + " " + dist_unit + ", " +
				getString(R.string.volume_title1) + volume_unit + getString(R.string.volume_title2) + ": " + record.litre + " " + volume_unit + ", " + record.toString() +
				getString(R.string.gasrecord_remove_confirm2);
		ad.setMessage(msg);
		ad.setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				GasRecordDB.deleteOneRecordByRecordid(GasrecordShowall.this, recordid);
				// After the delete the list is reloaded, not edited in place; when it becomes
				// empty the activity finishes, and the adapter is still set on the empty list just
				// before it closes.
				gasrecordlist = GasRecordDB.getGasRecordListByCarid(GasrecordShowall.this, car.carid, "desc", false);
				if(gasrecordlist.size() == 0)	//the list is empty now, close this activity
				{
					GasrecordShowall.this.finish();
				}
				lv_records.setAdapter(new GasrecordArrayAdapter(GasrecordShowall.this, 0, gasrecordlist, car));
			}
		});
		
		// Cancel only closes the dialog.
		ad.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		ad.show();
	}
}
