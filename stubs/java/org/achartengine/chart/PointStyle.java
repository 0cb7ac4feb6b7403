// Stand-in for the charting library's PointStyle used by this app: the point shapes it names.
package org.achartengine.chart;

public enum PointStyle {
	DIAMOND
}
