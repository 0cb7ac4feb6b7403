/*
 * Runs a ranking query on a worker thread and shows its outcome. After querykernel returns, the
 * progress dialog is dismissed, and the result is posted to the UI thread with runOnUiThread: a
 * toast for either error code, a RankingResultArrayAdapter on the list when rows exist, or a
 * message in tv when the list is empty.
 */
package dormerix.oilconsumption.ranking;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import dormerix.oilconsumption.R;
import dormerix.oilconsumption.db.Car;

public class QueryThread extends Thread {
	Activity activity;
	ProgressDialog pd;
	int rankingtype;
	ListView lv;
	TextView tv;
	Car car;
	
	QueryThread(Activity activity, ProgressDialog pd, ListView lv, TextView tv, int rankingtype){
		this.activity = activity;
		this.pd = pd;
		this.rankingtype = rankingtype;
		this.lv = lv;
		this.tv = tv;
		// Without a car the same-type ranking cannot be used, because both the request URL and the
		// empty-list message read car fields.
		car = null;
	}
	
	QueryThread(Activity activity, ProgressDialog pd, ListView lv, TextView tv, int rankingtype, Car car){
		this.activity = activity;
		this.pd = pd;
		this.rankingtype = rankingtype;
		this.lv = lv;
		this.tv = tv;
		this.car = car;
	}

	@Override
	public void run() {
		QueryHelper queryhelper = new QueryHelper(activity);
		// Declared final so the posted Runnable can read the list and result after they are filled
		// here.
		final ArrayList<QueryResult> resultlist = new ArrayList<QueryResult>();
		final JSONResult jsonresult = queryhelper.querykernel(resultlist,rankingtype,car);
		final int status = jsonresult.returncode;
		pd.dismiss();
		// A return code that matches none of the three constants shows nothing; the dialog has
		// already been dismissed.
		if(status == QueryHelper.SERVER_ERROR){
			showToast(R.string.servererror);
		}else if(status == QueryHelper.NETWORK_ERROR){
			showToast(R.string.networkerror);
		}else if(status == QueryHelper.SERVER_SUCC){
			activity.runOnUiThread(new Runnable(){
				public void run() {
					//將查詢結果顯示至listview中
					if(resultlist.size()==0)
					{
						tv.setVisibility(View.VISIBLE);
						if(jsonresult.status.equals("Fail")){
							tv.setText(R.string.ranking_server_noquota);
						}else if(rankingtype == RankingResult.RANKINGTYPE_SAMETYPE){
							// The empty same-type message is built as prefix text, then "company
							// type", then suffix text.
							String msg = activity.getString(R.string.server_nodata1);
							msg += car.company + " " + car.type;
							msg += activity.getString(R.string.server_nodat2);
							tv.setText(msg);
						}else{
							tv.setText(R.string.server_nodata);
						}
					}else{
						RankingResultArrayAdapter adapter = new RankingResultArrayAdapter(activity, 0, resultlist, rankingtype);
						lv.setAdapter(adapter);
					}
				}
			});

		}
	}
	
	//顯示訊息
	private void showToast(final int strres){
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(activity, strres, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
}
