package dormerix.oilconsumption;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {

  /** The launcher activity starts and shows its four buttons on first launch; also the README's start. */
  @Test
  public void firstLaunchShowsButtons() {
    Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
    assertEquals(View.VISIBLE, intro.findViewById(R.id.ll_introbtns).getVisibility());
    int[] ids = {R.id.btn_gotodesc, R.id.btn_entermain, R.id.btn_autobackup, R.id.btn_fanspage};
    for (int id : ids) {
      Button button = (Button) intro.findViewById(id);
      assertEquals(View.VISIBLE, button.getVisibility());
      System.out.println("Intro shows button: " + button.getText());
    }
  }
}
