/*
 * Builds a chart and shows it in the given layout, then closes the progress dialog. run only posts
 * one task to the activity's UI thread, so chart.execute, the view swap and the dialog dismissal
 * all happen there, in that order. execute must run before chart.warning is read, because each
 * chart sets warning inside execute.
 */
package dormerix.oilconsumption.chart;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import dormerix.oilconsumption.Main;
import dormerix.oilconsumption.R;

import org.achartengine.GraphicalView;

public class ChartThread extends Thread {
	
	Main activity;
	ProgressDialog pd;
	LinearLayout ll_chart;
	AbstractDemoChart chart;
	TextView tv_warning;
	
	public ChartThread(Main activity,ProgressDialog pd,LinearLayout ll_chart,TextView tv_warning,AbstractDemoChart chart) {
		this.activity = activity;
		this.pd = pd;
		this.ll_chart = ll_chart;
		this.chart = chart;
		this.tv_warning = tv_warning;
	}
	
	public void run() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// A null view leaves the layout and the warning label unchanged; the dialog is
				// still dismissed below.
				GraphicalView gv = chart.execute(activity);
				
				String warning = chart.warning;
				if(gv != null) {
					ll_chart.removeAllViews();
					ll_chart.addView(gv,new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT)
							);
					// A warning set by the chart itself wins over the screen-size message.
					if(warning != null && warning.length() != 0) {
						tv_warning.setVisibility(View.VISIBLE);
						tv_warning.setText(warning);
					}
					else {
						//to check the screen size
						//if the size is small, could not to be shown.
						WindowManager wm = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
						Display display = wm.getDefaultDisplay();
						int width = display.getWidth();
						int height = display.getHeight();
						// Both sides must exceed 320x480, so a 320x480 screen shows the message,
						// while a 0x0 reading hides it.
						if( (width > 320 && height > 480) ||
							(width == 0 && height == 0)) {
							tv_warning.setVisibility(View.GONE);
						}
						else {
							tv_warning.setVisibility(View.VISIBLE);
							tv_warning.setText(R.string.chart_screen_too_small);
						}
					}
				}
				
				try {
					// Dismissal sits in a try so that a dialog already gone cannot abort the rest
					// of this task.
					pd.dismiss();
				}
				catch (Exception e) {
					//if the dialog is destroyed, then will go exception.
				}
			}
        });//end activity.runOnUiThread
	}
}
