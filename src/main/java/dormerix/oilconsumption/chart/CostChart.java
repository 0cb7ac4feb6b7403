/*
 * Sums one car's spending for each month of a rolling twelve-month window that ends at the current
 * month, and draws the sums as a bar chart. execute loads the car's records in ascending order and
 * buckets them into price. It then trims leading empty months, configures the renderer and labels
 * the bars with month numbers counted back from now. execute also sets the inherited warning field
 * that callers read afterwards.
 */
package dormerix.oilconsumption.chart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint.Align;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import dormerix.oilconsumption.R;
import dormerix.oilconsumption.common.Util;
import dormerix.oilconsumption.db.Car;
import dormerix.oilconsumption.db.GasRecord;
import dormerix.oilconsumption.db.GasRecordDB;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart.Type;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Monthly cost bar chart.
 */
public class CostChart extends AbstractDemoChart {
	private Context context;
	private Car car;
	public CostChart(Context context, Car car) {
		this.context = context;
		this.car = car;
	}
  /**
   * Returns the chart name.
   * 
   * @return the chart name
   * 
   * 返回统计表的名称
   */
  public String getName() {
    return context.getString(R.string.cost_title);
  }

  /**
   * Returns the chart description.
   * 
   * @return the chart description
   * 
   * 返回统计表的描述
   */
  public String getDesc() {
	return "";
  }

  /**
   * Builds the chart view.
   * 
   * @param context the context
   * @return the chart view
   * 
   * 绘制统计图
   */
  public GraphicalView execute(Context context) {
		//从SQLITE导入所有GasRecord,asc
		ArrayList<GasRecord> gasrecordlist = GasRecordDB.getGasRecordListByCarid(context,car.carid,"asc",true);
		//需要传递的参数
		double[] price = new double[12];
    String[] titles = new String[] { car.toString() };
    
    price[0] = 0;
    price[1] = 0;
    price[2] = 0;
    price[3] = 0;
    price[4] = 0;
    price[5] = 0;
    price[6] = 0;
    price[7] = 0;
    price[8] = 0;
    price[9] = 0;
    price[10] = 0;
    price[11] = 0;
    
    Calendar calendar = Calendar.getInstance();
    int nowmonth = calendar.get(Calendar.MONTH);
    
    // 根据车辆的汽油记录,放入01~12月份的统计数据
    for(int i=0;i<gasrecordlist.size();i++) {
    	
    	calendar.setTimeInMillis(gasrecordlist.get(i).date);
    	
		double exactPrice;
		// A record with no paid amount falls back to price per litre times litres.
		if(gasrecordlist.get(i).paidamount == 0) { //如果有未填应付金额之类
			exactPrice = gasrecordlist.get(i).price_per_litre*gasrecordlist.get(i).litre;
		}
		else {
			exactPrice = gasrecordlist.get(i).paidamount;
		}
		
    	// Slot 11 is the current month, and slot 11-k is k months back. E.g. in March (nowmonth
    	// 2), a November record (10) gives offset -8, so it goes to slot 10-2-1 = 7, the same as
    	// 11-(12-8).
    	int recordmonth = calendar.get(Calendar.MONTH);
    	int offset = nowmonth - recordmonth;
    	if(offset >= 0) {
    		price[11-offset] += exactPrice;
    	}
    	else { //跨一年才相减就等于12+offset
    		price[recordmonth-nowmonth-1] += exactPrice;
    	}
    }
    
    // begin is the first month with any spending. When no month has any, only slot 11 is kept, so
    // the chart still has one bar.
    int begin = -1;
    for(int i=0;i<12;i++)
		if(price[i] != 0)
			{begin = i; break;}
    
    if(begin == -1)
    	begin = 11;
    
    double[] valuearray = new double[12-begin];
	int j=0;
	for(int i=begin;i<12;i++)
	{
		double value;
		int value_int;
		
		value = price[i];
		// The cast truncates toward zero, e.g. 152.8 becomes 152.
		value_int = (int)value;
		value = value_int; //drop the decimal part
		
		valuearray[j++] = value;
	}
    
    List<double[]> values = new ArrayList<double[]>();
    
    values.add(valuearray);

    // Color of the bars
    int[] colors = new int[] { Color.GREEN };
    XYMultipleSeriesRenderer renderer = buildBarRenderer(colors);
    //y axis max number
    double y_max = findMax(valuearray);
    warning = "";
    
    //money should be non-zero number
    if(valuearray[0] == 0) {
    	warning = context.getString(R.string.price_insufficient);
    }
    
	// The x range 0.5 to 12.5-begin leaves half a unit on either side of the text labels placed at
	// x = 1 to 12-begin. The y axis gets 10% headroom above the tallest bar.
	setChartSettings(renderer, warning,
			context.getString(R.string.month), context.getString(R.string.price_unit),
			0.5, 12.5-begin, 0, y_max*1.1, Color.GRAY, Color.LTGRAY);
	renderer.getSeriesRendererAt(0).setDisplayChartValues(true);//show text
	
	renderer.setXLabels(0);
    renderer.setYLabels(5);

	Util.chartFontSize(context,renderer);
	
    renderer.setXLabelsAlign(Align.CENTER);
    renderer.setYLabelsAlign(Align.CENTER);
    renderer.setPanEnabled(true, false);
    renderer.setZoomRate(1.0f); 
    renderer.setBarSpacing(0.5);

    // month labels, counting back from the current month
    int numberlabel = 12-begin;
    // This is the 1-based current month, and labels are placed from the last bar leftward. E.g. in
    // February with three bars, x=3 gets "2", x=2 gets "1", and x=1 gets "12" after wrapping below
    // 1.
    int month_count = nowmonth+1;
    for(j=numberlabel;j>0;j--) {
		if(month_count < 1) {
			month_count = 12;
		}
    	renderer.addXTextLabel(j,month_count+"");
		month_count--;
    }
    
    return ChartFactory.getBarChartView(context, buildBarDataset(titles, values), renderer, Type.DEFAULT);
  }
  
    /**
     * Returns the largest entry, found by one linear scan.
     */
    private double findMax(double[] array) {
    	double max = Double.MIN_VALUE;
    	for(int i=0;i<array.length;i++)
    	{
    		if(array[i] > max) {
    			max = array[i];
    		}
    	}
    	return max;
    }
    
}
