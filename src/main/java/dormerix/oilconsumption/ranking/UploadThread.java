/*
 * Background worker that decides whether a car's fuel data needs uploading, uploads it through
 * UploadHelper and records what was sent. run accepts only cars using the km/L unit, builds totals
 * from the car's gas records, and compares them and the account details with the values saved in
 * shared preferences after the last successful upload, so unchanged data is skipped. In manual
 * mode (autoupload false) each exit dismisses the given progress dialog and shows a toast. In auto
 * mode it exits silently and never touches pd. Toasts and dialog text are posted to the UI thread.
 */
package dormerix.oilconsumption.ranking;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

import dormerix.oilconsumption.R;
import dormerix.oilconsumption.SystemConstant;
import dormerix.oilconsumption.db.Car;
import dormerix.oilconsumption.db.GasRecord;
import dormerix.oilconsumption.db.GasRecordDB;

public class UploadThread extends Thread {
	Activity activity;
	ProgressDialog pd;
	String username;
	String email;
	String accounttype;
	Car car;
	boolean autoupload;
	
	public UploadThread(Activity activity, ProgressDialog pd, String username, String email, String accounttype,
				 Car car, boolean autoupload){
		this.activity = activity;
		this.pd = pd;		
		this.username = username;
		this.email = email;
		this.accounttype = accounttype;
		this.car = car;
		this.autoupload = autoupload;
	}
	
	/**
	 * Returns true when anything differs from the values stored by the last successful upload. The
	 * mileages and volume are compared as text made by the same ""+double concatenation used when
	 * saving, so only identical double text matches. On the first run the stored values are empty
	 * strings, which never equal a number's text, so the upload goes ahead.
	 */
	private boolean checkUpdate(ReqParameters rp){
		SharedPreferences pref = activity.getSharedPreferences("PREF_GASCONSUMPTION", Context.MODE_PRIVATE);
		String s_startmileage = pref.getString("PREF_STARTMILEAGE", "");
		String s_latestmileage = pref.getString("PREF_LATESTMILEAGE", "");
		String s_volume = pref.getString("PREF_VOLUME", "");
		String s_username = pref.getString("PREF_USERNAME", "");
		String s_email = pref.getString("PREF_EMAIL", "");
		String s_accounttype = pref.getString("PREF_ACCOUNTTYPE", "");
		
		if(s_startmileage.equals("" + rp.startmileage) && s_latestmileage.equals("" + rp.latestmileage) && 
		   s_volume.equals("" + rp.volume) && s_username.equals(username) && 
		   s_email.equals(email) && s_accounttype.equals(accounttype))
			return false;
		else
			return true;
	}
	
	/**
	 * Records come newest first ("desc"). The volume adds the litres of every record except the
	 * oldest one. For example, records of 1500 km/40 L, 1000 km/35 L and 600 km/30 L give latest
	 * 1500, start 600 and volume 75.
	 */
	private ReqParameters calculateReqParameters(){
		ReqParameters rp = new ReqParameters();
		ArrayList<GasRecord> gasrecordlist = GasRecordDB.getGasRecordListByCarid(activity, 
								car.carid, "desc", false);
		// With zero or one record the defaults stay, and lessthan2 remains true.
		if(gasrecordlist.size() >= 2){
			rp.lessthan2 = false;
			rp.volume = 0;
			for(int i = 0; i < gasrecordlist.size()-1; i++){
				rp.volume += gasrecordlist.get(i).litre;
			}
			rp.latestmileage = gasrecordlist.get(0).mileage;
			rp.startmileage = gasrecordlist.get(gasrecordlist.size()-1).mileage;
		}	
		return rp;
	}
	
	public void run(){
		
		// A null unit is checked first so that equals is never called on null; both branches
		// reject anything that is not km/L.
		if(car.unittype == null){
			if(!autoupload){
				pd.dismiss();
				showToast(R.string.kmlonly);
			}
			return;
		}else{
			if(!car.unittype.equals(activity.getString(R.string.unittype_kml))){
				if(!autoupload){
					pd.dismiss();
					showToast(R.string.kmlonly);
				}
				return;
			}
		}
		
		ReqParameters rp = calculateReqParameters();		
		
		// This check runs before the record-count check, so unchanged data is reported as such
		// even when there are fewer than two records.
		if(!checkUpdate(rp)){			
			if(!autoupload){
				pd.dismiss();
				showToast(R.string.upload_nonewdata);
			}
			return;
		}
		
		if(rp.lessthan2){			
			if(!autoupload){
				pd.dismiss();
				showToast(R.string.upload_lessthan2);
			}
			return;
		}else{								
			UploadHelper uploadhelper = new UploadHelper();
			if(!autoupload)
				setProgressDialogMessage(activity.getString(R.string.uploading));
			int errorcode = uploadhelper.uploadKernel(activity, username, email, accounttype, car, 
									rp.startmileage, rp.latestmileage, rp.volume);
			
			if(errorcode == SystemConstant.SERVER_ERROR){
				if(!autoupload){
					pd.dismiss();
					showToast(R.string.servererror);
				}
			}else if(errorcode == SystemConstant.NETWORK_ERROR){
				if(!autoupload){
					pd.dismiss();
					showToast(R.string.networkerror);
				}
			}
			else{
				// Account details, upload time and the sent numbers are saved only after success,
				// so a failed upload leaves the old values and the next run tries the same data
				// again.
				Calendar c = Calendar.getInstance();
				//save username and some parameters to shared preferences
				SharedPreferences pref = activity.getSharedPreferences("PREF_GASCONSUMPTION", Context.MODE_PRIVATE);
				SharedPreferences.Editor prefEdt = pref.edit();			
				prefEdt.putString("PREF_USERNAME", username);
				prefEdt.putString("PREF_EMAIL", email);
				prefEdt.putString("PREF_ACCOUNTTYPE", accounttype);
				prefEdt.putLong("PREF_UPLOADTIME", c.getTimeInMillis());
				
				prefEdt.putString("PREF_STARTMILEAGE", "" + rp.startmileage);
				prefEdt.putString("PREF_LATESTMILEAGE", "" + rp.latestmileage);
				prefEdt.putString("PREF_VOLUME", "" + rp.volume);
				// commit writes synchronously, which blocks only this worker thread.
				prefEdt.commit();
				if(!autoupload){
					pd.dismiss();
					showToast(R.string.upload_complete);
				}
			}	
			
			return;
		}
	}

	/**
	 * Toasts must be shown on the UI thread, so this posts them through runOnUiThread.
	 */
	private void showToast(final int strres){
		activity.runOnUiThread(new Runnable(){
			public void run() {
				Toast.makeText(activity, strres ,Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void setProgressDialogMessage(final String msg){
		activity.runOnUiThread(new Runnable(){
			public void run() {
				pd.setMessage(msg);
			}
		});
	}
	
	
	/**
	 * The defaults mean "not enough records"; calculateReqParameters overwrites them only when at
	 * least two records exist.
	 */
	class ReqParameters{
		double startmileage = 0;
		double latestmileage = 0;
		double volume = 0;
		boolean lessthan2 = true;
	}
}
