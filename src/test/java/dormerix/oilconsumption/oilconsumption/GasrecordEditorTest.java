/*
 * Robolectric tests of GasrecordEditor that open it by intent for a stored car, fill its fields,
 * press the complete button and read the outcome from the latest toast and from the records stored
 * for the car. Each test opens the editor with RECORDID -1 for a new record or with a stored
 * record's id to edit it. Refused saves are checked by their toast text and by the stored record
 * count staying the same. The not-full checkbox is tested both with a known tank size, where it
 * reveals the percentage input, and with tank size 0, where it raises a dialog.
 */
package dormerix.oilconsumption.oilconsumption;

import static dormerix.oilconsumption.oilconsumption.FuelData.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.List;

import dormerix.oilconsumption.R;
import dormerix.oilconsumption.common.NetworkSearch;
import dormerix.oilconsumption.db.Car;
import dormerix.oilconsumption.db.GasRecord;
import dormerix.oilconsumption.db.GasRecordDB;
import dormerix.oilconsumption.setting.CarEditor;

@RunWith(RobolectricTestRunner.class)
public class GasrecordEditorTest {
  Application app = RuntimeEnvironment.getApplication();
  GasrecordEditor e;

  /**
   * Every editor in these tests is built through here, replacing e, so helpers always act on the
   * latest one.
   */
  void open(Car car, long recordid) {
    e = Robolectric.buildActivity(GasrecordEditor.class, new Intent(app, GasrecordEditor.class)
        .putExtra("CARID", car.carid).putExtra("RECORDID", recordid)).setup().get();
  }

  void type(int id, String text) {
    ((EditText) e.findViewById(id)).setText(text);
  }

  /**
   * month is zero based as in Calendar, so pickDate(2024, 2, 15) sets 15 March 2024 and the button
   * must read 2024/03/15.
   */
  void pickDate(int year, int month, int day) {
    e.findViewById(R.id.btn_gasrecord_date).performClick();
    DatePickerDialog dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
    dp.updateDate(year, month, day);
    dp.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
    String shown = String.format("%04d/%02d/%02d", year, month + 1, day);
    // Waits until the date button shows the picked date, so a following save reads it.
    await(() -> text(e.getWindow().getDecorView(), R.id.btn_gasrecord_date).equals(shown));
  }

  /**
   * Serves both success and refusal: the latest toast carries either the success string or the
   * error message.
   */
  String save() {
    e.findViewById(R.id.btn_gaseditor_complete).performClick();
    return ShadowToast.getTextOfLatestToast();
  }

  /**
   * Ascending order, so with a single record get(0) is that record.
   */
  List<GasRecord> rows(Car car) {
    return GasRecordDB.getGasRecordListByCarid(app, car.carid, "asc", false);
  }

  /** Add a partial fill with every field set, then edit it into a full one. */
  @Test
  public void addAndEditRecord() {
    Car car = car(app, "Honda", 50);
    open(car, -1);
    type(R.id.et_litre, "40");
    type(R.id.et_mileage, "12345");
    type(R.id.et_price_per_litre, "30.5");
    type(R.id.et_paidamount, "1220");
    type(R.id.et_gasrecord_note, "trip");
    pickDate(2024, 2, 15);
    // The box starts checked; this click marks the fill as not full, which reveals the percentage
    // input.
    e.findViewById(R.id.cb_full).performClick();
    assertEquals(View.VISIBLE, e.findViewById(R.id.ll_notfull).getVisibility());
    type(R.id.et_afterp, "70");
    assertEquals(app.getString(R.string.save_success), save());
    // A successful save closes the editor.
    assertTrue(e.isFinishing());
    GasRecord r = rows(car).get(0);
    Calendar day = Calendar.getInstance();
    // clear zeroes every field, time of day included, so the expected value is local midnight of
    // the picked day.
    day.clear();
    day.set(2024, 2, 15);
    assertEquals(day.getTimeInMillis(), r.date);
    assertArrayEquals(new double[] {40, 12345, 30.5, 1220, 70},
        new double[] {r.litre, r.mileage, r.price_per_litre, r.paidamount, r.afterp}, 0);
    assertEquals("trip", r.note);

    open(car, r.recordid);
    // The stored 70 is shown back as a double, hence "70.0".
    assertEquals("70.0", text(e.getWindow().getDecorView(), R.id.et_afterp));
    type(R.id.et_litre, "42");
    // Checking the box again makes the fill full, so the stored percentage becomes 100.
    e.findViewById(R.id.cb_full).performClick();
    save();
    // Editing updates the row in place under the same id instead of adding a second one.
    assertEquals(1, rows(car).size());
    GasRecord edited = rows(car).get(0);
    assertEquals(r.recordid, edited.recordid);
    assertArrayEquals(new double[] {42, 12345, 100}, new double[] {edited.litre, edited.mileage, edited.afterp}, 0);
  }

