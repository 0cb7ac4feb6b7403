/*
 * Taps each row of UsefulInfoMain's list in English and in Chinese and checks the intent or dialog
 * each gives. tap builds the row view, clicks it, idles the looper and returns the next started
 * activity or null. dialogText reads the latest dialog, which must be showing. The more-apps row
 * swaps the list for a three-row app list and Back swaps it back, which moreAppsAndLibraries
 * checks at whatever row the locale puts it.
 */
package dormerix.oilconsumption.usefulinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dormerix.oilconsumption.R;
import dormerix.oilconsumption.restorepoint.BackupRecoverActivity;

@RunWith(RobolectricTestRunner.class)
public class UsefulInfoMainTest {

  private UsefulInfoMain a;

  private ListView list() {
    return (ListView) a.findViewById(R.id.lv_useful);
  }

  /** Taps a row of the list (or of the drawer) and returns the intent it started, if any. */
  private Intent tap(ListView lv, int position) {
    // A real row view is passed, so listeners that read the clicked view get one.
    lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
    shadowOf(Looper.getMainLooper()).idle();
    return shadowOf(a).getNextStartedActivity();
  }

  private String dialogText() {
    Dialog d = ShadowDialog.getLatestDialog();
    assertTrue(d.isShowing());
    return ((TextView) d.findViewById(R.id.tv)).getText().toString();
  }

  /** More apps (market link of the tapped app), Back returns to the list; then the libraries row. */
  private void moreAppsAndLibraries(int appsRow, int rows) {
    // The apps row starts nothing; it replaces the list with 3 app rows.
    assertEquals(null, tap(list(), appsRow));
    assertEquals(3, list().getAdapter().getCount());
    Intent market = tap(list(), 1);
    assertEquals("market://details?id=" + a.getString(R.string.app_dday_link), market.getDataString());
    shadowOf(a.getApplication()).checkActivities(true);   // no app store: a toast, no crash
    // With activity checks on, the market intent has nothing to open, so the activity must catch
    // that and toast no_market instead.
    assertEquals(null, tap(list(), 1));
    assertEquals(a.getString(R.string.no_market), ShadowToast.getTextOfLatestToast());
    // Back restores the full list instead of finishing the activity.
    a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    assertTrue(!a.isFinishing());
    assertEquals(rows, list().getAdapter().getCount());
    assertTrue(list().getAdapter() instanceof UsefulArrayAdapter);
    // The row just after the apps row shows the libraries dialog.
    tap(list(), appsRow + 1);
    assertEquals(a.getString(R.string.library_actionbarsherlock), dialogText());
  }

  /** English list: each of the seven rows does its action; the drawer opens backups. */
  @Test
  public void englishRows() {
    a = Robolectric.buildActivity(UsefulInfoMain.class).setup().get();
    assertEquals(7, list().getAdapter().getCount());
    assertEquals(Intent.ACTION_VIEW, tap(list(), 0).getAction());
    Intent mail = tap(list(), 1);
    assertEquals(Intent.ACTION_SENDTO, mail.getAction());
    assertEquals("mailto", mail.getData().getScheme());
    // Row 2 starts a chooser, and the share intent it wraps is read from EXTRA_INTENT.
    Intent share = tap(list(), 2).getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, share.getAction());
    assertEquals(a.getString(R.string.txt_sharecontent), share.getStringExtra(Intent.EXTRA_TEXT));
    ShadowDialog.getLatestDialog().dismiss(); // the new-version dialog of the first start
    assertEquals(null, tap(list(), 3));
    assertEquals(a.getString(R.string.newVerDialog_message), dialogText());
    Intent desc = tap(list(), 4);
    assertEquals(ComputeDesc.class.getName(), desc.getComponent().getClassName());
    // The walkthrough is opened with FROMUSEFULINFO set to true.
    assertTrue(desc.getBooleanExtra("FROMUSEFULINFO", false));
    moreAppsAndLibraries(5, 7);

    a.iv_drawer.performClick();
    // Opening the drawer switches its icon to drawer_collapse; tapping a drawer row switches it
    // back to drawer.
    assertEquals(R.drawable.drawer_collapse, shadowOf(a.iv_drawer.getDrawable()).getCreatedFromResId());
    Intent backup = tap((ListView) a.findViewById(R.id.left_drawer), 0);
    assertEquals(BackupRecoverActivity.class.getName(), backup.getComponent().getClassName());
    assertEquals(R.drawable.drawer, shadowOf(a.iv_drawer.getDrawable()).getCreatedFromResId());
  }

  /** Chinese list: FAQ and the two links take rows 4 to 6, which moves more apps and libraries. */
  @Test
  @Config(qualifiers = "zh")
  public void chineseRows() {
    a = Robolectric.buildActivity(UsefulInfoMain.class).setup().get();
    // There are 9 rows here against 7 in English, which puts the apps row at 7.
    assertEquals(9, list().getAdapter().getCount());
    assertEquals(FAQ.class.getName(), tap(list(), 4).getComponent().getClassName());
    Intent search = tap(list(), 5);
    assertEquals(Intent.ACTION_VIEW, search.getAction());
    assertEquals("www.google.com.tw", search.getData().getHost());
    Intent road = tap(list(), 6);
    assertEquals(Intent.ACTION_VIEW, road.getAction());
    assertEquals("/realtime/RoadAll.php", road.getData().getPath());
    moreAppsAndLibraries(7, 9);
  }
}
