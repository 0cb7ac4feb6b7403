/*
 * Launch screen that decides where the app goes next. On first launch, detected through a
 * preference flag that defaults to true, it shows buttons for the description screen, the main
 * screen, a recovery thread and an external fan page, and clears the flag at once. On later
 * launches it hides those buttons and, after a short delay, opens the fuel screen, or the settings
 * screen when no car is saved. The car list is read once in onCreate, and every branch and button
 * uses that snapshot.
 */
package dormerix.oilconsumption;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Locale;

import dormerix.oilconsumption.db.Car;
import dormerix.oilconsumption.db.CarDB;
import dormerix.oilconsumption.oilconsumption.GasMain;
import dormerix.oilconsumption.restorepoint.RecoverThread;
import dormerix.oilconsumption.setting.SettingMain;
import dormerix.oilconsumption.usefulinfo.ComputeDesc;

public class Intro extends AbstractSherlockActivity {

	SharedPreferences pref;
	ArrayList<Car> carlist;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set before setContentView, or the inflated layout keeps the default
        // theme.
        setTheme(R.style.Theme_Sherlock_Light_NoActionBar);

		carlist = CarDB.getCarList(this);
		
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_intro);
        
        /* Check locale to replace the language for title. */
        String language = Locale.getDefault().getLanguage();
        ImageView iv_title = (ImageView)findViewById(R.id.iv_title);
        // Only English swaps in another title image; every other language keeps the image from the
        // layout.
        if(language.equals("en")){
        	iv_title.setImageResource(R.drawable.title_english);
        }
        
        pref = getSharedPreferences(SystemConstant.PREF_GASCONSUMPTION, 
        		Context.MODE_PRIVATE);
        boolean showintro = pref.getBoolean(SystemConstant.PREF_SHOWUSAGE, true);
        if(!showintro){
        	LinearLayout ll = (LinearLayout)findViewById(R.id.ll_introbtns);
        	ll.setVisibility(View.GONE);
        	
        	// The Handler is created on the main thread, so the runnable runs there 300 ms later,
        	// after the layout has been shown.
        	Handler handler = new Handler();
        	handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(Intro.this, GasMain.class);
					// Example: with an empty car list the user lands on settings; with one or more
					// cars the user lands on the fuel screen.
					if(carlist.size()==0){
						intent = new Intent(Intro.this, SettingMain.class);
					}
					startActivity(intent);
					// finish removes Intro from the back stack, so pressing back from the next
					// screen does not return here.
					finish();
				}
			}, 300);
        	
        }else{
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean(SystemConstant.PREF_SHOWUSAGE, false);
            // commit writes the flag synchronously before any button is pressed, so the intro
            // shows only once even if the user leaves without choosing anything.
            editor.commit();    
            
            Button btn_gotodesc = (Button)findViewById(R.id.btn_gotodesc);
            btn_gotodesc.setOnClickListener(new View.OnClickListener() {
            	
                public void onClick(View v) {
                	Intent intent = new Intent(Intro.this, ComputeDesc.class);
                	startActivity(intent);
                	finish();
                }
            });
                  
            Button btn_start = (Button)findViewById(R.id.btn_entermain);
            btn_start.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	// The toast gives feedback while the next activity starts.
                	Toast.makeText(Intro.this, R.string.wait, Toast.LENGTH_SHORT).show();
                	Intent intent = new Intent(Intro.this, SettingMain.class);
                	if(carlist.size()>0){
                		intent = new Intent(Intro.this, GasMain.class);
                	}
                	startActivity(intent);
                	finish();
                }
            });
            
            Button btn_recover = (Button)findViewById(R.id.btn_autobackup);
            btn_recover.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ProgressDialog pd = new ProgressDialog(Intro.this);
                    pd.setMessage(getString(R.string.recovering));
                    pd.show();
                    // The dialog is handed to the thread; this listener neither dismisses it nor
                    // finishes Intro.
                    RecoverThread thread = new RecoverThread(Intro.this, pd, null, true);
                    thread.start();
                }
            });
            
            Button btn_fanspage = (Button)findViewById(R.id.btn_fanspage);
            btn_fanspage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String uristr = "http://fanpage.example/"; 
					Uri uri = Uri.parse(uristr);
					// ACTION_VIEW lets whatever app handles the link open it, and Intro stays in
					// the back stack.
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}
			});
        }
    }
	
	
}
