/*
 * Robolectric test of GasrecordShowall, opened for one car's records, that reaches each action
 * through a row's item dialog or the page's buttons. The list refresh after a delete and the
 * import launch finish off the main thread, so those checks wait through await. Export needs
 * external storage marked mounted before the activity is built.
 */
package dormerix.oilconsumption.oilconsumption;

import static dormerix.oilconsumption.oilconsumption.FuelData.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import dormerix.oilconsumption.R;
import dormerix.oilconsumption.db.Car;
import dormerix.oilconsumption.db.GasRecordDB;
import dormerix.oilconsumption.importfile.ImportFileListDialog;

/** GasrecordShowall, started by intent with CARID. */
@RunWith(RobolectricTestRunner.class)
public class GasrecordShowallTest {
  Application app = RuntimeEnvironment.getApplication();

  /** Lists the car's records; the context menu edits and deletes; export writes; import opens the browser. */
  @Test
  public void listEditDeleteExportImport() {
    // Export only writes when external storage reports mounted.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    Car honda = honda(app);
    GasrecordShowall a = Robolectric.buildActivity(GasrecordShowall.class,
        new Intent(app, GasrecordShowall.class).putExtra("CARID", honda.carid)).setup().get();
    ListView lv = (ListView) a.findViewById(R.id.lv_gasrecord_all);
    assertEquals(5, lv.getAdapter().getCount());

    menu(lv, 0, 0);   // edit
    Intent edit = shadowOf(a).getNextStartedActivity();
    assertEquals(GasrecordEditor.class.getName(), edit.getComponent().getClassName());
    assertEquals(5, edit.getLongExtra("RECORDID", 0));   // the newest record, stored last

    menu(lv, 0, 1);   // delete, then confirm
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // The adapter is refilled asynchronously after the confirm, and the database must agree.
    await(() -> lv.getAdapter().getCount() == 4);
    assertEquals(4, GasRecordDB.getGasRecordListByCarid(app, honda.carid, "asc", false).size());

    a.findViewById(R.id.btn_export).performClick();
    assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.export_succ)));
    // Exactly one CSV file is in the export folder after the single export.
    assertEquals(1, new File(Environment.getExternalStorageDirectory(), "GasGogoLook/csv").list().length);

    // Import asks for confirmation first; the file browser starts only after the positive button,
    // and not at once.
    a.findViewById(R.id.btn_import).performClick();
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    await(() -> shadowOf(a).peekNextStartedActivity() != null);
    Intent imp = shadowOf(a).getNextStartedActivity();
    assertEquals(ImportFileListDialog.class.getName(), imp.getComponent().getClassName());
    // FILETYPE tells the browser to offer gas-record files, for this CARID.
    assertEquals(ImportFileListDialog.FILETYPE_GASRECORD, imp.getIntExtra("FILETYPE", -1));
    assertEquals(honda.carid, imp.getLongExtra("CARID", 0));
  }

  /** A tap on a row opens its context menu; picks the menu item at index item. */
  static void menu(ListView lv, int row, int item) {
    shadowOf(lv).performItemClick(row);
    // The menu is the newest alert dialog; its list gets the item index as both position and id.
    AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
    menu.getListView().performItemClick(null, item, item);
    // Waiting for it to close keeps a later getLatestAlertDialog call from returning this menu.
    await(() -> !menu.isShowing());
  }
}
