/*
 * Covers backing up and restoring the car, gas record and maintenance databases. setUp stores one
 * car and one record noted "kept". Each test then takes a backup, adds a record noted "dropped"
 * and recovers, and awaitRecovery checks that only "kept" remains and that GasMain opens. Backups
 * come from destroying GasMain, from BackupRecoverActivity's folder list, from BackupThread run
 * directly and from backupKernel, and restore points are listed in RestorePointListDialog. The
 * list screens reload on background threads and replace their adapter, so the helpers wait for a
 * new adapter and find rows by name or by directory.
 */
package dormerix.oilconsumption.restorepoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static dormerix.oilconsumption.oilconsumption.FuelData.await;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import dormerix.oilconsumption.Intro;
import dormerix.oilconsumption.R;
import dormerix.oilconsumption.db.Car;
import dormerix.oilconsumption.db.CarDB;
import dormerix.oilconsumption.db.GasRecord;
import dormerix.oilconsumption.db.GasRecordDB;
import dormerix.oilconsumption.db.MaintenanceDB;
import dormerix.oilconsumption.oilconsumption.GasMain;

/** Jobs 20-23: the auto backup, BackupRecoverActivity, Intro's recover and RestorePointListDialog. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {
  private final Context ctx = RuntimeEnvironment.getApplication();
  private File home;
  private long carid;

  @Before
  public void setUp() {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    // Backups and the folder list live under this folder on external storage.
    home = new File(Environment.getExternalStorageDirectory(), "GasGogoLook");
    carid = CarDB.storeCar(ctx, new Car(-1, "Honda", "Fit", "", "", "2024/01/01", 0,
        ctx.getString(R.string.unittype_kml), 40)).carid;
    // This is the only record present at backup time, and recovery must bring back exactly this
    // one.
    GasRecordDB.storeGasRecord(ctx, -1, carid, 40, 1200, 1709769600000L, 31, "kept", 0, 0, 100);
    MaintenanceDB.getMItemList(ctx); // creates maintenance.db
  }

  @Test
  public void leavingGasMainWritesAutoBackup() throws Exception {
    // Destroying GasMain starts the auto backup, and the await lasts until all three copies match
    // the live databases byte for byte.
    Robolectric.buildActivity(GasMain.class).setup().destroy();
    await(() -> copied("car.db") && copied("gasrecord.db") && copied("maintenance.db"));
  }

  private boolean copied(String db) {
    try {
      return Arrays.equals(Files.readAllBytes(ctx.getDatabasePath(db).toPath()),
          Files.readAllBytes(new File(home, "autobackup/" + db).toPath()));
    } catch (IOException e) {
      // A missing or half-written copy counts as not copied yet, so the await keeps polling
      // instead of failing.
      return false;
    }
  }

  @Test
  public void backupCreatedNamedRecoveredAndDeleted() throws Exception {
    // The folder must exist for the screen to list it and take the backup there.
    home.mkdirs();
    BackupRecoverActivity screen = Robolectric.buildActivity(BackupRecoverActivity.class).setup().get();
    ListView list = (ListView) screen.findViewById(R.id.lv_backuplist);
    // A null before waits for the first adapter, and later waits pass the old adapter so that only
    // a reload ends them.
    awaitAdapter(list, null);
    ListAdapter shown = list.getAdapter();
    screen.findViewById(R.id.btn_backup).performClick();
    awaitAdapter(list, shown);
    // A new backup has no name yet and holds one file per database, three in all.
    Dir backup = entry(list, "Unnamed. Backed up:\n");
    assertEquals(3, backup.directory.list().length);

    // The long press opens a naming dialog whose view is the EditText for the new name.
    longPress(list, backup);
    AlertDialog naming = ShadowAlertDialog.getLatestAlertDialog();
    ((EditText) shadowOf(naming).getView()).setText("Before trip");
    shown = list.getAdapter();
    naming.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    awaitAdapter(list, shown);
    backup = entry(list, "Before trip. Backed up:\n");

    // This record is stored after the backup, so a correct recovery removes it.
    GasRecordDB.storeGasRecord(ctx, -1, carid, 30, 1600, 1712448000000L, 30, "dropped", 0, 0, 100);
    click(list, backup);
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    awaitRecovery(screen);

    shown = list.getAdapter();
    click(list, backup);
    // The neutral button of the same dialog deletes the backup folder instead of restoring it.
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
    awaitAdapter(list, shown);
    assertFalse(backup.directory.exists());
    // Only the way-up row remains once the backup is gone.
    assertEquals(1, list.getAdapter().getCount());
  }

  @Test
  public void foldersOpenAndBackupOnlyInItsFolder() throws Exception {
    new File(home, "old").mkdirs();
    BackupRecoverActivity screen = Robolectric.buildActivity(BackupRecoverActivity.class).setup().get();
    ListView list = (ListView) screen.findViewById(R.id.lv_backuplist);
    TextView dir = (TextView) screen.findViewById(R.id.tv_dir);
    awaitAdapter(list, null);
    ListAdapter shown = list.getAdapter();
    click(list, entry(list, "old"));
    awaitAdapter(list, shown);
    // The shown path is relative to external storage and starts at the app folder.
    assertEquals("/GasGogoLook/old", dir.getText().toString());
    screen.findViewById(R.id.btn_backup).performClick();
    // The backup is refused in the subfolder, and home still holds only old.
    assertEquals(ctx.getString(R.string.createbackupwrongfolder), ShadowToast.getTextOfLatestToast());
    assertEquals(1, home.list().length);

    // Each .. row moves one level up, first to the app folder and then to the storage root.
    for (String up : new String[] {"/GasGogoLook", "/"}) {
      shown = list.getAdapter();
      click(list, entry(list, ".."));
      awaitAdapter(list, shown);
      assertEquals(up, dir.getText().toString());
    }
  }

  /** A folder gone since it was listed opens with only the way up, not the old rows. */
  @Test
  public void unlistableFolderShowsOnlyWayUp() throws Exception {
    File old = new File(home, "old");
    old.mkdirs();
    BackupRecoverActivity screen = Robolectric.buildActivity(BackupRecoverActivity.class).setup().get();
    ListView list = (ListView) screen.findViewById(R.id.lv_backuplist);
    awaitAdapter(list, null);
    ListAdapter shown = list.getAdapter();
    Dir gone = entry(list, "old");
    // Deleting the folder after it was listed leaves the row pointing at a folder that cannot be
    // listed.
    old.delete();
    click(list, gone);
    awaitAdapter(list, shown);
    // The single row is the way up, and none of the home folder's rows carry over.
    assertEquals(1, list.getAdapter().getCount());
  }

  @Test
  public void withoutExternalStorageBackupScreenShowsNotice() {
    // With storage removed, the screen shows the notice in place of the path and hides the backup
    // button.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
    BackupRecoverActivity screen = Robolectric.buildActivity(BackupRecoverActivity.class).setup().get();
    assertEquals(ctx.getString(R.string.nosdcard), ((TextView) screen.findViewById(R.id.tv_dir)).getText().toString());
    assertEquals(View.GONE, screen.findViewById(R.id.btn_backup).getVisibility());
  }

  @Test
  public void introRecoverButtonRestoresAutoBackup() throws Exception {
    Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
    // Calling run rather than start writes the auto backup on the test thread, so the backup
    // exists before the click.
    new BackupThread(intro).run();
    GasRecordDB.storeGasRecord(ctx, -1, carid, 30, 1600, 1712448000000L, 30, "dropped", 0, 0, 100);
    intro.findViewById(R.id.btn_autobackup).performClick();
    awaitRecovery(intro);
  }

  @Test
  public void restorePointDeletedAndRecovered() throws Exception {
    // Each call writes a restore point named after its time argument and reports success.
    assertTrue(BackupThread.backupKernel(ctx, 1700000000000L));
    assertTrue(BackupThread.backupKernel(ctx, 1700000600000L));
    GasRecordDB.storeGasRecord(ctx, -1, carid, 30, 1600, 1712448000000L, 30, "dropped", 0, 0, 100);
    RestorePointListDialog screen = Robolectric.buildActivity(RestorePointListDialog.class).setup().get();
    await(() -> pointList() != null && pointList().getAdapter() != null);
    assertEquals(2, pointList().getAdapter().getCount());

    Dialog shown = pointDialog();
    // Long-pressing position 1 and confirming deletes that point, and the dialog is then rebuilt,
    // so the wait looks for a different dialog that holds the list.
    pointList().getOnItemLongClickListener().onItemLongClick(pointList(), null, 1, 1);
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    await(() -> pointDialog() != shown && pointList() != null && pointList().getAdapter() != null);
    // The point deleted from position 1 is the folder named with the second time.
    assertFalse(new File(home, "autobackup1700000600000").exists());
    assertEquals(1, pointList().getAdapter().getCount());

    // Clicking the remaining point and confirming restores it.
    pointList().performItemClick(null, 0, 0);
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    awaitRecovery(screen);
  }

  /** The databases hold again only the record stored before the backup, and GasMain opens. */
  private void awaitRecovery(Activity screen) {
    // Recovery ends by starting GasMain, so that intent marks completion.
    await(() -> shadowOf(screen).peekNextStartedActivity() != null);
    assertEquals(GasMain.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    assertEquals(ctx.getString(R.string.retrieve_complete), ShadowToast.getTextOfLatestToast());
    ArrayList<GasRecord> records = GasRecordDB.getGasRecordListByCarid(ctx, carid, "asc", false);
    assertEquals(1, records.size());
    assertEquals("kept", records.get(0).note);
  }

  /**
   * Returns the first row whose shown name starts with the prefix, and fails with that prefix when
   * no row does.
   */
  private static Dir entry(ListView list, String prefix) {
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      Dir dir = (Dir) list.getAdapter().getItem(i);
      if (dir.showname.startsWith(prefix)) return dir;
    }
    throw new AssertionError(prefix);
  }

  private static int position(ListView list, Dir dir) {
    for (int i = 0; i < list.getAdapter().getCount(); i++)
      if (((Dir) list.getAdapter().getItem(i)).directory.equals(dir.directory)) return i;
    throw new AssertionError(dir.showname);
  }

  private static void click(ListView list, Dir dir) {
    list.performItemClick(null, position(list, dir), 0);
  }

  private static void longPress(ListView list, Dir dir) {
    // Fails unless the listener reports the long press as consumed.
    assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, position(list, dir), 0));
  }

  private static void awaitAdapter(ListView list, ListAdapter before) {
    // Waits for an adapter that is a different object from before, since a reload installs a new
    // one.
    await(() -> list.getAdapter() != null && list.getAdapter() != before);
  }

  private static Dialog pointDialog() {
    Dialog found = null;
    // Keeps the last showing dialog found that holds the restore point list, or null when none is
    // open.
    for (Dialog dialog : ShadowDialog.getShownDialogs())
      if (dialog.isShowing() && dialog.findViewById(R.id.lv_filelist) != null) found = dialog;
    return found;
  }

  private static ListView pointList() {
    Dialog dialog = pointDialog();
    // Null when no such dialog is open, which lets await treat a missing list as not ready yet.
    return dialog == null ? null : (ListView) dialog.findViewById(R.id.lv_filelist);
  }
}
