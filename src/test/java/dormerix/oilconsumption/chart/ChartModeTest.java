/*
 * Runs GasMain under Robolectric on a screen of the configured size and checks the fuel charts it
 * draws for each car, using FuelData helpers to seed cars and fuel records. Charts appear after
 * setup rather than during it, so every step waits: start waits for a car's first chart, and click
 * presses an arrow and waits for a replacement chart. chart finds a car's drawn chart in the pager
 * by its first series title, page climbs from that chart to the car's page, and ys reads the
 * plotted values for comparison with hand-worked numbers.
 */
package dormerix.oilconsumption.chart;

import static dormerix.oilconsumption.oilconsumption.FuelData.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYSeries;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import dormerix.oilconsumption.R;
import dormerix.oilconsumption.db.Car;
import dormerix.oilconsumption.oilconsumption.GasMain;

/** GasMain's chart mode (on a screen large enough for it) over charts built from gasrecord.db. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class ChartModeTest {
  Application app = RuntimeEnvironment.getApplication();
  GasMain main;

  /**
   * setup() brings the activity to its resumed state, but the chart is drawn later, so this also
   * waits until the given car's chart is in the pager before any test reads it.
   */
  void start(Car car) {
    main = Robolectric.buildActivity(GasMain.class).setup().get();
    await(() -> chart(car) != null);
  }

  /** Each car's page opens on consumption, on volume with one record, on a warning with none. */
  @Test
  public void firstChartPerCar() {
    Car honda = honda(app);
    Car toyota = car(app, "Toyota", 40);
    rec(app, toyota, 0, 800, 40, 30, 0, 100);
    car(app, "Mazda", 0);
    start(honda);
    // The first car's chart alone does not show that the second car's page is drawn, so wait for
    // that one too.
    await(() -> chart(toyota) != null);
    assertEquals(app.getString(R.string.oilconsumption_title), text(page(honda), R.id.tv_currentChart));
    assertArrayEquals(new double[] {16.66, 8.0, 10.0, 20.0}, ys(chart(honda)), 1e-9);
    assertEquals("Volume (L)", text(page(toyota), R.id.tv_currentChart));
    assertArrayEquals(new double[] {40}, ys(chart(toyota)), 1e-9);
    // too few records: the consumption charts draw with a warning
    click(toyota, R.id.iv_prevChart);
    // Stepping back from volume reaches the full-only consumption chart first and plain
    // consumption on the next step, the reverse of the order arrowsStepThroughCharts walks
    // forward.
    assertEquals(app.getString(R.string.gasperformance_fullonly_less_than_2), text(page(toyota), R.id.tv_chart_warning));
    click(toyota, R.id.iv_prevChart);
    assertEquals(app.getString(R.string.gasperformance_less_than_2), text(page(toyota), R.id.tv_chart_warning));

    main.gasPager.setCurrentItem(1);
    String empty = "Mazda Fit " + app.getString(R.string.gasperformance_empty);
    // The car without records has no chart, so chart() cannot locate its page; it is found by its
    // warning text instead, and the warning's parent is the page root.
    await(() -> find(main.gasPager, R.id.tv_chart_warning, v -> text(v, v.getId()).equals(empty)) != null);
    View page = (View) find(main.gasPager, R.id.tv_chart_warning, v -> text(v, v.getId()).equals(empty)).getParent();
    // With no records the chart-kind controls are hidden as well.
    assertEquals(View.GONE, find(page, R.id.rl_chartkind).getVisibility());
  }

  /**
   * The arrows step through the five charts; values by hand from FuelData.honda (full-only adds
   * the 80 % fill to the next full one; the bars sum each month of the last year).
   */
  @Test
  public void arrowsStepThroughCharts() {
    Car honda = honda(app);
    start(honda);
    String[] titles = {app.getString(R.string.oilconsumption_fullonly_title), "Volume (L)", "Cost per km",
        app.getString(R.string.cost_title), app.getString(R.string.oilconsumption_title)};
    // Row i holds the y values expected after the i-th press; five presses from the opening
    // consumption chart wrap round to it, so the last row repeats the values checked in
    // firstChartPerCar.
    double[][] values = {{16.66, 8.0, 13.33}, {30, 0, 50, 20, 25}, {1.8, 3.75, 2.4, 1.6},
        {900, 0, 1200, 640, 750}, {16.66, 8.0, 10.0, 20.0}};
    for (int i = 0; i < titles.length; i++) {
      click(honda, R.id.iv_nextChart);
      assertEquals(titles[i], text(page(honda), R.id.tv_currentChart));
      assertArrayEquals(titles[i], values[i], ys(chart(honda)), 1e-9);
    }
    // One step back from consumption lands on titles[3], so the cycle also wraps when moving
    // backwards.
    click(honda, R.id.iv_prevChart);
    assertEquals(titles[3], text(page(honda), R.id.tv_currentChart));
  }

  /** A page swiped out of reach and back draws the chart kind it showed before. */
  @Test
  public void recreatedPageKeepsChartKind() {
    Car honda = honda(app);
    car(app, "Toyota", 0);
    car(app, "Mazda", 0);
    start(honda);
    // One press moves the first car's page from consumption to the full-only chart, the state the
    // recreated page must restore.
    click(honda, R.id.iv_nextChart);
    // With three pages, jumping to the third without animation lets the pager drop the first page;
    // the await on a null chart confirms it is gone before jumping back.
    main.gasPager.setCurrentItem(2, false);
    await(() -> chart(honda) == null);
    main.gasPager.setCurrentItem(0, false);
    await(() -> chart(honda) != null);
    assertEquals(app.getString(R.string.oilconsumption_fullonly_title), text(page(honda), R.id.tv_currentChart));
    assertArrayEquals(new double[] {16.66, 8.0, 13.33}, ys(chart(honda)), 1e-9);
  }

  /** The selection dialog saves PREF_CHART_* and the arrows skip the charts turned off. */
  @Test
  public void chartSelectionDialog() {
    Car honda = honda(app);
    start(honda);
    ((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 2, 2);
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    ListView lv = (ListView) dialog.findViewById(R.id.single_lv);
    // The dialog's list gets its five rows only after layout, so the clicks wait for them.
    await(() -> lv.getChildCount() == 5);
    shadowOf(lv).performItemClick(0);   // consumption cannot be hidden
    shadowOf(lv).performItemClick(1);   // full only
    shadowOf(lv).performItemClick(3);   // monthly cost
    // Wait again so the rows read below reflect the clicks.
    await(() -> lv.getChildCount() == 5);
    SharedPreferences pref = app.getSharedPreferences("PREF_GASCONSUMPTION", Context.MODE_PRIVATE);
    // Clicking the consumption row stores no key at all, while the other two clicks store false.
    assertFalse(pref.contains("PREF_CHART_KML"));
    assertFalse(pref.getBoolean("PREF_CHART_FULLONLY", true));
    assertFalse(pref.getBoolean("PREF_CHART_COST", true));
    assertTrue(((CheckBox) find(lv.getChildAt(0), R.id.cb_chartdisplay)).isChecked());
    assertFalse(((CheckBox) find(lv.getChildAt(1), R.id.cb_chartdisplay)).isChecked());
    // With full-only and monthly cost off, the cycle from consumption runs volume, cost per km,
    // then back to consumption.
    for (String title : new String[] {"Volume (L)", "Cost per km", app.getString(R.string.oilconsumption_title)}) {
      click(honda, R.id.iv_nextChart);
      assertEquals(title, text(page(honda), R.id.tv_currentChart));
    }
  }

  /** The chart ChartThread put into the car's page. */
  GraphicalView chart(Car car) {
    // A container matches only once it holds a view whose first series is titled with the car's
    // toString, so an empty container or another car's chart never matches; null means this car's
    // chart is not drawn yet.
    View v = find(main.gasPager, R.id.chart, c -> ((ViewGroup) c).getChildCount() > 0
        && ((GraphicalView) ((ViewGroup) c).getChildAt(0)).getDataset().getSeriesAt(0).getTitle().equals(car.toString()));
    return v == null ? null : (GraphicalView) ((ViewGroup) v).getChildAt(0);
  }

  View page(Car car) {
    // Two parents up from the chart view is the page root that holds the arrows, the title and the
    // warning.
    return (View) chart(car).getParent().getParent();
  }

  void click(Car car, int arrow) {
    // A redraw puts a new GraphicalView in the page, so waiting for an instance other than this
    // one waits for the chart the press asked for.
    GraphicalView before = chart(car);
    find(page(car), arrow).performClick();
    await(() -> chart(car) != before);
  }

  /**
   * Returns series 0's y values in plot order; an empty series gives an empty array.
   */
  static double[] ys(GraphicalView gv) {
    XYSeries s = gv.getDataset().getSeriesAt(0);
    double[] y = new double[s.getItemCount()];
    for (int i = 0; i < y.length; i++) y[i] = s.getY(i);
    return y;
  }
}
