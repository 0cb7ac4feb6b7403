/*
 * Copies the app's three database files, car.db, gasrecord.db and maintenance.db, into a folder
 * under the app's directory on the SD card. A restorepoint of -1 means the silent auto backup into
 * "/autobackup". Any other value is appended to that folder name, and run then dismisses the
 * progress dialog and shows a success or failure toast on the UI thread. backupKernel runs the
 * same three copies on the caller's thread, without an activity.
 */
package dormerix.oilconsumption.restorepoint;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

import dormerix.oilconsumption.R;
import dormerix.oilconsumption.common.Util;

public class BackupThread extends Thread{
	Activity activity;
	long restorepoint;
	/**
	 * Only touched when restorepoint is not -1; the silent constructor passes null.
	 */
	ProgressDialog pd;
	
	public BackupThread(Activity activity, ProgressDialog pd, long restorepoint)
	{
		this.activity = activity;
		this.restorepoint = restorepoint;
		this.pd = pd;
	}
	
	/**
	 * The silent auto backup into "/autobackup".
	 */
	public BackupThread(Activity activity)
	{
		this(activity, null, -1);
	}
	
	/**
	 * Copies the three databases into "/autobackup" followed by backuptime, on the caller's
	 * thread. Returns whether all three copies succeeded.
	 */
	static boolean backupKernel(Context context, long backuptime)
	{
		// Built only to carry backuptime into autoBackup; run is not called on it, so the null
		// activity and dialog are never used.
		BackupThread kernel = new BackupThread(null, null, backuptime);
		boolean cardb = kernel.autoBackup(context, "car.db");
		boolean gasrecorddb = kernel.autoBackup(context, "gasrecord.db");
		boolean maintenancedb = kernel.autoBackup(context, "maintenance.db");
		return cardb && gasrecorddb && maintenancedb;
	}
	
	public void run()
	{
		boolean cardb,gasrecorddb, maintenancedb;
		// All three copies are tried even if an earlier one fails; the results are combined only
		// for the report.
		cardb = autoBackup(activity, "car.db");
		gasrecorddb = autoBackup(activity, "gasrecord.db");
		maintenancedb = autoBackup(activity, "maintenance.db");
		
		//building a restore point: report the result
		if(restorepoint != -1)
		{
			final String toastmsg;
			// The failure message is the default and is switched to success only when all three
			// copies returned true; for example, true, false, true keeps the failure text.
			String msg = activity.getString(R.string.build_restorepoint_fail);
			if(cardb && gasrecorddb && maintenancedb)
				msg = activity.getString(R.string.build_restorepoint_succ);
			toastmsg = msg;
			activity.runOnUiThread(new Runnable() {
			  public void run() {
			     pd.dismiss();
			     Toast.makeText(activity, toastmsg, Toast.LENGTH_SHORT).show();
			  }
			});
		}
	}
	
	boolean autoBackup(Context context, String dbname)
	{
		boolean result = false;
		try {
			File sdcardRoot = Util.checkSDCard();
	
			if (sdcardRoot != null) {
				if (sdcardRoot.canWrite()) {
					String autobackupdir = "/autobackup";
					// For example, a restorepoint of 42 gives the folder "/autobackup42".
					if(restorepoint != -1)	//restore point: append its value to the directory name
					{
						autobackupdir += restorepoint;
					}
					String dirStr = sdcardRoot.getPath() + "/" + context.getString(R.string.gasgogolook_directory) 
								+ autobackupdir;
					File dir = new File(dirStr);
					// mkdirs also creates missing parent folders; if the folder can't be made,
					// this database counts as failed.
					if(!dir.exists() && !dir.mkdirs())
					{
						return false;
					}
					String currentDBPath = context.getDatabasePath(dbname).getPath();
					String backupDBPath = dirStr + "/" + dbname;
					File currentDB = new File(currentDBPath);
					File backupDB = new File(backupDBPath);
	
					// A database file that does not exist is skipped and still counts as success,
					// because result is set to true afterwards.
					if (currentDB.exists()) {
						// try-with-resources closes both channels even if the transfer throws; the
						// outer catch then turns any exception into false.
						try (FileChannel src = new FileInputStream(currentDB).getChannel();
								FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
							dst.transferFrom(src, 0, src.size());
						}
					}
					
				} else {
					return false;
				}
				result = true;
			}
		} catch (Exception e) {	//fail
			result = false;
		}
	
		return result;
	}
}
