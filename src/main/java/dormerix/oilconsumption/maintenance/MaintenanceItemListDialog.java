/*
 * Dialog-style activity for picking one maintenance item, returned as "ITEMID" and "ITEMNAME" with
 * RESULT_OK. The item list is read in onCreate and again on every onResume, where a fresh adapter
 * replaces the old one. This way, changes made in MaintenanceItemMain appear on return. When no
 * items exist, the user is sent to that editor. The edit button opens it as well. Cancel and back
 * finish without a result.
 */
package dormerix.oilconsumption.maintenance;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import dormerix.oilconsumption.AbstractActivity;
import dormerix.oilconsumption.R;
import dormerix.oilconsumption.db.MItem;
import dormerix.oilconsumption.db.MaintenanceDB;

public class MaintenanceItemListDialog extends AbstractActivity {

	private ArrayList<MItem> itemlist;
	private ListView lv_items;
	private Button btn_editmitemdb;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		itemlist = MaintenanceDB.getMItemList(this);

		// The editor starts while this activity still builds its dialog, so the user comes back to
		// the picker afterwards.
		if (itemlist.size() == 0) {
			Toast.makeText(this, R.string.maintenance_noitem_editdb,
					Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(this, MaintenanceItemMain.class);
			this.startActivity(intent);
		}
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// select_listener is a field initializer, so it is already set when onCreate runs.
		showMaintenanceItemListDialog(select_listener);
	}

	private void showMaintenanceItemListDialog(
			OnItemClickListener select_listener) {
		View v = LayoutInflater.from(this).inflate(R.layout.mitemlistdialog,
				null);
		lv_items = (ListView) v.findViewById(R.id.lv_mitemlist_dialog);
		btn_editmitemdb = (Button) v.findViewById(R.id.btn_edit_mitemdb_dialog);
		btn_editmitemdb.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MaintenanceItemListDialog.this,
						MaintenanceItemMain.class);
				MaintenanceItemListDialog.this.startActivity(intent);
			}
		});
		// The listener indexes the itemlist field, which is the same list the current adapter
		// shows, so positions line up.
		lv_items.setOnItemClickListener(select_listener);

		AlertDialog.Builder item_adb = new AlertDialog.Builder(this);
		// The dialog is created first, then given its view, title and button before show; the
		// cancel action occupies the positive slot.
		AlertDialog item_ad = item_adb.create();
		item_ad.setView(v);
		item_ad.setTitle(getString(R.string.addmitem_hint));
		item_ad.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						MaintenanceItemListDialog.this.finish();
					}
				});
		item_ad.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keycode,
					KeyEvent event) {
				if (keycode == KeyEvent.KEYCODE_BACK) {
					MaintenanceItemListDialog.this.finish();
					return true;
				}
				return false;
			}
		});
		item_ad.show();
	}

	private OnItemClickListener select_listener = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> av, View view, int position,
				long id) {
			// itemlist is replaced on each resume, so this reads the list currently displayed.
			long itemid = itemlist.get(position).itemid;
			String itemname = itemlist.get(position).item;
			Intent intent = new Intent();
			intent.putExtra("ITEMID", itemid);
			intent.putExtra("ITEMNAME", itemname);
			MaintenanceItemListDialog.this.setResult(RESULT_OK, intent);
			MaintenanceItemListDialog.this.finish();
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloading here picks up items added or renamed in the editor.
		itemlist = MaintenanceDB.getMItemList(this);

		// The first resume, before any adapter is set, follows onCreate, which opened the editor.
		if (itemlist.size() == 0 && lv_items.getAdapter() != null) {
			// Once an adapter exists, each resume that finds an empty list shows the toast and
			// opens the editor again.
			Toast.makeText(this, R.string.maintenance_noitem_editdb,
					Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(this, MaintenanceItemMain.class);
			this.startActivity(intent);
		}
		// A fresh adapter on every resume, with line false, so rows always use the basic layout.
		lv_items.setAdapter(new MItemArrayAdapter(this, 0, itemlist, false));
	}
}
