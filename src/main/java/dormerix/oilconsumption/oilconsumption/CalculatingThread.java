package dormerix.oilconsumption.oilconsumption;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import dormerix.oilconsumption.R;
import dormerix.oilconsumption.common.Util;
import dormerix.oilconsumption.db.Car;
import dormerix.oilconsumption.db.GasRecord;

/**
 * Computes the figures of data mode from the car's records of the last year (newest first) and
 * shows them in the gasinfo_data page on the UI thread.
 */
public class CalculatingThread extends Thread {
	
	GasMain activity;
	ProgressDialog pd;
	Car car;
	ArrayList<GasRecord> gasrecordlist;
	View v;
	
	public CalculatingThread(GasMain activity, ProgressDialog pd, Car car, 
			ArrayList<GasRecord> gasrecordlist, View v) {
		this.activity = activity;
		this.pd = pd;
		this.car = car;
		this.gasrecordlist = gasrecordlist;
		this.v = v;
	}
	
	public void run() {
		int recordsize = gasrecordlist.size();
		double volume = 0, cost = 0;
		
		for(int i=0; i<recordsize; i++) {
			GasRecord record = gasrecordlist.get(i);
			volume += record.litre;
			// Same price rule as the cost chart: the paid amount, or price x volume when it is 0.
			if(record.paidamount == 0)
				cost += record.price_per_litre * record.litre;
			else
				cost += record.paidamount;
		}
		
		// Consumption and cost per distance over consecutive records, as the charts draw them.
		// The list is newest first, so the older record of each pair is i+1.
		OilConsumptionFormula formula = new OilConsumptionFormula();
		double oc_sum = 0, distcost_sum = 0;
		int oc_count = 0, distcost_count = 0;
		for(int i=0; i<recordsize-1; i++) {
			GasRecord older = gasrecordlist.get(i+1);
			GasRecord newer = gasrecordlist.get(i);
			
			OilConsumptionFormula.OCResult ocresult = 
					formula.calculateFuelConsumption(car.fueltank, older, newer);
			if(ocresult.isOK) {
				oc_sum += ocresult.value;
				oc_count++;
			}
			
			ocresult = formula.calculateDistCost(car.fueltank, older, newer);
			if(ocresult.isOK) {
				distcost_sum += ocresult.value;
				distcost_count++;
			}
		}
		
		final String dist_unit = Util.getDistanceUnit(activity, car.unittype);
		final String volume_unit = Util.getVolumeUnit(activity, car.unittype);
		final String price_unit = activity.getString(R.string.price_unit);
		
		final String oc_str = (oc_count == 0) ? "-" 
				: String.format("%.2f", oc_sum / oc_count) + " " + car.unittype;
		final String distcost_str = (distcost_count == 0) ? "-" 
				: String.format("%.2f", distcost_sum / distcost_count) + " " + price_unit;
		final String volume_str = String.format("%.2f", volume) + " " + volume_unit;
		final String cost_str = String.format("%.0f", cost) + " " + price_unit;
		final boolean lessthan2 = recordsize < 2;
		
		activity.runOnUiThread(new Runnable() {
			public void run() {
				TextView tv_carname = (TextView) v.findViewById(R.id.tv_data_carname);
				tv_carname.setText(car.toString());
				
				TextView tv_warning = (TextView) v.findViewById(R.id.tv_data_warning);
				if(lessthan2) {
					tv_warning.setVisibility(View.VISIBLE);
					tv_warning.setText(R.string.gasperformance_less_than_2);
				}
				else {
					tv_warning.setVisibility(View.GONE);
				}
				
				TextView tv_oc = (TextView) v.findViewById(R.id.tv_data_oilconsumption);
				tv_oc.setText(activity.getString(R.string.oilconsumption_title) + ": " + oc_str);
				
				TextView tv_volume = (TextView) v.findViewById(R.id.tv_data_volume);
				tv_volume.setText(activity.getString(R.string.volume_title) + ": " + volume_str);
				
				TextView tv_cost = (TextView) v.findViewById(R.id.tv_data_cost);
				tv_cost.setText(activity.getString(R.string.cost_title) + ": " + cost_str);
				
				// Same title as the cost per distance chart.
				String distcost_title = activity.getString(R.string.per) + dist_unit 
						+ activity.getString(R.string.distcost_title2);
				if(Locale.getDefault().getLanguage().equals("en"))
					distcost_title = activity.getString(R.string.distcost_title2) + dist_unit;
				TextView tv_distcost = (TextView) v.findViewById(R.id.tv_data_distcost);
				tv_distcost.setText(distcost_title + ": " + distcost_str);
				
				try {
					pd.dismiss();
				}
				catch (Exception e) {
					//if the dialog is destroyed, then will go exception.
				}
			}
		});
	}
}
