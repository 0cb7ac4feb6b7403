/*
 * Checks SettingMain against cars stored through CarDB: the ViewPager gets one page per car, the
 * tab row one tab per page, and the car id saved in shared preferences picks the first page shown.
 * Removal is checked end to end. The confirm dialog deletes the current car with its gas and
 * maintenance records and keeps the other car's. When no car is left, the no-car hint shows and
 * the edit and remove buttons hide.
 */
package dormerix.oilconsumption.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import dormerix.oilconsumption.R;
import dormerix.oilconsumption.SystemConstant;
import dormerix.oilconsumption.db.Car;
import dormerix.oilconsumption.db.CarDB;
import dormerix.oilconsumption.db.GasRecordDB;
import dormerix.oilconsumption.db.MaintenanceDB;

/** Jobs 3 and 5: SettingMain's car pages, tabs, remembered car, hint, and removing a car. */
@RunWith(RobolectricTestRunner.class)
public class SettingMainTest {

  private final Context context = RuntimeEnvironment.getApplication();

  /**
   * Stores a car with id -1 and returns the stored copy, whose carid the tests rely on.
   */
  private Car store(String company, String type, String unittype, double fueltank) {
    return CarDB.storeCar(context,
        new Car(-1, company, type, "", "", "", 0, unittype, fueltank));
  }

  private void remember(Car car) {
    // commit writes synchronously, so the activity built afterwards reads this id when it chooses
    // its first page.
    context.getSharedPreferences(SystemConstant.PREF_GASCONSUMPTION, Context.MODE_PRIVATE).edit()
        .putLong(SystemConstant.PREF_CARID, car.carid).commit();
  }

  /** The pager's page showing the given car. */
  static View page(SettingMain main, Car car) {
    // Only pages the pager has built are its children; with two cars and the default offscreen
    // limit of one, both exist. Gives null when no page's name matches the car.
    for (int i = 0; i < main.carPager.getChildCount(); i++) {
      View v = main.carPager.getChildAt(i);
      if (car.toString().equals(((TextView) v.findViewById(R.id.tv_carpage_name)).getText().toString())) return v;
    }
    return null;
  }

  static String text(View page, int id) {
    return ((TextView) page.findViewById(id)).getText().toString();
  }

  @Test
  public void onePagePerCarWithTabsRememberedCarFirst() {
    Car fit = store("Honda", "Fit", context.getString(R.string.unittype_kml), 0);
    Car vios = store("Toyota", "Vios", context.getString(R.string.unittype_mpg), 12.5);
    // Remembering the second car makes page 1 current at start instead of page 0.
    remember(vios);
    SettingMain main = Robolectric.buildActivity(SettingMain.class).setup().get();

    assertEquals(2, main.carPager.getAdapter().getCount());
    assertEquals(1, main.carPager.getCurrentItem());
    assertEquals(View.GONE, main.findViewById(R.id.setting_nocar).getVisibility());
    assertEquals(2, main.carSwipeyTabs.getChildCount());
    assertEquals("Honda Fit", ((TextView) main.carSwipeyTabs.getChildAt(0)).getText().toString());
    // A tap on a tab moves the pager to that tab's page.
    main.carSwipeyTabs.getChildAt(0).performClick();
    assertEquals(0, main.carPager.getCurrentItem());

    // Vios was stored in mpg, so its page shows the full mpg name after the unit label and ": ".
    assertEquals(context.getString(R.string.carpage_unittype) + ": "
        + context.getString(R.string.unittype_mpg_full), text(page(main, vios), R.id.tv_carpage_unittype));
    // A fuel tank of 0 shows the notset text instead of a number.
    assertEquals(context.getString(R.string.fuel_volume) + ": " + context.getString(R.string.notset),
        text(page(main, fit), R.id.tv_carpage_fueltank));
  }

  private static void confirmRemove(SettingMain main) {
    main.findViewById(R.id.btn_delcar).performClick();
    // Presses the dialog's positive button, and the idle then runs what that press posted before
    // the test checks the database.
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void removeCarAfterConfirmWithItsRecords() {
    Car fit = store("Honda", "Fit", "km/l", 0);
    Car vios = store("Toyota", "Vios", "km/l", 0);
    for (Car car : new Car[] {fit, vios}) {
      // Each car gets one gas record and one maintenance record, so the test can see that only the
      // removed car's records go.
      GasRecordDB.storeGasRecord(context, -1, car.carid, 30, 1000, 1000000L, 1.5, "", 0, 45, 100);
      MaintenanceDB.storeMaintenanceRecord(context, -1, car.carid, "oil", 50, 1000, 1000000L);
    }
    // The remembered car is the current page, so the first remove deletes fit and leaves vios.
    remember(fit);
    SettingMain main = Robolectric.buildActivity(SettingMain.class).setup().get();

    confirmRemove(main);
    assertEquals(1, CarDB.getCarList(context).size());
    assertEquals(0, GasRecordDB.getGasRecordListByCarid(context, fit.carid, "asc", false).size());
    assertEquals(0, MaintenanceDB.getMaintenanceRecords(context, fit.carid).size());
    assertEquals(1, GasRecordDB.getGasRecordListByCarid(context, vios.carid, "asc", false).size());
    assertEquals(1, MaintenanceDB.getMaintenanceRecords(context, vios.carid).size());
    // After the first removal, vios still has a page in the pager.
    assertNotNull(page(main, vios));

    // The last car goes too: the hint shows and edit and remove hide.
    confirmRemove(main);
    assertTrue(CarDB.getCarList(context).isEmpty());
    assertEquals(View.VISIBLE, main.findViewById(R.id.setting_nocar).getVisibility());
    assertEquals(View.GONE, main.findViewById(R.id.btn_editcar).getVisibility());
    assertEquals(View.GONE, main.findViewById(R.id.btn_delcar).getVisibility());
  }
}
