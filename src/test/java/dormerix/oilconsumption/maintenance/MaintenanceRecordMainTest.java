/*
 * Checks MaintenanceRecordMain, the screen for one maintenance record of a car: naming and saving,
 * cost and mileage typed on a number pad dialog, the date from a picker, deleting, and items
 * picked from MaintenanceItemListDialog and detailed in MaintenanceItemDetailDialog. open builds
 * the screen for a record id, -1 for a new record, and stored reads back the car's single record,
 * failing if there is not exactly one. The pad, confirm and contextMenu helpers press dialog
 * buttons and idle the main looper so results are in place before assertions;
 * MaintenanceItemMainTest uses confirm and contextMenu too. Each dialog activity is built
 * separately, so its result is handed to the record screen with receiveResult.
 */
package dormerix.oilconsumption.maintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.GregorianCalendar;

import dormerix.oilconsumption.R;
import dormerix.oilconsumption.db.Car;
import dormerix.oilconsumption.db.CarDB;
import dormerix.oilconsumption.db.MaintenanceDB;
import dormerix.oilconsumption.db.MaintenanceItems;
import dormerix.oilconsumption.db.MaintenanceRecord;

@RunWith(RobolectricTestRunner.class)
public class MaintenanceRecordMainTest {
  private Application app;
  private Car car;

  @Before
  public void setUp() {
    app = RuntimeEnvironment.getApplication();
    car = CarDB.storeCar(app, new Car(-1, "Honda", "Fit", "", "", "2024/01/01", 0,
        app.getString(R.string.unittype_kml), 40));
  }

  private MaintenanceRecordMain open(long recordid) {
    Intent intent = new Intent(app, MaintenanceRecordMain.class)
        .putExtra("CARID", car.carid).putExtra("RECORDID", recordid);
    return Robolectric.buildActivity(MaintenanceRecordMain.class, intent).setup().get();
  }

  private MaintenanceRecord stored() {
    ArrayList<MaintenanceRecord> records = MaintenanceDB.getMaintenanceRecords(app, car.carid);
    // Asserting the count catches a save that duplicates the record as well as one that stores
    // nothing.
    assertEquals(1, records.size());
    return records.get(0);
  }

  /** Types keys on the latest number pad (cells 1-9, '.', '0', backspace '<') and confirms. */
  private static void pad(String keys) {
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    GridView gv = (GridView) dialog.findViewById(R.id.gv_numbers);
    for (char key : keys.toCharArray()) {
      // For example "12.5" presses cells 0, 1, 9 and 4.
      int cell = key == '.' ? 9 : key == '0' ? 10 : key == '<' ? 11 : key - '1';
      gv.getAdapter().getView(cell, null, gv).performClick();
    }
    confirm(dialog);
  }

