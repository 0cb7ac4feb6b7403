package dormerix.oilconsumption.oilconsumption;

import static org.junit.Assert.*;

import org.junit.Test;

import dormerix.oilconsumption.db.GasRecord;

/** The consumption rule over two consecutive fills (tank 50 L), full and partial. */
public class OilConsumptionFormulaTest {
  OilConsumptionFormula f = new OilConsumptionFormula();

  static GasRecord r(double mileage, double litre, double afterp) {
    return new GasRecord(-1, 1, litre, mileage, 0, 30, "", 0, 0, afterp);
  }

  static void ok(double expected, OilConsumptionFormula.OCResult result) {
    assertTrue(result.isOK);
    assertEquals(expected, result.value, 1e-9);
  }

  @Test
  public void fullAndPartialFills() {
    ok(400.0 / 40, f.calculateFuelConsumption(50, r(1000, 30, 100), r(1400, 40, 100)));
    // unknown tank size: the second fill's litres, partial or not
    ok(400.0 / 40, f.calculateFuelConsumption(0, r(1000, 30, 100), r(1400, 40, 60)));
    // full -> 80 %: 20 L filled plus the 20 % (10 L) still missing
    ok(300.0 / 30, f.calculateFuelConsumption(50, r(1000, 30, 100), r(1300, 20, 80)));
    // 80 % -> full: 25 L filled minus the 20 % (10 L) that was missing before
    ok(300.0 / 15, f.calculateFuelConsumption(50, r(1000, 20, 80), r(1300, 25, 100)));
    // 80 % -> 70 % with 10 L (50 % before the fill): 30 % of the tank
    ok(150.0 / 15, f.calculateFuelConsumption(50, r(1000, 20, 80), r(1150, 10, 70)));
    // 30 % -> 70 % with 5 L (60 % before the fill): more fuel than was left, not OK
    assertFalse(f.calculateFuelConsumption(50, r(1000, 20, 30), r(1150, 5, 70)).isOK);
  }

  /** Cost per distance prices the fuel at the first fill; without a price, paid amount / litres. */
  @Test
  public void distCost() {
    ok(40 * 30 / 400.0, f.calculateDistCost(50, r(1000, 30, 100), r(1400, 40, 100)));
    GasRecord paidOnly = new GasRecord(-1, 1, 50, 1000, 0, 0, "", 0, 1200, 100);
    ok(40 * 24 / 400.0, f.calculateDistCost(50, paidOnly, r(1400, 40, 100)));
  }
}
