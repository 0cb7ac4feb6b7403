/*
 * Shows each car's fuel records in a paged view with swipeable tabs, in either chart mode or data
 * mode, and a left drawer menu that drives every other action. The fields current_mode and
 * current_page hold the screen state. initGasPerformance rebuilds the pager from them.
 * setLeftListView rebuilds the drawer labels, whose first label depends on the mode. onCreate
 * picks a starting mode from the screen size. onResume may override it from a saved preference and
 * then builds the pager. onDestroy trims the cache and starts a backup thread.
 */
package dormerix.oilconsumption.oilconsumption;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.astuetz.viewpager.extensions.SwipeyTabsView;

import java.util.ArrayList;

import dormerix.oilconsumption.Main;
import dormerix.oilconsumption.R;
import dormerix.oilconsumption.common.CustomViewPager;
import dormerix.oilconsumption.common.DrawerArrayAdapter;
import dormerix.oilconsumption.common.SwipeyTabsAdapter;
import dormerix.oilconsumption.common.Util;
import dormerix.oilconsumption.db.Car;
import dormerix.oilconsumption.db.CarDB;
import dormerix.oilconsumption.restorepoint.BackupRecoverActivity;
import dormerix.oilconsumption.restorepoint.BackupThread;

public class GasMain extends Main {
	/**
	 * Drawer labels, rebuilt by setLeftListView; each index must match the case of the same number
	 * in selectItem.
	 */
	private String[] leftmenus;
	
	private ListView lv_leftdrawer;

	/**
	 * Null until initGasPerformance first runs in onResume, which is why getCurrentCar checks it;
	 * its current item index is also used as an index into carlist.
	 */
	public CustomViewPager gasPager;   
	public SwipeyTabsView gasSwipeyTabs;
	
	// 1: chart mode, 2: data mode
	public int current_mode;
	// 0: normal page, 1: record list page
	public int current_page;
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setTitle(this.getTitle() + " (" + getString(R.string.oilconsumption) + ")");
		// Tells the inherited base screen which section is active, and highlights the matching
		// icon.
		current_activity = ACTIVITY_GASPERFORMANCE;
		iv_gas.setBackgroundColor(Color.parseColor("#90FFFFFF"));
		
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		this.setContentView(R.layout.activity_gasmain);
		drawerlayout = (DrawerLayout) this.findViewById(R.id.drawer_layout);
		
		drawerlayout.setDrawerListener(new DrawerLayout.DrawerListener(){

			@Override
			public void onDrawerClosed(View v) {
				iv_drawer.setImageResource(R.drawable.drawer);
			}

			@Override
			public void onDrawerOpened(View v) {
				iv_drawer.setImageResource(R.drawable.drawer_collapse);
			}

			@Override
			public void onDrawerSlide(View arg0, float arg1) {
				
			}

			@Override
			public void onDrawerStateChanged(int arg0) {
				
			}
			
		});

