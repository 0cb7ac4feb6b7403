/*
 * Drives RankingUpload on a stored car: the upload button's toast is captured through toastOf, and
 * the saved preferences and the by-user ranking then show what was sent. The cases cover a full
 * upload followed by a repeat with nothing new, refusals for non-km/l units and for single
 * records, a username and account already held in preferences, and the screen closing when no
 * account exists.
 */
package dormerix.oilconsumption.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import dormerix.oilconsumption.R;
import dormerix.oilconsumption.db.Car;

/** Job 26: RankingUpload. */
public class RankingUploadTest extends RankingTestBase {

  private RankingUpload open(Car car) {
    return Robolectric.buildActivity(RankingUpload.class,
        new Intent(app, RankingUpload.class).putExtra("CARID", car.carid)).setup().get();
  }

  private String upload(RankingUpload screen) throws Exception {
    // The upload runs in the background, and the returned text is the toast that reports its
    // outcome.
    return toastOf(() -> screen.findViewById(R.id.btn_upload).performClick());
  }

  /** Uploads the car's figures under the account's name; the by-user ranking then shows them. */
  @Test
  public void uploadSendsFiguresShownInRanking() throws Exception {
    addGoogleAccount("john.doe@gmail.com");
    Car car = car("honda", "fit", R.string.unittype_kml);
    // Three records 300 km apart: the 25 l and 20 l after the first give the 45 l sent, and 1000
    // to 1600 gives the mileage span.
    record(car, 1000, 30, 20);
    record(car, 1300, 25, 10);
    record(car, 1600, 20, 0);
    RankingUpload screen = open(car);
    assertEquals("JOHN.DOE", text((EditText) screen.findViewById(R.id.et_upload_username)));

    assertEquals(str(R.string.upload_complete), upload(screen));
    // After a successful upload the email, account type and figures that were sent are kept in
    // preferences as strings.
    assertEquals("john.doe@gmail.com", pref().getString("PREF_EMAIL", ""));
    assertEquals("com.google", pref().getString("PREF_ACCOUNTTYPE", ""));
    assertEquals("1000.0", pref().getString("PREF_STARTMILEAGE", ""));
    assertEquals("1600.0", pref().getString("PREF_LATESTMILEAGE", ""));
    assertEquals("45.0", pref().getString("PREF_VOLUME", ""));
    // Nothing new since: refused.
    assertEquals(str(R.string.upload_nonewdata), upload(screen));

    // (1600 - 1000) km over the 45 l filled after the first record.
    assertEquals(Arrays.asList("JOHN.DOE (Honda Fit) | " + str(R.string.avg_oc) + " 13.33"),
        ranking(3, car));
  }

  /** Only km/l cars with at least two records are sent. */
  @Test
  public void refusesOtherUnitsAndSingleRecord() throws Exception {
    addGoogleAccount("ann@example.com");
    Car mpg = car("Ford", "Focus", R.string.unittype_mpg);
    record(mpg, 100, 10, 5);
    record(mpg, 400, 10, 0);
    // An mpg car is refused even though it has two records.
    assertEquals(str(R.string.kmlonly), upload(open(mpg)));

    Car one = car("Honda", "Fit", R.string.unittype_kml);
    record(one, 100, 10, 0);
    assertEquals(str(R.string.upload_lessthan2), upload(open(one)));
    // The email stays empty, so neither refused upload saved anything.
    assertEquals("", pref().getString("PREF_EMAIL", ""));
  }

  /** A stored username and account need no device account; the auto-upload choice is saved. */
  @Test
  public void storedUsernameAndAutoUploadSetting() {
    // With username, email and account type already stored, the screen opens without a device
    // account and shows the stored name.
    pref().edit().putString("PREF_USERNAME", "Zed").putString("PREF_EMAIL", "z@example.com")
        .putString("PREF_ACCOUNTTYPE", "com.google").commit();
    RankingUpload screen = open(car("Honda", "Fit", R.string.unittype_kml));
    assertEquals("Zed", text((EditText) screen.findViewById(R.id.et_upload_username)));
    CheckBox cb = (CheckBox) screen.findViewById(R.id.cb_autoupload);
    // Clicking the box saves the choice at once, before any upload.
    cb.performClick();
    assertTrue(pref().getBoolean("PREF_AUTOUPLOAD", false));
  }

  /** Without any account the screen closes with its toast. */
  @Test
  public void noAccountClosesScreen() {
    RankingUpload screen = open(car("Honda", "Fit", R.string.unittype_kml));
    // With no device account and nothing stored, the screen finishes during setup.
    assertTrue(screen.isFinishing());
    assertEquals(str(R.string.no_googleaccount), ShadowToast.getTextOfLatestToast());
  }
}
