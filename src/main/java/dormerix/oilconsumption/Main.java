/*
 * Screen that builds a custom action bar with four section icons and a drawer toggle, loads the
 * saved cars and the chart visibility preferences, and checks for a version upgrade. Each section
 * icon carries a numeric code and a target class; a tap that does not match current_activity shows
 * a wait dialog and starts the target from a worker thread, which then finishes this screen. The
 * fuel and maintenance sections stay blocked until a car exists. On destroy the stored car id
 * preference is removed.
 */
package dormerix.oilconsumption;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;

import java.util.ArrayList;

import dormerix.oilconsumption.common.Util;
import dormerix.oilconsumption.db.Car;
import dormerix.oilconsumption.db.CarDB;
import dormerix.oilconsumption.maintenance.MaintenanceMain;
import dormerix.oilconsumption.oilconsumption.GasMain;
import dormerix.oilconsumption.setting.SettingMain;
import dormerix.oilconsumption.usefulinfo.UsefulInfoMain;

public class Main extends AbstractSherlockActivity  {
	
	/**
	 * These codes are compared with current_activity to ignore taps on the icon of the section
	 * already shown.
	 */
	public final int ACTIVITY_SETTING = 0;
	public final int ACTIVITY_GASPERFORMANCE = 1;
	public final int ACTIVITY_MAINTENANCE = 2;
	public final int ACTIVITY_USEFULINFO = 3;
	
	public ArrayList<Car> carlist;
	public SharedPreferences pref;
	/**
	 * Indices 0 to 4 hold the KML, full-only, L, distance cost and cost chart flags, read in
	 * onCreate with a default of true.
	 */
	public boolean[] chartDisplay = new boolean[5]; 
	private int storedVersionCode;
	private int installedVersionCode;
	
	public ImageView iv_setting, iv_gas, iv_maintenance, iv_useful, iv_menu;
	public ImageView iv_drawer;
	public ActionBar actionbar;
	public DrawerLayout drawerlayout;
	/**
	 * Until it is assigned it holds 0, which equals ACTIVITY_SETTING, so taps on the settings icon
	 * are ignored in that state.
	 */
	public int current_activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before any content is set, so this call comes before
		// the action bar is set up.
		this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		//change the theme to dark for action bar.
		setTheme(R.style.Theme_Sherlock_Light_DarkActionBar);
		View customNav = LayoutInflater.from(this).inflate(R.layout.actionbar, null); 
		
		//Create the actionbar with custom layout.
		actionbar = getSupportActionBar();
		actionbar.setDisplayShowCustomEnabled(true);     
		actionbar.setDisplayShowTitleEnabled(false);
		actionbar.setDisplayShowHomeEnabled(false);
		actionbar.setCustomView(customNav);
		
		setIconListener(customNav);
		
        carlist = CarDB.getCarList(this);