		lv_leftdrawer = (ListView) this.findViewById(R.id.left_drawer);
		final WindowManager wm = this.getWindowManager();
		final Display display = wm.getDefaultDisplay();
		int x = 0;
		int y = 0;
		// Display.getSize only exists from API 13, so older devices use the deprecated getWidth
		// and getHeight.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
			x = display.getWidth();
			y = display.getHeight();
		}
		else {
			Point size = new Point();
			display.getSize(size);
			x = size.x;
			y = size.y;
		}
		
		// Larger screens (or unknown size) start in chart mode
		if ((x > 320 && y > 480) || (x == 0 && y == 0)) {
			current_mode = GasPagerAdapter.MODE_CHART;
		}
		else {
			// Both size checks are strict: 480x800 starts in chart mode, while exactly 320x480
			// falls through to data mode.
			current_mode = GasPagerAdapter.MODE_DATA;
		}
		current_page = GasPagerAdapter.PAGE_FUELECONOMY;
		// Must come after the mode is chosen, because the first drawer label names the opposite
		// mode.
		setLeftListView(current_mode);
		Util.showAD(this, R.id.adview);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 把ProgressBarIndeterminate设置为隐藏
		this.setSupportProgressBarIndeterminateVisibility(false);
		
		// Written by the mode toggle in selectItem. When it is true it overrides the screen-size
		// choice; when it is false the current mode is left unchanged.
		boolean datamodefirst = this.pref.getBoolean("PREF_DATAMODE_FIRST", false);
		if (datamodefirst) {
			current_mode = GasPagerAdapter.MODE_DATA;
			setLeftListView(current_mode);
		}
		// Runs on every resume, so the car list is reloaded from the database after returning from
		// the editor or backup screens.
		initGasPerformance(current_mode, current_page);
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		final Util util = new Util();
		util.trimCache(this);
		// The backup runs on its own thread, so it can continue after the activity is gone.
		new BackupThread(this).start();
	}
	
	
	public void showChartDisplayDialog() {
        final ArrayList<ChartDisplay> chartlist = new ArrayList<ChartDisplay>();
        // The click handler writes each toggle back to chartDisplay[chartkind-1], so each entry's
        // chart constant decides which slot is updated.
        chartlist.add(new ChartDisplay(this, getString(R.string.oilconsumption_title), "PREF_CHART_KML", GasPagerAdapter.CHART_KML, chartDisplay[0], false));
        chartlist.add(new ChartDisplay(this, getString(R.string.oilconsumption_fullonly_title2), "PREF_CHART_FULLONLY", GasPagerAdapter.CHART_FULLONLY, chartDisplay[1], true));
        chartlist.add(new ChartDisplay(this, getString(R.string.volume_title), "PREF_CHART_L", GasPagerAdapter.CHART_L, chartDisplay[2], false));
        chartlist.add(new ChartDisplay(this, getString(R.string.cost_title), "PREF_CHART_COST", GasPagerAdapter.CHART_COST, chartDisplay[4], true));
        chartlist.add(new ChartDisplay(this, getString(R.string.distcost_title), "PREF_CHART_DISTCOST", GasPagerAdapter.CHART_DISTCOST, chartDisplay[3], true));
		
	    AlertDialog.Builder ad = new AlertDialog.Builder(this);
	    ad.setTitle(R.string.selectdisplaychart);
	    
	    LayoutInflater factory = LayoutInflater.from(this);
	    View view = factory.inflate(R.layout.common_single_listview, null);
	    
	    final ListView lv = (ListView) view.findViewById(R.id.single_lv);
	    lv.setAdapter(new ChartDisplayArrayAdapter(this, 0, chartlist));
	    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        
	        public void onItemClick(AdapterView<?> av, View v, int position, long id) {
	        	ChartDisplay cditem = chartlist.get(position);
	        	// Entries whose enable flag is false ignore taps.
	        	if (cditem.enable) {
		            cditem.display = !cditem.display;
		            SharedPreferences.Editor editor = pref.edit();
		            editor.putBoolean(cditem.prefStr, cditem.display);
		    		// commit writes the preference synchronously, so the choice is saved before
		    		// the dialog closes.
		    		editor.commit();
		            cditem.cb.setChecked(cditem.display);
		            chartDisplay[cditem.chartkind-1] = cditem.display;
		            // The adapter is reset so that every row redraws from the updated chartlist.
		            lv.setAdapter(new ChartDisplayArrayAdapter(GasMain.this, 0, chartlist));
	        	}
	        }
	    });
	    
		ad.setView(view);   
		// The confirm button does nothing, because each tap has already been saved.
		ad.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {		    
		    public void onClick(DialogInterface dialog, int which) {
		    }
		});
	    ad.show();
	} 
	
	
	/**
	 * Returns a blank Car when the pager has not been built or the list is null or empty;
	 * otherwise it returns the car whose page is showing.
	 */
	public Car getCurrentCar() {
		int currentCarIndex = 0;
		Car car = null;
		if (gasPager == null) {
			car = new Car();
		}
		else {
			currentCarIndex = gasPager.getCurrentItem();
			if (carlist == null)
				car = new Car();
			else if (carlist.size() == 0)
				car = new Car();
			else
				car = carlist.get(currentCarIndex);
		}
		return car;
	}
	
	
	public void initGasPerformance(int mode, int page) {		
		// The car list is reloaded from the database and shared with both the pager and the tab
		// adapters.
		carlist = CarDB.getCarList(this);
		
		GasPagerAdapter gasPagerAdapter = new GasPagerAdapter(this, carlist, mode, page);
		gasPager = (CustomViewPager) this.findViewById(R.id.gasrecordpager);
		gasPager.setAdapter(gasPagerAdapter);
		gasPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		SwipeyTabsAdapter adapter = new SwipeyTabsAdapter(this, carlist);
		gasSwipeyTabs = (SwipeyTabsView) this.findViewById(R.id.gasrecord_swipey_tabs);
		gasSwipeyTabs.setAdapter(adapter);
		// Binding the tabs to the pager keeps the tab strip and the page in step;
		// notifyDatasetChanged refreshes the tab labels for the reloaded list.
		gasSwipeyTabs.setViewPager(gasPager);
		gasSwipeyTabs.notifyDatasetChanged();
	}	
	
	
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> av, View view, int position, long id) {
			selectItem(position);
		}
    }
    
    
    private void setLeftListView(int mode) {
        // Six fixed entries, ordered to match cases 0 to 5 of selectItem.
        leftmenus = new String[6];
        // The label offers the mode you are not in: data mode shows "chart mode", and chart mode
        // shows "data mode".
        if (mode == GasPagerAdapter.MODE_DATA)
            leftmenus[0] = getString(R.string.gas_chartmode);
        else
            leftmenus[0] = getString(R.string.gas_datamode);
        leftmenus[1] = getString(R.string.gas_ranking);
        leftmenus[2] = getString(R.string.selectdisplaychart);
        leftmenus[3] = getString(R.string.gas_editrecords);
        leftmenus[4] = getString(R.string.gas_addarecord);
        leftmenus[5] = getString(R.string.backuprecover);

        lv_leftdrawer.setAdapter(new DrawerArrayAdapter(this, R.layout.listitem_drawer, leftmenus));
        lv_leftdrawer.setOnItemClickListener(new DrawerItemClickListener());    	
    }
    
    
    public void sendScreenShot() {
    }    

	
	private void selectItem(int position) {
		// The icon is reset here as well as in onDrawerClosed.
		drawerlayout.closeDrawer(Gravity.LEFT);
		iv_drawer.setImageResource(R.drawable.drawer);
		// Stays false unless this tap switches into data mode, so toggling back to chart mode
		// clears the preference.
		boolean datamode = false;
		switch (position) {
		case 0:
			// Toggle between chart mode and data mode
			if (current_mode == GasPagerAdapter.MODE_CHART) {
				current_mode = GasPagerAdapter.MODE_DATA;
				datamode = true;
			}
			else
				current_mode = GasPagerAdapter.MODE_CHART;
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("PREF_DATAMODE_FIRST", datamode);
    		editor.commit();
    		current_page = GasPagerAdapter.PAGE_FUELECONOMY;
			// The pager and the drawer are both rebuilt, so the pages show the new mode and the
			// first label flips.
			initGasPerformance(current_mode, current_page);
			setLeftListView(current_mode);
			break;
		case 1:
			Util util = new Util();
			// Ranking only shows a message dialog.
			util.singleTextViewDialog(this, getString(R.string.ranking_disabled));
			break;
		case 2:
			showChartDisplayDialog();
			break;
		case 3:
			// Switches to the record list page; the back key in onKeyDown returns to the fuel
			// economy page.
			current_page = GasPagerAdapter.PAGE_ALLRECORDS;
			initGasPerformance(current_mode, current_page);
			break;
		case 4:
		    // With no cars this is a fresh Car, so CARID is whatever that object holds by default.
		    Car car = getCurrentCar();
		    Intent intent = new Intent(this, GasrecordEditor.class);
			intent.putExtra("CARID", car.carid);
			// Passes the visible car's id with a RECORDID of -1 for the add-a-record entry.
			intent.putExtra("RECORDID", -1);
			this.startActivity(intent);
			break;
        case 5:
            final Intent intent_backup = new Intent();

            intent_backup.setClass(this, BackupRecoverActivity.class);
            
            startActivity(intent_backup);
            break;
		default:
			break;
		}
	}    
	
	
	/**
	 * Back is consumed only on the record list page, where it returns to the fuel economy page
	 * instead of leaving; other keys, and back on the normal page, go to the base handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back from the record list returns to the normal page
		if (keyCode == KeyEvent.KEYCODE_BACK && current_page == GasPagerAdapter.PAGE_ALLRECORDS) {
			current_page = GasPagerAdapter.PAGE_FUELECONOMY;
			initGasPerformance(current_mode, current_page);
			return true;
		}
		else
			return super.onKeyDown(keyCode, event);
	}
}
