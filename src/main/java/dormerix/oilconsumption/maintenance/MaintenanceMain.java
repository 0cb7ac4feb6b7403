/*
 * Runs the maintenance screen: a pager with one page per car, tabs bound to that pager, and a left
 * drawer with three actions. The car list is reloaded and the pager and tabs rebuilt on every
 * onResume, so the drawer actions can turn the visible page index into a car id from carlist. The
 * drawer can add a record for the shown car, export that car's records to storage, or open the
 * maintenance item list. carlist, drawerlayout, iv_drawer, iv_maintenance and current_activity are
 * inherited rather than declared here.
 */
package dormerix.oilconsumption.maintenance;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.astuetz.viewpager.extensions.SwipeyTabsView;

import java.io.File;

import dormerix.oilconsumption.Main;
import dormerix.oilconsumption.R;
import dormerix.oilconsumption.common.CustomViewPager;
import dormerix.oilconsumption.common.DrawerArrayAdapter;
import dormerix.oilconsumption.common.SwipeyTabsAdapter;
import dormerix.oilconsumption.common.Util;
import dormerix.oilconsumption.db.CarDB;

public class MaintenanceMain extends Main {
    public CustomViewPager maintenancePager;
    public SwipeyTabsView maintenanceSwipeyTabs;
    private String[] leftmenus;
    private ListView lv_leftdrawer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Appends the localized maintenance label in parentheses to the existing title.
        this.setTitle(this.getTitle() + " (" + getString(R.string.maintenance) + ")");
        current_activity = ACTIVITY_MAINTENANCE;
        // iv_maintenance is used before setContentView, so this relies on super.onCreate having
        // already set it.
        iv_maintenance.setBackgroundColor(Color.parseColor("#90FFFFFF"));
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_maintenancemain);

        drawerlayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Only opening and closing matter here: they swap the drawer icon between its collapse and
        // normal images.
        drawerlayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                iv_drawer.setImageResource(R.drawable.drawer_collapse);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                iv_drawer.setImageResource(R.drawable.drawer);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });

        lv_leftdrawer = (ListView) findViewById(R.id.left_drawer);
        setLeftListView();
        Util.showAD(this, R.id.adview);
    }

    private void setLeftListView() {
        // The order of these labels fixes the positions selectItem switches on: 0 adds a record, 1
        // exports, 2 opens the item list.
        leftmenus = new String[3];
        leftmenus[0] = getString(R.string.maintenance_addarecord);
        leftmenus[1] = getString(R.string.exporttotxt);
        leftmenus[2] = getString(R.string.maintenanceitem_database);
        lv_leftdrawer.setAdapter(new DrawerArrayAdapter(this, R.layout.listitem_drawer, leftmenus));
        lv_leftdrawer.setOnItemClickListener(new DrawerItemClickListener());
    }

    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> av, View view, int position, long id) {
            selectItem(position);
        }
    }
    
    private void selectItem(int position) {
        drawerlayout.closeDrawer(Gravity.LEFT);
        // The icon is reset here as well as in onDrawerClosed, so it shows the closed state as
        // soon as an entry is picked.
        iv_drawer.setImageResource(R.drawable.drawer);
        switch (position) {
            case 0:
                // The pager page index is used directly as a carlist index. This holds because
                // both the pager and the tabs are built from the same carlist in initMaintenance.
                // Without a car the user is asked to add one first.
                if (carlist.size() == 0) {
                    Toast.makeText(MaintenanceMain.this, R.string.caredit_addcarfirst, Toast.LENGTH_SHORT).show();
                    break;
                }
                int currentCarIndex = maintenancePager.getCurrentItem();
                long carid = carlist.get(currentCarIndex).carid;
                Intent intent = new Intent(MaintenanceMain.this, MaintenanceRecordMain.class);
                intent.putExtra("CARID", carid);
                // RECORDID -1 is the value sent when starting a new record for this car, matching
                // the ITEMID -1 used for new items.
                intent.putExtra("RECORDID", -1);
                startActivity(intent);
                break;
            case 1:
                // A null root means no usable storage, and no car means nothing to export; the
                // user gets a toast and nothing is written.
                File sdcardRoot = Util.checkSDCard();
                if (sdcardRoot == null) {
                    Toast.makeText(MaintenanceMain.this, R.string.error_nosdcard, Toast.LENGTH_SHORT).show();
                } else if (carlist.size() == 0) {
                    Toast.makeText(MaintenanceMain.this, R.string.caredit_addcarfirst, Toast.LENGTH_SHORT).show();
                } else {
                    // As in case 0, the visible page picks the car; for example page 1 exports the
                    // records of carlist.get(1).
                    int exportCarIndex = maintenancePager.getCurrentItem();
                    long exportCarid = carlist.get(exportCarIndex).carid;
                    new MaintenanceExport().maintenanceRecordExport(this, sdcardRoot, exportCarid);
                }
                break;
            case 2:
                Intent itemListIntent = new Intent(this, MaintenanceItemMain.class);
                startActivity(itemListIntent);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on each resume rather than once in onCreate picks up cars added or removed on
        // other screens.
        initMaintenance();
        setSupportProgressBarIndeterminateVisibility(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initMaintenance() {
        // Replaces the shared carlist; the pager and tab adapters below are built from this same
        // list, which keeps page index and car index aligned.
        carlist = CarDB.getCarList(this);
        getSharedPreferences("PREF_GASCONSUMPTION", MODE_PRIVATE);

        MaintenancePagerAdapter maintenancePagerAdapter = new MaintenancePagerAdapter(this, carlist);
        maintenancePager = (CustomViewPager) findViewById(R.id.maintenancepager);
        maintenancePager.setAdapter(maintenancePagerAdapter);
        maintenancePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        SwipeyTabsAdapter spt_adapter = new SwipeyTabsAdapter(this, carlist);
        maintenanceSwipeyTabs = (SwipeyTabsView) findViewById(R.id.maintenance_swipey_tabs);
        maintenanceSwipeyTabs.setAdapter(spt_adapter);
        // The tabs are attached to the pager and then told the data changed, so they draw the
        // freshly loaded cars.
        maintenanceSwipeyTabs.setViewPager(maintenancePager);
        maintenanceSwipeyTabs.notifyDatasetChanged();
    }
}
