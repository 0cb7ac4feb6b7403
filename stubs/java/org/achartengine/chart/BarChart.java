// Stand-in for the charting library's BarChart used by this app: only its Type enum is used.
package org.achartengine.chart;

public class BarChart {

	public enum Type {
		DEFAULT
	}
}