  /**
   * Each refusal leaves gasrecord.db as it was: no volume, no mileage, mileage against date order
   * (later and earlier, saveChecker), volume 0, not full without or out of the percent range.
   */
  @Test
  public void refusals() {
    Car car = car(app, "Honda", 50);
    // A stored fill one month back at 1000 km, for the order checks of mileage against date.
    rec(app, car, 1, 1000, 30, 30, 0, 100);
    open(car, -1);
    // Each case holds litre text, mileage text and the expected toast; in the third, 900 km falls
    // below the 1000 km of the record dated before it.
    String[][] cases = {
        {"", "1100", "L" + app.getString(R.string.gasrecord_error_nolitre)},
        {"30", "", app.getString(R.string.gasrecord_error_nomileage)},
        {"30", "900", app.getString(R.string.gasrecord_error_weirddata)},
        {"0", "1100", app.getString(R.string.gasrecord_error_weirdlitre1) + "L" + app.getString(R.string.gasrecord_error_weirdlitre2)}};
    // The fields keep their text between cases, so each case sets both.
    for (String[] c : cases) {
      type(R.id.et_litre, c[0]);
      type(R.id.et_mileage, c[1]);
      assertEquals(c[2], save());
    }
    // Mileage stays 1100 from the last case, which passes the order check against 1000 km.
    type(R.id.et_litre, "30");
    e.findViewById(R.id.cb_full).performClick();
    assertEquals(app.getString(R.string.need_after), save());
    type(R.id.et_afterp, "150");
    assertEquals(app.getString(R.string.percentage_range), save());
    type(R.id.et_afterp, "50");
    Calendar earlier = Calendar.getInstance();
    earlier.setTimeInMillis(monthsAgo(2));
    // The 1st of two months back lies before the stored record's date, yet 1100 km exceeds its
    // 1000 km, so the order check refuses this too.
    pickDate(earlier.get(Calendar.YEAR), earlier.get(Calendar.MONTH), 1);
    assertEquals(app.getString(R.string.gasrecord_error_weirddata), save());
    // None of the refusals closed the editor or wrote a row.
    assertFalse(e.isFinishing());
    assertEquals(1, rows(car).size());
  }

  /** Not full with no tank size: the dialog offers CarEditor, a web search, or cancel. */
  @Test
  public void notFullDialog() throws Exception {
    // Tank size 0 means unknown, which makes unchecking the box ask for the tank size.
    Car car = car(app, "Mazda", 0);
    open(car, -1);
    CheckBox full = (CheckBox) e.findViewById(R.id.cb_full);
    full.performClick();
    // The positive button leads to CarEditor for this car, where the tank size can be entered.
    choose(AlertDialog.BUTTON_POSITIVE);
    Intent next = shadowOf(e).getNextStartedActivity();
    assertEquals(CarEditor.class.getName(), next.getComponent().getClassName());
    assertEquals(car.carid, next.getLongExtra("CARID", 0));

    full.performClick();
    full.performClick();
    choose(AlertDialog.BUTTON_NEUTRAL);
    next = shadowOf(e).getNextStartedActivity();
    assertEquals(NetworkSearch.class.getName(), next.getComponent().getClassName());
    // URLEncoder turns the spaces into plus signs, so the URL must end with the encoded query of
    // company, model and the search-term string.
    assertTrue(next.getStringExtra("URL").endsWith(URLEncoder.encode("Mazda Fit " + app.getString(R.string.fuel_volume_search), "utf-8")));
    assertEquals(car.carid, next.getLongExtra("CARID", 0));

    full.performClick();
    full.performClick();
    // Cancel leaves the box checked and the not-full input hidden.
    choose(AlertDialog.BUTTON_NEGATIVE);
    assertTrue(full.isChecked());
    assertEquals(View.GONE, e.findViewById(R.id.ll_notfull).getVisibility());
  }

  /**
   * Presses a button on the newest alert dialog and waits until it closes, so the next lookup does
   * not pick up the same dialog.
   */
  static void choose(int button) {
    AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
    d.getButton(button).performClick();
    await(() -> !d.isShowing());
  }
}
