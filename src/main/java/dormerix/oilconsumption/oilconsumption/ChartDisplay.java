package dormerix.oilconsumption.oilconsumption;

import android.content.Context;
import android.widget.CheckBox;

/**
 * One row of the chart selection dialog: a chart, the preference that stores whether it
 * shows, and the CheckBox the row was drawn with.
 */
public class ChartDisplay {
	
	public String title;
	public String prefStr;
	public int chartkind;
	public boolean display;
	// Charts that cannot be hidden are shown with a disabled CheckBox.
	public boolean enable;
	public CheckBox cb;
	
	public ChartDisplay(Context context, String title, String prefStr, int chartkind, 
			boolean display, boolean enable) {
		this.title = title;
		this.prefStr = prefStr;
		this.chartkind = chartkind;
		this.display = display;
		this.enable = enable;
	}
}
