// Stand-in for the charting library's XYSeriesRenderer used by this app: a series look with a
// point style.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer extends SimpleSeriesRenderer {

	private PointStyle pointStyle;

	public void setPointStyle(PointStyle style) {
		this.pointStyle = style;
	}
}
