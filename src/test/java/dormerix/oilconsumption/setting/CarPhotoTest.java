/*
 * Drives CarEditor's photo controls under Robolectric against a mounted fake external storage.
 * Each test stores a fresh car in mountStorage and opens an editor on it. It then picks an entry
 * of a photo context menu through menu and answers the started camera or the file browser's
 * dialogs. Last, it taps complete and reads the car back from CarDB to see which photoPath was
 * saved. fileList and row read the browser's listing dialogs, which appear only after the main
 * looper idles, not at once.
 */
package dormerix.oilconsumption.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import dormerix.oilconsumption.R;
import dormerix.oilconsumption.db.Car;
import dormerix.oilconsumption.db.CarDB;

/** Job 6: the car photo in CarEditor: camera, the external storage browser, removing it. */
@RunWith(RobolectricTestRunner.class)
public class CarPhotoTest {

  private final Context context = RuntimeEnvironment.getApplication();
  private File root;
  private Car car;

  @Before
  public void mountStorage() {
    // Marks the storage as mounted so the editor's storage checks pass; the folder made below is
    // where the camera tests expect their pictures to go.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    root = Environment.getExternalStorageDirectory();
    new File(root, "GasGogoLook").mkdirs();
    // The car is stored with id -1 and the stored copy comes back; later steps read car.carid from
    // this returned object.
    car = CarDB.storeCar(context, new Car(-1, "Honda", "Fit", "", "", "", 0, "km/l", 0));
  }

  private static File image(File file) throws Exception {
    try (FileOutputStream out = new FileOutputStream(file)) {
      // Writes a real 300 by 200 PNG so the file decodes as an image; the bytes are PNG even where
      // the name ends in .jpg, and the quality of 100 is ignored for PNG.
      Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return file;
  }

  /** Taps the view and then the given entry of the context menu it opens. */
  private static void menu(View view, int entry) {
    view.performClick();
    // The item is clicked with a null view, and entry is passed as both position and id.
    ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, entry, entry);
    // Idling runs what the click posted to the main thread, such as starting the camera or showing
    // the browser dialog.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void cameraToNextFreeNumberThenRemove() throws Exception {
    // With 1.jpg and 3.jpg taken, the camera's output must be the first free number, 2.jpg, not
    // 4.jpg.
    new File(root, "GasGogoLook/1.jpg").createNewFile();
    new File(root, "GasGogoLook/3.jpg").createNewFile();
    CarEditor editor = CarEditorTest.edit(car);
    // Entry 0 of the set-photo menu starts the camera.
    menu(editor.findViewById(R.id.btn_setphoto), 0);
    Intent camera = shadowOf(editor).getNextStartedActivityForResult().intent;
    assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
    Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    assertEquals(new File(root, "GasGogoLook/2.jpg").getPath(), output.getPath());
    // The camera is imitated by writing a picture at the requested output path before the result
    // is delivered.
    image(new File(output.getPath()));
    shadowOf(editor).receiveResult(camera, Activity.RESULT_OK, new Intent());
    assertEquals(View.VISIBLE, editor.findViewById(R.id.iv_carphoto).getVisibility());
    editor.findViewById(R.id.btn_complete).performClick();
    assertEquals(output.getPath(), CarDB.getCarById(context, car.carid).photoPath);

    editor = CarEditorTest.edit(CarDB.getCarById(context, car.carid));
    // On the photo itself, entry 2 removes it after confirmation, and the field is then saved as
    // an empty string.
    menu(editor.findViewById(R.id.iv_carphoto), 2);
    CarEditorTest.press(DialogInterface.BUTTON_POSITIVE);
    assertEquals(View.GONE, editor.findViewById(R.id.iv_carphoto).getVisibility());
    editor.findViewById(R.id.btn_complete).performClick();
    assertEquals("", CarDB.getCarById(context, car.carid).photoPath);
  }

