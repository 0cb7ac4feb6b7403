/*
 * Shows the ranking of the user's own car. It loads the car named by the "CARID" intent extra and
 * shows a progress dialog. It takes the email from the "PREF_GASCONSUMPTION" preferences, or
 * failing that from the first Google account. It then starts a QueryThreadMyCar with the dialog,
 * the result text view, the car and the email.
 */
package dormerix.oilconsumption.ranking;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import dormerix.oilconsumption.AbstractActivity;
import dormerix.oilconsumption.R;
import dormerix.oilconsumption.common.Util;
import dormerix.oilconsumption.db.Car;
import dormerix.oilconsumption.db.CarDB;

public class RankingResultMyCar extends AbstractActivity {
  private boolean hasActionBar;

  @SuppressLint("NewApi")
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    setContentView(R.layout.activity_rankingresultmycar);

    hasActionBar = false;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      ActionBar actionbar = getActionBar();
      if (actionbar != null) {
        hasActionBar = true;
        actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setDisplayShowHomeEnabled(false);
      }
    }

    Intent intent = getIntent();
    long carid = intent.getLongExtra("CARID", -1);
    Car car = CarDB.getCarById(this, carid);

    ProgressDialog pd = new ProgressDialog(this);
    pd.setMessage(getString(R.string.waitforresult));
    // Shown before the thread starts, and handed to it together with the result view.
    pd.show();

    final SharedPreferences pref = getSharedPreferences("PREF_GASCONSUMPTION",
        Context.MODE_PRIVATE);
    String email = pref.getString("PREF_EMAIL", "");
    // Only when no email is stored does it fall back to the first account of type "com.google". If
    // there are no such accounts the email stays empty and is passed on as is.
    if (email.length() == 0) {
      AccountManager am = AccountManager.get(this);
      Account[] ac = am.getAccountsByType("com.google");
      if (ac.length != 0)
        email = ac[0].name;
    }

    TextView tv_result = (TextView) findViewById(R.id.tv_rankingresult_mycar);
    QueryThreadMyCar thread = new QueryThreadMyCar(this, pd, tv_result, car,
        email);
    thread.start();

    // google ads
    Util.showAD(this, R.id.adview);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
    case android.R.id.home:
      if (hasActionBar)
        this.finish();
      break;
    default:
      break;
    }
    // Returns true for any item, so every menu selection counts as handled.
    return true;
  }

}
