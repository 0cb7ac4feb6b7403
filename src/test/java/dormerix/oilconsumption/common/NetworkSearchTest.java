/*
 * Stores one car, starts NetworkSearch with that car's id and an address as extras, and checks
 * that the screen labels the car, hides the photo view for this car, and hands the address to its
 * WebView.
 */
package dormerix.oilconsumption.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dormerix.oilconsumption.R;
import dormerix.oilconsumption.db.Car;
import dormerix.oilconsumption.db.CarDB;

/** Job 31: NetworkSearch shows the car and loads the given address. */
@RunWith(RobolectricTestRunner.class)
public class NetworkSearchTest {

  @Test
  public void showsCarAndLoadsAddress() {
    Context context = RuntimeEnvironment.getApplication();
    // A car id of -1 stores a new car; the returned car carries the id the database assigned,
    // which is what the activity is given.
    Car car = CarDB.storeCar(context, new Car(-1, "Honda", "Fit", "Blue", "", "", 0, "km/l", 0));
    Intent intent = new Intent(context, NetworkSearch.class);
    intent.putExtra("CARID", car.carid);
    intent.putExtra("URL", "https://search.example/?q=Honda+Fit+tank");
    NetworkSearch search = Robolectric.buildActivity(NetworkSearch.class, intent).setup().get();

    // The label puts the third constructor field first and the first two in brackets.
    assertEquals("Blue (Honda Fit)",
        ((TextView) search.findViewById(R.id.tv_networksearch_carname)).getText().toString());
    assertEquals(View.GONE, search.findViewById(R.id.iv_networksearch_carphoto).getVisibility());
    // Robolectric's WebView records the last URL passed to it without fetching anything, so the
    // check needs no network.
    assertEquals("https://search.example/?q=Honda+Fit+tank",
        shadowOf((WebView) search.findViewById(R.id.wv_network)).getLastLoadedUrl());
  }
}
