/*
 * Shows a menu of ranking choices for one car, whose id comes from the "CARID" intent extra and is
 * looked up in CarDB. A tap on an item opens RankingResult with a ranking type and title, or
 * RankingResultMyCar, or NetworkSearch with a web search URL for the car. The upload button and
 * the reminder text lead to RankingUpload and RankingAgree. onCreate must load selectedcar before
 * initRankingList runs, because the list labels and sametypeStr are built from it. The click
 * listener maps list positions to actions, so its cases must follow the order in which
 * initRankingList adds items.
 */
package dormerix.oilconsumption.ranking;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import dormerix.oilconsumption.AbstractActivity;
import dormerix.oilconsumption.R;
import dormerix.oilconsumption.common.NetworkSearch;
import dormerix.oilconsumption.common.Util;
import dormerix.oilconsumption.db.Car;
import dormerix.oilconsumption.db.CarDB;
import dormerix.oilconsumption.usefulinfo.UsefulArrayAdapter;

public class RankingMain extends AbstractActivity {
  private ListView lv_ranking;
  private TextView tv_ranking_desc;
  /**
   * Loaded once in onCreate and read by the list listener and both click handlers to pass the car
   * id on.
   */
  private Car selectedcar;
  private boolean hasActionBar;
  /**
   * Built in initRankingList and used twice: as the fourth list label and as the title sent with
   * the same-type ranking.
   */
  private String sametypeStr;

