/*
 * Thread subclass that keeps an activity and its root LinearLayout, which are passed to a
 * constructor visible only inside this package.
 */
package dormerix.oilconsumption.common;

import android.app.Activity;
import android.widget.LinearLayout;

public class SendScreenShotThread extends Thread {
	Activity activity;
	LinearLayout rootview;
	
	SendScreenShotThread(Activity activity, LinearLayout rootview){
		this.activity = activity;
		this.rootview = rootview;
	}
	public void run() {
	}
			
	private void errorHandler(String message, int length){
	}
}
