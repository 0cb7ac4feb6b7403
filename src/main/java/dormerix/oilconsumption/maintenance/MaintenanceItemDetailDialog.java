/*
 * Dialog-style activity that edits the amount and cost of one MaintenanceItems received as the
 * parcelable "MAINTENANCE_ITEM". The only content is an AlertDialog built and shown from onCreate.
 * Confirm parses both fields, writes them into the item and returns it as "EXTRA_ITEM" with
 * RESULT_OK. Cancel and the back key finish without setting a result.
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
import android.widget.EditText;

import dormerix.oilconsumption.AbstractActivity;
import dormerix.oilconsumption.R;
import dormerix.oilconsumption.db.MaintenanceItems;

public class MaintenanceItemDetailDialog extends AbstractActivity {
	private EditText et_amount;
	private EditText et_cost;
	private MaintenanceItems item;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra must be present, because showItemDetailDialog reads its fields straight away.
		item = getIntent().getParcelableExtra("MAINTENANCE_ITEM");
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		showItemDetailDialog();
	}
	
	private void showItemDetailDialog(){
		View v = LayoutInflater.from(this).inflate(R.layout.mitemdetaildialog, null);
		et_amount = (EditText) v.findViewById(R.id.et_mitem_amount);
		// Concatenating with "" turns the numeric fields into the text the boxes start with.
		et_amount.setText(item.amount + "");
		et_cost = (EditText) v.findViewById(R.id.et_mitem_cost);
		et_cost.setText(item.cost + "");
		
		AlertDialog.Builder item_adb = new AlertDialog.Builder(this);
		item_adb.setView(v);
		item_adb.setTitle(item.itemname);
		item_adb.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						String amountstr = et_amount.getEditableText().toString();
						// Invalid input falls back to an amount of 1 and a cost of 0
						double amount = 1;
						try{
							// Example: "2.5" gives 2.5, while "" or "abc" throws and leaves the
							// fallback.
							amount = Double.parseDouble(amountstr);
						}catch (Exception e) {
							
						}
						String coststr = et_cost.getEditableText().toString();
						double cost = 0;
						try{
							cost = Double.parseDouble(coststr);
						}catch (Exception e) {
							
						}
						// Only amount and cost change; the item's name and its other fields go
						// back as received.
						item.amount = amount;
						item.cost = cost;
						intent.putExtra("EXTRA_ITEM", item);
						// The result is set before finish so the caller receives it.
						MaintenanceItemDetailDialog.this.setResult(RESULT_OK, intent);
						MaintenanceItemDetailDialog.this.finish();
					}
				});
		item_adb.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						MaintenanceItemDetailDialog.this.finish();
					}
				});
		// Without this, back would dismiss only the dialog and leave the empty activity on screen.
		item_adb.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keycode,
					KeyEvent event) {
				if (keycode == KeyEvent.KEYCODE_BACK) {
					MaintenanceItemDetailDialog.this.finish();
					return true;
				}
				return false;
			}
		});
		item_adb.show();
	}
}
