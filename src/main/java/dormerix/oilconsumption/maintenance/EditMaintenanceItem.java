/*
 * Screen for adding a maintenance item name or renaming an existing one, chosen by the "ITEMID"
 * extra. A missing extra or -1 means a new item. onCreate loads every stored item once, and that
 * one list feeds both the suggestion dropdown and the duplicate check at save time. Saving blank
 * text does nothing. A name already held by another item shows an error and keeps the screen open.
 * Otherwise MaintenanceDB.storeMItem receives the id and text, and the screen closes.
 */
package dormerix.oilconsumption.maintenance;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import dormerix.oilconsumption.AbstractActivity;
import dormerix.oilconsumption.R;
import dormerix.oilconsumption.common.ZeroLengthAutoCompleteTextView;
import dormerix.oilconsumption.db.MItem;
import dormerix.oilconsumption.db.MaintenanceDB;

public class EditMaintenanceItem extends AbstractActivity {

	private long itemid;
	private ArrayList<MItem> itemlist;
	private ZeroLengthAutoCompleteTextView autotv_item;
	/**
	 * True only on API 11+ when getActionBar returned non-null; onOptionsItemSelected relies on it
	 * so the home button closes the screen only when the up arrow was actually set up.
	 */
	private boolean hasActionBar;

	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.maintenance_editmaintenanceitem);
		hasActionBar = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ActionBar actionbar = getActionBar();
			if (actionbar != null) {
				hasActionBar = true;
				actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
				actionbar.setDisplayHomeAsUpEnabled(true);
				actionbar.setDisplayShowHomeEnabled(false);	
			}
		}
		// The -1 default marks add mode; the same value goes unchanged to storeMItem and to
		// checkDuplicate's exclusion test.
		itemid = getIntent().getLongExtra("ITEMID", -1);
		itemlist = MaintenanceDB.getMItemList(this);
		
		autotv_item = (ZeroLengthAutoCompleteTextView) findViewById(R.id.autotv_maintenanceitem);
		// Multi-line input with five visible lines, so longer names stay readable while typing.
		autotv_item.setSingleLine(false);
		autotv_item.setLines(5);
		autotv_item.setAdapter(new ArrayAdapter<MItem>(this,
				android.R.layout.simple_dropdown_item_1line, itemlist));
		// Only edit mode prefills the current name and switches the title; add mode keeps the
		// layout's default title and an empty field.
		if (itemid != -1) {
			autotv_item.setText(MaintenanceDB.getMItemStringByItemid(this, itemid));
			this.setTitle(R.string.maintenanceitem_edit);
		}
		// Tapping the field opens the full suggestion list at once instead of waiting for typed
		// characters.
		autotv_item.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				autotv_item.showDropDown();
			}
		});
		
		Button btn_save = (Button) findViewById(R.id.btn_maintenanceitem_save);
		btn_save.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String itemstr = autotv_item.getEditableText().toString();
				// Empty text is ignored with no message; text made only of spaces is not empty and
				// goes on to the duplicate check.
				if (itemstr.length() != 0) {
					if(checkDuplicate(itemstr)){
						Toast.makeText(EditMaintenanceItem.this, R.string.maintenance_save_error_exist,
								Toast.LENGTH_LONG).show();
					}else{
						MaintenanceDB.storeMItem(EditMaintenanceItem.this, itemid, itemstr);
						Toast.makeText(EditMaintenanceItem.this, R.string.save_success,
								Toast.LENGTH_SHORT).show();
						finish();
					}
				}
			}
		});
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			autotv_item.setBackgroundResource(R.drawable.edittext_14);
			btn_save.setTextColor(Color.parseColor("#F5F5F5"));
		}
		
		// Builds a heading line followed by three default names, each wrapped in the quote
		// strings, joined by newlines with none after the last.
		String example = getString(R.string.maintenanceitem_example) + "\n";
		example += getString(R.string.left_quote) + getString(R.string.maintenanceitem_default1) + getString(R.string.right_quote) + "\n";
		example += getString(R.string.left_quote) + getString(R.string.maintenanceitem_default2) + getString(R.string.right_quote) + "\n";
		example += getString(R.string.left_quote) + getString(R.string.maintenanceitem_default3) + getString(R.string.right_quote);
		TextView tv_example = (TextView) findViewById(R.id.maintenanceitem_example);
		tv_example.setText(example);
	}

	/**
	 * Looks for an exact, case-sensitive name match against the list loaded in onCreate, leaving
	 * out the item being edited. Items stored elsewhere after that point are not seen.
	 */
	private boolean checkDuplicate(String item) {
		boolean isDuplicate = false;
		// Example: editing id 7 "Oil" against an entry 7:"Oil" is not a duplicate, but an entry
		// 9:"Oil" is. In add mode the id is -1, so any stored item with the same name counts.
		for(int i=0;i<itemlist.size();i++){
			if (item.equals(itemlist.get(i).item) && itemlist.get(i).itemid != itemid){
				isDuplicate = true;
				break;
			}
		}
		return isDuplicate;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    case android.R.id.home:
	    	if (hasActionBar) {
	    		finish();
	    	}
	        break;
	    }
	    // Returns true for every menu item, so no selection is passed on to the superclass.
	    return true;
	}

}
