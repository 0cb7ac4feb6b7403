/*
 * Exercises the import browser ImportFileListDialog together with the fuel and maintenance
 * exporters on Robolectric's emulated external storage. setUp mounts that storage and stores one
 * car per test; helpers write files into the folder the browser lists, open the browser for a file
 * type, and drive its dialogs. listDialog finds the current browser dialog beneath any confirm
 * dialog, shown and names read its file list, and pickAndConfirm picks a file and accepts the
 * import prompt. fuel and maintenance turn the car's stored records into one string, so a
 * whole-table snapshot can be compared before and after an import, and day builds the millisecond
 * timestamps stored with records.
 */
package dormerix.oilconsumption.importfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static dormerix.oilconsumption.oilconsumption.FuelData.await;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.ListView;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Calendar;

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

import dormerix.oilconsumption.R;
import dormerix.oilconsumption.db.Car;
import dormerix.oilconsumption.db.CarDB;
import dormerix.oilconsumption.db.GasRecord;
import dormerix.oilconsumption.db.GasRecordDB;
import dormerix.oilconsumption.db.MItem;
import dormerix.oilconsumption.db.MaintenanceDB;
import dormerix.oilconsumption.db.MaintenanceItems;
import dormerix.oilconsumption.db.MaintenanceRecord;
import dormerix.oilconsumption.maintenance.MaintenanceExport;
import dormerix.oilconsumption.oilconsumption.GasrecordExport;

/** Jobs 13-15: CSV and text export, and their import through the file browser. */
@RunWith(RobolectricTestRunner.class)
public class ImportFileListDialogTest {
  private final Context ctx = RuntimeEnvironment.getApplication();
  private File root;
  private long carid;

  @Before
  public void setUp() {
    // Storage must read as mounted before any browser is built, or the browser closes at once as
    // withoutExternalStorageBrowserCloses shows.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    root = Environment.getExternalStorageDirectory();
    // Every export, import and query in these tests targets this car's id.
    carid = CarDB.storeCar(ctx, new Car(-1, "Honda", "Fit", "Blue", "", "2024/01/01", 0,
        ctx.getString(R.string.unittype_kml), 40)).carid;
  }

  @Test
  public void fuelRecordsExportedThenImportedBack() throws Exception {
    GasRecordDB.storeGasRecord(ctx, -1, carid, 40.5, 1200, day(2024, 3, 7), 31.2, "first fill", 0, 1263, 100);
    GasRecordDB.storeGasRecord(ctx, -1, carid, 35, 1650, day(2024, 4, 2), 30.8, "", 0, 0, 80);
    // The export captures only the two records stored so far; the string taken next is the
    // snapshot to restore.
    new GasrecordExport().gasRecordExport(ctx, root, carid);
    String stored = fuel();
    // This record is stored after the export, so its absence after import shows the import leaves
    // the car with exactly the file's records instead of adding to them.
    GasRecordDB.storeGasRecord(ctx, -1, carid, 20, 2000, day(2024, 5, 1), 30, "later", 0, 0, 100);

    ImportFileListDialog browser = open(ImportFileListDialog.FILETYPE_GASRECORD);
    pickAndConfirm(startsWith("GasRecords_"));
    assertEquals(stored, fuel());
    assertEquals(ctx.getString(R.string.import_succ), ShadowToast.getTextOfLatestToast());
    // A successful import closes the browser, unlike a refused one.
    assertTrue(browser.isFinishing());
  }

  /** Version 1 files have no Version line and 5 or 6 columns; paid amount 0 and 100% follow. */
  @Test
  public void fuelFileOfVersion1Imports() throws Exception {
    write("csv/old.csv", "Blue\nDate,Mileage,Litre,Price,Amount,Note\n2023/12/24,900,30,29.5,885,trip\n");
    open(ImportFileListDialog.FILETYPE_GASRECORD);
    pickAndConfirm(startsWith("old"));
    // The Amount column of this older file is not among the fields fuel() prints, so it does not
    // appear in the expected line.
    assertEquals(day(2023, 12, 24) + " 900.0 30.0 29.5 0.0 100.0 trip\n", fuel());
  }

