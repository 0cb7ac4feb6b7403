/*
 * Exercises CarEditor both for a new car opened from SettingMain and for stored cars opened by id.
 * Values go in through the text fields, the unit spinner, a date picker and the number pad dialog,
 * which tap and press drive. Saving happens on the complete button or on back, and the stored Car
 * is then read back from CarDB. The checks cover validation toasts, unit-dependent labels, the
 * pad's input rules, the saved car id preference and discarding changes when the company is empty.
 */
package dormerix.oilconsumption.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dormerix.oilconsumption.R;
import dormerix.oilconsumption.SystemConstant;
import dormerix.oilconsumption.db.Car;
import dormerix.oilconsumption.db.CarDB;

/** Job 4: adding and editing a car in CarEditor. */
@RunWith(RobolectricTestRunner.class)
public class CarEditorTest {

  private final Context context = RuntimeEnvironment.getApplication();

  /**
   * Opens CarEditor on a stored car by putting its id in the CARID extra and running setup.
   */
  static CarEditor edit(Car car) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarEditor.class);
    intent.putExtra("CARID", car.carid);
    return Robolectric.buildActivity(CarEditor.class, intent).setup().get();
  }

  /**
   * Each key's index in this string is its cell position in the pad's grid, so tap finds a key's
   * view through indexOf.
   */
  private static final String KEYS = "123456789.0<";

  /** Taps the keys on the latest number pad (Util.showNumberDialog; '<' is backspace) and returns what it shows. */
  static String tap(String keys) {
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    GridView grid = (GridView) dialog.findViewById(R.id.gv_numbers);
    for (char key : keys.toCharArray()) {
      grid.getAdapter().getView(KEYS.indexOf(key), null, grid).performClick();
    }
    return ((TextView) dialog.findViewById(R.id.tv_numberresult)).getText().toString();
  }

  static void press(int button) {
    ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
    // Idling lets work posted by the button's handler reach the editor before the test reads it.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static void setText(CarEditor editor, int id, String text) {
    ((TextView) editor.findViewById(id)).setText(text);
  }

  private static boolean back(CarEditor editor) {
    // Calls onKeyDown directly and returns whether the editor handled back.
    return editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
  }

  @Test
  public void addCarFromSettingShowsItsPage() {
    ActivityController<SettingMain> setting = Robolectric.buildActivity(SettingMain.class).setup();
    setting.get().findViewById(R.id.btn_addcar).performClick();
    // The add button starts CarEditor, and its intent is replayed here to build the editor.
    Intent intent = shadowOf(setting.get()).getNextStartedActivity();
    CarEditor editor = Robolectric.buildActivity(CarEditor.class, intent).setup().get();
    // English asks for no start date or mileage.
    assertEquals(View.GONE, editor.findViewById(R.id.ll_dategetcar).getVisibility());
    assertEquals(View.GONE, editor.findViewById(R.id.ll_initmileage).getVisibility());

    // Completing with no company is refused with a toast and stores no car.
    editor.findViewById(R.id.btn_complete).performClick();
    assertEquals(context.getString(R.string.editcar_error_nocompany), ShadowToast.getTextOfLatestToast());
    assertTrue(CarDB.getCarList(context).isEmpty());

    setText(editor, R.id.actv_company, "Honda");
    setText(editor, R.id.actv_type, "Fit");
    ((Spinner) editor.findViewById(R.id.spinner_unittype)).setSelection(1);
    // Idling delivers the spinner's selection callback, which relabels the tank field.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("Tank volume (gal)", ((TextView) editor.findViewById(R.id.tv_fueltank)).getText().toString());
    editor.findViewById(R.id.et_fuel_volume).performClick();
    // The pad starts empty for "0.0", refuses a leading zero and a second point, and erases.
    assertEquals("45.5", tap("045..55<"));
    // Traced: 0 is ignored, then 4, 45, 45., the second point is ignored, 45.5, 45.55, and
    // backspace returns to 45.5; OK writes that value into the tank field.
    press(DialogInterface.BUTTON_POSITIVE);
    editor.findViewById(R.id.btn_complete).performClick();
    // A valid car makes complete save it and finish the editor.
    assertTrue(editor.isFinishing());

    Car car = CarDB.getCarList(context).get(0);
    assertEquals("Honda Fit", car.toString());
    assertEquals(context.getString(R.string.unittype_mpg), car.unittype);
    assertEquals(45.5, car.fueltank, 0);
    // The new car also becomes the selected car in preferences.
    assertEquals(car.carid, context.getSharedPreferences(SystemConstant.PREF_GASCONSUMPTION,
        Context.MODE_PRIVATE).getLong(SystemConstant.PREF_CARID, -1));
    // Pausing and resuming the setting screen makes it rebuild its car pages with the new car.
    setting.pause().resume();
    assertEquals("Tank volume: 45.5 gal",
        SettingMainTest.text(SettingMainTest.page(setting.get(), car), R.id.tv_carpage_fueltank));
  }

  /**
   * Under zh-rTW the editor offers the start date and mileage rows, which this test fills in.
   */
  @Config(qualifiers = "zh-rTW")
  @Test
  public void editStartDateAndMileageThenBackSaves() {
    Car car = CarDB.storeCar(context, new Car(-1, "Toyota", "Vios", "", "", "2020/01/05", 0,
        context.getString(R.string.unittype_mpl), 40));
    CarEditor editor = edit(car);
    // Position 2 matches the stored mpl unit.
    assertEquals(2, ((Spinner) editor.findViewById(R.id.spinner_unittype)).getSelectedItemPosition());
    Button date = (Button) editor.findViewById(R.id.btn_setstartdate);
    assertEquals("2020/01/05", date.getText().toString());

    date.performClick();
    DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
    // DatePicker months count from zero, so the stored 01 opens on month 0.
    assertEquals(0, picker.getDatePicker().getMonth());
    // For the same reason month 2 is shown as 03.
    picker.updateDate(2021, 2, 4);
    picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("2021/03/04", date.getText().toString());
    editor.findViewById(R.id.et_startmileage).performClick();
    // Traced: 1, 12, 120, 1200, 12000, and OK stores that as the start mileage.
    tap("12000");
    press(DialogInterface.BUTTON_POSITIVE);
    setText(editor, R.id.actv_nickname, "Blue");

    // With the company filled in, back saves the changes without a prompt.
    back(editor);
    Car saved = CarDB.getCarById(context, car.carid);
    assertEquals("Blue (Toyota Vios)", saved.toString());
    assertEquals("2021/03/04", saved.startDate);
    assertEquals(12000, saved.startMileage);
    // Fields left untouched keep their stored values.
    assertEquals(40, saved.fueltank, 0);
    assertEquals(context.getString(R.string.unittype_mpl), saved.unittype);
  }

  @Test
  public void backWithEmptyCompanyAsksAndKeepsTheCar() {
    Car car = CarDB.storeCar(context, new Car(-1, "Honda", "Fit", "", "", "", 0, "km/l", 0));
    CarEditor editor = edit(car);
    // Emptying the company shows the error toast at once, before any save is tried.
    setText(editor, R.id.actv_company, "");
    assertEquals(context.getString(R.string.editcar_error_emptycompany), ShadowToast.getTextOfLatestToast());

    // Back is consumed and asks whether to leave without saving.
    assertTrue(back(editor));
    assertEquals(context.getString(R.string.caredit_notsave),
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    // Confirming closes the editor and leaves the stored company as it was.
    press(DialogInterface.BUTTON_POSITIVE);
    assertTrue(editor.isFinishing());
    assertEquals("Honda", CarDB.getCarById(context, car.carid).company);
  }
}