  /**
   * Positions 0 to 3 always exist. Positions 4 and 5 exist only when the locale language is not
   * "en", because initRankingList adds those two items only then.
   */
  private AdapterView.OnItemClickListener ranking_listener = new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> av, View v, int position, long id) {
      tracker.trackEvent("RANKING_BUTTON", "" + position, "" + position, 1L);
      // Runs before the switch, so any tap hides the description, even one that falls to the
      // default case.
      tv_ranking_desc.setVisibility(View.GONE);
      Intent intent = null;
      switch (position) {
      case 0: // ranking car amount
        intent = new Intent(RankingMain.this, RankingResult.class);
        intent.putExtra("RANKINGTYPE", RankingResult.RANKINGTYPE_AMOUNT);
        intent.putExtra("RANKINGTITLE",
            getString(R.string.rankinglist_caramount));
        startActivity(intent);
        break;
      case 1: // ranking oil consumption
        intent = new Intent(RankingMain.this, RankingResult.class);
        intent.putExtra("RANKINGTYPE",
            RankingResult.RANKINGTYPE_OILCONSUMPTION);
        intent.putExtra("RANKINGTITLE",
            getString(R.string.rankinglist_oc_bycar));
        startActivity(intent);
        break;
      case 2: // ranking by user
        intent = new Intent(RankingMain.this, RankingResult.class);
        intent.putExtra("RANKINGTYPE", RankingResult.RANKINGTYPE_USER);
        intent.putExtra("RANKINGTITLE",
            getString(R.string.rankinglist_oc_byuser));
        startActivity(intent);
        break;
      // Same-type ranking also sends CARID so that RankingResult can load the car and query others
      // of its type.
      case 3:
        intent = new Intent(RankingMain.this, RankingResult.class);
        intent.putExtra("RANKINGTYPE", RankingResult.RANKINGTYPE_SAMETYPE);
        intent.putExtra("RANKINGTITLE", sametypeStr);
        intent.putExtra("CARID", selectedcar.carid);
        startActivity(intent);
        break;
      case 4: // my car ranking
        intent = new Intent(RankingMain.this, RankingResultMyCar.class);
        intent.putExtra("CARID", selectedcar.carid);
        startActivity(intent);
        break;
      case 5:
        String searchstr;
        // With company "X" and an empty or null type the query is "X km/l". With type "Y" it is "X
        // Y km/l".
        if (selectedcar.type == null || selectedcar.type.length() == 0)
          searchstr = selectedcar.company + " " + "km/l";
        else
          searchstr = selectedcar.company + " " + selectedcar.type + " "
              + "km/l";
        // google.com.tw web search
        String url;
        // URLEncoder turns spaces into "+" and "/" into "%2F", so "X Y km/l" is encoded as
        // "X+Y+km%2Fl".
        try {
          url = "http://www.google.com.tw/search?hl=zh-TW&q="
              + URLEncoder.encode(searchstr, "utf-8");
        } catch (Exception e) {
          // If encoding throws, the query is joined by hand with "+" and a pre-encoded "km%2Fl",
          // and company and type are left unencoded.
          if (selectedcar.type == null || selectedcar.type.length() == 0)
            url = selectedcar.company + "+" + "km%2Fl";
          else
            url = selectedcar.company + "+" + selectedcar.type + "+"
                + "km%2Fl";
        }
        intent = new Intent(RankingMain.this, NetworkSearch.class);
        intent.putExtra("CARID", selectedcar.carid);
        intent.putExtra("URL", url);
        startActivity(intent);
        break;
      default:
        break;
      }
    }
  };

  @SuppressLint("NewApi")
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    setContentView(R.layout.activity_rankingmain);

    // Cleared first so that onOptionsItemSelected finishes only when an action bar was actually
    // set up.
    hasActionBar = false;
    // getActionBar is available only from API 11, so the call is guarded here and lint is silenced
    // with NewApi.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      ActionBar actionbar = getActionBar();
      if (actionbar != null) {
        hasActionBar = true;
        actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setDisplayShowHomeEnabled(false);
      }
    }

    // Falls back to -1 when the caller sent no id.
    long carid = getIntent().getLongExtra("CARID", -1);
    selectedcar = CarDB.getCarById(this, carid);

    TextView tv_carname = (TextView) findViewById(R.id.tv_rankingmain_carname);
    tv_carname.setText(selectedcar.toString());

    ImageView iv_carphoto = (ImageView) findViewById(R.id.iv_rankingmain_carphoto);
    Util util = new Util();
    util.initCarPhoto(selectedcar, iv_carphoto, 120);

    lv_ranking = (ListView) findViewById(R.id.lv_ranking_list);
    // Must come after selectedcar is assigned, since the labels read its company and type.
    initRankingList();

    TextView tv_upload_remind = (TextView) findViewById(R.id.tv_upload_remind);
    tv_upload_remind.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(RankingMain.this, RankingAgree.class);
        intent.putExtra("FROMMAIN", false);
        intent.putExtra("CARID", selectedcar.carid);
        startActivity(intent);
      }
    });

    Button btn_upload = (Button) findViewById(R.id.btn_ranking_upload);
    btn_upload.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // In an English locale the upload screen is never opened and a long toast is shown
        // instead. This matches initRankingList, which also drops the car-specific items for "en".
        if (Locale.getDefault().getLanguage().equals("en"))
          Toast.makeText(RankingMain.this, R.string.agree_content2,
              Toast.LENGTH_LONG).show();
        else {
          Intent intent = new Intent(RankingMain.this, RankingUpload.class);
          intent.putExtra("CARID", selectedcar.carid);
          startActivity(intent);
        }
      }
    });

    // From API 14 the button text is set to a light grey.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      int textColor = Color.parseColor("#F5F5F5");
      btn_upload.setTextColor(textColor);
    }

    // Assigned after the listener is attached. This works because list taps can only arrive after
    // onCreate returns.
    tv_ranking_desc = (TextView) findViewById(R.id.tv_ranking_desc);

    // google ads
    Util.showAD(this, R.id.adview);
  }

  /**
   * Fills the ranking ListView with its labels and attaches ranking_listener. The order of adds
   * fixes the position numbers that the listener switches on.
   */
  private void initRankingList() {
    ArrayList<String> rankinglist = new ArrayList<String>();
    String carStr = selectedcar.company;
    // type is read without a null check here, unlike in the listener. Company "X" with type "Y"
    // gives " X Y ", and with an empty type gives " X ".
    if (selectedcar.type.length() != 0)
      carStr += " " + selectedcar.type;
    carStr = " " + carStr + " ";

    String language = Locale.getDefault().getLanguage();

    sametypeStr = getString(R.string.rankinglist_oc_bysametype1) + carStr
        + getString(R.string.rankinglist_oc_bysametype2);

    rankinglist.add(getString(R.string.rankinglist_caramount));
    rankinglist.add(getString(R.string.rankinglist_oc_bycar));
    rankinglist.add(getString(R.string.rankinglist_oc_byuser));
    rankinglist.add(sametypeStr);

    // Two more items are added at positions 4 and 5: the user's own car and a web search for the
    // car.
    if (!language.equals("en")) {
      rankinglist.add(getString(R.string.rankinglist_mycar));
      rankinglist.add(getString(R.string.rankinglist_searchmycar));
    }

    UsefulArrayAdapter adapter = new UsefulArrayAdapter(this, 0, rankinglist);
    lv_ranking.setAdapter(adapter);
    lv_ranking.setOnItemClickListener(ranking_listener);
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
    // Returns true for every item, so all menu selections count as handled even when nothing
    // happens.
    return true;
  }
}