  /** A wrong column count or a bad date anywhere refuses the file, even after good rows. */
  @Test
  public void malformedFuelFileRefusedAndChangesNothing() throws Exception {
    GasRecordDB.storeGasRecord(ctx, -1, carid, 40, 1200, day(2024, 3, 7), 31, "", 0, 0, 100);
    String stored = fuel();
    // The first data row is well formed, so each file fails only on its last row, and the
    // unchanged snapshot shows that the earlier good row was not kept either.
    String head = "Version:2\nBlue\nheader\n2024/03/08,1300,30,31,930,930,100\n";
    write("csv/a_count.csv", head + "2024/03/09,1400,30,31\n");
    write("csv/b_date.csv", head + "2024-03-09,1400,30,31,930,930,100\n");
    ImportFileListDialog browser = open(ImportFileListDialog.FILETYPE_GASRECORD);
    // The browser stays open after a refused file, so both files are picked in turn from the same
    // list.
    for (String name : new String[] {"a_count", "b_date"}) {
      pickAndConfirm(startsWith(name));
      assertEquals(ctx.getString(R.string.import_fail) + ": " + ctx.getString(R.string.import_fail_reason2),
          ShadowToast.getTextOfLatestToast());
      assertEquals(stored, fuel());
    }
    assertFalse(browser.isFinishing());
  }

  @Test
  public void maintenanceRecordsExportedThenImportedBack() throws Exception {
    long rec = MaintenanceDB.storeMaintenanceRecord(ctx, -1, carid, "Spring service", 2500, 15000, day(2024, 5, 1));
    // The first item in the list is joined to the record by id, while the wiper item is created
    // here so that deleting it later forces the import to create it again.
    MItem oil = MaintenanceDB.getMItemList(ctx).get(0);
    MaintenanceDB.addMaintenanceRecordItem(ctx, rec, oil.itemid, 1200, 4, 0, "", oil.item, true);
    long wiper = MaintenanceDB.storeMItem(ctx, -1, "Wiper blade");
    MaintenanceDB.addMaintenanceRecordItem(ctx, rec, wiper, 300, 2, 50, "", "Wiper blade", true);
    MaintenanceDB.storeMaintenanceRecord(ctx, -1, carid, "Tyre check", 0, 17000, day(2024, 8, 30));
    new MaintenanceExport().maintenanceRecordExport(ctx, root, carid);
    String stored = maintenance();
    // Deleting the record and the new item leaves the second record in place; the snapshot still
    // matching after import shows that record was not duplicated.
    MaintenanceDB.deleteRecordByRecordid(ctx, rec);
    MaintenanceDB.deleteMItemByItemid(ctx, wiper);

    open(ImportFileListDialog.FILETYPE_MAINTENANCE);
    pickAndConfirm(startsWith("MaintenanceRecords_"));
    // maintenance() prints item names rather than ids, so the comparison holds whatever id the
    // re-created item gets.
    assertEquals(stored, maintenance());
    ArrayList<String> names = new ArrayList<String>();
    for (MItem item : MaintenanceDB.getMItemList(ctx)) names.add(item.item);
    // indexOf equals lastIndexOf only when the name occurs at most once in the list.
    assertEquals(names.indexOf(oil.item), names.lastIndexOf(oil.item)); // joined, not added again
    assertTrue(names.contains("Wiper blade"));
  }

  /** The last record is kept when no blank line follows it. */
  @Test
  public void maintenanceFileWithoutTrailingBlankLineImportsLastRecord() throws Exception {
    // The first record has no Mileage line and the second has no blank line after it; missing cost
    // and mileage read back as 0.0.
    write("txt/short.txt", "Honda Fit\nName:Spring service\nDate:2024/5/1\nItems\n\n"
        + "Name:Tyre check\nDate:2024/8/30\nMileage:17000\nItems");
    open(ImportFileListDialog.FILETYPE_MAINTENANCE);
    pickAndConfirm(startsWith("short"));
    // Records come back latest first, the order getMaintenanceRecords returns here.
    assertEquals(day(2024, 8, 30) + " Tyre check 0.0 17000.0\n" + day(2024, 5, 1) + " Spring service 0.0 0.0\n",
        maintenance());
  }

  @Test
  public void browserOpensFoldersGoesUpAndDeletesFileOnLongPress() throws Exception {
    // The gas record browser opens on the csv folder and lists folders and .csv files, so
    // notes.txt is absent from the first listing.
    write("csv/old/inner.csv", "x");
    write("csv/notes.txt", "x");
    File doomed = write("csv/doomed.csv", "x");
    open(ImportFileListDialog.FILETYPE_GASRECORD);
    assertEquals("[doomed.csv, old]", names(shown()).toString());
    Dialog top = listDialog();
    // Opening a folder shows a new dialog, so each navigation is awaited by a change of dialog
    // instance.
    click(shown(), "old", false);
    awaitNewList(top);
    assertEquals("[inner.csv]", names(shown()).toString());
    top = listDialog();
    ((AlertDialog) top).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // The browser's positive button moves up one folder, back to the csv folder that listed the
    // subfolder.
    awaitNewList(top);
    top = listDialog();
    // A long press asks for confirmation, and accepting it deletes the file and lists the folder
    // again.
    click(shown(), "doomed.csv", true);
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    awaitNewList(top);
    assertFalse(doomed.exists());
    assertEquals("[old]", names(shown()).toString());
  }