		pref = getSharedPreferences(SystemConstant.PREF_GASCONSUMPTION, 
	    		Context.MODE_PRIVATE);
		// A missing key gives -1, so a first run with an installed versionCode of 5 compares -1 <
		// 5 and shows the dialog; if getVersionCode also returns -1, no dialog appears.
		storedVersionCode = pref.getInt(SystemConstant.PREF_VERSIONCODE, -1);
		installedVersionCode = getVersionCode();
		if(storedVersionCode<installedVersionCode){
			Util util = new Util();
			// The stored code is replaced by whatever the dialog helper returns.
			storedVersionCode = util.showNewVersionDialog(this, installedVersionCode);
		}
		chartDisplay[0] = pref.getBoolean(SystemConstant.PREF_CHART_KML, true);
		chartDisplay[1] = pref.getBoolean(SystemConstant.PREF_CHART_FULLONLY, true);
		chartDisplay[2] = pref.getBoolean(SystemConstant.PREF_CHART_L, true);
		chartDisplay[3] = pref.getBoolean(SystemConstant.PREF_CHART_DISTCOST, true);
		chartDisplay[4] = pref.getBoolean(SystemConstant.PREF_CHART_COST, true);

	}

	 /**
	  * Reads versionCode from this app's own PackageInfo and returns -1 when the package lookup
	  * fails.
	  */
	 private int getVersionCode(){
	    int versionCode = -1;
	    
	    try {
	        PackageInfo packageInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
	        versionCode = packageInfo.versionCode;
	    } catch (PackageManager.NameNotFoundException e) {
	        //versionCode stays -1 if the package is not found.
	    }
	    
	    return versionCode;
	 }

	/**
	 * Each section icon gets its own listener built with its code and target class, while the
	 * drawer icon and the menu icon share drawerlistener.
	 */
	private void setIconListener(View customNav){
		iv_drawer = (ImageView) customNav.findViewById(R.id.iv_drawer);
		
		iv_setting = (ImageView) customNav.findViewById(R.id.ab_setting);
		iv_setting.setOnClickListener(new ICONClickListener(ACTIVITY_SETTING, SettingMain.class));
		iv_gas = (ImageView) customNav.findViewById(R.id.ab_gas);
		iv_gas.setOnClickListener(new ICONClickListener(ACTIVITY_GASPERFORMANCE, GasMain.class));
		iv_maintenance = (ImageView) customNav.findViewById(R.id.ab_maintenance);
		iv_maintenance.setOnClickListener(new ICONClickListener(ACTIVITY_MAINTENANCE, MaintenanceMain.class));
		iv_useful = (ImageView) customNav.findViewById(R.id.ab_useful);
		iv_useful.setOnClickListener(new ICONClickListener(ACTIVITY_USEFULINFO, UsefulInfoMain.class));
		iv_menu = (ImageView) customNav.findViewById(R.id.ab_menu);
		
		iv_drawer.setOnClickListener(drawerlistener);
		iv_menu.setOnClickListener(drawerlistener);
		
	}
	
	/**
	 * drawerlayout must be assigned before a tap reaches this listener, because onCreate does not
	 * set it.
	 */
	public View.OnClickListener drawerlistener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// The drawer icon is swapped on each toggle so it matches the new drawer state.
			if(drawerlayout.isDrawerOpen(Gravity.LEFT)){
				drawerlayout.closeDrawer(Gravity.LEFT);
				iv_drawer.setImageResource(R.drawable.drawer);
			}else{
				drawerlayout.openDrawer(Gravity.LEFT);
				iv_drawer.setImageResource(R.drawable.drawer_collapse);
			}
		}};
		
	/**
	 * Click handler for one section icon, holding that section's code and target activity class.
	 */
	class ICONClickListener implements android.view.View.OnClickListener{
		
		int destactivity;
		Class<?> dest;
		ICONClickListener(int destactivity, Class<?> dest){
			this.destactivity = destactivity;
			this.dest = dest;
		}
		@Override
		public void onClick(View v) {
			if(current_activity == destactivity){
				//The current activity the same as the icon. Do nothing.
			}else{
				// Useful info and settings open with an empty car list; the fuel and maintenance
				// sections need at least one car, else a toast asks the user to add one.
				if(destactivity == ACTIVITY_USEFULINFO || destactivity == ACTIVITY_SETTING || carlist.size()>0){
					ProgressDialog pd = new ProgressDialog(Main.this);
					pd.setMessage(getString(R.string.wait));
					pd.show();
				  // The dialog stays up until the thread has started the target and finished this
				  // screen.
				  SwitchActivityThread thread=new SwitchActivityThread(dest, pd);
				  thread.start();
				}else{
					Toast.makeText(Main.this, R.string.caredit_addcarfirst, Toast.LENGTH_SHORT).show();
				}
			}
		}
		
	}
	
	/**
	 * Returns true without adding any items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Reports every item as handled, so none is passed on to the default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
	    // The preference is opened again locally instead of using the pref field; commit writes
	    // the removal synchronously, so the stored car id does not outlive this screen.
	    SharedPreferences pref = getSharedPreferences(SystemConstant.PREF_GASCONSUMPTION, 
	    		Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = pref.edit();
	    editor.remove(SystemConstant.PREF_CARID);
	    editor.commit();
	}
	
    class SwitchActivityThread extends Thread{
      Class<?> dest;
      ProgressDialog pd;
      SwitchActivityThread(Class<?> dest, ProgressDialog pd){
    	  this.dest = dest;
    	  this.pd = pd;
      }
      /**
       * The order is to start the target, finish this screen, then dismiss the wait dialog.
       */
      public void run(){
          Intent intent = new Intent(Main.this, dest);
          startActivity(intent);
          finish();
          
          pd.dismiss();
      }
    }
	
}
