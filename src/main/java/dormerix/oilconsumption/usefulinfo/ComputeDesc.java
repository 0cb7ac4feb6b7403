/*
 * Five-page guide to how consumption is computed, shown as HTML in a WebView with next, previous
 * and skip buttons. onCreate builds every page from 26 string resources and shows page 0.
 * current_page indexes intro: next and previous move it, the next button's label becomes "start"
 * on the last page, and the previous button appears only after the first page. Stepping past the
 * last page, or pressing skip, closes the guide when it was opened with FROMUSEFULINFO set to
 * true. Otherwise it opens GasMain, or SettingMain when there is no car, using the carlist loaded
 * in onResume.
 */
package dormerix.oilconsumption.usefulinfo;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;

import dormerix.oilconsumption.AbstractActivity;
import dormerix.oilconsumption.R;
import dormerix.oilconsumption.db.Car;
import dormerix.oilconsumption.db.CarDB;
import dormerix.oilconsumption.oilconsumption.GasMain;
import dormerix.oilconsumption.setting.SettingMain;

public class ComputeDesc extends AbstractActivity {
	Button btn_nextpage,btn_prevpage,btn_skip;
	/**
	 * Set to 0 in onCreate once the first page is shown, so the initial 1 is never read.
	 */
	int current_page=1;
	String[] intro;
	LinearLayout ll_btns;
	WebView wv;
	/**
	 * True when the guide is opened from the useful-info screens; it picks how the guide exits.
	 */
	boolean fromusefulinfo;
	ArrayList<Car> carlist;
	
	public void onResume() {
		super.onResume();

		// onResume runs after onCreate and before any tap, so the button handlers always see a
		// loaded list.
		carlist=CarDB.getCarList(this);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);	
		setContentView(R.layout.usage_computedesc);
		
		// The default false sends the user to the main screens when the guide ends.
		fromusefulinfo = getIntent().getBooleanExtra("FROMUSEFULINFO", false);
		
		wv=(WebView)findViewById(R.id.wv_intro);
		wv.getSettings().setDefaultTextEncodingName("UTF-8");
		// strs[i] holds com_desc(i+1); the pages below pick fragments from it by index.
		String[] strs=new String[]{getString(R.string.com_desc1),getString(R.string.com_desc2),
				getString(R.string.com_desc3),getString(R.string.com_desc4),
				getString(R.string.com_desc5),getString(R.string.com_desc6),
		        getString(R.string.com_desc7),getString(R.string.com_desc8),
				getString(R.string.com_desc9),getString(R.string.com_desc10),
				getString(R.string.com_desc11),getString(R.string.com_desc12),
				getString(R.string.com_desc13),getString(R.string.com_desc14),
				getString(R.string.com_desc15),getString(R.string.com_desc16),
				getString(R.string.com_desc17),getString(R.string.com_desc18),
				getString(R.string.com_desc19),getString(R.string.com_desc20),
				getString(R.string.com_desc21),getString(R.string.com_desc22),
				getString(R.string.com_desc23),getString(R.string.com_desc24),
				getString(R.string.com_desc25),getString(R.string.com_desc26)
				};

		// A localized colon is used in place of an ASCII ':'.
		String full_colon=getString(R.string.common_full_colon); 
		intro=new String[5];

		intro[0]="<html><head><meta content=\"text/html; charset=utf-8\"></head><body bgcolor=\"#EBFFF5\"><center><h3><font color=\"#0000FF\">"+strs[0]+"</font></h3></center>"+
		     strs[1]+"<font color=\"#FF0000\">"+strs[2]+"</font>"+full_colon+"<ul><li>"+
				     strs[3]+"<font color=\"#FF0000\">"+strs[4]+"</font>"+strs[5]+"</li><li>"+
		    		 strs[6]+"</li></ul>"+
		    		 strs[7]+"<font color=\"#FF0000\">"+strs[8]+"</font>"+strs[9]+
		     "</html>";
		// The base URL and explicit utf-8 encoding let the WebView show the page's non-ASCII text.
		wv.loadDataWithBaseURL("fake-url",intro[0],"text/html","utf-8",null);
		
		current_page=0;
		
		// Pages 1 and 2 repeat the bullet list from page 0 and differ in their closing line:
		// strs[12] with " > " against strs[17] with " < ", between strs[14] and strs[15].
		intro[1]="<html><head><meta content=\"text/html; charset=utf-8\"></head><body bgcolor=\"#EBFFF5\"><center><h3><font color=\"#0000FF\">"+strs[0]+"</font></h3></center>"+
				 "<ul><li>"+strs[3]+"<font color=\"#FF0000\">"+strs[4]+"</font>"+strs[5]+"</li><li>"+strs[6]+"</li></ul>"+
				 strs[10]+"<font color=\"#FF0000\">"+strs[11]+"</font>"+strs[12]+strs[13]+strs[14]+" > "+strs[15]+
        "</html>";