  @Test
  public void withoutExternalStorageBrowserCloses() {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
    // Without mounted storage the browser shows the error toast and finishes during setup, which
    // is why open skips its wait.
    assertTrue(open(ImportFileListDialog.FILETYPE_GASRECORD).isFinishing());
    assertEquals(ctx.getString(R.string.error_nosdcard), ShadowToast.getTextOfLatestToast());
  }

  private ImportFileListDialog open(int filetype) {
    Intent intent = new Intent(ctx, ImportFileListDialog.class).putExtra("CARID", carid).putExtra("FILETYPE", filetype);
    ImportFileListDialog browser = Robolectric.buildActivity(ImportFileListDialog.class, intent).setup().get();
    // Wait for the list only while the browser is alive, since a browser that finishes during
    // setup never shows one.
    if (!browser.isFinishing()) await(() -> shown() != null && shown().getAdapter() != null);
    return browser;
  }

  private String startsWith(String prefix) {
    // Exported file names are matched by prefix only; the first match wins, and a miss fails with
    // every listed name in the message.
    for (String name : names(shown())) if (name.startsWith(prefix)) return name;
    throw new AssertionError(prefix + " not in " + names(shown()));
  }

  private void pickAndConfirm(String name) {
    ListView list = shown();
    // Tapping a file raises the confirm dialog; its positive button starts the import, and idling
    // the main looper lets queued work finish before the caller checks results.
    click(list, name, false);
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static void click(ListView list, String name, boolean longPress) {
    // The position doubles as the row id on both paths; a name not in the list gives -1.
    int position = names(list).indexOf(name);
    if (longPress) list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
    else list.performItemClick(null, position, position);
  }

  private void awaitNewList(Dialog before) {
    // Each navigation replaces the dialog, so the new list counts only once a different dialog
    // with an adapter is showing.
    await(() -> listDialog() != before && shown() != null && shown().getAdapter() != null);
  }

  /** The open browser dialog; confirm dialogs may be shown above it. */
  private static Dialog listDialog() {
    // Keeping the last match among showing dialogs gives the newest browser dialog, skipping
    // confirm dialogs above it and dismissed browser dialogs.
    Dialog found = null;
    for (Dialog dialog : ShadowDialog.getShownDialogs())
      if (dialog.isShowing() && dialog.findViewById(R.id.lv_filelist) != null) found = dialog;
    return found;
  }

  private static ListView shown() {
    Dialog dialog = listDialog();
    // Null while no browser dialog is showing, which the waits treat as not ready.
    return dialog == null ? null : (ListView) dialog.findViewById(R.id.lv_filelist);
  }

  private static ArrayList<String> names(ListView list) {
    ArrayList<String> names = new ArrayList<String>();
    Adapter adapter = list.getAdapter();
    // Adapter items are File objects, read in the adapter's order.
    for (int i = 0; i < adapter.getCount(); i++) names.add(((File) adapter.getItem(i)).getName());
    return names;
  }

  private String fuel() {
    StringBuilder sb = new StringBuilder();
    // One line per fuel record of the car in ascending order, so two snapshots are equal only when
    // every record and the order match.
    for (GasRecord r : GasRecordDB.getGasRecordListByCarid(ctx, carid, "asc", false))
      sb.append(r.date + " " + r.mileage + " " + r.litre + " " + r.price_per_litre + " " + r.paidamount + " "
          + r.afterp + " " + r.note + "\n");
    return sb.toString();
  }

  private String maintenance() {
    StringBuilder sb = new StringBuilder();
    for (MaintenanceRecord r : MaintenanceDB.getMaintenanceRecords(ctx, carid)) {
      sb.append(r.date + " " + r.name + " " + r.cost + " " + r.mileage + "\n");
      for (MaintenanceItems i : MaintenanceDB.getItemsByRecordid(ctx, r.recordid))
        sb.append("  " + MaintenanceDB.getMItemStringByItemid(ctx, i.itemid) + " " + i.amount + " " + i.discount
            + " " + i.cost + "\n");
    }
    return sb.toString();
  }

  private File write(String path, String content) throws Exception {
    // Files go under a fixed folder of external storage, the same folder the exporters write to
    // and the browser lists.
    File file = new File(root, "GasGogoLook/" + path);
    file.getParentFile().mkdirs();
    FileWriter writer = new FileWriter(file);
    writer.write(content);
    writer.close();
    return file;
  }

  private static long day(int year, int month, int day) {
    Calendar c = Calendar.getInstance();
    // clear() zeroes the time-of-day fields, so a date always maps to local midnight, and Calendar
    // months are zero-based, hence month - 1.
    c.clear();
    c.set(year, month - 1, day);
    return c.getTimeInMillis();
  }
}
