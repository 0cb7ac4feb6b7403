/*
 * Exports every maintenance record of one car to a text file and reports the outcome with toasts.
 * The file is GasGogoLook/txt/MaintenanceRecords_<car>_<year>_<month>_<day>.txt under the given
 * root. The text starts with the car line. Each record then gets labelled name, date, cost and
 * mileage lines, an items header, one tab-separated line per item and a blank line. The whole text
 * is built in memory and written in a single call.
 */
package dormerix.oilconsumption.maintenance;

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
import dormerix.oilconsumption.db.MaintenanceDB;
import dormerix.oilconsumption.db.MaintenanceItems;
import dormerix.oilconsumption.db.MaintenanceRecord;

public class MaintenanceExport {

	public void maintenanceRecordExport(Context context, File sdcardRoot,
			long carid) {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, hence the +1 in the file name: March yields 2 here and "3"
		// in the name. Day and month are not zero-padded.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		Car car = CarDB.getCarById(context, carid);

		String dirStr = sdcardRoot.getPath() + File.separator
				+ "GasGogoLook" + File.separator + "txt";
		File dir = new File(dirStr);
		// A failed directory creation ends the export before the writability check.
		if (!dir.exists()) {
			if (!dir.mkdirs()) {
				Toast.makeText(context, R.string.export_fail, Toast.LENGTH_SHORT).show();
				return;
			}
		}

		// Writability is tested on the root, not on the export directory just created.
		if (sdcardRoot.canWrite()) {
			String fileFullPath = sdcardRoot.getPath() + "/" + "GasGogoLook"
					+ "/txt/" + "MaintenanceRecords_" + car.toString()
					+"_" + year + "_" + (month+1) + "_" + day;
			fileFullPath = fileFullPath + ".txt";
			
			ArrayList<MaintenanceRecord> mrecords = MaintenanceDB
					.getMaintenanceRecords(context, carid);
			ArrayList<ArrayList<MaintenanceItems>> itemslist = new ArrayList<ArrayList<MaintenanceItems>>();
			String content = car.toString() + "\n";
			for (int i = 0; i < mrecords.size(); i++) {
				MaintenanceRecord record = mrecords.get(i);
				content += context.getString(R.string.maintenance_name_show)
						+ ":" + record.name + "\n";
				content += context.getString(R.string.maintenance_date)
						+ ":"
						+ new Util().getDateStr(record.date)
						+ "\n";
				content += context.getString(R.string.cost_title) + ":"
						+ record.cost + "\n";
				content += context.getString(R.string.mileage) + ":"
						+ record.mileage + "\n";
				content += context.getString(R.string.maintenance_item_show)
						+ "\n";
				ArrayList<MaintenanceItems> items = MaintenanceDB
						.getItemsByRecordid(context, record.recordid);
				itemslist.add(items);
				// Item fields appear in the order name, amount, discount, cost, separated by tabs.
				for (int j = 0; j < items.size(); j++) {
					content += items.get(j).itemname + "\t"
							+ items.get(j).amount + "\t"
							+ items.get(j).discount + "\t" + items.get(j).cost
							+ "\n";
				}
				content += "\n";
			}

			// Try-with-resources closes the writer. Any exception shows export_fail and returns
			// before the success toast.
			try (FileWriter wFile = new FileWriter(fileFullPath)) {
				wFile.write(content);
			} catch (Exception e) {
				Toast.makeText(context, R.string.export_fail, Toast.LENGTH_SHORT).show();
				return;
			}
			// The success toast includes the full file path so the user can find the export.
			String succStr = context.getString(R.string.export_succ) + " ("
					+ fileFullPath + ")";
			Toast.makeText(context, succStr, Toast.LENGTH_LONG).show();

		} else {
			Toast.makeText(context, R.string.sdcard_cannotwrite, Toast.LENGTH_SHORT).show();
		}
	}
}
