/*
 * Checks MaintenanceMain, which shows a pager page per car listing that car's maintenance records
 * and a drawer for adding a record, exporting and opening the item list. setUp stores one car, and
 * page idles the main looper before returning the pager's first child, the page of that car. The
 * tests drive the list and drawer by position and read the intents the activity starts; a started
 * record screen is built from its intent only where its state is checked.
 */
package dormerix.oilconsumption.maintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import dormerix.oilconsumption.R;
import dormerix.oilconsumption.db.Car;
import dormerix.oilconsumption.db.CarDB;
import dormerix.oilconsumption.db.MaintenanceDB;

@RunWith(RobolectricTestRunner.class)
public class MaintenanceMainTest {
  private Application app;
  private Car car;

  @Before
  public void setUp() {
    app = RuntimeEnvironment.getApplication();
    car = CarDB.storeCar(app, new Car(-1, "Honda", "Fit", "", "", "2024/01/01", 0,
        app.getString(R.string.unittype_kml), 40));
  }

  private static View page(MaintenanceMain main) {
    // Runs queued main-thread work first so the pager has built and filled its page before it is
    // read.
    shadowOf(Looper.getMainLooper()).idle();
    return main.maintenancePager.getChildAt(0);
  }

  /** Job 16: the car's page lists its records (current after returning) and a tap opens one. */
  @Test
  public void pageListsRecordsAndOpensOne() {
    ActivityController<MaintenanceMain> controller = Robolectric.buildActivity(MaintenanceMain.class).setup();
    MaintenanceMain main = controller.get();
    // With no records the page shows its hint.
    assertEquals(View.VISIBLE, page(main).findViewById(R.id.tv_maintenance_hint).getVisibility());

    // As after saving a record in MaintenanceRecordMain and coming back (after another car's, so ids differ).
    MaintenanceDB.storeMaintenanceRecord(app, -1, car.carid + 1, "Other car", 0, 0, 1L);
    long recordid = MaintenanceDB.storeMaintenanceRecord(app, -1, car.carid, "Oil change", 50, 1200, 1700000000000L);
    // Pausing and resuming stands in for the return; the page is expected to reload its list at
    // that point.
    controller.pause().resume();
    ListView lv = (ListView) page(main).findViewById(R.id.lv_maintenance_records);
    assertEquals(View.VISIBLE, lv.getVisibility());
    // Only the record of this car is listed, not the one stored under the next car id.
    assertEquals(1, lv.getAdapter().getCount());
    ViewGroup row = (ViewGroup) lv.getAdapter().getView(0, null, lv);
    assertEquals("Name: Oil change",
        ((TextView) row.findViewById(R.id.tv_maintenancerecord_1line)).getText().toString());

    shadowOf(lv).performItemClick(0);
    Intent next = shadowOf(main).getNextStartedActivity();
    assertEquals(MaintenanceRecordMain.class.getName(), next.getComponent().getClassName());
    // The tap hands both ids to the record screen as long extras.
    assertEquals(car.carid, next.getLongExtra("CARID", 0));
    assertEquals(recordid, next.getLongExtra("RECORDID", 0));
  }

  /** Job 16 drawer: add a record opens a new one for the car, export writes the text file, items open the database. */
  @Test
  public void drawerEntries() {
    // Exporting writes to external storage, so it must read as mounted.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    MaintenanceMain main = Robolectric.buildActivity(MaintenanceMain.class).setup().get();
    ListView drawer = (ListView) main.findViewById(R.id.left_drawer);

    shadowOf(drawer).performItemClick(0);
    Intent add = shadowOf(main).getNextStartedActivity();
    // Entry 0 starts a new record for the car; built from that intent, the record screen shows the
    // name field and hides the add-item button.
    MaintenanceRecordMain record = Robolectric.buildActivity(MaintenanceRecordMain.class, add).setup().get();
    assertEquals(View.VISIBLE, record.findViewById(R.id.et_mrecord_name).getVisibility());
    assertEquals(View.GONE, record.findViewById(R.id.btn_mr_addmitem).getVisibility());

    // Entry 1 exports at once, with no dialog in between; the txt folder starts empty here, so
    // exactly one file is expected, named after the car.
    shadowOf(drawer).performItemClick(1);
    File txt = new File(Environment.getExternalStorageDirectory(), "GasGogoLook/txt");
    String[] files = txt.list();
    assertEquals(1, files.length);
    assertTrue(files[0].startsWith("MaintenanceRecords_Honda Fit_"));

    // Entry 2 starts the item list screen.
    shadowOf(drawer).performItemClick(2);
    assertEquals(MaintenanceItemMain.class.getName(),
        shadowOf(main).getNextStartedActivity().getComponent().getClassName());
  }

  /** Without a car, adding a record and exporting ask for a car first. */
  @Test
  public void drawerWithoutCarAsksForOne() {
    CarDB.deleteCar(app, car.carid);
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    MaintenanceMain main = Robolectric.buildActivity(MaintenanceMain.class).setup().get();
    ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
    shadowOf(drawer).performItemClick(0);
    shadowOf(drawer).performItemClick(1);
    // Each of the two entries shows the same toast, and neither starts an activity.
    assertEquals(2, ShadowToast.shownToastCount());
    assertEquals(app.getString(R.string.caredit_addcarfirst), ShadowToast.getTextOfLatestToast());
    assertNull(shadowOf(main).getNextStartedActivity());
  }
}
