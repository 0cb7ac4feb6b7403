/*
 * Checks that the ranking screens show the figures that the RankingServer started by the base
 * class computes from uploads made through UploadHelper.uploadKernel. Each test seeds the server
 * with uploadThree or upload, then opens RankingResult or RankingResultMyCar with a ranking type
 * and a car, and waits for the background fetch to fill the views. The cases cover per-model
 * counts and averages, per-user figures, a model with no uploads, server and network failures, and
 * the ten-minute result cache.
 */
package dormerix.oilconsumption.ranking;

import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.widget.TextView;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import dormerix.oilconsumption.R;
import dormerix.oilconsumption.db.Car;
import stubs.server.RankingServer;

/** Job 27: RankingResult and RankingResultMyCar show what the server computed from the uploads. */
public class RankingResultTest extends RankingTestBase {

  /**
   * Every upload goes under account type com.google, and uploadKernel returns 0 on success, so any
   * other code fails the test at once instead of leaving the server short of data.
   */
  private void upload(String user, String email, Car car, double start, double latest, double volume) {
    assertEquals(0, new UploadHelper().uploadKernel(app, user, email, "com.google", car, start,
        latest, volume));
  }

  /** John 600/45 = 13.33 and Bob 500/50 = 10 in a Honda Fit, Amy 800/50 = 16 in a Toyota Yaris. */
  private Car uploadThree() {
    // The first Fit is written in lower case and the second capitalised, yet the rankings count
    // both as one model, so grouping ignores case.
    Car fit = car("honda", "fit", R.string.unittype_kml);
    upload("JOHN", "john@example.com", fit, 1000, 1600, 45);
    // BOB: 500 km from 0 on 50 l gives 10.00.
    upload("BOB", "bob@example.com", car("Honda", "Fit", R.string.unittype_kml), 0, 500, 50);
    upload("AMY", "amy@example.com", car("Toyota", "Yaris", R.string.unittype_kml), 0, 800, 50);
    return fit;
  }

  @Test
  public void rankingsShowServerFigures() throws Exception {
    Car fit = uploadThree();
    String oc = str(R.string.avg_oc);
    // Type 1 counts uploads per model: two Fits and one Yaris.
    assertEquals(Arrays.asList("Honda Fit | " + str(R.string.caramount) + " 2",
        "Toyota Yaris | " + str(R.string.caramount) + " 1"), ranking(1, fit));
    // Type 2 averages per model, and the Fit's 11.67 is the mean of the users' figures, (13.33 +
    // 10) / 2, not the pooled 1100 km / 95 l = 11.58.
    assertEquals(Arrays.asList("Toyota Yaris | " + oc + ": 16.00", "Honda Fit | " + oc + ": 11.67"),
        ranking(2, fit));
    // Type 3 lists every user with their car, with the highest figure first.
    assertEquals(Arrays.asList("AMY (Toyota Yaris) | " + oc + " 16.00",
        "JOHN (Honda Fit) | " + oc + " 13.33", "BOB (Honda Fit) | " + oc + " 10.00"), ranking(3, fit));
    // Type 6 keeps only users of the opened car's model, so AMY's Yaris drops out.
    assertEquals(Arrays.asList("JOHN | " + oc + " 13.33", "BOB | " + oc + " 10.00"), ranking(6, fit));

    // Type 5 finds the user's own figure through the stored email, here JOHN's 13.33.
    pref().edit().putString("PREF_EMAIL", "john@example.com").commit();
    TextView tv = (TextView) open(RankingResultMyCar.class, 5, fit)
        .findViewById(R.id.tv_rankingresult_mycar);
    // The text fills only after the background request returns, so the test waits before reading
    // it.
    waitFor(() -> tv.length() > 0);
    // The car name appears as the opened car spells it, in lower case here.
    assertEquals(str(R.string.mycar_count1) + "honda fit" + str(R.string.mycar_count2) + "2"
        + str(R.string.mycar_count3) + "\n\nhonda fit" + str(R.string.mycar_caroc1) + "11.67\n\n"
        + str(R.string.mycar_useroc1) + "13.33", text(tv));
  }

  /** A model nobody uploaded: the same-type ranking and my car say so. */
  @Test
  public void modelWithoutUploads() throws Exception {
    uploadThree();
    Car mazda = car("Mazda", "3", R.string.unittype_kml);
    // The Mazda 3 is stored locally but never uploaded, so the server has no rows for its model.
    TextView note = (TextView) open(RankingResult.class, 6, mazda)
        .findViewById(R.id.tv_rankingresult_note);
    waitFor(() -> note.length() > 0);
    assertEquals(str(R.string.server_nodata1) + "Mazda 3" + str(R.string.server_nodat2), text(note));
    TextView tv = (TextView) open(RankingResultMyCar.class, 5, mazda)
        .findViewById(R.id.tv_rankingresult_mycar);
    waitFor(() -> tv.length() > 0);
    assertEquals(str(R.string.mycar_count_error1) + "Mazda 3" + str(R.string.mycar_count_error2),
        text(tv));
  }

  /** A "Fail" answer gives the server error toast, an unreachable server the network one. */
  @Test
  public void serverAndNetworkErrors() throws Exception {
    // An empty model makes the server answer Fail, which both screens turn into the server error
    // toast.
    Car noType = car("Honda", "", R.string.unittype_kml);
    assertEquals(str(R.string.servererror), toastOf(() -> open(RankingResult.class, 6, noType)));
    assertEquals(str(R.string.servererror), toastOf(() -> open(RankingResultMyCar.class, 5, noType)));

    // With the server stopped the request cannot connect, and both screens show the network error
    // toast instead.
    RankingServer.stop();
    assertEquals(str(R.string.networkerror), toastOf(() -> open(RankingResult.class, 1, noType)));
    assertEquals(str(R.string.networkerror), toastOf(() -> open(RankingResultMyCar.class, 5, noType)));
  }

  /** Results are reused for ten minutes, but not within a minute of the user's own upload. */
  @Test
  public void resultsCachedForTenMinutes() throws Exception {
    Car fit = uploadThree();
    List<String> first = ranking(1, fit);
    // EVE's Yaris upload would raise the Yaris count to 2, yet the same list comes back because
    // the type 1 result is served from the cache.
    upload("EVE", "eve@example.com", car("Toyota", "Yaris", R.string.unittype_kml), 0, 100, 10);
    assertEquals(first, ranking(1, fit));

    File cache = new File(Environment.getExternalStorageDirectory(), "GasGogoLook/cache2/1");
    // Backdating the cached type 1 result by 11 minutes puts it past the ten-minute limit, so the
    // next open fetches again and counts EVE.
    cache.setLastModified(System.currentTimeMillis() - 11 * 60 * 1000);
    assertEquals(Arrays.asList("Honda Fit | " + str(R.string.caramount) + " 2",
        "Toyota Yaris | " + str(R.string.caramount) + " 2"), ranking(1, fit));

    upload("BEN", "ben@example.com", car("Ford", "Ka", R.string.unittype_kml), 0, 100, 10);
    // An upload time of now bypasses the freshly written cache, so BEN's Ford Ka appears as a
    // third row.
    pref().edit().putLong("PREF_UPLOADTIME", System.currentTimeMillis()).commit();
    assertEquals(3, ranking(1, fit).size());
  }
}
