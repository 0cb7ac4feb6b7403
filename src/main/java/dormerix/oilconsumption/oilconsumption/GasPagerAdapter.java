/*
 * Supplies one ViewPager page per car in carlist, building each page's view from the mode and page
 * fixed at construction. In chart mode on the fuel-economy page, a page draws the chart kind
 * stored for its position into its own chart container on a ChartThread, behind a progress dialog.
 * The arrow buttons step that kind through the kinds the activity's chartDisplay array enables. In
 * data mode a CalculatingThread fills the page from the car's records; on the all-records page the
 * records are listed with edit, long-press delete and export actions. The category, ll_charts and
 * tv_charttitles arrays are sized once from carlist and indexed by page position.
 */
package dormerix.oilconsumption.oilconsumption;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import dormerix.oilconsumption.R;
import dormerix.oilconsumption.chart.AbstractDemoChart;
import dormerix.oilconsumption.chart.ChartThread;
import dormerix.oilconsumption.chart.CostChart;
import dormerix.oilconsumption.chart.DistCostChart;
import dormerix.oilconsumption.chart.OilConsumptionChart;
import dormerix.oilconsumption.chart.OilConsumptionFullOnlyChart;
import dormerix.oilconsumption.chart.VolumeChart;
import dormerix.oilconsumption.common.Util;
import dormerix.oilconsumption.db.Car;
import dormerix.oilconsumption.db.GasRecord;
import dormerix.oilconsumption.db.GasRecordDB;

/**
 * GasPagerAdapter
 * 
 * This is paged adapter of GasMain
 * 
 */
public class GasPagerAdapter extends PagerAdapter {
	/**
	 * Chart kind codes run from 1 to MAX_CHART_KIND with no gaps; getNextChart wraps over that
	 * range and uses kind - 1 as the index into context.chartDisplay.
	 */
	public static final int CHART_KML = 1;
	public static final int CHART_FULLONLY = 2;
	public static final int CHART_L = 3;
	public static final int CHART_DISTCOST = 4;
	public static final int CHART_COST = 5;
	/**
	 * Must equal the largest chart kind code, since getNextChart wraps at it.
	 */
	public static final int MAX_CHART_KIND = 5;
	
	/**
	 * instantiateItem picks a layout from the page and mode pair: chart or data mode on
	 * PAGE_FUELECONOMY, and any mode on PAGE_ALLRECORDS.
	 */
	public static final int PAGE_FUELECONOMY = 0;
	public static final int PAGE_ALLRECORDS = 1;
	public static final int MODE_CHART = 1;
	public static final int MODE_DATA = 2;
	
	/**
	 * Direction codes passed by the arrow listeners; getNextChart treats any value other than
	 * ARROW_PRE as a forward step.
	 */
	private final int ARROW_NEXT = 1;
	private final int ARROW_PRE = 2;
	
	/**
	 * The owning activity, used to inflate views, start the editor and read current_mode,
	 * current_page and chartDisplay.
	 */
	protected transient GasMain context;
	private ArrayList<Car> carlist;
	private int mode;
	private int page;
	/**
	 * Chart kind currently shown on each page, indexed by position; the go*Chart methods write it
	 * and arrow clicks read it.
	 */
	private int[] category;
	/**
	 * Chart container of each chart page, kept so that an arrow click redraws into the same page's
	 * container.
	 */
	private LinearLayout[] ll_charts;
	private TextView[] tv_charttitles;
	/**
	 * One field shared by every page; each chart page overwrites it and reads it at once, before
	 * any other page is built.
	 */
	private int recordsize;

	public GasPagerAdapter(GasMain context, ArrayList<Car> carlist, int mode, int page) {
		this.context = context;
		this.carlist = carlist;
		this.mode = mode;
		this.page = page;
		
		// All three per-page arrays are sized here and never grow, so the car list must not change
		// length while this adapter is in use.
		int carsize = carlist.size();
		category = new int[carsize];
		
		// Every page starts on the fuel consumption chart.
		for(int i=0; i<carsize; i++)
			category[i] = CHART_KML;
		
		ll_charts = new LinearLayout[carsize];
		tv_charttitles = new TextView[carsize];
	}

