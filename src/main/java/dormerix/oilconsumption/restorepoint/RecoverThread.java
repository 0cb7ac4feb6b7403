/*
 * Restores the app's three database files from a backup folder on a background thread, then
 * returns to the main screen. run copies each database in turn through retrieveBackup, and all
 * calls share the dirStr field. A final step posted to the UI thread closes the progress dialog,
 * shows a toast and starts GasMain.
 */
package dormerix.oilconsumption.restorepoint;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

import dormerix.oilconsumption.R;
import dormerix.oilconsumption.common.Util;
import dormerix.oilconsumption.oilconsumption.GasMain;

public class RecoverThread extends Thread{	
	Activity activity;
	ProgressDialog pd;
	String dirStr;
	
	/**
	 * autobackup true recovers from the auto backup folder whatever dirStr holds.
	 */
	public RecoverThread(Activity activity, ProgressDialog pd, String dirStr, boolean autobackup) {
		this.activity = activity;
		this.pd = pd;
		// A null dirStr tells retrieveBackup to use the autobackup folder under the app's SD card
		// directory, and the first call stores that path so later calls reuse it.
		this.dirStr = autobackup ? null : dirStr; 
	}
	
	public void run(){
		// All three copies are attempted even if an earlier one fails, and the success message
		// needs all three to return true.
		boolean cardb = retrieveBackup(activity, "car.db");
		boolean gasrecorddb = retrieveBackup(activity, "gasrecord.db");
		boolean maintenancedb = retrieveBackup(activity, "maintenance.db");
		String msg = activity.getString(R.string.retrieve_fail);
		if (cardb && gasrecorddb && maintenancedb){
			msg = activity.getString(R.string.retrieve_complete);
		}
		final Activity context = activity;
		final String toastmsg = msg;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				pd.dismiss();
				Toast.makeText(context, toastmsg, Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(context, GasMain.class);
				context.startActivity(intent);
				context.finish();
			}
		});
	}
	
	/**
	 * Overwrites the database named dbname with the file of the same name in dirStr. Returns false
	 * when there is no writable SD card, when the folder can't be created, or on any exception.
	 * Returns true when the backup file is simply absent.
	 */
	boolean retrieveBackup(Activity activity, String dbname){
		try{
			 File sd = Util.checkSDCard(); 
			 if (sd == null){
				 return false;
			 }
			 if (sd.canWrite()) {
				 if (dirStr == null){
					 dirStr = sd.getPath() + "/" + activity.getString(R.string.gasgogolook_directory) + "/autobackup";
				 }
			     File sddir = new File(dirStr);
			     if(!sddir.exists() && !sddir.mkdirs()){
			    	 return false;
			     }
				 String destDBPath = activity.getDatabasePath(dbname).getPath();	
				 String backupDBPath = dirStr + "/" + dbname;	 
			     File destDB = new File(destDBPath);
			     File backupDB = new File(backupDBPath);
			     if (backupDB.exists()) {
			    	 try (FileChannel src = new FileInputStream(backupDB).getChannel();
			    			 FileChannel dst = new FileOutputStream(destDB).getChannel()) {
			    		 dst.transferFrom(src, 0, src.size());
			    	 }
			     }
			     return true;
		     }
			 else{
				 return false;
			 }
		}
		catch (Exception e) {
			return false;
		}
	}
}
