// Stand-in for the charting library's XYMultipleSeriesRenderer used by this app: the chart's
// settings kept as plain fields, plus one SimpleSeriesRenderer per series. It draws nothing.
package org.achartengine.renderer;

import android.graphics.Paint.Align;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XYMultipleSeriesRenderer {

	private final List<SimpleSeriesRenderer> seriesRenderers = new ArrayList<SimpleSeriesRenderer>();
	private final Map<Double, String> xTextLabels = new HashMap<Double, String>();
	private String chartTitle = "";
	private String xTitle = "";
	private String yTitle = "";
	/**
	 * An axis bound that is never set reads 0 in this stub; in AChartEngine it starts as a marker
	 * meaning not set, and the chart then fits that bound to the data.
	 */
	private double xAxisMin, xAxisMax, yAxisMin, yAxisMax;
	private int axesColor, labelsColor;
	private int xLabels, yLabels;
	private Align xLabelsAlign, yLabelsAlign;
	private float chartValuesTextSize, legendTextSize, chartTitleTextSize, axisTitleTextSize, labelsTextSize;
	private boolean panXEnabled, panYEnabled, zoomButtonsVisible;
	private float zoomRate;
	private double barSpacing;

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		seriesRenderers.add(renderer);
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return seriesRenderers.get(index);
	}

	public int getSeriesRendererCount() {
		return seriesRenderers.size();
	}

	public void setChartTitle(String title) { chartTitle = title; }
	public String getChartTitle() { return chartTitle; }
	public void setXTitle(String title) { xTitle = title; }
	public String getXTitle() { return xTitle; }
	public void setYTitle(String title) { yTitle = title; }
	public String getYTitle() { return yTitle; }

	public void setXAxisMin(double min) { xAxisMin = min; }
	public double getXAxisMin() { return xAxisMin; }
	public void setXAxisMax(double max) { xAxisMax = max; }
	public double getXAxisMax() { return xAxisMax; }
	public void setYAxisMin(double min) { yAxisMin = min; }
	public double getYAxisMin() { return yAxisMin; }
	public void setYAxisMax(double max) { yAxisMax = max; }
	public double getYAxisMax() { return yAxisMax; }

	public void setAxesColor(int color) { axesColor = color; }
	public void setLabelsColor(int color) { labelsColor = color; }

	public void setXLabels(int count) { xLabels = count; }
	public void setYLabels(int count) { yLabels = count; }
	public void setXLabelsAlign(Align align) { xLabelsAlign = align; }
	public void setYLabelsAlign(Align align) { yLabelsAlign = align; }

	/** A text label drawn under x instead of the number. */
	public void addXTextLabel(double x, String text) { xTextLabels.put(x, text); }
	public String getXTextLabel(double x) { return xTextLabels.get(x); }

	public void setChartValuesTextSize(float size) { chartValuesTextSize = size; }
	public void setLegendTextSize(float size) { legendTextSize = size; }
	public void setChartTitleTextSize(float size) { chartTitleTextSize = size; }
	public void setAxisTitleTextSize(float size) { axisTitleTextSize = size; }
	public void setLabelsTextSize(float size) { labelsTextSize = size; }

	public void setPanEnabled(boolean x, boolean y) { panXEnabled = x; panYEnabled = y; }
	public void setZoomRate(float rate) { zoomRate = rate; }
	public void setZoomButtonsVisible(boolean visible) { zoomButtonsVisible = visible; }
	public void setBarSpacing(double spacing) { barSpacing = spacing; }
}
