/*
 * Shows one ranking list, chosen by the "RANKINGTYPE" intent extra, with an optional title from
 * "RANKINGTITLE". It shows a progress dialog and then starts a QueryThread, passing it the dialog,
 * the list view and the note view. For the same-type ranking it also loads the car named by
 * "CARID" from CarDB and passes it on. Ads are shown after the thread starts.
 */
package dormerix.oilconsumption.ranking;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import dormerix.oilconsumption.AbstractActivity;
import dormerix.oilconsumption.R;
import dormerix.oilconsumption.common.Util;
import dormerix.oilconsumption.db.Car;
import dormerix.oilconsumption.db.CarDB;

public class RankingResult extends AbstractActivity {
  /**
   * Values shared with RankingMain, which sends them as the intent extra, and with
   * RankingResultArrayAdapter, which switches on them to format rows.
   */
  static final int RANKINGTYPE_AMOUNT = 1;
  static final int RANKINGTYPE_OILCONSUMPTION = 2;
  static final int RANKINGTYPE_USER = 3;
  static final int RANKINGTYPE_MYCAR = 5;
  static final int RANKINGTYPE_SAMETYPE = 6;

  private boolean hasActionBar;

  @SuppressLint("NewApi")
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    setContentView(R.layout.activity_rankingresult);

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
    // A missing extra falls back to the car amount ranking.
    final int rankingtype = intent.getIntExtra("RANKINGTYPE",
        RANKINGTYPE_AMOUNT);
    String title = intent.getStringExtra("RANKINGTITLE");
    // A missing title becomes empty, and an empty title hides the title view further down.
    if (title == null)
      title = "";
    ListView lv_ranking = (ListView) findViewById(R.id.lv_ranking_list);
    ProgressDialog pd = new ProgressDialog(this);
    pd.setMessage(getString(R.string.waitforresult));
    // Any exception from showing the dialog is ignored, so the query thread still starts.
    try {
      pd.show();
    } catch (Exception e) {
    }

    TextView tv_note = (TextView) findViewById(R.id.tv_rankingresult_note);
    TextView tv_title = (TextView) findViewById(R.id.tv_rankingresult_title);
    if (title.length() > 0)
      tv_title.setText(title);
    else
      tv_title.setVisibility(View.GONE);

    // Only the same-type ranking needs a car, so only it uses the constructor that takes one.
    if (rankingtype == RANKINGTYPE_SAMETYPE) {
      long carid = intent.getLongExtra("CARID", -1);
      Car car = CarDB.getCarById(this, carid);
      QueryThread thread = new QueryThread(this, pd, lv_ranking, tv_note,
          rankingtype, car);
      thread.start();
    } else {
      QueryThread thread = new QueryThread(this, pd, lv_ranking, tv_note,
          rankingtype);
      thread.start();
    }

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
    // Consumes every menu item, whether or not the activity finishes.
    return true;
  }
}
