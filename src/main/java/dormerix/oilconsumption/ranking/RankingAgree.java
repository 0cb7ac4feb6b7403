/*
 * Shows an agreement screen with the selected car's name and photo and two buttons that share one
 * handler. The intent extras CARID and FROMMAIN select the car and the path: from the main screen,
 * agreeing stores PREF_SHOWRANKING_AGREE as 1 and opens RankingMain for the same car; otherwise it
 * only closes this screen.
 */
package dormerix.oilconsumption.ranking;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import dormerix.oilconsumption.AbstractActivity;
import dormerix.oilconsumption.R;
import dormerix.oilconsumption.common.Util;
import dormerix.oilconsumption.db.Car;
import dormerix.oilconsumption.db.CarDB;

public class RankingAgree extends AbstractActivity {
	boolean frommain;
	Car selectedcar;
	private boolean hasActionBar;
	
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//disable landscape mode
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.rankingagree);
		hasActionBar = false;
		// The action bar exists only from API 11; hasActionBar is set only when one is returned,
		// and it gates the Up handling below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			ActionBar actionbar = getActionBar();
			if(actionbar!=null){
				hasActionBar = true;
				actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
				actionbar.setDisplayHomeAsUpEnabled(true);
				actionbar.setDisplayShowHomeEnabled(false);
			}
		}
		Intent intent=this.getIntent();
		// A missing CARID extra defaults to -1 before the lookup.
		long carid=intent.getLongExtra("CARID", -1);
		// FROMMAIN defaults to true, so a caller that omits it gets the record-and-open path.
		frommain=intent.getBooleanExtra("FROMMAIN", true);
		selectedcar = CarDB.getCarById(this, carid);
		//顯示車款名稱
		TextView tv_carname = (TextView) this.findViewById(R.id.tv_rankingagree_carname);
		tv_carname.setText(selectedcar.toString());
		//顯示車款照片
		ImageView iv_carphoto = (ImageView) this.findViewById(R.id.iv_rankingagree_carphoto);
		Util util = new Util();
		util.initCarPhoto(selectedcar,iv_carphoto,120);
		Button agree1 = (Button) this.findViewById(R.id.btn_agree_ranking_1);
		agree1.setOnClickListener(agree_listener);
		Button agree2 = (Button) this.findViewById(R.id.btn_agree_ranking_2);
		agree2.setOnClickListener(agree_listener);
		// The text colour is changed only from API 14 upward.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			//設定AGREE文字顏色
			int textColor = Color.parseColor("#F5F5F5");
			agree1.setTextColor(textColor);
			agree2.setTextColor(textColor);
		}
	}
	
	View.OnClickListener agree_listener = new View.OnClickListener() {
		
		public void onClick(View v) {
			//根據從哪個activity呼叫此activity，進行不同的動作
			if(frommain){
				//記錄使用者已同意，之後不再顯示此頁面
				SharedPreferences pref = RankingAgree.this.getSharedPreferences("PREF_GASCONSUMPTION",MODE_PRIVATE);
				Editor prefEdt = pref.edit();
				prefEdt.putInt("PREF_SHOWRANKING_AGREE", 1);
				// commit writes synchronously, so the flag is stored before RankingMain starts.
				prefEdt.commit();
				//切換至排行榜主頁
				Intent intent = new Intent(RankingAgree.this, RankingMain.class);
				intent.putExtra("CARID", selectedcar.carid);
				RankingAgree.this.startActivity(intent);
			}
			// Both paths finish, so Back from RankingMain does not return to this screen.
			finish();
		}
	};
	
	//動作條點選
	public boolean onOptionsItemSelected(MenuItem menuItem){
        switch(menuItem.getItemId()){
        case android.R.id.home:
        	if(hasActionBar)
        		finish();
			break;
		}
		// Returning true marks every menu item as handled, including ones this switch ignores.
		return true;
	}
}
