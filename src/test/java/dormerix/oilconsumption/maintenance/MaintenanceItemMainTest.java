/*
 * Checks the maintenance item screens against MaintenanceDB: MaintenanceItemMain lists the stored
 * items, EditMaintenanceItem adds or renames one, and MaintenanceItemListDialog sends the user to
 * the item screen when no items exist. names reads the stored items as one string in list order,
 * and save drives an edit screen built from an intent captured from the list screen. The list
 * screen is paused and resumed after an add so it reloads, and its context-menu actions reuse the
 * row and confirm helpers of MaintenanceRecordMainTest.
 */
package dormerix.oilconsumption.maintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import dormerix.oilconsumption.R;
import dormerix.oilconsumption.db.MItem;
import dormerix.oilconsumption.db.MaintenanceDB;

@RunWith(RobolectricTestRunner.class)
public class MaintenanceItemMainTest {
  private final Application app = RuntimeEnvironment.getApplication();

  private String names() {
    return MaintenanceDB.getMItemList(app).toString();
  }

  /** Saves `name` in the EditMaintenanceItem screen that `intent` opens; returns whether it closed. */
  private static boolean save(Intent intent, String name) {
    // The intent is only read here, so the same add intent can drive two edit screens in turn.
    EditMaintenanceItem edit = Robolectric.buildActivity(EditMaintenanceItem.class, intent).setup().get();
    ((TextView) edit.findViewById(R.id.autotv_maintenanceitem)).setText(name);
    edit.findViewById(R.id.btn_maintenanceitem_save).performClick();
    return edit.isFinishing();
  }

  /** Job 19: three default items; add (duplicate refused), rename, delete after confirming. */
  @Test
  public void defaultsAddRenameDelete() {
    ActivityController<MaintenanceItemMain> controller = Robolectric.buildActivity(MaintenanceItemMain.class).setup();
    MaintenanceItemMain main = controller.get();
    ListView lv = (ListView) main.findViewById(R.id.lv_maintenanceitem);
    assertEquals("[Engine oil, Oil filter, Tyre rotation]", names());
    assertEquals(3, lv.getAdapter().getCount());

    main.findViewById(R.id.btn_maintenanceitem_add).performClick();
    Intent add = shadowOf(main).getNextStartedActivity();
    // A name already stored is refused with a toast and the edit screen stays open.
    assertFalse(save(add, "Oil filter"));
    assertEquals(app.getString(R.string.maintenance_save_error_exist), ShadowToast.getTextOfLatestToast());
    assertTrue(save(add, "Brake pads"));
    // The add happened in another activity, so pausing and resuming the list screen makes it
    // reload before counting.
    controller.pause().resume();
    assertEquals(4, lv.getAdapter().getCount());

    MaintenanceRecordMainTest.contextMenu(lv, 0, 0);
    Intent rename = shadowOf(main).getNextStartedActivity();
    // Menu entry 0 opens the rename screen; the renamed item keeps its place in the list.
    assertTrue(save(rename, "Engine oil 5W-30"));
    assertEquals("[Engine oil 5W-30, Oil filter, Tyre rotation, Brake pads]", names());

    // Row 3 is the item added last; entry 1 deletes it once the confirm dialog is accepted.
    MaintenanceRecordMainTest.contextMenu(lv, 3, 1);
    MaintenanceRecordMainTest.confirm(ShadowAlertDialog.getLatestAlertDialog());
    assertEquals("[Engine oil 5W-30, Oil filter, Tyre rotation]", names());
    assertEquals(3, lv.getAdapter().getCount());
  }

  /** With no items, the item list dialog opens the item database. */
  @Test
  public void emptyItemListOpensDatabase() {
    // Every item is deleted, defaults included, so the dialog starts with an empty list.
    ArrayList<MItem> items = MaintenanceDB.getMItemList(app);
    for (MItem item : items) {
      MaintenanceDB.deleteMItemByItemid(app, item.itemid);
    }
    MaintenanceItemListDialog dialog = Robolectric.buildActivity(MaintenanceItemListDialog.class).setup().get();
    assertEquals(app.getString(R.string.maintenance_noitem_editdb), ShadowToast.getTextOfLatestToast());
    assertEquals(MaintenanceItemMain.class.getName(),
        shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
  }
}
