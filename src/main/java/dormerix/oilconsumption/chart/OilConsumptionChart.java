/*
 * Plots fuel consumption for one car between consecutive fill-ups on a time axis. execute reads
 * the car's records oldest first, feeds each adjacent pair to calculateFuelConsumption and places
 * the result at the later record's date, giving n-1 points from n records. With one record it
 * draws a single zero point and sets a warning; with none it returns null. The x window shows up
 * to the last ten records, and the y axis is padded by one unit each side and labelled with the
 * car's unit type. The inherited warning field is set for the caller.
 */
package dormerix.oilconsumption.chart;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import dormerix.oilconsumption.R;
import dormerix.oilconsumption.common.Util;
import dormerix.oilconsumption.db.Car;
import dormerix.oilconsumption.db.GasRecord;
import dormerix.oilconsumption.db.GasRecordDB;
import dormerix.oilconsumption.oilconsumption.OilConsumptionFormula;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class OilConsumptionChart extends AbstractDemoChart {
	private Context context;
	private Car car;
  public OilConsumptionChart(Context context, Car car) {
	  this.context = context;
	  this.car = car;
  }

  public String getName() {
	  return context.getString(R.string.oilconsumption_title);
  }

  public String getDesc() {
	  return "";
  }

  public GraphicalView execute(Context context) {
		//從SQLITE導入所有GasRecord asc
		ArrayList<GasRecord> gasrecordlist = GasRecordDB.getGasRecordListByCarid(context,car.carid,"asc",false);
		//需要傳遞的參數
    String[] titles = new String[] { car.toString() };
    List<Date[]> dates = new ArrayList<Date[]>();
    List<double[]> values = new ArrayList<double[]>();

    int recordsize = gasrecordlist.size();
    
    if(recordsize != 0) {
    
	    //recordsize = 1 => valuearray = 1
	    Date[] datearray = null;
	    double[] valuearray = null;
	
	    // One record gives no pair to compute from, so a placeholder zero is plotted at its date.
	    if(recordsize < 2) {
	    	datearray = new Date[1];
	    	valuearray = new double[1];
	    	
	    	datearray[0] = new Date(gasrecordlist.get(0).date);
	    	valuearray[0] = 0;
	    }
	    else {
		    datearray = new Date[recordsize-1];
		    valuearray = new double[recordsize-1];
		    
		    
		    //油耗换算公式,带入
		    OilConsumptionFormula formula = new OilConsumptionFormula();
		    for(int i=0;i<recordsize-1;i++) {
		    	datearray[i] = new Date(gasrecordlist.get(i+1).date);
		    	
		    	// The pair is record i and record i+1, and the point is dated at i+1.
		    	OilConsumptionFormula.OCResult ocresult = formula.calculateFuelConsumption(car.fueltank, gasrecordlist.get(i),gasrecordlist.get(i+1));
		    	double value;
		    	int value_int;
		    	
		    	value = ocresult.value; //15.12738584333
		    	value *= 100; //1512.738584333
		    	value_int = (int)value; //1512
		    	value = value_int; //1512
		    	// This truncates rather than rounds, so 15.129 becomes 15.12.
		    	value /=100;	//15.12, two decimal places
		    	
		    	valuearray[i] = value;
		    }
	    }
	    dates.add(datearray);
	    values.add(valuearray);
	    
	    MaxMin maxmin = findMaxMin(valuearray);
	
	    int[] colors = new int[] { Color.YELLOW };
	    PointStyle[] styles = new PointStyle[] { PointStyle.DIAMOND };
	    XYMultipleSeriesRenderer renderer = buildRenderer(colors, styles);
	
	    double x_max = gasrecordlist.get(gasrecordlist.size()-1).date;
	    double x_min;
	    // At ten or more records the window opens at index size-10, e.g. 14 records open at index
	    // 4. Below ten it opens at index 1, the first plotted point, or at index 0 for a lone
	    // record.
	    if(gasrecordlist.size() >= 10) {
	    	x_min = gasrecordlist.get(gasrecordlist.size()-10).date;
	    }
	    else {
	    	if(recordsize < 2)
		    	x_min = gasrecordlist.get(0).date;
	    	else
	    		x_min = gasrecordlist.get(1).date;
	    }
	    
	    // widen a single point to +/- 5 days
	    if(x_min == x_max) {
	    	// Five days in milliseconds, 432,000,000, keeps a lone point from sitting on a
	    	// zero-width axis.
	    	x_min -= (60*60*24*5*1000);
	    	x_max += (60*60*24*5*1000);
	    }
	    
	    warning = "";
	    if(recordsize < 2) {
	    	warning = context.getString(R.string.gasperformance_less_than_2);
	    }
	    
	    // The y axis title is two strings with car.unittype between them, and the range pads the
	    // data by one unit each way.
	    setChartSettings(renderer, warning, "", context.getString(R.string.chart_oilconsumption_y1)+car.unittype + context.getString(R.string.chart_oilconsumption_y2), x_min, x_max, maxmin.min-1.0, maxmin.max+1.0, Color.LTGRAY, Color.LTGRAY);
	    renderer.setXLabels(5);
	    renderer.setYLabels(5);
	    
		Util.chartFontSize(context,renderer);

	    renderer.setZoomButtonsVisible(true);
	    for (int i = 0; i < renderer.getSeriesRendererCount(); i++) {
	      SimpleSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(i);
	      seriesRenderer.setDisplayChartValues(true);
	    }
	
	    return ChartFactory.getTimeChartView(context, buildDateDataset(titles, dates, values), renderer, "MMM yyyy");
	    
    }
    else {
    	return null;
    }
    
  }
  
  class MaxMin {
	  double max,min;
	  
	  MaxMin(double in_max,double in_min) {
		  max = in_max;
		  min = in_min;
	  }
  }
    
  /**
   * Returns the smallest and largest entries from one scan; the chart pads each by one.
   */
  private MaxMin findMaxMin(double[] values) {
	  double min = Double.MAX_VALUE;
	  double max = Double.MIN_VALUE;
	  
	  for(int i=0;i<values.length;i++) {
		  if(values[i] < min) min = values[i];
		  if(values[i] > max) max = values[i];
	  }
	  
	  return new MaxMin(max,min);
  }
  
}
