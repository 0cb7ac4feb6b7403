/*
 * Receives tracker calls from both base activities: construction, event reports, and stop and
 * destroy notifications, each with an empty body.
 */
package dormerix.oilconsumption;

import android.app.Activity;

public class Analytics {
	
	static final String GOOGLE_ANALYTICS_CODE="UA-00000000-0";
	Activity activity;
	
	public Analytics(Activity activity){
	}
	
	public void trackEvent(String category, String event, String label, long value){
	}
	
	public void onStop(){
	}
	
	public void onDestroy(){
	}
}
