/*
 * Robolectric tests, built on RankingTestBase's helpers and its stub ranking server, that turn
 * auto-upload on and then add records through the editor or through a CSV import. Success is read
 * in two steps: the PREF_LATESTMILEAGE preference reaching the new mileage, then the ranking list
 * holding one row with the expected average. A further test stops the server and checks that
 * upload threads end without an uncaught exception and leave that preference empty.
 */
package dormerix.oilconsumption.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

import dormerix.oilconsumption.R;
import dormerix.oilconsumption.db.Car;
import dormerix.oilconsumption.importfile.ImportFileListDialog;
import dormerix.oilconsumption.oilconsumption.GasrecordEditor;
import stubs.server.RankingServer;

/** Job 28: with auto-upload on and an account stored, new records reach the ranking. */
public class AutoUploadTest extends RankingTestBase {
  private Car car;

  @Before
  public void autoUploadOn() {
    // Auto-upload is switched on together with a stored account; commit writes at once, before the
    // car and records exist.
    pref().edit().putBoolean("PREF_AUTOUPLOAD", true).putString("PREF_USERNAME", "ANN")
        .putString("PREF_EMAIL", "ann@example.com").putString("PREF_ACCOUNTTYPE", "com.google")
        .commit();
    car = car("Honda", "Fit", R.string.unittype_kml);
  }

  private void assertRanked(String latest, String oc) throws Exception {
    // The mileage is stored as a double's text, such as "1400.0", and stays empty when an upload
    // fails, so waiting on it waits for the background upload.
    waitFor(() -> latest.equals(pref().getString("PREF_LATESTMILEAGE", "")));
    // The ranking must hold exactly one row, for this car, with the average to two decimals.
    assertEquals(Arrays.asList("ANN (Honda Fit) | " + str(R.string.avg_oc) + " " + oc),
        ranking(3, car));
  }

  private void saveRecord() {
    // A stored fill at 1000 km gives the new record a predecessor, so a consumption pair exists.
    record(car, 1000, 30, 10);
    GasrecordEditor editor = Robolectric.buildActivity(GasrecordEditor.class,
        new Intent(app, GasrecordEditor.class).putExtra("CARID", car.carid)).setup().get();
    ((EditText) editor.findViewById(R.id.et_litre)).setText("20");
    ((EditText) editor.findViewById(R.id.et_mileage)).setText("1400");
    // No RECORDID goes with the intent; saving here is what starts the upload.
    editor.findViewById(R.id.btn_gaseditor_complete).performClick();
  }

  @Test
  public void savingFuelRecordUploads() throws Exception {
    saveRecord();
    // 400 km on the 20 l of the new record.
    assertRanked("1400.0", "20.00");
  }

  /** With the server unreachable, the auto-upload ends without a crash and stores nothing. */
  @Test
  public void failedAutoUploadEndsQuietly() throws Exception {
    RankingServer.stop();
    Throwable[] crash = new Throwable[1];
    // Catches exceptions thrown on any thread, including the upload thread, so the test can check
    // that none occurred.
    Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
    try {
      saveRecord();
      // Waits up to 10 s on each running UploadThread so the checks below see its end state.
      for (Thread t : Thread.getAllStackTraces().keySet())
        if (t instanceof UploadThread) t.join(10000);
    } finally {
      // Restored in finally so the handler does not carry over to other tests.
      Thread.setDefaultUncaughtExceptionHandler(null);
    }
    assertNull(crash[0]);
    assertEquals("", pref().getString("PREF_LATESTMILEAGE", ""));
  }

  @Test
  public void importingCsvUploads() throws Exception {
    File dir = new File(Environment.getExternalStorageDirectory(), "GasGogoLook/csv");
    dir.mkdirs();
    FileWriter w = new FileWriter(new File(dir, "records.csv"));
    // A version line, the car name line and a header line come before the rows; the consumption
    // comes from the second row's 600 km on 40 L.
    w.write("Version:2\nHonda Fit\nheader\n"
        + "2025/01/01,1000,30,1.5,45,45,100\n2025/01/11,1600,40,1.5,60,60,100\n");
    w.close();
    Robolectric.buildActivity(ImportFileListDialog.class, new Intent(app, ImportFileListDialog.class)
        .putExtra("CARID", car.carid)).setup();
    waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    ListView lv = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lv_filelist);
    // The list gets its adapter only after the file scan.
    waitFor(() -> lv.getAdapter() != null);
    shadowOf(lv).performItemClick(0);
    AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
    // Confirming the import stores the rows and starts the upload.
    confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // 600 km on the 40 l of the second record.
    assertRanked("1600.0", "15.00");
  }
}
