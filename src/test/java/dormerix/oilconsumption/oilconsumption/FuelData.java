package dormerix.oilconsumption.oilconsumption;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Calendar;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import dormerix.oilconsumption.db.Car;
import dormerix.oilconsumption.db.CarDB;
import dormerix.oilconsumption.db.GasRecordDB;

/** Input of the fuel tests, stored through the app's DB classes; waiting for the app's threads. */
public class FuelData {

  /** A km/l car with the given tank size (0 = unknown). */
  public static Car car(Context c, String company, double fueltank) {
    return CarDB.storeCar(c, new Car(-1, company, "Fit", "", "", "2020/01/01", 0, "km/l", fueltank));
  }

  /** The first day of the month m months back, 0:00. */
  public static long monthsAgo(int m) {
    Calendar cal = Calendar.getInstance();
    cal.add(Calendar.MONTH, -m);
    cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), 1, 0, 0, 0);
    cal.set(Calendar.MILLISECOND, 0);
    return cal.getTimeInMillis();
  }

  public static void rec(Context c, Car car, int m, double mileage, double litre, double price, double paid, double afterp) {
    GasRecordDB.storeGasRecord(c, -1, car.carid, litre, mileage, monthsAgo(m), price, "", 0, paid, afterp);
  }

  /**
   * "Honda Fit" (tank 50): one record 13 months back, four in the last year, one of them 80 %
   * full after filling. Consumption pairs: 500/30, 400/50, 300/(20+10), 300/(25-10).
   */
  public static Car honda(Context c) {
    Car car = car(c, "Honda", 50);
    rec(c, car, 13, 500, 35, 30, 0, 100);
    rec(c, car, 4, 1000, 30, 30, 0, 100);
    rec(c, car, 2, 1400, 50, 0, 1200, 100);
    rec(c, car, 1, 1700, 20, 32, 0, 80);
    rec(c, car, 0, 2000, 25, 30, 0, 100);
    return car;
  }

  /** Idles the main looper while background threads post to it, until done holds. */
  public static void await(BooleanSupplier done) {
    long end = System.currentTimeMillis() + 10000;
    while (!done.getAsBoolean()) {
      if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
      try { Thread.sleep(5); } catch (InterruptedException e) { }
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  /** The first view under root with this id that passes test, depth first. */
  public static View find(View root, int id, Predicate<View> test) {
    if (root.getId() == id && test.test(root)) return root;
    for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
      View v = find(((ViewGroup) root).getChildAt(i), id, test);
      if (v != null) return v;
    }
    return null;
  }

  public static View find(View root, int id) {
    return find(root, id, v -> true);
  }

  public static String text(View root, int id) {
    View v = find(root, id);
    return v == null ? "" : ((TextView) v).getText().toString();
  }
}
