/*
 * Lists the maintenance items stored by MaintenanceDB and lets the user add, edit or delete them.
 * A tap on a row opens the same context menu as a long press. The menu listener stores the chosen
 * row in selecteditem, which the edit and delete handlers read later, so a context menu must be
 * built before either handler runs. Adding and editing both open EditMaintenanceItem with an
 * ITEMID extra, -1 for a new item. The list is reloaded from the database in onResume and after
 * each confirmed delete, so changes made in the editor show on return.
 */
package dormerix.oilconsumption.maintenance;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import dormerix.oilconsumption.AbstractActivity;
import dormerix.oilconsumption.R;
import dormerix.oilconsumption.db.MItem;
import dormerix.oilconsumption.db.MaintenanceDB;

public class MaintenanceItemMain extends AbstractActivity {
    private boolean hasActionBar;
    private MItem selecteditem;
    private ArrayList<MItem> itemlist;
    private ListView lv;
    private TextView tv_hint;
    
    /**
     * Builds the context menu for a list row; the ids 1 and 2 given here are the ones
     * onContextItemSelected switches on, so both places must change together.
     */
    private View.OnCreateContextMenuListener menuListener = new View.OnCreateContextMenuListener() {
        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // The cast holds because this listener is only registered on the ListView, whose
            // context menus carry AdapterContextMenuInfo; position indexes the adapter currently
            // set.
            int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
            ListView lv = (ListView) v;
            // Kept in a field because the menu callback and the confirm dialog run later and must
            // act on this same item.
            selecteditem = (MItem) lv.getAdapter().getItem(position);
            menu.setHeaderTitle(selecteditem.item);
            menu.add(Menu.NONE, 1, 1, R.string.edit);
            menu.add(Menu.NONE, 2, 2, R.string.del);
        }
    };
    
    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_maintenanceitemmain);

        // Stays false below Honeycomb or when no action bar exists, which makes the home case in
        // onOptionsItemSelected do nothing.
        hasActionBar = false;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
            ActionBar actionbar = getActionBar();
            if (actionbar != null) {
                hasActionBar = true;
                actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
                actionbar.setDisplayHomeAsUpEnabled(true);
                actionbar.setDisplayShowHomeEnabled(false);
            }
        }
        
        Button btn_add = (Button) findViewById(R.id.btn_maintenanceitem_add);
        btn_add.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(MaintenanceItemMain.this, EditMaintenanceItem.class);
                // -1 is the ITEMID sent for a new item, while the edit path sends the selected
                // item's own id.
                intent.putExtra("ITEMID", -1);
                startActivity(intent);
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            btn_add.setTextColor(Color.parseColor("#F5F5F5"));
        }
        
        tv_hint = (TextView) findViewById(R.id.tv_maintenanceitem_hint);
        lv = (ListView) findViewById(R.id.lv_maintenanceitem);
        lv.setOnCreateContextMenuListener(menuListener);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View v, int position, long id) {
                // Routes a plain tap through the registered context menu listener, so a short
                // press and a long press show the same menu.
                openContextMenu(v);
            }
        });
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem itemmenu) {
        switch (itemmenu.getItemId()) {
            case android.R.id.home:
                if (hasActionBar){
                    finish();
                }
                break;
            default:
                break;
        }
        // Returns true for every menu id, including ids not handled by the switch.
        return true;
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem aItem) {
        switch (aItem.getItemId()) {
            case 1:
                Intent intent = new Intent(this, EditMaintenanceItem.class);
                intent.putExtra("ITEMID", selecteditem.itemid);
                startActivity(intent);
                break;
            case 2:
                showRemoveConfirmDialog();
                break;
        }
        return true;
    }
    
    private void showRemoveConfirmDialog() {
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        // The item name is placed between two localized text fragments to form the question.
        String msg = getString(R.string.item_remove_confirm1) + selecteditem.item + getString(R.string.item_remove_confirm2);
        ad.setMessage(msg);
        ad.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MaintenanceDB.deleteMItemByItemid(MaintenanceItemMain.this, selecteditem.itemid);
                // Reloads from the database instead of removing the row from the adapter, so the
                // list matches what is stored.
                resetList();
            }
        });
        ad.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        ad.show();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Also runs on first display, since onResume follows onCreate, and again on return from
        // the editor.
        resetList();
    }
    
    private void resetList() {
        itemlist = MaintenanceDB.getMItemList(this);
        // The hint is shown only when at least one item exists; an empty list leaves it GONE.
        tv_hint.setVisibility(View.GONE);
        if (itemlist.size() > 0) {
            tv_hint.setVisibility(View.VISIBLE);
        }
        // A new adapter replaces the old one on each reload, and the context menu listener reads
        // rows from whichever adapter is current.
        lv.setAdapter(new MItemArrayAdapter(this, 0, itemlist, true));
    }
}
