/*
 * Robolectric tests of the Main navigation, driven through SettingMain. On first run the
 * new-version dialog appears and a positive version code is stored. With no car, the gas icon only
 * toasts, and the setting icon starts nothing. The useful-info icon starts its screen and finishes
 * the current one. Once a car is stored, a new activity shows no dialog and the maintenance icon
 * opens MaintenanceMain. A second test checks that the drawer icon opens the left drawer, the menu
 * icon closes it, and the drawer icon's image changes each time.
 */
package dormerix.oilconsumption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import dormerix.oilconsumption.db.Car;
import dormerix.oilconsumption.db.CarDB;
import dormerix.oilconsumption.maintenance.MaintenanceMain;
import dormerix.oilconsumption.setting.SettingMain;
import dormerix.oilconsumption.usefulinfo.UsefulInfoMain;

/** Job 2: Main's action bar, drawer icons and new-version dialog, seen from SettingMain. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

  /** Waits for the switching thread to start the next screen. */
  private static Intent nextStarted(Main main) throws InterruptedException {
    // The loop polls up to 200 times, 10 ms apart, for about two seconds in total. Each pass idles
    // the main looper so that runnables posted by the background thread get to run.
    for (int i = 0; i < 200; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Intent intent = shadowOf(main).getNextStartedActivity();
      if (intent != null) return intent;
      Thread.sleep(10);
    }
    // Null means no screen was started within the wait.
    return null;
  }

  @Test
  public void iconsSwitchScreensAndVersionDialogShowsOnce() throws Exception {
    SettingMain main = Robolectric.buildActivity(SettingMain.class).setup().get();
    assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    // The default of -1 fails the check if the dialog path never stored the version code.
    assertTrue(main.pref.getInt(SystemConstant.PREF_VERSIONCODE, -1) > 0);
    main.iv_gas.performClick();
    assertEquals(main.getString(R.string.caredit_addcarfirst), ShadowToast.getTextOfLatestToast());
    main.iv_setting.performClick();
    // Pressing the setting icon while already on SettingMain starts nothing.
    assertNull(nextStarted(main));
    main.iv_useful.performClick();
    assertEquals(UsefulInfoMain.class.getName(), nextStarted(main).getComponent().getClassName());
    assertTrue(main.isFinishing());

    Car car = new Car();
    car.company = "Toyota";
    CarDB.storeCar(main, car);
    // The reset ensures only a dialog raised by the next activity would be seen.
    ShadowAlertDialog.reset();
    main = Robolectric.buildActivity(SettingMain.class).setup().get();
    // With the version code already stored, the second launch shows no dialog.
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
    main.iv_maintenance.performClick();
    assertEquals(MaintenanceMain.class.getName(), nextStarted(main).getComponent().getClassName());
  }

  /** The host draws frames for half a second, so the drawer's slide runs to its end. */
  private static void drawFrames(Main main) {
    // The decor view is drawn into this off-screen bitmap so that each frame runs.
    Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
    // 30 frames of 16 ms each give about 480 ms of looper time and drawing.
    for (int i = 0; i < 30; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
      main.getWindow().getDecorView().draw(canvas);
    }
  }

  @Test
  public void drawerIconsOpenAndClose() {
    SettingMain main = Robolectric.buildActivity(SettingMain.class).setup().get();
    main.iv_drawer.performClick();
    drawFrames(main);
    assertTrue(main.drawerlayout.isDrawerOpen(Gravity.LEFT));
    // The drawable's source resource tells which icon the drawer button now shows.
    assertEquals(R.drawable.drawer_collapse, shadowOf(main.iv_drawer.getDrawable()).getCreatedFromResId());
    main.iv_menu.performClick();
    drawFrames(main);
    assertFalse(main.drawerlayout.isDrawerOpen(Gravity.LEFT));
    assertEquals(R.drawable.drawer, shadowOf(main.iv_drawer.getDrawable()).getCreatedFromResId());
  }
}
