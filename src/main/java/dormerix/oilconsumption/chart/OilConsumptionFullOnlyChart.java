/*
 * Charts fuel consumption like the other consumption charts, but only between records whose afterp
 * is at least 100. getFullOnlyList folds each record with afterp under 100 into the next one by
 * adding its litres there and dropping it. execute then runs calculateFuelConsumption on each
 * adjacent pair of the kept records and dates the result at the later one. One kept record gives a
 * single zero point with a warning, and no kept records return null.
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

public class OilConsumptionFullOnlyChart extends AbstractDemoChart {
	private Context context;
	private Car car;
	public OilConsumptionFullOnlyChart(Context context, Car car) {
		this.context = context;
		this.car = car;
	}

	public String getName() {
		return context.getString(R.string.oilconsumption_fullonly_title);
	}

	public String getDesc() {
		return "";
	}
	
	/**
	 * Modifies the records in olist: a dropped record's litres are added to the next record
	 * object, which is then kept or passed on in turn. E.g. litres 30 (afterp 100), 10 (60), 5
	 * (80), 20 (100) yield two records, 30 and 35. An empty list returns an empty list.
	 */
	private ArrayList<GasRecord> getFullOnlyList(ArrayList<GasRecord> olist) {
		
		ArrayList<GasRecord> nlist = new ArrayList<GasRecord>();
		
		int osize = olist.size();
		
		for(int i = 0;i < osize;i++) {
			GasRecord current = olist.get(i);
			//除了最後一個位置,這是特例
			if(i != osize - 1) {
				//是不是偽滿?
				if(current.afterp < 100) {//偽滿把偽滿的油量加到下一個
					olist.get(i+1).litre += current.litre;
				}
				else {
					nlist.add(current);
				}
			}
			else { //最後一個位置
				//最後一個是不是偽滿?如果不是就留著
				if(!(current.afterp < 100)) {
					nlist.add(current);
				}
				break; //無論如何最後一個都得break掉
			}
		}
		
		return nlist;
	}

	public GraphicalView execute(Context context) {
		
		ArrayList<GasRecord> olist = GasRecordDB.getGasRecordListByCarid(context,car.carid,"asc",false);
		//比較特別的地方是,這裡只取滿登有滿的!
		ArrayList<GasRecord> gasrecordlist = getFullOnlyList(olist);
		//需要傳遞的參數
		String[] titles = new String[] { car.toString() };
		List<Date[]> dates = new ArrayList<Date[]>();
		List<double[]> values = new ArrayList<double[]>();

		int recordsize = gasrecordlist.size();
		Date[] datearray = null;
		double[] valuearray = null;

		if(recordsize != 0) {

			// One kept record cannot form a pair, so a zero placeholder is plotted at its date.
			if(recordsize < 2) {
				datearray = new Date[1];
				valuearray= new double[1];

				datearray[0] = new Date(gasrecordlist.get(0).date);
				valuearray[0] = 0;
			}
			else {
				datearray = new Date[recordsize-1];
				valuearray= new double[recordsize-1];

				//油耗換算公式,帶入
				OilConsumptionFormula formula = new OilConsumptionFormula();
				for(int i=0;i<recordsize-1;i++) {
					datearray[i] = new Date(gasrecordlist.get(i+1).date);
					// Record i+1 carries its own litres plus any litres folded in from dropped
					// records just before it.
					OilConsumptionFormula.OCResult ocresult = formula.calculateFuelConsumption(car.fueltank, gasrecordlist.get(i),gasrecordlist.get(i+1));
					double value;
					int value_int;

					value = ocresult.value; //15.12738584333
					value *= 100; //1512.738584333
					value_int = (int)value; //1512
					value = value_int; //1512
					// The cast truncates, so 8.249 becomes 8.24.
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
			// The window covers up to the latest ten kept records; the count is taken after
			// folding, so dropped records do not widen it.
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
				// 432,000,000 ms is five days on either side, so a lone point gets an axis with
				// nonzero width.
				x_min -= (60*60*24*5*1000);
				x_max += (60*60*24*5*1000);
			}

			warning = "";
			if(recordsize < 2) {
				warning = context.getString(R.string.gasperformance_fullonly_less_than_2);
			}

			// The y axis is padded by one unit either side, and its title is built around
			// car.unittype.
			setChartSettings(renderer, warning, "",
					context.getString(R.string.chart_oilconsumption_y1)+car.unittype + 
					context.getString(R.string.chart_oilconsumption_y2),
					x_min, x_max, maxmin.min-1.0, maxmin.max+1.0, Color.LTGRAY, Color.LTGRAY);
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
	 * Finds both extremes for the axis range in one pass.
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
