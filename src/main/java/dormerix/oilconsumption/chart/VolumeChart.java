/*
 * Builds an AChartEngine bar chart of fuel volume per calendar month for one car, ending at the
 * current month. execute loads the car's gas records and adds each record's litre value to one of
 * twelve month slots, where slot 11 is the current month. It then drops the leading empty months
 * and cuts each value to two decimals. Each bar is labelled with its 1-based month number. getName
 * gives a title built around the car's volume unit, and the renderer and dataset helpers come from
 * AbstractDemoChart.
 */
package dormerix.oilconsumption.chart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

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
import org.achartengine.chart.BarChart;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Display bar chart of gasoline volumes(for the past 12
 * months) for a specific car.
 */
public class VolumeChart extends AbstractDemoChart {
	
	private Context context;
	private Car car;
	
	public VolumeChart(Context context, Car car){
		this.context = context;
		this.car = car;
	}
	
	/**
	 * Returns the chart name.
	 * 
	 * @return the chart name
	 */
	public String getName() {
		String volume_unit = Util.getVolumeUnit(context, car.unittype);
		return context.getString(R.string.volume_title1) + volume_unit 
				+ context.getString(R.string.volume_title2);
	}

	/**
	 * Returns the chart description.
	 * 
	 * @return the chart description
	 */
	public String getDesc() {
		return "";
	}
	/**
	 * Builds the chart view.
	 * 
	 * @param context the context
	 * @return the chart view
	 */
	public GraphicalView execute(Context context) {
		// execute reads the records and the strings below through its own context parameter, not
		// the context field.
		ArrayList<GasRecord> gasrecordlist = 
				GasRecordDB.getGasRecordListByCarid(context, car.carid, "asc", true);
		
		// Slot 11 holds the current month and slot 0 the month just after it, so the array runs
		// from oldest to newest.
		double[] monthvolumes = new double[12];
		
		monthvolumes[0] = 0;
		monthvolumes[1] = 0;
		monthvolumes[2] = 0;
		monthvolumes[3] = 0;
		monthvolumes[4] = 0;
		monthvolumes[5] = 0;
		monthvolumes[6] = 0;
		monthvolumes[7] = 0;
		monthvolumes[8] = 0;
		monthvolumes[9] = 0;
		monthvolumes[10] = 0;
		monthvolumes[11] = 0;
		
		Calendar calendar = Calendar.getInstance();
		
		int thismonth = calendar.get(Calendar.MONTH);
		
		// Add each record's volume to its month slot in the monthvolumes array.
		for(int i=0; i<gasrecordlist.size(); i++){
			calendar.setTimeInMillis(gasrecordlist.get(i).date);
			int recordmonth = calendar.get(Calendar.MONTH);
			
			// This year
			if((thismonth - recordmonth) >= 0){
				// This branch takes a record month at or before the current month. With current
				// May (4) and a March record (2), the slot is 11 - 2 = 9.
				int location = 11 - (thismonth - recordmonth);
				monthvolumes[location] = 
						monthvolumes[location] + gasrecordlist.get(i).litre;
			}
			else{
				// This branch takes a record month after the current one, which belongs to last
				// year's tail. With current May (4), August (7) gives 7 - 4 - 1 = 2 and June gives
				// 0.
				int location = recordmonth - thismonth - 1;
				monthvolumes[location] = 
						monthvolumes[location] + gasrecordlist.get(i).litre;
			}
		}
		
		// Find the first non-zero position.
		int first_nonzero_pos = 0;
		// If every slot is zero the loop never breaks, first_nonzero_pos stays 0, and all 12
		// months are shown.
		for(int i=0; i<12; i++){
			if(monthvolumes[i] != 0){
				first_nonzero_pos = i;
				break;
			}
		}
		
		// Prepare the to be displayed volumes.
		int itemnum = 12 - first_nonzero_pos;
		double[] valuearray = new double[itemnum];
		int index = 0;
		
		for(int i=first_nonzero_pos; i<12; i++){
			// The value is truncated, not rounded, to two decimals: 12.349 becomes 1234 and then
			// 12.34.
			int head = (int) (monthvolumes[i] * 100);			
			double result = (double)head/100;
			valuearray[index++] = result;
		} 	

		String[] titles = new String[] {car.toString()};
		List<double[]> values = new ArrayList<double[]>();
		values.add(valuearray);
		int[] colors = new int[]{Color.CYAN};
		XYMultipleSeriesRenderer renderer = buildBarRenderer(colors);
		
		double y_max = findMax(valuearray);
		String y_title = Util.getVolumeUnit(context, car.unittype);
		
		// The x range 0.5 to itemnum + 0.5 centres the bars on positions 1 to itemnum, and the y
		// range leaves 10% headroom above the tallest bar.
		setChartSettings(renderer, "", context.getString(R.string.month), y_title, 
				0.5, itemnum + 0.5, 0,y_max * 1.1, Color.GRAY, Color.LTGRAY);

		renderer.getSeriesRendererAt(0).setDisplayChartValues(true);
		// Numeric x labels are turned off, so only the month text labels added below appear.
		renderer.setXLabels(0);
		renderer.setYLabels(10);
		Util.chartFontSize(context, renderer);
		renderer.setXLabelsAlign(Paint.Align.CENTER);
		renderer.setYLabelsAlign(Paint.Align.CENTER);
		renderer.setPanEnabled(true, false);
	    renderer.setZoomRate(1.0f);
		renderer.setBarSpacing(0.5);
		
		// Labels are set from the rightmost bar leftwards, starting at the 1-based current month
		// and wrapping from 1 to 12. With current February and itemnum 4, bars 4, 3, 2, 1 are
		// labelled 2, 1, 12, 11.
		int month_count = thismonth + 1;
		for(int i=itemnum; i>0; i--){
			if(month_count < 1){
				month_count = 12;
			}
			
			renderer.addXTextLabel(i, month_count + "");
			month_count--;
		}
		
		return ChartFactory.getBarChartView(context, buildBarDataset(titles, values), 
				renderer, BarChart.Type.DEFAULT);
	}
	
	/**
	 * The search starts at Double.MIN_VALUE, the smallest positive double, so an all-zero array
	 * returns that value, not 0.
	 */
	private double findMax(double[] values){
		double result = Double.MIN_VALUE;
		for(int i=0; i<values.length; i++){
			if(values[i] > result){
				result = values[i];
			}
		}
		
		return result;
	}

}