  /** A cancelled camera leaves the car's photo as it was. */
  @Test
  public void cancelledCameraKeepsPhoto() throws Exception {
    car.photoPath = image(new File(root, "GasGogoLook/1.jpg")).getPath();
    CarDB.storeCar(context, car);
    ActivityController<CarEditor> c = Robolectric.buildActivity(CarEditor.class,
        new Intent(context, CarEditor.class).putExtra("CARID", car.carid)).setup();
    // With a photo set, the menu is opened on the photo view, and its entry 0 starts the camera
    // too.
    menu(c.get().findViewById(R.id.iv_carphoto), 0);
    // Pausing before the result and resuming after it follows the lifecycle of leaving for the
    // camera; the cancel arrives with null data.
    c.pause();
    shadowOf(c.get()).receiveResult(shadowOf(c.get()).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
    c.resume();
    assertEquals(View.VISIBLE, c.get().findViewById(R.id.iv_carphoto).getVisibility());
    c.get().findViewById(R.id.btn_complete).performClick();
    assertEquals(car.photoPath, CarDB.getCarById(context, car.carid).photoPath);
  }

  /** Waits for the browser's next dialog (a filled listing, or an image) and returns its list. */
  private static ListView fileList(ListView previous) throws InterruptedException {
    // Tries up to 500 rounds of 10 ms, about five seconds, before failing; each round idles the
    // main looper and then sleeps to give other threads time.
    for (int i = 0; i < 500; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      ListView list = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lv_filelist);
      // The dialog must differ from previous, so a stale listing is never returned; a listing
      // counts once its adapter is set, and a list hidden with GONE marks the image dialog.
      if (list != null && list != previous && (list.getAdapter() != null || list.getVisibility() == View.GONE)) return list;
      Thread.sleep(10);
    }
    throw new AssertionError("no listing");
  }

  /** A row of the listing: its name and the name of its icon. */
  private String row(ListView list, int position) {
    // Builds a fresh row through the adapter and joins the file name with its icon's resource
    // entry name, for example "car.png ic_menu_gallery".
    View row = list.getAdapter().getView(position, null, list);
    ImageView icon = (ImageView) row.findViewById(R.id.iv_sdcard_image);
    return ((TextView) row.findViewById(R.id.tv_sdcard_filename)).getText() + " "
        + context.getResources().getResourceEntryName(shadowOf(icon.getDrawable()).getCreatedFromResId());
  }

  @Test
  public void browserListsFoldersAndImagesDeletesAndPicks() throws Exception {
    File jpg = image(new File(root, "GasGogoLook/1.jpg"));
    File png = image(new File(root, "car.png"));
    new File(root, "notes.txt").createNewFile();
    CarEditor editor = CarEditorTest.edit(car);
    menu(editor.findViewById(R.id.btn_setphoto), 1);
    ListView list = fileList(null);
    // The root holds the folder, car.png and notes.txt, yet only 2 rows show: the text file is
    // left out and the folder comes first.
    assertEquals(2, list.getCount());
    assertEquals("GasGogoLook folder", row(list, 0));
    assertEquals("car.png ic_menu_gallery", row(list, 1));

    list.performItemClick(null, 0, 0);
    list = fileList(list);
    // Inside a folder, row 0 is ".." with the folderparent icon, so 1.jpg is row 1.
    assertEquals(".. folderparent", row(list, 0));
    // The long click on 1.jpg must be consumed and asks to delete it; after confirming, the file
    // is gone and the listing reloads with only "..".
    assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1));
    CarEditorTest.press(DialogInterface.BUTTON_POSITIVE);
    assertFalse(jpg.exists());
    list = fileList(list);
    assertEquals(1, list.getCount());

    // Row 0, "..", goes back to the root, which again has 2 rows; row 1 is car.png, whose image
    // dialog is confirmed to pick it.
    list.performItemClick(null, 0, 0);
    list = fileList(list);
    assertEquals(2, list.getCount());
    list.performItemClick(null, 1, 1);
    fileList(list);
    CarEditorTest.press(DialogInterface.BUTTON_POSITIVE);
    assertEquals(View.VISIBLE, editor.findViewById(R.id.iv_carphoto).getVisibility());
    editor.findViewById(R.id.btn_complete).performClick();
    assertEquals(png.getPath(), CarDB.getCarById(context, car.carid).photoPath);
  }
}
