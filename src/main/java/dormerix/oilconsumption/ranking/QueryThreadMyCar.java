/*
 * Fetches the summary for the user's car through QueryHelper.querymycar on a worker thread and
 * writes it into tv_result. On an error the progress dialog is dismissed before a toast is posted;
 * on success it is dismissed inside the UI runnable once the text is set.
 */
package dormerix.oilconsumption.ranking;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.TextView;
import android.widget.Toast;

import dormerix.oilconsumption.R;
import dormerix.oilconsumption.db.Car;

//在新的thread中向server提出查詢
public class QueryThreadMyCar extends Thread {
	Activity activity;
	ProgressDialog pd;
	TextView tv_result;
	Car car;
	String email;
	
	QueryThreadMyCar(Activity activity, ProgressDialog pd, TextView tv_result, Car car, String email){
		this.activity = activity;
		this.pd = pd;
		this.car = car;
		this.email = email;
		this.tv_result = tv_result;
	}

	public void run() {
		QueryHelper queryhelper = new QueryHelper(activity);
		final MyCarResult result = new MyCarResult();
		// result holds meaningful values only when status is SERVER_SUCC.
		int status = queryhelper.querymycar(car.company, car.type, email,result);
		if (status == QueryHelper.SERVER_ERROR) {
			pd.dismiss();
			showToast(R.string.servererror);
		} else if (status == QueryHelper.NETWORK_ERROR) {
			pd.dismiss();
			showToast(R.string.networkerror);
		} else if (status == QueryHelper.SERVER_SUCC) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					// Two decimals with the default locale, so 12.3456 becomes "12.35".
					String caroc = String.format("%.2f", result.caroc);
					//使用者油耗尚未計算
					String useroc = activity.getString(R.string.mycar_useroc_error1);
					// A zero or negative user average keeps the placeholder text instead of a
					// number.
					if (result.useroc > 0)
						useroc = String.format("%.2f", result.useroc);
					//server上此車款無資料
					String showStr;
					// In the no-data case the car average and the user average are not shown.
					if (result.count == -1) {
						showStr = activity.getString(R.string.mycar_count_error1) +
								car.company + " " + car.type +
								activity.getString(R.string.mycar_count_error2);
					} else {
						showStr = activity.getString(R.string.mycar_count1) +
								car.company + " " + car.type +
								activity.getString(R.string.mycar_count2) +
								result.count +
								activity.getString(R.string.mycar_count3) + "\n\n" +
								car.company + " " + car.type +
								activity.getString(R.string.mycar_caroc1) +
								caroc + "\n\n" +
								activity.getString(R.string.mycar_useroc1) +
								useroc;
					}

					//更新內容
					tv_result.setText(showStr);
					// Dismissing only after setText keeps the dialog up until the summary is
					// visible.
					pd.dismiss();
				}
			});

		}
	}
	
	//顯示toast訊息
	private void showToast(final int strres){
		activity.runOnUiThread(new Runnable() {
			
			public void run() {
				Toast.makeText(activity, strres, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
