// Stand-in for the charting library's SimpleSeriesRenderer used by this app: the look of one
// series, kept as plain fields.
package org.achartengine.renderer;

public class SimpleSeriesRenderer {

	private int color;
	private boolean displayChartValues;

	public void setColor(int color) {
		this.color = color;
	}

	public void setDisplayChartValues(boolean display) {
		this.displayChartValues = display;
	}
}
