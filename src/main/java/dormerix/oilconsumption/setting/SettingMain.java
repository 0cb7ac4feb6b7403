/*
 * Settings screen that shows the user's cars in a swipeable pager with tabs, with buttons to edit,
 * add or remove the car on screen and a left drawer that opens backup and restore. onCreate builds
 * the drawer and wires the buttons once. Each onResume reloads the cars from CarDB and rebuilds
 * the pager and tabs, opening on the car whose id is saved under PREF_CARID. Removing a car asks
 * for confirmation first, then deletes it, sets the saved id back to -1 and rebuilds the same way.
 */
package dormerix.oilconsumption.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.astuetz.viewpager.extensions.SwipeyTabsView;

import dormerix.oilconsumption.Main;
import dormerix.oilconsumption.R;
import dormerix.oilconsumption.common.CustomViewPager;
import dormerix.oilconsumption.common.DrawerArrayAdapter;
import dormerix.oilconsumption.common.SwipeyTabsAdapter;
import dormerix.oilconsumption.db.Car;
import dormerix.oilconsumption.db.CarDB;
import dormerix.oilconsumption.restorepoint.BackupRecoverActivity;

public class SettingMain extends Main {
	public Button btn_editcar;
	private Button btn_addcar,btn_removecar;
	private TextView tv_nocar;
	public CustomViewPager carPager;
	public SwipeyTabsView carSwipeyTabs;
	private ListView lv_leftdrawer;
	private String[] leftmenus;
	
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		// The settings label is added to the existing title, so a title T becomes "T (s)", where s
		// is the localized setting string.
		setTitle(getTitle()+" ("+getString(R.string.setting)+")");
		// Marks this screen as current and highlights the settings icon, using fields inherited
		// from Main.
		current_activity = ACTIVITY_SETTING;	
		iv_setting.setBackgroundColor(Color.parseColor("#90FFFFFF"));
		
		// Portrait is locked before the layout is inflated.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);	
		setContentView(R.layout.activity_settingmain); 
		
		drawerlayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The listener only swaps the drawer icon between its collapsed and expanded images; slide
        // and state changes are ignored.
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
			public void onDrawerSlide(View v, float s) {
				
			}
			@Override
			public void onDrawerStateChanged(int newstate) {
				
			}
        });
        lv_leftdrawer = (ListView) findViewById(R.id.left_drawer);           
        // This must run after lv_leftdrawer is assigned, because setLeftListView sets its adapter
        // and click listener.
        setLeftListView();
		
	    // Only view lookups and listeners go here; anything that depends on the car list is built
	    // in onResume, which runs after onCreate.
	    initStaticSetting(); 	
	}
	
	private void setLeftListView(){
      	// The menu has one entry, and its index must match the case in selectItem.
      	leftmenus = new String[1];
      	leftmenus[0] = getString(R.string.backuprecover);

      	lv_leftdrawer.setAdapter(new DrawerArrayAdapter(this, R.layout.listitem_drawer, leftmenus));
    	lv_leftdrawer.setOnItemClickListener(new DrawerItemClickListener());
	}
	
	private class DrawerItemClickListener implements ListView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			selectItem(position);
		}
	}
	
	private void selectItem(int position){
		drawerlayout.closeDrawer(Gravity.LEFT);
		// The icon is reset here as well as in onDrawerClosed, so it changes at once instead of
		// after the close animation ends.
		iv_drawer.setImageResource(R.drawable.drawer);

		// Position 0 opens backup and restore; any other position only closes the drawer.
		switch(position) {
			case 0:
				Intent intent = new Intent();
				intent.setClass(SettingMain.this, BackupRecoverActivity.class);
				startActivity(intent);
				break;
		}
	}
	
	public void onResume() { 
		super.onResume(); 
		// Rebuilding on every resume lets cars added or changed in CarEditor, or restored from a
		// backup, appear when the user comes back.
		initSetting();
		super.setSupportProgressBarIndeterminateVisibility(false); 
	}

	/* 靜態設定初始化 */
	private void initStaticSetting(){
        tv_nocar=(TextView)findViewById(R.id.setting_nocar);

        btn_editcar=(Button)findViewById(R.id.btn_editcar);
        btn_editcar.setOnClickListener(new View.OnClickListener(){
            @Override
			public void onClick(View v){
                Intent intent=new Intent(SettingMain.this,CarEditor.class);
                int currentCarIndex=SettingMain.this.carPager.getCurrentItem();
    			// The pager index maps straight into carlist because the pager adapter wraps that
    			// same list; when the list is empty this button is hidden.
    			long carid=SettingMain.this.carlist.get(currentCarIndex).carid;
                intent.putExtra("CARID",carid);
                startActivity(intent);
            }
        });

        btn_addcar=(Button)findViewById(R.id.btn_addcar);
        btn_addcar.setOnClickListener(new View.OnClickListener(){
            @Override
			public void onClick(View v){
                Intent intent=new Intent(SettingMain.this,CarEditor.class);
                // No existing car is chosen, so -1 is passed in place of a stored car id.
                intent.putExtra("CARID",-1);
                startActivity(intent);
            }
        });

        btn_removecar=(Button)findViewById(R.id.btn_delcar);
        btn_removecar.setOnClickListener(new View.OnClickListener(){
            @Override
			public void onClick(View v){
                int currentCarIndex=SettingMain.this.carPager.getCurrentItem();
    			// The car comes from the current pager position, exactly as in the edit handler.
    			Car delcar=SettingMain.this.carlist.get(currentCarIndex);
            	showRemoveConfirmDialog(delcar);
            }
        });
    }

	/* 設定初始化 */
	private void initSetting(){   
    	carlist = CarDB.getCarList(SettingMain.this);
	    // When nothing is saved the default is -1, which matches no car, so the loop below leaves
	    // the index at 0.
	    long carid = pref.getLong("PREF_CARID", -1);
	    
	    // The visibility is reset first and then overridden when the list is empty, so edit and
	    // remove are hidden whenever there is no car to index.
	    tv_nocar.setVisibility(View.GONE);
	    btn_editcar.setVisibility(View.VISIBLE);
	    btn_removecar.setVisibility(View.VISIBLE);
	    if (carlist.size()==0){
 	        tv_nocar.setVisibility(View.VISIBLE);
	        btn_editcar.setVisibility(View.GONE);
	        btn_removecar.setVisibility(View.GONE);  
	    }
	    
	    // Linear search by id. For example, with ids [3, 7, 9] and a saved id of 7 the index is 1,
	    // and a saved id that is not in the list falls back to the first car.
	    int carindex = 0;
	    for(int i=0; i<carlist.size(); i++){
	    	if (carlist.get(i).carid == carid){
    	    	carindex = i;
	    		break;
	    	}   
	    }
	     
        // A new adapter is built on every call, so the pager always reflects the list that was
        // just loaded.
        CarPagerAdapter carPagerAdapter = new CarPagerAdapter(SettingMain.this,carlist);
        carPager=(CustomViewPager)findViewById(R.id.carpager);
        carPager.setAdapter(carPagerAdapter);
        carPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {		    	
        	@Override
			public void onPageScrollStateChanged(int state){           	
            }

        	@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){
            }

        	@Override
			public void onPageSelected(int position) {              
            }
        });
        // This must come after setAdapter, or the pager has no pages to select.
        carPager.setCurrentItem(carindex);
 
        // The tabs get their own adapter over the same list and are bound to the pager, so the tab
        // labels follow swipes; notifyDatasetChanged refreshes them after the rebuild.
        SwipeyTabsAdapter adapter = new SwipeyTabsAdapter(SettingMain.this,carlist);
        carSwipeyTabs = (SwipeyTabsView) findViewById(R.id.car_swipey_tabs);
        carSwipeyTabs.setAdapter(adapter);
        carSwipeyTabs.setViewPager(carPager);            
        carSwipeyTabs.notifyDatasetChanged();        
    }

	/* 顯示刪除對話框 */
	private void showRemoveConfirmDialog(final Car car){
    			AlertDialog.Builder ad=new AlertDialog.Builder(this);
    			// The prompt is two string resources with the car's toString() between them.
    			String msg=getString(R.string.remove_confirm1)+car.toString()+
    					getString(R.string.car_remove_confirm2);
    			ad.setMessage(msg);
    			ad.setPositiveButton(R.string.yes,new DialogInterface.OnClickListener() 
    			{
    				@Override
					public void onClick(DialogInterface dialog, int which)
    				{
    					CarDB.deleteCar(SettingMain.this,car.carid);
    					SharedPreferences.Editor prefEdit=pref.edit();
    					// The saved id may belong to the car that was just deleted, so it is reset
    					// to -1. commit writes the change at once, before initSetting reads it
    					// back.
    					prefEdit.putLong("PREF_CARID",-1); 
    	 				prefEdit.commit();
    	 				
    	 				carlist=CarDB.getCarList(SettingMain.this);
    	 				// initSetting loads the list again and, because the saved id is now -1,
    	 				// opens on the first remaining car or shows the no-car text.
    	 				initSetting();
    				}
    			});
    			// Cancel and dismissing the dialog do nothing beyond closing it.
    			ad.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() 
    			{			
    				@Override
					public void onClick(DialogInterface dialog,int which)
    				{
    					
    				}			
    			});	
    			ad.setOnCancelListener(new DialogInterface.OnCancelListener()
    			{
    				@Override
					public void onCancel(DialogInterface dialog) 
    				{
    					
    				}
    			});
    			ad.show();	
	}
}
