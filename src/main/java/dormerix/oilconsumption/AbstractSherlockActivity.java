/*
 * Tracker wiring on top of SherlockActivity: the tracker is built after super.onCreate, and stop
 * and destroy reach it before the superclass.
 */
package dormerix.oilconsumption;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;

public class AbstractSherlockActivity extends SherlockActivity {
	
	public Analytics tracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		tracker = new Analytics(this);
	}
	
	@Override
	public void onDestroy() {
		tracker.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onStop() {
		tracker.onStop();
		super.onStop();
	}
}
