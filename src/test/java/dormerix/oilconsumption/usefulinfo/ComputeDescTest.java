/*
 * Walks ComputeDesc's pages with its next, previous and skip buttons and checks where it goes when
 * done. With no car stored it opens SettingMain, and with one it opens GasMain. Opened through
 * FAQ's link, it opens nothing. Each start builds a new activity and keeps it in d, which the
 * helpers read.
 */
package dormerix.oilconsumption.usefulinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dormerix.oilconsumption.R;
import dormerix.oilconsumption.db.Car;
import dormerix.oilconsumption.db.CarDB;
import dormerix.oilconsumption.oilconsumption.GasMain;
import dormerix.oilconsumption.setting.SettingMain;

@RunWith(RobolectricTestRunner.class)
public class ComputeDescTest {

  private ComputeDesc d;

  private ComputeDesc start(Intent intent) {
    return d = Robolectric.buildActivity(ComputeDesc.class, intent).setup().get();
  }

  private Button button(int id) {
    return (Button) d.findViewById(id);
  }

  private String page() {
    WebView wv = (WebView) d.findViewById(R.id.wv_intro);
    // Reads the HTML last loaded into the WebView and strips its tags to plain text, so tests can
    // look for a string resource in it.
    return Html.fromHtml(shadowOf(wv).getLastLoadDataWithBaseURL().data).toString();
  }

  /** Next through the five pages, previous back to the first, then to the end: SettingMain without cars. */
  @Test
  public void pagesThenSettingWithoutCars() {
    start(new Intent());
    Button next = button(R.id.btn_intro_nextpage), prev = button(R.id.btn_intro_prevpage);
    // On page 1 the previous button is hidden.
    assertEquals(View.GONE, prev.getVisibility());
    System.out.println("page 1: " + page());
    for (int p = 2; p <= 5; p++) {
      next.performClick();
      System.out.println("page " + p + ": " + page());
    }
    assertTrue(page().contains(d.getString(R.string.com_desc25)));
    // On the last page the next button reads as the start text.
    assertEquals(d.getString(R.string.txt_start), next.getText().toString());
    assertEquals(View.VISIBLE, prev.getVisibility());
    for (int p = 0; p < 4; p++) prev.performClick();
    assertEquals(View.GONE, prev.getVisibility());
    assertEquals(d.getString(R.string.txt_nextpage), next.getText().toString());
    assertTrue(page().contains(d.getString(R.string.com_desc10)));
    // Four taps reach page 5, and the fifth, on the last page, leaves the walkthrough; with no car
    // stored it opens SettingMain and finishes.
    for (int p = 0; p < 5; p++) next.performClick();
    assertEquals(SettingMain.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
    assertTrue(d.isFinishing());
  }

  /** Skip with a car opens GasMain. */
  @Test
  public void skipWithCarOpensGasMain() {
    // One stored car is enough to make skip open GasMain instead of SettingMain.
    CarDB.storeCar(RuntimeEnvironment.getApplication(), new Car(-1, "Honda", "Fit", "", "", "", 0, "", 40));
    start(new Intent());
    button(R.id.btn_intro_skip).performClick();
    assertEquals(GasMain.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
    assertTrue(d.isFinishing());
  }

  /** FAQ's link opens the walkthrough as from useful info; its end and its skip only return. */
  @Test
  public void faqLinkOpensWalkthroughThatOnlyReturns() {
    FAQ faq = Robolectric.buildActivity(FAQ.class).setup().get();
    faq.findViewById(R.id.tv_compute_desc).performClick();
    Intent intent = shadowOf(faq).getNextStartedActivity();
    assertEquals(ComputeDesc.class.getName(), intent.getComponent().getClassName());
    // The same intent is used twice, each time for a new activity, so the end and the skip are
    // each checked from a fresh start.
    start(intent);
    for (int p = 0; p < 5; p++) button(R.id.btn_intro_nextpage).performClick();
    assertTrue(d.isFinishing());
    assertEquals(null, shadowOf(d).getNextStartedActivity());
    start(intent);
    button(R.id.btn_intro_skip).performClick();
    assertTrue(d.isFinishing());
    assertEquals(null, shadowOf(d).getNextStartedActivity());
  }
}