	@Override
	public int getCount() {
		// One page per car.
		return carlist.size();
	}

	@Override
	public Object instantiateItem(View container, final int position) {
		// The position indexes carlist and all three per-page arrays alike.
		final Car selectedcar = carlist.get(position);
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = null;
		
		if(mode == MODE_CHART && page == PAGE_FUELECONOMY) {
			v = inflater.inflate(R.layout.gasinfo_chart, null);
			ImageView iv_add = (ImageView) v.findViewById(R.id.iv_add);
			iv_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context, GasrecordEditor.class);
					intent.putExtra("CARID", selectedcar.carid);
					// A record id of -1 is passed; the list's item click fills the same extra with
					// an existing record's id.
					intent.putExtra("RECORDID", -1);
					context.startActivity(intent);
				}
			});
			
			ImageView iv_edit = (ImageView) v.findViewById(R.id.iv_edit);
			iv_edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Switches the activity to the all-records page and rebuilds the pager through
					// initGasPerformance, keeping the current mode.
					context.current_page = PAGE_ALLRECORDS;
					context.initGasPerformance(context.current_mode, context.current_page);
				}
			});
			
			ll_charts[position] = (LinearLayout) v.findViewById(R.id.chart);
			RelativeLayout chartkindRL = (RelativeLayout) v.findViewById(R.id.rl_chartkind);
			
			// Only the size of this list is used here; the chart classes are built from the car.
			final ArrayList<GasRecord> gasrecordlist = 
						GasRecordDB.getGasRecordListByCarid(context, selectedcar.carid, "desc", false);
			final TextView tv_warning = (TextView) v.findViewById(R.id.tv_chart_warning);
			final TextView tv_nofull = (TextView) v.findViewById(R.id.tv_chartdesc);
			
			ImageView iv_pre = (ImageView) v.findViewById(R.id.iv_prevChart);
			iv_pre.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					executeArrowClick(ARROW_PRE, position, tv_nofull, tv_warning, selectedcar);
				}
			});
			
			ImageView iv_next = (ImageView) v.findViewById(R.id.iv_nextChart);
			iv_next.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					executeArrowClick(ARROW_NEXT, position, tv_nofull, tv_warning, selectedcar);
				}
			});
			
			recordsize = gasrecordlist.size();
			tv_warning.setVisibility(View.VISIBLE);
			// With no records a warning is shown and the chart kind row holding the arrows is
			// hidden, but the stored kind is still drawn below.
			if(recordsize == 0) {
				String warningmsg = selectedcar.toString() + " " + 
									context.getString(R.string.gasperformance_empty);
				tv_warning.setText(warningmsg);
				chartkindRL.setVisibility(View.GONE);
			}
			else if(recordsize < 2) {
				category[position] = CHART_L;
			}
			// tv_charttitles[position] must be assigned before any go*Chart call below, since those
			// methods write the chart title into it.
			tv_charttitles[position] = (TextView) v.findViewById(R.id.tv_currentChart);
			
			// The dialog is handed to ChartThread together with the container, the warning view
			// and the chart to draw.
			ProgressDialog pd = new ProgressDialog(context);
			pd.setMessage(context.getString(R.string.chart_drawing));
			pd.show();
			
			// The stored category is rebuilt, so a re-created page shows the kind it last showed.
			AbstractDemoChart chart = goChart(category[position], position, tv_nofull, selectedcar);
			
			ChartThread chartThread = 
					new ChartThread(context, pd, ll_charts[position], tv_warning, chart);
			chartThread.start();
		}
		else if(mode == MODE_DATA && page == PAGE_FUELECONOMY) {
			v = inflater.inflate(R.layout.gasinfo_data, null);
			ImageView iv_add = (ImageView) v.findViewById(R.id.iv_add);
			iv_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context, GasrecordEditor.class);
					intent.putExtra("CARID", selectedcar.carid);
					intent.putExtra("RECORDID", -1);
					context.startActivity(intent);
				}
			});
			
			// This branch asks the database for the car's records with true as the last argument,
			// where the chart branch passes false.
			ArrayList<GasRecord> gasrecordlist = 
						GasRecordDB.getGasRecordListByCarid(context, selectedcar.carid, "desc", true);
			
			// Set car photo
			ImageView iv_carphoto = (ImageView) v.findViewById(R.id.iv_carphoto);
			Bitmap bitmap = null;
			// An empty photo path skips the read; a null bitmap, from that or from a failed read,
			// hides the photo view.
			if(selectedcar.photoPath.length() > 0) {
				Util util = new Util();
				bitmap = util.readPictureFromSD(selectedcar.photoPath, 100);
			}
			if(bitmap == null) {
				iv_carphoto.setVisibility(View.GONE);
			}
			else {
				iv_carphoto.setImageBitmap(bitmap);
			}
			
			ProgressDialog pd = new ProgressDialog(context);
			pd.setMessage(context.getString(R.string.gasperformance_calculating));
			pd.show();
			
			// The thread is given the whole page view, so the data page is filled by
			// CalculatingThread rather than here.
			CalculatingThread dataThread = 
					new CalculatingThread(context, pd, selectedcar, gasrecordlist, v);
			dataThread.start();
		}
		else if(page == PAGE_ALLRECORDS) {
			v = inflater.inflate(R.layout.gasrecordshowall, null);
			
			// Set car photo
			ImageView iv_carphoto = (ImageView) v.findViewById(R.id.iv_carphoto);
			Util util = new Util();
			Bitmap bitmap = null;
			if(selectedcar.photoPath.length() > 0) {
				bitmap = util.readPictureFromSD(selectedcar.photoPath, 120);
			}
			if(bitmap == null) {
				iv_carphoto.setVisibility(View.GONE);
			}
			else {
				iv_carphoto.setImageBitmap(bitmap);
			}
			TextView tv_carname = (TextView) v.findViewById(R.id.tv_carname);
			tv_carname.setText(selectedcar.toString());
			
			// Show all records
			final TextView tv_empty = (TextView) v.findViewById(R.id.tv_empty);
			final ListView lv_records = (ListView) v.findViewById(R.id.lv_records);
			// The same method rebuilds the list after a record is deleted.
			resetListView(selectedcar, lv_records, tv_empty);
			
			// Prepare button for adding new data
			ImageView iv_add = (ImageView) v.findViewById(R.id.iv_add);
			iv_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context, GasrecordEditor.class);
					intent.putExtra("CARID", selectedcar.carid);
					intent.putExtra("RECORDID", -1);
					context.startActivity(intent);
				}
			});
			
			// Export button
			Button btn_export = (Button) v.findViewById(R.id.btn_export);
			btn_export.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Without an SD card root only a toast is shown; otherwise this car's records
					// are exported under that root.
					File sdcardRoot = Util.checkSDCard();
					if(sdcardRoot == null) {
						Toast.makeText(context, R.string.error_nosdcard, Toast.LENGTH_SHORT).show();
					}
					else {
						GasrecordExport exporthelper = new GasrecordExport();
						exporthelper.gasRecordExport(context, sdcardRoot, 
									selectedcar.carid);
					}
				}
			});
		}
		
		((ViewPager)container).addView(v, 0);
		
		// isViewFromObject compares by identity, so the inflated view itself serves as the page
		// key.
		return v;
	}
	
	/**
	 * Each go*Chart method records its kind in category, sets the page title, shows or hides the
	 * note view, and returns a new chart that is not yet drawn.
	 */
	private AbstractDemoChart goCostChart(int position, TextView tv_nofull, Car car) {
		category[position] = CHART_COST;
		tv_charttitles[position].setText(R.string.cost_title);
		AbstractDemoChart chart = new CostChart(context, car);
		tv_nofull.setVisibility(View.GONE);
		return chart;
	}
	
	private AbstractDemoChart goVolumeChart(int position, TextView tv_nofull, Car car) {
		category[position] = CHART_L;
		// The unit comes from the car at this position, which the arrow listeners pass in as car
		// as well.
		String volume_unit = Util.getVolumeUnit(context, carlist.get(position).unittype);
		String title = context.getString(R.string.volume_title1) + volume_unit
					+ context.getString(R.string.volume_title2);
		
		tv_charttitles[position].setText(title);
		AbstractDemoChart chart = new VolumeChart(context, car);
		tv_nofull.setVisibility(View.GONE);
		return chart;
	}
	
	private AbstractDemoChart goDistCostChart(int position, TextView tv_nofull, Car car) {
		category[position] = CHART_DISTCOST;
		String dist_unit = Util.getDistanceUnit(context, carlist.get(position).unittype);
		// The language is read from the default locale on every call, so the title follows a
		// locale change at the next chart switch.
		String language = Locale.getDefault().getLanguage();
		
		String title = context.getString(R.string.per) + dist_unit + context.getString(R.string.distcost_title2);
		// In English the title is distcost_title2 followed by the unit, with no per prefix; other
		// languages build per + unit + distcost_title2.
		if(language.equals("en"))
			title = context.getString(R.string.distcost_title2) + dist_unit;
		
		tv_charttitles[position].setText(title);
		AbstractDemoChart chart = new DistCostChart(context, car);
		// The note view is shown for the distance cost and fuel consumption charts; the other
		// three kinds hide it.
		tv_nofull.setVisibility(View.VISIBLE);
		return chart;
	}
	
	private AbstractDemoChart goFullOnlyChart(int position, TextView tv_nofull, Car car) {
		category[position] = CHART_FULLONLY;
		tv_charttitles[position].setText(R.string.oilconsumption_fullonly_title);
		AbstractDemoChart chart = new OilConsumptionFullOnlyChart(context, car);
		tv_nofull.setVisibility(View.GONE);
		return chart;
	}
	
	private AbstractDemoChart goFuelConsumptionChart(int position, TextView tv_nofull, Car car) {
		category[position] = CHART_KML;
		tv_charttitles[position].setText(R.string.oilconsumption_title);
		AbstractDemoChart chart = new OilConsumptionChart(context, car);
		tv_nofull.setVisibility(View.VISIBLE);
		return chart;
	}
	
	/**
	 * Steps one kind at a time with wraparound until it reaches a kind whose chartDisplay entry is
	 * true; e.g. forward from 5 goes to 6, wraps to 1, and if kind 1 is disabled goes on to 2. It
	 * needs at least one enabled kind to stop, and if only the current kind is enabled it returns
	 * that kind after a full cycle.
	 */
	private int getNextChart(int arrowtype, int current) {
		boolean bLoop = true;
		int chartkind = current;
		
		if(arrowtype == ARROW_PRE) {
			while(bLoop) {
				chartkind--;
				// Backward from kind 1 wraps to MAX_CHART_KIND, i.e. kind 5.
				if(chartkind < 1) chartkind = MAX_CHART_KIND;
				
				if(context.chartDisplay[chartkind-1] == true) {
					bLoop = false;
				}
			}
		}
		else {
			while(bLoop) {
				chartkind++;
				if(chartkind > MAX_CHART_KIND) chartkind = 1;
					
				if(context.chartDisplay[chartkind-1] == true) {
					bLoop = false;
				}
			}
		}
		
		return chartkind;
	}
	
	/**
	 * Moves the page at position one step through the enabled chart kinds and redraws into
	 * ll_charts[position] on a ChartThread. A kind with no case leaves chart null and only shows a
	 * toast.
	 */
	private void executeArrowClick(int arrowtype, int position, TextView tv_nofull, TextView tv_warning, Car car) {
		// The kind is read before goChart overwrites category[position] with the new one.
		int current = category[position];
		int chartkind = getNextChart(arrowtype, current);
		AbstractDemoChart chart = goChart(chartkind, position, tv_nofull, car);
		
		if(chart == null)
			Toast.makeText(context, R.string.cannotdrawchart, Toast.LENGTH_SHORT).show();
		else {
			ProgressDialog pd = new ProgressDialog(context);
			pd.setMessage(context.getString(R.string.chart_drawing));
			pd.show();
			
			ChartThread chartThread = 
					new ChartThread(context, pd, ll_charts[position], tv_warning, chart);
			chartThread.start();
		}
	}
	
	/**
	 * Builds the chart of the given kind for the page at position and shows its title; a kind with
	 * no case gives null.
	 */
	private AbstractDemoChart goChart(int chartkind, int position, TextView tv_nofull, Car car) {
		AbstractDemoChart chart = null;
		switch(chartkind) {
			case CHART_KML:
				chart = goFuelConsumptionChart(position, tv_nofull, car);
				break;
			case CHART_FULLONLY:
				chart = goFullOnlyChart(position, tv_nofull, car);
				break;
			case CHART_L:
				chart = goVolumeChart(position, tv_nofull, car);
				break;
			case CHART_DISTCOST:
				chart = goDistCostChart(position, tv_nofull, car);
				break;
			case CHART_COST:
				chart = goCostChart(position, tv_nofull, car);
				break;
			default:
				break;
		}
		return chart;
	}
	
	/**
	 * Queries the database on every call and replaces the adapter and both listeners, so after a
	 * deletion the list shows the current records.
	 */
	private void resetListView(final Car car, final ListView lv_records, final TextView tv_empty) {
		final ArrayList<GasRecord> gasrecordlist = 
				GasRecordDB.getGasRecordListByCarid(context, car.carid, "desc", false);
		// An empty list hides the ListView and shows the empty message in its place.
		if(gasrecordlist.size() == 0) {
			lv_records.setVisibility(View.GONE);
			tv_empty.setVisibility(View.VISIBLE);
		}
		else {
			lv_records.setVisibility(View.VISIBLE);
			tv_empty.setVisibility(View.GONE);
		}
		
		lv_records.setAdapter(new GasrecordArrayAdapter(context, 0, gasrecordlist, car));
		lv_records.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// Items are read from the ListView's adapter at the clicked position.
				GasRecord selectedrecord = (GasRecord) lv_records.getAdapter().getItem(pos);
				
				Intent intent = new Intent(context, GasrecordEditor.class);
				intent.putExtra("CARID", car.carid);
				intent.putExtra("RECORDID", selectedrecord.recordid);
				context.startActivity(intent);
			}
		});
		lv_records.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
				GasRecord selectedrecord = (GasRecord) lv_records.getAdapter().getItem(pos);
				showRemoveConfirmDialog(selectedrecord.recordid, car, lv_records, tv_empty);
				// Returning true consumes the long click, so no item click opens the editor too.
				return true;
			}
		});
	}
	
	/**
	 * Reloads the record by id to build the confirmation message, shown with the car's units.
	 */
	private void showRemoveConfirmDialog(final long recordid, final Car car, final ListView lv_records, final TextView tv_empty) {
		AlertDialog.Builder ad = new AlertDialog.Builder(context);
		GasRecord record = GasRecordDB.getGasRecordByRecordid(context, recordid);
		String volume_unit = Util.getVolumeUnit(context, car.unittype);
		String dist_unit = Util.getDistanceUnit(context, car.unittype);
		
		// Mileage is cast to int, truncating the fraction; e.g. 12345.6 is shown as 12345.
		String msg = context.getString(R.string.gasrecord_remove_confirm1) 
					+ context.getString(R.string.mileage) + ": " + (int) record.mileage + " " + dist_unit + ", "
					+ context.getString(R.string.volume_title1) + volume_unit + context.getString(R.string.volume_title2) + ": " + record.litre + " " + volume_unit 
					+ ", " + record.toString() 
					+ context.getString(R.string.gasrecord_remove_confirm2);
		ad.setMessage(msg);
		ad.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The record is deleted before the list is rebuilt, so the new query no longer
				// returns it.
				GasRecordDB.deleteOneRecordByRecordid(context, recordid);
				resetListView(car, lv_records, tv_empty);
			}
		});
		// Cancel does nothing beyond closing the dialog.
		ad.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		ad.show();
	}

	/**
	 * Removes the view that instantiateItem added and returned for this position.
	 */
	@Override
	public void destroyItem(View container, int position, Object view) {
		((ViewPager)container).removeView((View)view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view==object;
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	/**
	 * Returning null saves no pager state, so the chart kinds in category live only in this
	 * adapter instance.
	 */
	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}
}