  static void confirm(AlertDialog dialog) {
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Runs work queued by the click, such as the save behind it, before the caller checks state.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Taps a row, which opens its context menu, and picks the menu entry at `entry`. */
  static void contextMenu(ListView lv, int row, int entry) {
    // Idle first so the list has its current rows before one is tapped.
    shadowOf(Looper.getMainLooper()).idle();
    shadowOf(lv).performItemClick(row);
    // The dialog raised by the tap is the newest one shown.
    AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
    shadowOf(menu.getListView()).performItemClick(entry);
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Job 17: a new record needs a name first; date, cost and mileage are stored as set; delete after confirming. */
  @Test
  public void newRecordNameFirstThenFieldsThenDelete() {
    MaintenanceRecordMain activity = open(-1);
    // Saving a new record without a name stores nothing.
    activity.findViewById(R.id.btn_mr_save).performClick();
    assertEquals(app.getString(R.string.maintenancerecord_noname_error), ShadowToast.getTextOfLatestToast());
    assertEquals(0, MaintenanceDB.getMaintenanceRecords(app, car.carid).size());
    // The cost editor stays hidden until the record has been saved.
    assertEquals(View.INVISIBLE, activity.findViewById(R.id.iv_mrecord_cost_edit).getVisibility());

    ((EditText) activity.findViewById(R.id.et_mrecord_name)).setText("Oil change");
    activity.findViewById(R.id.btn_mr_save).performClick();
    assertEquals("Oil change", stored().name);

    activity.findViewById(R.id.iv_mrecord_cost_edit).performClick();
    // Each pad confirm stores its value at once, so stored() reread after the three edits holds
    // all of them.
    pad("12.5");
    activity.findViewById(R.id.iv_mrecord_mileage_edit).performClick();
    pad("3400");
    activity.findViewById(R.id.iv_mrecord_date_edit).performClick();
    DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
    // Picker months are zero-based, so month 2 is the third month, which the label shows as 03.
    picker.updateDate(2024, 2, 15);
    confirm(picker);
    MaintenanceRecord record = stored();
    assertEquals(12.5, record.cost, 0);
    assertEquals(3400, record.mileage, 0);
    assertEquals(new GregorianCalendar(2024, 2, 15).getTimeInMillis(), record.date);
    assertEquals("2024/03/15", ((TextView) activity.findViewById(R.id.tv_mrecord_date)).getText().toString());

    activity.findViewById(R.id.btn_mr_delrecord).performClick();
    // Deleting asks first; accepting removes the record and closes the screen.
    confirm(ShadowAlertDialog.getLatestAlertDialog());
    assertEquals(0, MaintenanceDB.getMaintenanceRecords(app, car.carid).size());
    assertTrue(activity.isFinishing());
  }

  /** The number pad ignores a leading 0 and a second '.', and its backspace drops the last key. */
  @Test
  public void numberPadRules() {
    MaintenanceRecordMain activity = open(MaintenanceDB.storeMaintenanceRecord(app, -1, car.carid, "Tyres", 0, 0, 1L));
    activity.findViewById(R.id.iv_mrecord_cost_edit).performClick();
    // Trace: the leading 0 is ignored, then 1, '.', the second '.' ignored, 2, 5, 6, and the
    // backspace drops the 6, leaving 1.25.
    pad("01..256<");
    assertEquals(1.25, stored().cost, 0);
  }

  /** Renaming a stored record to nothing keeps its old name. */
  @Test
  public void emptyRenameKeepsName() {
    MaintenanceRecordMain activity = open(MaintenanceDB.storeMaintenanceRecord(app, -1, car.carid, "Tyres", 0, 0, 1L));
    // The first tap on the name icon turns on editing with the stored name filled in; the second
    // tap saves.
    activity.findViewById(R.id.iv_mrecord_name_edit).performClick();
    EditText name = (EditText) activity.findViewById(R.id.et_mrecord_name);
    assertEquals("Tyres", name.getText().toString());
    name.setText("");
    activity.findViewById(R.id.iv_mrecord_name_edit).performClick();
    assertEquals(app.getString(R.string.maintenancerecord_save_error_noname), ShadowToast.getTextOfLatestToast());
    assertEquals("Tyres", stored().name);
    assertEquals("Tyres", ((TextView) activity.findViewById(R.id.tv_mrecord_name)).getText().toString());
  }

  /** Job 18: add an item picked in the list (twice refused), set amount and cost, edit and delete it. */
  @Test
  public void itemsAddEditDelete() {
    long recordid = MaintenanceDB.storeMaintenanceRecord(app, -1, car.carid, "Service", 0, 0, 1L);
    MaintenanceRecordMain activity = open(recordid);
    activity.findViewById(R.id.btn_mr_addmitem).performClick();
    // The add button starts the item list for a result; that intent builds the list dialog as its
    // own activity.
    Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
    MaintenanceItemListDialog list = Robolectric.buildActivity(MaintenanceItemListDialog.class, pick).setup().get();
    ListView items = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lv_mitemlist_dialog);
    // A fresh database holds the three default items.
    assertEquals(3, items.getAdapter().getCount());
    // Row 1 is the second default item, which is why its name is checked against
    // maintenanceitem_default2 below.
    shadowOf(items).performItemClick(1);
    assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
    Intent picked = shadowOf(list).getResultIntent();
    // Handing the list's result to the record screen makes it start the detail dialog for the
    // picked item, captured next.
    shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, picked);

    Intent detail = shadowOf(activity).getNextStartedActivityForResult().intent;
    setAmountAndCost(activity, detail, "2", "30");
    MaintenanceItems item = onlyItem(recordid);
    assertEquals(app.getString(R.string.maintenanceitem_default2), item.itemname);
    assertEquals(2, item.amount, 0);
    assertEquals(30, item.cost, 0);

    // Delivering the same pick again is refused with a toast and leaves the stored item as it was.
    shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, picked);
    assertEquals(app.getString(R.string.error_samerecord_duplicateitem), ShadowToast.getTextOfLatestToast());
    assertEquals(30, onlyItem(recordid).cost, 0);

    ListView lv = (ListView) activity.findViewById(R.id.lv_mrecord_mitems);
    assertEquals(1, lv.getAdapter().getCount());
    // Entry 0 reopens the detail dialog for the row, and the new amount and cost replace the old
    // ones.
    contextMenu(lv, 0, 0);
    setAmountAndCost(activity, shadowOf(activity).getNextStartedActivityForResult().intent, "1", "45");
    assertEquals(45, onlyItem(recordid).cost, 0);

    // Entry 1 removes the item with no confirm dialog, and the hint returns once the list is
    // empty.
    contextMenu(lv, 0, 1);
    assertEquals(0, MaintenanceDB.getItemsByRecordid(app, recordid).size());
    assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_mrecord_hint).getVisibility());
  }

  private static void setAmountAndCost(MaintenanceRecordMain activity, Intent detail, String amount, String cost) {
    MaintenanceItemDetailDialog dialog = Robolectric.buildActivity(MaintenanceItemDetailDialog.class, detail).setup().get();
    AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
    ((EditText) ad.findViewById(R.id.et_mitem_amount)).setText(amount);
    ((EditText) ad.findViewById(R.id.et_mitem_cost)).setText(cost);
    // Confirming sets the detail dialog's result, which is read back from its shadow and forwarded
    // by hand.
    confirm(ad);
    shadowOf(activity).receiveResult(detail, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
  }

  private MaintenanceItems onlyItem(long recordid) {
    ArrayList<MaintenanceItems> items = MaintenanceDB.getItemsByRecordid(app, recordid);
    // Exactly one item is expected, so a duplicate or a lost item fails here.
    assertEquals(1, items.size());
    return items.get(0);
  }
}
