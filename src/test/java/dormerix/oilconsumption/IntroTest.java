/*
 * Robolectric tests of the Intro launcher. The first launch shows the four buttons, and Start with
 * no car opens SettingMain, finishes Intro and writes false to the show-usage flag. A later launch
 * with a car stored hides the buttons and opens GasMain only once the main looper has advanced 300
 * ms.
 */
package dormerix.oilconsumption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dormerix.oilconsumption.db.Car;
import dormerix.oilconsumption.db.CarDB;
import dormerix.oilconsumption.oilconsumption.GasMain;
import dormerix.oilconsumption.setting.SettingMain;

/**
 * Robolectric gives each test a fresh application, so preferences and databases start empty unless
 * a test writes them.
 */
@RunWith(RobolectricTestRunner.class)
public class IntroTest {

  /** The launcher activity starts and shows its four buttons on first launch; also the README's start. */
  @Test
  public void firstLaunchShowsButtons() {
    Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
    assertEquals(View.VISIBLE, intro.findViewById(R.id.ll_introbtns).getVisibility());
    // These are the four buttons expected in the visible row.
    int[] ids = {R.id.btn_gotodesc, R.id.btn_entermain, R.id.btn_autobackup, R.id.btn_fanspage};
    for (int id : ids) {
      Button button = (Button) intro.findViewById(id);
      assertEquals(View.VISIBLE, button.getVisibility());
      // The label is printed for the test log only and is not asserted.
      System.out.println("Intro shows button: " + button.getText());
    }
  }

  /** Job 1: Start on first launch opens SettingMain without cars; the intro is not shown again. */
  @Test
  public void firstLaunchStartWithoutCarOpensSetting() {
    Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
    intro.findViewById(R.id.btn_entermain).performClick();
    assertEquals(SettingMain.class.getName(),
        shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    assertTrue(intro.isFinishing());
    // The default is true, so this passes only if Intro actually wrote false.
    assertFalse(intro.getSharedPreferences(SystemConstant.PREF_GASCONSUMPTION, Context.MODE_PRIVATE)
        .getBoolean(SystemConstant.PREF_SHOWUSAGE, true));
  }

  /** Job 1: a later launch hides the buttons and, with a car stored, opens GasMain after 300 ms. */
  @Test
  public void laterLaunchWithCarOpensGasMainAfterDelay() {
    Context context = RuntimeEnvironment.getApplication();
    // commit writes synchronously before Intro is built, so its onCreate sees a repeat launch.
    context.getSharedPreferences(SystemConstant.PREF_GASCONSUMPTION, Context.MODE_PRIVATE).edit()
        .putBoolean(SystemConstant.PREF_SHOWUSAGE, false).commit();
    Car car = new Car();
    car.company = "Honda";
    CarDB.storeCar(context, car);

    // Only onCreate runs, which is enough for Intro to hide the buttons and schedule the switch.
    Intro intro = Robolectric.buildActivity(Intro.class).create().get();
    assertEquals(View.GONE, intro.findViewById(R.id.ll_introbtns).getVisibility());
    // Nothing may start before the delay has elapsed.
    assertNull(shadowOf(intro).getNextStartedActivity());
    // This advances the paused main looper's clock by 300 ms, running the delayed start that falls
    // due.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    assertEquals(GasMain.class.getName(),
        shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    assertTrue(intro.isFinishing());
  }
}