		intro[2]="<html><head><meta content=\"text/html; charset=utf-8\"></head><body bgcolor=\"#EBFFF5\"><center><h3><font color=\"#0000FF\">"+strs[0]+"</font></h3></center>"+
				 "<ul><li>"+strs[3]+"<font color=\"#FF0000\">"+strs[4]+"</font>"+strs[5]+"</li><li>"+strs[6]+"</li></ul>"+
				 strs[16]+"<font color=\"#FF0000\">"+strs[11]+"</font>"+strs[17]+strs[14]+" < "+strs[15]+
        "</html>";

		intro[3]="<html><head><meta content=\"text/html; charset=utf-8\"></head><body bgcolor=\"#EBFFF5\"><center><h3><font color=\"#0000FF\">"+strs[0]+"</font></h3></center>"+
				 strs[18]+"<font color=\"#FF0000\">"+strs[19]+"</font>"+strs[20]+"<font color=\"#FF0000\">"+strs[25]+"</font>"+strs[21]+
        "</html>";
	
		// The last page has its own heading, strs[22], and a numbered list.
		intro[4]="<html><head><meta content=\"text/html; charset=utf-8\"></head><body bgcolor=\"#EBFFF5\"><center><h3><font color=\"#0000FF\">"+strs[22]+"</font></h3></center>"+
				 "<ol><li>"+strs[23]+"</li><li>"+strs[24]+"</li></ol>"+
		"</html>";
		
		ll_btns=(LinearLayout)findViewById(R.id.ll_intro_btns);
		btn_nextpage=(Button)findViewById(R.id.btn_intro_nextpage);
	 	btn_nextpage.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// The index is advanced before it is checked. With 5 pages, going from page 3 to 4
				// equals length-1, so the label becomes "start". The next tap gives 5, which
				// equals length, so the guide exits instead of reading intro[5].
				current_page++;
				otherPage();
				btn_nextpage.setText(R.string.txt_nextpage);
				if (current_page==intro.length-1){
                    btn_nextpage.setText(R.string.txt_start);
				}
				if (current_page==intro.length){
			    if (fromusefulinfo){
					ComputeDesc.this.finish();					
			    }else{
	    			Toast.makeText(ComputeDesc.this, R.string.wait, Toast.LENGTH_SHORT).show();
	    			Intent intent=new Intent(ComputeDesc.this, GasMain.class);	    	
	    			// With no car saved the user goes to settings, so a car can be added first.
	    			if (carlist.size()==0)
	    				intent=new Intent(ComputeDesc.this, SettingMain.class);
					startActivity(intent);
		 			ComputeDesc.this.finish();
			    }
				}else{
				   wv.loadDataWithBaseURL("fake-url",intro[current_page],"text/html","utf-8",null);
				}
			}
	 	});

		btn_prevpage=(Button)findViewById(R.id.btn_intro_prevpage);
	 	btn_prevpage.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// The previous button is hidden on page 0, so this index never goes below 0.
				current_page--;
				btn_nextpage.setText(R.string.txt_nextpage);
				// Returning to page 0 hides the previous button again.
				if (current_page==0)
					firstPage();
				wv.loadDataWithBaseURL("fake-url",intro[current_page],"text/html","utf-8",null);
			}
	 	});
		
		btn_skip=(Button)findViewById(R.id.btn_intro_skip);
	 	btn_skip.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
			    // Skip leaves the guide the same way as stepping past the last page.
			    if (fromusefulinfo){
					ComputeDesc.this.finish();					
			    }else{
		    	    Toast.makeText(ComputeDesc.this, R.string.wait, Toast.LENGTH_SHORT).show();   
		    		Intent intent=new Intent(ComputeDesc.this, GasMain.class);	    	
		    		if (carlist.size()==0)
		        		intent=new Intent(ComputeDesc.this, SettingMain.class);
					startActivity(intent);
					ComputeDesc.this.finish();
			    }
			}
	 	});
	 	
	    // On API 14 and later the three buttons get a light text color.
	    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH){
		    int textColor=Color.parseColor("#F5F5F5");
		    btn_nextpage.setTextColor(textColor);
		    btn_prevpage.setTextColor(textColor);
		    btn_skip.setTextColor(textColor);
	    }

	    firstPage();
	}
	
	private void firstPage(){
		// The weight sum matches the number of visible buttons: two here, while previous is
		// hidden, and three in otherPage.
		ll_btns.setWeightSum(2);
		btn_prevpage.setVisibility(View.GONE);
	}

	private void otherPage(){
		ll_btns.setWeightSum(3);
		btn_prevpage.setVisibility(View.VISIBLE);
	}
}
