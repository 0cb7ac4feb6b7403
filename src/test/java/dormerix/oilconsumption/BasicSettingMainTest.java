/*
 * Checks with Robolectric that clicking BasicSettingMain's paid-amount and data-mode-first
 * checkboxes writes true to their preferences. It also checks that a freshly built activity shows
 * the saved paid-amount box checked.
 */
package dormerix.oilconsumption;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 32: BasicSettingMain saves its two checkboxes. */
@RunWith(RobolectricTestRunner.class)
public class BasicSettingMainTest {

  @Test
  public void checkboxesAreSavedAndShownAgain() {
    BasicSettingMain setting = Robolectric.buildActivity(BasicSettingMain.class).setup().get();
    ((CheckBox) setting.findViewById(R.id.cb_showpaidamount)).performClick();
    SharedPreferences pref = setting.getSharedPreferences(SystemConstant.PREF_GASCONSUMPTION, Context.MODE_PRIVATE);
    // The default is false, so a key that was never written fails the assertion.
    assertTrue(pref.getBoolean("PREF_SHOWPAIDAMOUNT", false));

    // A new instance must restore the box from the stored preference, not from the earlier view.
    setting = Robolectric.buildActivity(BasicSettingMain.class).setup().get();
    assertTrue(((CheckBox) setting.findViewById(R.id.cb_showpaidamount)).isChecked());
    ((CheckBox) setting.findViewById(R.id.cb_datamodefirst)).performClick();
    assertTrue(pref.getBoolean(SystemConstant.PREF_DATAMODE_FIRST, false));
  }
}
