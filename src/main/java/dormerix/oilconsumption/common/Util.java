/*
 * Static and instance helpers used across the app. They cover chart text sizing by screen density,
 * unit and month names, the SD card root, date parsing and formatting, sampled photo decoding,
 * cache deletion and dialogs. The instance methods need a Util object even though they keep no
 * state. The number-pad dialog copies the typed value into an EditText. With a TextView target it
 * copies the value there and then triggers a save on MaintenanceRecordMain. Several methods catch
 * every exception, so a failure leaves the UI unchanged.
 */
package dormerix.oilconsumption.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Calendar;

import dormerix.oilconsumption.R;
import dormerix.oilconsumption.db.Car;
import dormerix.oilconsumption.maintenance.MaintenanceRecordMain;

import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class Util {
	
	/**
	 * All five chart text sizes become 22 above 240 dpi and 18 at exactly 240 dpi. Lower densities
	 * keep the renderer's existing sizes, and any exception is ignored.
	 */
	public static void chartFontSize(Context context, XYMultipleSeriesRenderer renderer){
		try{
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			int dpi = metrics.densityDpi;
			
			if(dpi > 240){
				renderer.setChartValuesTextSize(22);
				renderer.setLegendTextSize(22);
				renderer.setChartTitleTextSize(22);
				renderer.setAxisTitleTextSize(22);
				renderer.setLabelsTextSize(22);
			}else if(dpi == 240){
				renderer.setChartValuesTextSize(18);
				renderer.setLegendTextSize(18);
				renderer.setChartTitleTextSize(18);
				renderer.setAxisTitleTextSize(18);
				renderer.setLabelsTextSize(18);
			}	
		}catch(Exception ex){
			;
		}
	}

	/**
	 * Takes a 1-based month, so 1 gives January. 0 (Calendar.JANUARY) and any value outside 1 to
	 * 12 return an empty string.
	 */
	public static String getEnglishMonth(int monthInt) {
		String month = "";
		
		switch(monthInt){
		case 1:
			month = "January";
			break;
		case 2:
			month = "February";
			break;
		case 3:
			month = "March";
			break;
		case 4:
			month = "April";
			break;
		case 5:
			month = "May";
			break;
		case 6:
			month = "June";
			break;
		case 7:
			month = "July";
			break;
		case 8:
			month = "August";
			break;
		case 9:
			month = "September";
			break;
		case 10:
			month = "October";
			break;
		case 11:
			month = "November";
			break;
		case 12:
			month = "December";
			break;
		default:
			break;
		}
		
		return month;
	}
	
	/**
	 * Check SD Card information and return its root folder
	 * 
	 * @return	SD card's root folder
	 * 
	 * 			null if the SD card is not available.
	 */
	public static File checkSDCard(){
		File result = null;
		
		// Only the fully mounted state counts; read-only or absent storage gives null.
		boolean sdCardExists = Environment.getExternalStorageState().equals( android.os.Environment.MEDIA_MOUNTED);
		
		if(sdCardExists){
			result = Environment.getExternalStorageDirectory();
		}
		
		return result;
	}
	
	public static String getDistanceUnit(Context context, String unittype){
		// Only the unittype_kml type gives the km unit. Every other type, including unittype_mpl,
		// gives miles.
		return unittype.equals(context.getString(R.string.unittype_kml)) ? 
			context.getString(R.string.common_distunit_km) : context.getString(R.string.common_distunit_mile);
	}
	
	public static String getVolumeUnit(Context context, String unittype){
		// Litres for unittype_kml or unittype_mpl, gallons for any other type.
		return (unittype.equals(context.getString(R.string.unittype_kml)) 
				|| unittype.equals(context.getString(R.string.unittype_mpl))) ?
			context.getString(R.string.common_volumeunit_l) : context.getString(R.string.common_volumeunit_g);
	}
	
	public String firstLetterCapital(String original){
		// Only an ASCII lowercase first letter changes: subtracting 32 turns 'a' (97) into 'A'
		// (65). Empty strings and any other first character come back unchanged.
		if(original.length() != 0){
			char first_char = original.charAt(0);
			if(first_char >= 'a' && first_char <= 'z'){
				first_char -= 32;
				StringBuilder str = new StringBuilder(original);
				str.setCharAt(0, first_char);
				return str.toString();
			}
		}
		
		return original;
	}
	
	/**
	 * Load the image from the specified location and put it in the
	 * designated car photo imageview.
	 * 
	 *  @param car						The car which contains the photo which needs to be loaded 
	 *  @param iv_carphoto				Imageview in which the photo is shown.
	 *  @param required_photo_size		The required photo size for display the photo.
	 *  
	 */
	public void initCarPhoto(Car car, ImageView iv_carphoto, int required_photo_size){
		// Both a missing path and a file that fails to decode hide the image view, so no blank
		// view is shown.
		if(car.photoPath.length() == 0){
			iv_carphoto.setVisibility(View.GONE);
		}
		else{
			Bitmap bitmap = readPictureFromSD(car.photoPath, required_photo_size);
			if(bitmap == null){
				iv_carphoto.setVisibility(View.GONE);
			}
			else{
				iv_carphoto.setVisibility(View.VISIBLE);
				iv_carphoto.setImageBitmap(bitmap);
			}
		}
	}
	
	/**
	 * Read the photo from the given location and return its bitmap.
	 * 
	 *  @param path						The text string which contains the absolute path of the desired photo
	 *  @param required_photo_size		The required photo size for display the photo.
	 *  
	 *  @return							The desired Bitmap of the photo.
	 *  
	 */
    public Bitmap readPictureFromSD(String path, int required_photo_size){  

        File f = new File(path);  
        return decodeFile(f, required_photo_size);
    }

    /**
     * Decodes the image scaled down by a power of 2 so that it stays
     * at least the required size.
     */
    public Bitmap decodeFile(File f, int REQUIRED_SIZE){
        // Decoding takes two passes. The first reads only the image bounds. Then the sample size
        // doubles while both halved sides stay at least REQUIRED_SIZE. For a 1000x800 image with
        // REQUIRED_SIZE 200, 500x400 and 250x200 pass and 125 fails, so scale ends at 4 and the
        // bitmap is about 250x200.
        try {
        	//Decode image size
        	BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            FileInputStream in = new FileInputStream(f);
            BitmapFactory.decodeStream(in,null,o);
            in.close();

            //Find the correct scale value. It should be the power of 2.
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;
            while(true){
                // The loop stops as soon as either side would drop below the required size, so the
                // smaller side decides the scale.
                if(width_tmp/2 < REQUIRED_SIZE || height_tmp/2 < REQUIRED_SIZE)
                    break;
                width_tmp/=2;
                height_tmp/=2;
                scale *= 2;
            }

            //Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // An inSampleSize of 4 makes the decoder return a quarter of the width and a quarter
            // of the height.
            o2.inSampleSize = scale;
            // A new stream is opened because the bounds pass consumed the first one. An
            // IOException, such as a missing file, returns null.
            in = new FileInputStream(f);
            Bitmap b = BitmapFactory.decodeStream(in, null, o2);
            in.close();
            return b;
        } catch (IOException e) {}
        return null;
    }
    
    public int[] getDate(String date){
    	// Expects three slash-separated integers, year/month/day, and splits at the first two
    	// slashes, keeping the month as written. Without two slashes indexOf returns -1 and
    	// substring throws, which is not caught here. If any part is not an integer, all three
    	// results become 0, so "a/b/c" gives {0,0,0}.
    	int index = date.indexOf("/");
    	String year_str = date.substring(0, index);
    	date = date.substring(index+1);
    	index = date.indexOf("/");
    	String monthstr = date.substring(0, index);
    	String day_str = date.substring(index+1);
    	int[] intDate = new int[3];
    	try{
	    	intDate[0] = Integer.parseInt(year_str);
	    	intDate[1] = Integer.parseInt(monthstr);
	    	intDate[2] = Integer.parseInt(day_str);
    	}catch(NumberFormatException ex){
    		intDate[0] = 0;
    		intDate[1] = 0;
    		intDate[2] = 0;
    	}
    	return intDate;    	
    }
    
    public int[] getDate(long date){
    	Calendar cal = Calendar.getInstance();
    	cal.setTimeInMillis(date);
    	int[] intDate = new int[3];
    	intDate[0] = cal.get(Calendar.YEAR);
    	// This month comes from Calendar.MONTH and is 0-based (July is 6), unlike the string
    	// overload, which returns the month as written.
    	intDate[1] = cal.get(Calendar.MONTH);
    	intDate[2] = cal.get(Calendar.DAY_OF_MONTH);
    	
    	return intDate;
    }
    
	public String getDateStr(long date){
		Calendar calendar = Calendar.getInstance();
    	calendar.setTimeInMillis(date);
    	int year = calendar.get(Calendar.YEAR);
    	int month = calendar.get(Calendar.MONTH);
    	int day = calendar.get(Calendar.DAY_OF_MONTH);
    	
    	// Adds 1 to the 0-based Calendar month and zero-pads the parts, so month index 6 and day 5
    	// print as 07 and 05 after a four-digit year.
    	return String.format("%04d/%02d/%02d", year, (month + 1), day);
	}
    
	public static void hideSoftKeyboard(Activity activity){
		try{
			InputMethodManager inputMethodManager = (InputMethodManager)  
				activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
			
			// If no view has focus, getCurrentFocus returns null. The resulting exception is
			// caught and the keyboard is left as it is.
			inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 
					InputMethodManager.HIDE_NOT_ALWAYS);
		}catch(Exception ex){
			;
		}
	}
	
	public void trimCache(Context context) {
	    try {
	        // Deletes the app's cache directory and everything below it, the directory included.
	        // Any failure is ignored.
	        File dir = context.getCacheDir();
	        if (dir != null && dir.isDirectory()) {
	            deleteDir(dir);
	        }
	    } catch (Exception e) {}
	}

	public boolean deleteDir(File dir) {
	    // Recursion is depth-first because File.delete removes only empty directories. It stops at
	    // the first child that fails and returns false, leaving later children in place, while
	    // plain files skip the loop and are deleted directly.
	    if (dir != null && dir.isDirectory()) {
	        String[] children = dir.list();
	        for (int i = 0; i < children.length; i++) {
	            boolean success = deleteDir(new File(dir, children[i]));
	            if (!success) {
	                return false;
	            }
	        }
	    }

	    return dir.delete();
	}


	public void singleTextViewDialog(Context context, String message){
		AlertDialog.Builder ad = new AlertDialog.Builder(context);

		LayoutInflater inflate = LayoutInflater.from(context);
		View singletextview_view = inflate.inflate(R.layout.dialog_singletextview, null);

		TextView tv = (TextView)singletextview_view.findViewById(R.id.tv);
		tv.setText(message);

		ad.setView(singletextview_view);
		// The close button has no action of its own; pressing it simply dismisses the dialog.
		ad.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
			} 
		});
		ad.show();
	}
	
	public int showNewVersionDialog(Context context, int version_server){
		// Any version_server other than -1 is saved as PREF_VERSIONCODE in the PREF_GASCONSUMPTION
		// preferences and returned. A value of -1 stores nothing and returns -1, and the dialog
		// appears in both cases.
		int versionCheck = -1;
		if(version_server != versionCheck){
			SharedPreferences pref = context.getSharedPreferences(
					"PREF_GASCONSUMPTION", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt("PREF_VERSIONCODE", version_server);
			editor.commit();			
			
			versionCheck = version_server;
		}

		String message = context.getString(R.string.newVerDialog_message);
		singleTextViewDialog(context, message);
		
		return versionCheck;
	}
	
	public static void showAD(Activity activity, int ad_resid){
		// Loads a banner into the AdView with the given id and marks the emulator and the listed
		// device as test devices. Any exception is ignored, including a ClassCastException when
		// the id does not belong to an AdView.
		try{			
			//Gets the ad view.
		    AdView adView = (AdView)activity.findViewById(ad_resid);

		    //Create an ad request with the test devices.
		    AdRequest adRequest = new AdRequest();
		    adRequest.addTestDevice(AdRequest.TEST_EMULATOR);       
		    adRequest.addTestDevice("YOUR_TEST_DEVICE_ID");			
			
		    //Start loading the ad in the background.
			adView.setVisibility(View. VISIBLE);
			adView. loadAd(adRequest);
			adView.setAdListener(new AdListener() {

				   
				@Override
				public void onReceiveAd(Ad arg0) {
				}

				@Override
				public void onPresentScreen(Ad arg0) {
				}

				@Override
				public void onLeaveApplication(Ad arg0) {
				}

				@Override
				public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
				}

				@Override
				public void onDismissScreen(Ad arg0) {
				}
			});
			
		}catch(Exception ex){
			;
		}
	}
	
	public static void showNumberDialog(final Context context, final EditText edittext, 
			final boolean decimal){
		// Short form for an EditText target. With a non-null edittext, the null TextView and
		// activity are never used.
		showNumberDialog(context, edittext, decimal, null, null, 0);
	}
	
	public static void showNumberDialog(final Context context, final EditText edittext, 
			final boolean decimal, final TextView textview, 
			final MaintenanceRecordMain mr_activity, final int type){
		AlertDialog.Builder ad = new AlertDialog.Builder(context);

		LayoutInflater inflate = LayoutInflater.from(context);
		View numberdialog = inflate.inflate(R.layout.numberdialog, null);
		
		final TextView tv_result = (TextView)numberdialog.findViewById(R.id.tv_numberresult);
		
		if(edittext != null){
			String showstr = edittext.getEditableText().toString(); 
			// A shown value of "0" or "0.0" starts empty, so typing replaces it: 0 then 5 gives 5,
			// not 05.
			if(showstr.equals("0") || showstr.equals("0.0")){
				showstr = "";
			}
			
			tv_result.setText(showstr);
		}
		else{
			// When edittext is null, textview must be non-null here, and mr_activity must be
			// non-null once confirm is pressed.
			String showstr = (String) textview.getText(); 
			if(showstr.equals("0") || showstr.equals("0.0")){
				showstr = "";
			}				
			tv_result.setText(showstr);
		}
		
		GridView gv = (GridView) numberdialog.findViewById(R.id.gv_numbers);
		
		// Twelve keys fill a 3-column grid in four rows: 1 to 9, then ".", "0" and backspace.
		Button[] btns = new Button[12];
		for(int i=0; i<9; i++){
			btns[i] = new Button(context);
			btns[i].setText(""+ (i+1));
			btns[i].setTextSize(24);
			
			// Each listener needs its own final copy of i, and key i appends the digit i + 1.
			final int number = i;
			btns[i].setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					String original = (String) tv_result.getText();
					tv_result.setText(original + (number + 1));
				}
			});
		}
		
		btns[9] = new Button(context);
		btns[9].setText(".");
		btns[9].setTextSize(24);
		btns[9].setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				String original = (String) tv_result.getText();
				// At most one decimal point can be typed.
				if(!original.contains(".")){
					tv_result.setText(original + ".");	
				}	
			}
		});
		
		// In integer mode the point key is hidden but still takes its grid cell, so 0 and
		// backspace keep their columns.
		if(decimal == false){
			btns[9].setVisibility(View.INVISIBLE);
		}
		
		btns[10] = new Button(context);
		btns[10].setText("0");
		btns[10].setTextSize(24);
		btns[10].setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				String original = (String) tv_result.getText();
				// Zero is ignored on an empty result, so no leading zero can be typed. After a
				// digit or "." it is appended.
				if(original.length() != 0){
					tv_result.setText(original + "0");	
				}	
			}
		});
		
		btns[11] = new Button(context);
		btns[11].setText("←");
		btns[11].setTextSize(24);
		btns[11].setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				String original = (String) tv_result.getText();
				// Drops the last character and does nothing when the result is empty.
				if(original.length() != 0){
					tv_result.setText(original.substring(0, original.length() - 1));	
				}	
			}
		});
		
		GridViewAdapter adapter = new GridViewAdapter(btns);
		
		gv.setNumColumns(3);
		gv.setAdapter(adapter);
		
		ad.setView(numberdialog);
		ad.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// Confirm copies the typed text into the EditText. With a TextView target it
				// copies the text there and then saves: type 1 through mileageSaveAction, any
				// other type through costSaveAction.
				if(edittext != null){
					edittext.setText(tv_result.getText());
				}
				else{
					textview.setText(tv_result.getText());
					if(type == 1){
						mr_activity.mileageSaveAction();
					}
					else{
						mr_activity.costSaveAction();
					}
				}
			} 
		});
		// Cancel discards the typed value and leaves the target unchanged.
		ad.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
			} 
		});
		ad.show();
	}

}
