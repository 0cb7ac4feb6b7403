/*
 * Gives the ranking tests a Robolectric host with mounted external storage and a RankingServer
 * that is started before and stopped after each test. It adds helpers that store cars and gas
 * records, open ranking screens with their intent extras and read what those screens show. The
 * screens fetch on background threads, so every read goes through waitFor, which idles the main
 * looper until a condition holds.
 */
package dormerix.oilconsumption.ranking;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import dormerix.oilconsumption.R;
import dormerix.oilconsumption.db.Car;
import dormerix.oilconsumption.db.CarDB;
import dormerix.oilconsumption.db.GasRecordDB;
import stubs.server.RankingServer;

/** Host part shared by the ranking tests: storage, the server stand-in, a car, records, waiting. */
@RunWith(RobolectricTestRunner.class)
public abstract class RankingTestBase {
  /**
   * One day in milliseconds, and the long literal keeps daysAgo * DAY in long arithmetic.
   */
  static final long DAY = 24L * 3600 * 1000;
  Application app;

  @Before
  public void startHost() throws Exception {
    app = RuntimeEnvironment.getApplication();
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    RankingServer.start();
  }

  @After
  public void stopServer() {
    RankingServer.stop();
  }

  Car car(String company, String type, int unittypeRes) {
    // Id -1 asks storeCar for a new row, and callers use the carid of the returned Car.
    return CarDB.storeCar(app, new Car(-1, company, type, "", "", "2024/01/01", 0,
        app.getString(unittypeRes), 40));
  }

  /** A full-tank record of daysAgo days back. */
  void record(Car car, double mileage, double litre, int daysAgo) {
    // A daysAgo of 0 stamps the record now, and larger values go back by whole days.
    GasRecordDB.storeGasRecord(app, -1, car.carid, litre, mileage,
        System.currentTimeMillis() - daysAgo * DAY, 1.5, "", 0, 0, 100);
  }

  void addGoogleAccount(String email) {
    shadowOf(AccountManager.get(app)).addAccount(new Account(email, "com.google"));
  }

  SharedPreferences pref() {
    return app.getSharedPreferences("PREF_GASCONSUMPTION", Context.MODE_PRIVATE);
  }

  /** Idles the main looper while background threads work, until the condition holds. */
  static void waitFor(Callable<Boolean> done) throws Exception {
    // Polls at most 3000 times with 10 ms sleeps, about 30 seconds, idling each time so that
    // posted results reach the views.
    for (int i = 0; i < 3000 && !done.call(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    // A last idle and check make a timeout fail with "timed out" instead of passing.
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue("timed out", done.call());
  }

  /** Runs the action, waits for the toast that follows and returns its text. */
  static String toastOf(Runnable action) throws Exception {
    // Counting toasts before the action keeps an earlier toast from ending the wait.
    int before = ShadowToast.shownToastCount();
    action.run();
    waitFor(() -> ShadowToast.shownToastCount() > before);
    return ShadowToast.getTextOfLatestToast();
  }

  static String text(TextView tv) {
    return tv.getText().toString();
  }

  String str(int res) {
    return app.getString(res);
  }

  <T extends Activity> T open(Class<T> screen, int type, Car car) {
    // setup takes the activity through create, start and resume, which starts its fetch.
    return Robolectric.buildActivity(screen, new Intent(app, screen)
        .putExtra("RANKINGTYPE", type).putExtra("CARID", car.carid)).setup().get();
  }

  /** The rows shown, each "title | data". */
  List<String> ranking(int type, Car car) throws Exception {
    ListView lv = (ListView) open(RankingResult.class, type, car).findViewById(R.id.lv_ranking_list);
    // The adapter appears only when results arrive, so its presence marks the end of loading.
    waitFor(() -> lv.getAdapter() != null);
    List<String> rows = new ArrayList<String>();
    for (int i = 0; i < lv.getAdapter().getCount(); i++) {
      // Each row is built with no recycled view and read from its title and data fields.
      ViewGroup row = (ViewGroup) lv.getAdapter().getView(i, null, lv);
      rows.add(text((TextView) row.findViewById(R.id.tv_rankingresult_title)) + " | "
          + text((TextView) row.findViewById(R.id.tv_rankingresult_data)));
    }
    return rows;
  }
}
