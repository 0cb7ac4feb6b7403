package dormerix.oilconsumption.oilconsumption;

import dormerix.oilconsumption.db.GasRecord;

public class OilConsumptionFormula {
	/*
	 * result.isOK is false when the litre amount can't be worked out
	 */
	private OCResult calculateLitreAmount(double fueltank, GasRecord record1, GasRecord record2) {
		double litre_amount = record2.litre;
		OCResult result = new OCResult();
		result.isOK = true;

		// An unknown tank size (below 0.5) falls back to the litres of the second fill.
		if (fueltank < 0.5) {
			result.value = litre_amount;
		} else {
			double afterp1 = record1.afterp;
			double afterp2 = record2.afterp;

			if (afterp1 == 100 && afterp2 == 100) {
				// nothing.
			} else if (afterp1 == 100 && afterp2 < 100) {
				// full at the first -> not full at the end
				litre_amount += (100 - afterp2) * 0.01 * fueltank;
			} else if (afterp1 < 100 && afterp2 == 100) {
				// not full at the first -> full at the end
				litre_amount -= (100 - afterp1) * 0.01 * fueltank;
			} else {
				// not full at the first -> not full at the end
				double filledp2 = record2.litre / fueltank * 100;
				double beforep2 = record2.afterp - filledp2;
				if (beforep2 < 0) {
					beforep2 = 0;
				}

				if (afterp1 <= beforep2) {
					result.isOK = false;
				} else {
					litre_amount = (afterp1 - beforep2) * 0.01 * fueltank;
				}
			}

			result.value = litre_amount;
		}

		return result;
	}

	public OCResult calculateFuelConsumption(double fueltank, GasRecord record1, GasRecord record2) {
		double mileage_amount = record2.mileage - record1.mileage;

		OCResult result = calculateLitreAmount(fueltank, record1, record2);
		// The division runs even when isOK is false, so callers must check isOK.
		result.value = mileage_amount / result.value;

		return result;
	}

	public OCResult calculateDistCost(double fueltank, GasRecord record1, GasRecord record2) {
		double mileage_amount = record2.mileage - record1.mileage;

		OCResult result = calculateLitreAmount(fueltank, record1, record2);

		// Some gas records may no price_per_litre values.
		if (record1.price_per_litre == 0) {
			record1.price_per_litre = record1.paidamount / record1.litre;
		}
		result.value = (result.value * record1.price_per_litre) / mileage_amount;

		return result;
	}

	public class OCResult {
		public boolean isOK;
		public double value;
	}
}
