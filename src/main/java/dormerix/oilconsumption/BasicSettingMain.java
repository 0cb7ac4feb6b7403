/*
 * Shows a settings screen whose two check boxes mirror boolean entries in the private
 * "PREF_GASCONSUMPTION" preferences file. onCreate wires each box to write its new state and
 * commit at once. initPreference then loads the stored values into the boxes, using false when a
 * key is absent. Both listeners write through the shared editor field, which initPreference sets
 * before it updates the boxes.
 */
package dormerix.oilconsumption;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.actionbarsherlock.app.ActionBar;

public class BasicSettingMain extends AbstractSherlockActivity {
		
	CheckBox cb_datamodefirst;
	CheckBox cb_showpaidamount;
	
    @Override
    public void onCreate (Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setTheme(R.style.Theme_Sherlock_Light_DarkActionBar);
    	
    	ActionBar actionbar = getSupportActionBar();
      	actionbar.setDisplayShowTitleEnabled(true);    	
      	actionbar.setDisplayShowHomeEnabled(true);
      	
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	setContentView(R.layout.basicsetting);

    	cb_datamodefirst = (CheckBox)findViewById(R.id.cb_datamodefirst);
    	cb_datamodefirst.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// This runs on user taps and also when initPreference restores a stored true,
					// because setChecked fires the listener when the state changes.
					prefEdit.putBoolean("PREF_DATAMODE_FIRST", isChecked);
					prefEdit.commit();
					cb_datamodefirst.setChecked(isChecked);
				}
    	});
    	
    	cb_showpaidamount = (CheckBox)findViewById(R.id.cb_showpaidamount);
    	cb_showpaidamount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				prefEdit.putBoolean("PREF_SHOWPAIDAMOUNT", isChecked);
				prefEdit.commit();
				cb_showpaidamount.setChecked(isChecked);
			}
    	});
    	
    	initPreference();
    	
    }
    
    SharedPreferences pref;
	SharedPreferences.Editor prefEdit;
    
	private void initPreference() {
  		pref = this.getSharedPreferences("PREF_GASCONSUMPTION", Context.MODE_PRIVATE);
  		// The editor must exist before the setChecked calls below, since any change of state fires
  		// the listeners, which write through prefEdit.
  		prefEdit = pref.edit();
    	
  		cb_datamodefirst.setChecked(pref.getBoolean("PREF_DATAMODE_FIRST", false));			
  		cb_showpaidamount.setChecked(pref.getBoolean("PREF_SHOWPAIDAMOUNT", false));
  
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
    }
}
