/*
 * Writes one car's records, oldest first, to a CSV file in a csv folder under the given storage
 * root, and reports the outcome with a toast. The folder is created first, then the root is
 * checked for write access, and the whole text is built in memory before a single write. The file
 * name carries the car name and today's date, so a second export on the same day writes to the
 * same path.
 */
package dormerix.oilconsumption.oilconsumption;

import android.content.Context;
import android.widget.Toast;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Calendar;

import dormerix.oilconsumption.R;
import dormerix.oilconsumption.common.Util;
import dormerix.oilconsumption.db.Car;
import dormerix.oilconsumption.db.CarDB;
import dormerix.oilconsumption.db.GasRecord;
import dormerix.oilconsumption.db.GasRecordDB;

public class GasrecordExport {
	// csv
	public void gasRecordExport(Context context, File sdcardRoot, long carid) {
		// get the date
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		Car car = CarDB.getCarById(context, carid);

		// directory path
		String dirStr = sdcardRoot.getPath() + "/" + "GasGogoLook" + "/csv";
		File dir = new File(dirStr);
		// A missing folder that can't be created ends the export before any file work.
		if (!dir.exists()) {
			if (dir.mkdirs() == false) {
				Toast.makeText(context, R.string.export_fail, Toast.LENGTH_SHORT).show();
				return;
			}
		}

		// check whether sdcard can be written
		if (sdcardRoot.canWrite()) {
			// The month is 0-based from Calendar and has no zero padding, so a month index of 2
			// and day 5 end the name with _3_5.
			String fileFullPath = sdcardRoot.getPath() + "/" + "GasGogoLook" + "/csv/" + "GasRecords_" + car.toString() + "_" + year + "_" + (month + 1) + "_" + day + ".csv";

			// Ascending order puts the rows oldest first under the header lines.
			ArrayList<GasRecord> gasrecordlist = GasRecordDB.getGasRecordListByCarid(context, carid, "asc", false);
			// the first line tells the import which columns follow
			String content = "Version:2\n";

			// car name
			content += car.toString() + "\n";

			// title
			content += context.getString(R.string.export_date) + "," + context.getString(R.string.export_mileage) + "," + context.getString(R.string.export_litre) + "," + context.getString(R.string.export_price_per_litre) + ","
					// total amount
					+ context.getString(R.string.export_amount) + "," + context.getString(R.string.export_paidamount) + "," + context.getString(R.string.export_afterp) + "," + context.getString(R.string.export_note) + "\n";

			for (int i = 0; i < gasrecordlist.size(); i++) {
				GasRecord record = gasrecordlist.get(i);
				// The first column is the date as yyyy/MM/dd. The amount column is price × litre
				// rounded to a whole number, so 31.5 × 40 gives 1260.
				content += new Util().getDateStr(record.date) + "," + record.mileage + "," + record.litre + "," + record.price_per_litre + "," + (Math.round(record.price_per_litre * record.litre)) + "," + record.paidamount + "," + record.afterp + "," + record.note + "\n";
			}

			// create the csv file
			try (FileWriter wFile = new FileWriter(fileFullPath)) {
				// try-with-resources closes the writer. On any failure the user gets the fail
				// toast, and the success message with the path is skipped.
				wFile.write(content);
			} catch (Exception e) {
				Toast.makeText(context, R.string.export_fail, Toast.LENGTH_SHORT).show();
				return;
			}

			String succStr = context.getString(R.string.export_succ) + " (" + fileFullPath + ")";
			Toast.makeText(context, succStr, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(context, R.string.sdcard_cannotwrite, Toast.LENGTH_SHORT).show();
		}
	}
}
