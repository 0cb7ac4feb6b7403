/*
 * Robolectric tests of the ranking agreement screen and the ranking menu screen, each opened for
 * one car through a CARID intent. The tests check which screen each button or row starts, with
 * which extras, and what is stored in preferences. The default English locale and the zh-rTW
 * locale get different row sets and a different upload action, so the menu is tested under both.
 */
package dormerix.oilconsumption.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import dormerix.oilconsumption.R;
import dormerix.oilconsumption.common.NetworkSearch;
import dormerix.oilconsumption.db.Car;

/** Jobs 24 and 25: RankingAgree and RankingMain. */
public class RankingMainTest extends RankingTestBase {

  private Intent forCar(Class<?> screen, Car car) {
    return new Intent(app, screen).putExtra("CARID", car.carid);
  }

  /** Job 24: agreeing from main stores the agreement and opens RankingMain; from elsewhere it only closes. */
  @Test
  public void agreeFromMainOpensRankingMain() {
    Car car = car("Honda", "Fit", R.string.unittype_kml);
    RankingAgree agree = Robolectric.buildActivity(RankingAgree.class,
        forCar(RankingAgree.class, car)).setup().get();
    // With no FROMMAIN extra the screen acts as opened from main.
    agree.findViewById(R.id.btn_agree_ranking_1).performClick();
    assertEquals(1, pref().getInt("PREF_SHOWRANKING_AGREE", 0));
    Intent next = shadowOf(agree).getNextStartedActivity();
    assertEquals(RankingMain.class.getName(), next.getComponent().getClassName());
    assertEquals(car.carid, next.getLongExtra("CARID", 0));
    assertTrue(agree.isFinishing());

    // Cleared so the second case starts with no agreement stored.
    pref().edit().clear().commit();
    agree = Robolectric.buildActivity(RankingAgree.class,
        forCar(RankingAgree.class, car).putExtra("FROMMAIN", false)).setup().get();
    agree.findViewById(R.id.btn_agree_ranking_2).performClick();
    assertNull(shadowOf(agree).getNextStartedActivity());
    assertEquals(0, pref().getInt("PREF_SHOWRANKING_AGREE", 0));
    assertTrue(agree.isFinishing());
  }

  private RankingMain open(Car car) {
    return Robolectric.buildActivity(RankingMain.class, forCar(RankingMain.class, car)).setup().get();
  }

  /**
   * Clicks with the adapter's view for that row and the position as id, then takes the started
   * intent off the queue so the next tap reads its own.
   */
  private Intent tapRow(RankingMain main, int position) {
    ListView lv = (ListView) main.findViewById(R.id.lv_ranking_list);
    lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
    return shadowOf(main).getNextStartedActivity();
  }

  /** Job 25 in English: four rankings, each opening RankingResult with its type; upload only toasts. */
  @Test
  public void englishListAndUploadToast() {
    Car car = car("Honda", "Fit", R.string.unittype_kml);
    RankingMain main = open(car);
    ListView lv = (ListView) main.findViewById(R.id.lv_ranking_list);
    assertEquals(4, lv.getAdapter().getCount());
    // Expected RANKINGTYPE for rows 0 to 3, in order.
    int[] types = {1, 2, 3, 6};
    for (int i = 0; i < 4; i++) {
      Intent next = tapRow(main, i);
      assertEquals(RankingResult.class.getName(), next.getComponent().getClassName());
      assertEquals(types[i], next.getIntExtra("RANKINGTYPE", 0));
      // The title extra is the row's own text.
      assertEquals(lv.getAdapter().getItem(i), next.getStringExtra("RANKINGTITLE"));
    }
    assertEquals(car.carid, tapRow(main, 3).getLongExtra("CARID", 0));
    // Row 3's text puts the car's company and model between two strings.
    assertEquals(str(R.string.rankinglist_oc_bysametype1) + " Honda Fit "
        + str(R.string.rankinglist_oc_bysametype2), lv.getAdapter().getItem(3));

    // In English, upload shows a toast and starts nothing.
    main.findViewById(R.id.btn_ranking_upload).performClick();
    assertEquals(str(R.string.agree_content2), ShadowToast.getTextOfLatestToast());
    assertNull(shadowOf(main).getNextStartedActivity());

    // The reminder opens the agreement screen with FROMMAIN false, so agreeing there only closes
    // it, as in the first test.
    main.findViewById(R.id.tv_upload_remind).performClick();
    Intent next = shadowOf(main).getNextStartedActivity();
    assertEquals(RankingAgree.class.getName(), next.getComponent().getClassName());
    assertFalse(next.getBooleanExtra("FROMMAIN", true));
  }

  /** Job 25 in another language: my car and the web search rows, and upload opens RankingUpload. */
  @Test
  @Config(qualifiers = "zh-rTW")
  public void otherLanguageAddsMyCarSearchAndUpload() {
    Car car = car("Honda", "Fit", R.string.unittype_kml);
    RankingMain main = open(car);
    // Six rows here: the four rankings plus my car and a web search.
    assertEquals(6, ((ListView) main.findViewById(R.id.lv_ranking_list)).getAdapter().getCount());
    Intent next = tapRow(main, 4);
    assertEquals(RankingResultMyCar.class.getName(), next.getComponent().getClassName());
    assertEquals(car.carid, next.getLongExtra("CARID", 0));
    next = tapRow(main, 5);
    assertEquals(NetworkSearch.class.getName(), next.getComponent().getClassName());
    // The query is company, model and unit, URL encoded, with the interface language in hl.
    assertEquals("http://www.google.com.tw/search?hl=zh-TW&q=Honda+Fit+km%2Fl",
        next.getStringExtra("URL"));
    // The description line is hidden in this locale.
    assertEquals(View.GONE, main.findViewById(R.id.tv_ranking_desc).getVisibility());

    main.findViewById(R.id.btn_ranking_upload).performClick();
    next = shadowOf(main).getNextStartedActivity();
    assertEquals(RankingUpload.class.getName(), next.getComponent().getClassName());
    assertEquals(car.carid, next.getLongExtra("CARID", 0));
  }
}
