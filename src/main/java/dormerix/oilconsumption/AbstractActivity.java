/*
 * Base activity that creates an Analytics tracker in onCreate and hands it onStop and onDestroy
 * before the superclass handlers run.
 */
package dormerix.oilconsumption;

import android.app.Activity;
import android.os.Bundle;

public class AbstractActivity extends Activity {
	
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
