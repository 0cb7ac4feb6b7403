/*
 * Robolectric tests of the GasMain activity that store cars and records through FuelData, build
 * the activity, and then drive it through its navigation drawer, its pager pages and its dialogs.
 * GasMain fills its pages from background threads, so each check first runs await, which idles the
 * main looper until the wanted view or adapter state appears. Pages are found by searching the
 * pager's view tree for a view id and, for data pages, for the car name shown in it. The data
 * tests store their records before start, so the activity loads them when it is created.
 */
package dormerix.oilconsumption.oilconsumption;

import static dormerix.oilconsumption.oilconsumption.FuelData.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import org.achartengine.model.XYSeries;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import dormerix.oilconsumption.R;
import dormerix.oilconsumption.chart.CostChart;
import dormerix.oilconsumption.chart.OilConsumptionChart;
import dormerix.oilconsumption.chart.VolumeChart;
import dormerix.oilconsumption.db.Car;
import dormerix.oilconsumption.db.GasRecordDB;

/** GasMain's data mode, record list page and ranking entry, started in chart mode. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class GasMainTest {
  Application app = RuntimeEnvironment.getApplication();
  GasMain main;

  void start() {
    main = Robolectric.buildActivity(GasMain.class).setup().get();
    // Waits for one of the two end states of startup: no car stored, or a chart view inflated
    // inside the pager, which is the chart mode the activity opens in.
    await(() -> main.carlist.isEmpty() || find(main.gasPager, R.id.chart) != null);
  }

  /**
   * Clicks the drawer row at this position, passing it also as the row id; the tests use 0 for
   * data mode, 1 for ranking and 3 for the record list.
   */
  void drawer(int item) {
    ((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, item, item);
  }

  View dataPage(String car) {
    // Data pages appear only after the background load, so this first waits for a car-name view
    // whose own text equals the car; text works on the view itself because find returns the root
    // when its id matches.
    await(() -> find(main.gasPager, R.id.tv_data_carname, v -> text(v, v.getId()).equals(car)) != null);
    // The page is the car-name view's grandparent, so the lookups below stay within this car's
    // page and not a neighbouring one in the pager.
    View page = (View) find(main.gasPager, R.id.tv_data_carname, v -> text(v, v.getId()).equals(car)).getParent().getParent();
    // The name can show before the figures are written, so this waits until the volume text is
    // non-empty.
    await(() -> text(page, R.id.tv_data_volume).length() > 0);
    return page;
  }

  /**
   * The drawer switches to data mode, which is remembered. Its figures come from the last year's
   * records (by hand: consumption (8 + 10 + 20) / 3, volume 30+50+20+25, cost 900+1200+640+750,
   * cost per km (3.75 + 2.4 + 1.6) / 3) and agree with what the charts draw.
   */
  @Test
  public void dataModeShowsLastYearFigures() {
    // The five-record fixture car plus a second car with a single fill, which gives that car no
    // consumption pair.
    Car honda = honda(app);
    rec(app, car(app, "Toyota", 40), 0, 800, 40, 30, 0, 100);
    start();
    // Drawer row 0 switches to data mode; the preference checked next is what the rebuilt activity
    // at the end reads.
    drawer(0);
    assertTrue(app.getSharedPreferences("PREF_GASCONSUMPTION", Context.MODE_PRIVATE).getBoolean("PREF_DATAMODE_FIRST", false));
    View page = dataPage("Honda Fit");
    // Only pairs with both fills inside the last year count: the pair from the 13-month-old fill
    // to the 4-month one (500 km on 30 L) is left out, so the average is 38 / 3 = 12.67.
    assertEquals("Fuel consumption: 12.67 km/l", text(page, R.id.tv_data_oilconsumption));
    assertEquals("Volume: 125.00 L", text(page, R.id.tv_data_volume));
    // The 50 L fill has price 0, so its paid amount of 1200 is taken as its cost.
    assertEquals("Cost: 3490 Amount", text(page, R.id.tv_data_cost));
    assertEquals("Cost per km: 2.58 Amount", text(page, R.id.tv_data_distcost));
    assertEquals(View.GONE, find(page, R.id.tv_data_warning).getVisibility());

    XYSeries oc = new OilConsumptionChart(app, honda).execute(app).getDataset().getSeriesAt(0);
    // Points 1 to 3 are averaged; leaving out point 0 gives the same 12.67 the data page shows.
    assertEquals("12.67", String.format("%.2f", (oc.getY(1) + oc.getY(2) + oc.getY(3)) / 3));
    // A sum of 125 means the series holds only the last year's four fills; the 35 L fill would
    // raise it to 160.
    assertEquals(125, sum(new VolumeChart(app, honda).execute(app).getDataset().getSeriesAt(0)), 1e-9);
    // Likewise 3490 leaves out the old fill's 35 L at 30 a litre, which would add 1050.
    assertEquals(3490, sum(new CostChart(app, honda).execute(app).getDataset().getSeriesAt(0)), 1e-9);

    page = dataPage("Toyota Fit");
    // This car has one record only, so its page shows the fewer-than-two-records warning string.
    assertEquals(app.getString(R.string.gasperformance_less_than_2), text(page, R.id.tv_data_warning));

    // A fresh activity with no drawer click must reopen in data mode from the stored preference.
    main = Robolectric.buildActivity(GasMain.class).setup().get();
    dataPage("Honda Fit");   // data mode was remembered
  }

  static double sum(XYSeries s) {
    double t = 0;
    for (int i = 0; i < s.getItemCount(); i++) t += s.getY(i);
    return t;
  }

  /** Record list page: tap edits, long press deletes after confirming, add, export, Back returns. */
  @Test
  public void recordListPage() {
    // Export writes under external storage, which is only used when it reports mounted.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    Car honda = honda(app);
    start();
    // The edit icon on the chart page swaps the pager to the record list, which appears once its
    // background load ends.
    find(main.gasPager, R.id.iv_edit).performClick();
    await(() -> find(main.gasPager, R.id.lv_records) != null);
    ListView lv = (ListView) find(main.gasPager, R.id.lv_records);
    // All five fills are listed, including the one older than a year.
    assertEquals(5, lv.getAdapter().getCount());

    shadowOf(lv).performItemClick(0);
    Intent edit = shadowOf(main).getNextStartedActivity();
    assertEquals(GasrecordEditor.class.getName(), edit.getComponent().getClassName());
    assertEquals(5, edit.getLongExtra("RECORDID", 0));   // the newest record, stored last

    // Returning true marks the long press as handled; the record stays until the dialog is
    // confirmed.
    assertTrue(lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0));   // consumed: no edit too
    assertEquals(5, GasRecordDB.getGasRecordListByCarid(app, honda.carid, "desc", false).size());
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // The list refreshes asynchronously after the delete.
    await(() -> lv.getAdapter().getCount() == 4);
    // Row 0 was the 2000 km record, so 1700 km is now the newest.
    assertEquals(1700, GasRecordDB.getGasRecordListByCarid(app, honda.carid, "desc", false).get(0).mileage, 0);

    find(main.gasPager, R.id.iv_add).performClick();
    // RECORDID -1 asks the editor for a new record.
    assertEquals(-1, shadowOf(main).getNextStartedActivity().getIntExtra("RECORDID", 0));

    find(main.gasPager, R.id.btn_export).performClick();
    assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.export_succ)));
    File[] csv = new File(Environment.getExternalStorageDirectory(), "GasGogoLook/csv").listFiles();
    assertTrue(csv[0].getName().startsWith("GasRecords_Honda Fit_"));

    // Back from the list page returns to the chart page instead of closing the activity.
    main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    await(() -> find(main.gasPager, R.id.chart) != null);
    assertFalse(main.isFinishing());
    // Drawer row 3 opens the same list page.
    drawer(3);
    await(() -> find(main.gasPager, R.id.lv_records) != null);
  }

  /** Drawer "ranking" tells that ranking is disabled. */
  @Test
  public void rankingIsDisabled() {
    start();
    drawer(1);
    assertEquals(app.getString(R.string.ranking_disabled), text(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), R.id.tv));
  }
}
