/*
 * Shows a screen of help and info entries, with a left drawer that leads to backup and restore.
 * onCreate builds the entry labels once, picking a Chinese or non-Chinese set from the device
 * language, and onResume binds them to the list each time the screen comes back. A tap is routed
 * by position through a per-language switch, whose case order must match the label list. One entry
 * swaps the same ListView to a list of other apps, and current_page records this so that Back
 * restores the info list instead of leaving the screen.
 */
package dormerix.oilconsumption.usefulinfo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import dormerix.oilconsumption.Main;
import dormerix.oilconsumption.R;
import dormerix.oilconsumption.common.DrawerArrayAdapter;
import dormerix.oilconsumption.common.Util;
import dormerix.oilconsumption.restorepoint.BackupRecoverActivity;

/**
 * Extends Main and sets fields it inherits from there (drawer layout, drawer and tab icons,
 * current activity). The single ListView lv_useful shows either the info entries or the app list,
 * depending on current_page.
 */
public class UsefulInfoMain extends Main {

    private ListView lv_useful;
    private ArrayList<String> usefullist;
    private String language;
    private int current_page;
    /**
     * Values of current_page. PAGE_MOREAPPS is set only by initUsefulApp and read only by
     * onKeyDown.
     */
    private static final int PAGE_USEFULINFO = 1;
    private static final int PAGE_MOREAPPS = 2;
    /**
     * Rows of the app list, each a map with the keys pic, name and intro. It is null while the
     * info list is shown.
     */
    private ArrayList<Map<String, Object>> applist;
    private ListView lv_leftdrawer;
    private String[] leftmenus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Appends the localized label to the existing title, so a title "X" becomes "X (label)".
        setTitle(getTitle() + " (" + getString(R.string.useful) + ")");
        current_activity = ACTIVITY_USEFULINFO;

        // The colour string is ARGB, so the leading 0x90 is the alpha and the result is
        // semi-transparent white.
        iv_useful.setBackgroundColor(Color.parseColor("#90FFFFFF"));

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        setContentView(R.layout.activity_usefulinfomain);

        // Read once here. Every later zh check uses this value, so the label list and the click
        // switch stay on the same language for the life of the activity.
        language = Locale.getDefault().getLanguage();

        drawerlayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Keeps the toolbar drawer icon in step with the drawer state: expanded icon while open,
        // normal icon once closed.
        drawerlayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            public void onDrawerClosed(View drawerView) {
                iv_drawer.setImageResource(R.drawable.drawer);
            }
            
            public void onDrawerOpened(View drawerView) {
                iv_drawer.setImageResource(R.drawable.drawer_collapse);
            }
        });
        lv_leftdrawer = (ListView) findViewById(R.id.left_drawer);
        setLeftListView();

        initStaticUseful();
        Util.showAD(this, R.id.adview);
    }

    private void setLeftListView() {
        // A single entry, so position 0 is the only position selectItem acts on.
        leftmenus = new String[1];
        leftmenus[0] = getString(R.string.backuprecover);
        lv_leftdrawer.setAdapter(new DrawerArrayAdapter(this, R.layout.listitem_drawer, leftmenus));
        lv_leftdrawer.setOnItemClickListener(new DrawerItemClickListener());
    }
    
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectItem(position);
        }
    }

    /** Handles a click on the left drawer menu */
    private void selectItem(int position) {
        // Close the drawer
        drawerlayout.closeDrawer(Gravity.LEFT);
        // Resets the icon right away, without waiting for onDrawerClosed to fire after the close
        // animation.
        iv_drawer.setImageResource(R.drawable.drawer);
        switch(position) {
        case 0:
            Intent intent = new Intent();
            intent.setClass(this, BackupRecoverActivity.class);
            startActivity(intent);
        default:
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the screen always shows the info list again, even if the app list was open
        // when the user left.
        current_page = PAGE_USEFULINFO;
        initUseful();
        // Hides the indeterminate progress indicator in the action bar.
        setSupportProgressBarIndeterminateVisibility(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initStaticUseful() {
        lv_useful = (ListView) findViewById(R.id.lv_useful);
        
        // Order matters, because positions here are the case numbers in onItemClickEnglish and
        // onItemClickChinese. For zh the list has nine entries: FAQ at 4, two zh-only links at 5
        // and 6, apps at 7 and libraries at 8. Otherwise it has seven: the usage description at 4,
        // apps at 5 and libraries at 6.
        usefullist = new ArrayList<String> ();
        usefullist.add(getString(R.string.useful_fans));
        usefullist.add(getString(R.string.useful_sendtoauthor));
        usefullist.add(getString(R.string.useful_share));
        usefullist.add(getString(R.string.useful_version_desc));
        if(language.equals("zh")) {
            usefullist.add(getString(R.string.faq_title));
        }
        else {
            usefullist.add(getString(R.string.usage_desc));
        }
        if(language.equals("zh")) {
            usefullist.add(getString(R.string.useful_rightleg));
        }
        if(language.equals("zh")) {
            usefullist.add(getString(R.string.useful_policebroadcast_realtime));
        }
        usefullist.add(getString(R.string.useful_app));
        usefullist.add(getString(R.string.useful_libraries));
    }

    private void initUseful() {
        applist = null;
        // The listener is set again because initUsefulApp replaces it with the app listener on the
        // same ListView.
        UsefulArrayAdapter adapter = new UsefulArrayAdapter(this, 0, usefullist);
        lv_useful.setAdapter(adapter);
        lv_useful.setOnItemClickListener(useful_listener);
    }

    private AdapterView.OnItemClickListener useful_listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> av, View v, int position, long id) {
            // Uses the same language value as initStaticUseful, so the position maps to the row
            // the user actually saw.
            if(language.equals("zh")) {
                onItemClickChinese(position);
            }
            else {
                onItemClickEnglish(position);
            }
        }
    };

    private void gotoFacebookFansPage() {
        Uri uri = Uri.parse("http://m.facebook.com/ExampleFanPage");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    private void mailtoDeveloper() {
        Uri uri = Uri.parse("mailto:developer@app.example");
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        startActivity(intent);
    }

    private void sharetoFriend() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.txt_sharecontent));
        startActivity(Intent.createChooser(intent, getString(R.string.txt_share)));
    }

    private void rightLeg() {
        // Opens a web search in the browser. The query text is percent-encoded inside the URI.
        Uri uri = Uri.parse("http://www.google.com.tw/search?hl=zh-TW&source=hp&q=%E9%83%AD%E5%AE%88%E7%A9%97+%E9%BB%83%E9%87%91%E5%8F%B3%E8%85%B3&aq=f");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }
    
    private void showComputationDesc() {
        Intent intent = new Intent(UsefulInfoMain.this, ComputeDesc.class);
        // Passed to ComputeDesc as a boolean extra, marking that it was opened from this screen.
        intent.putExtra("FROMUSEFULINFO", true);
        startActivity(intent);
    }
    
    private void showFAQ() {
        Intent intent = new Intent(UsefulInfoMain.this, FAQ.class);
        startActivity(intent);
    }
    
    private void showNewVersionDialog() {
        Util util = new Util();
        util.showNewVersionDialog(this, -1);
    }
    
    private void showUsedLibraries() {
        Util util = new Util();
        util.singleTextViewDialog(this, getString(R.string.library_actionbarsherlock));
    }
    
    private void realTimeRoadInfo() {
        Uri uri = Uri.parse("http://163.29.178.21/realtime/RoadAll.php");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }
    
    /**
     * Seven cases, matching the non-zh list. Any other position does nothing.
     */
    private void onItemClickEnglish(int position) {
        switch(position) {
        case 0:
            gotoFacebookFansPage();
            break;
        case 1:
            mailtoDeveloper();
            break;
        case 2:
            sharetoFriend();
            break;
        case 3:
            showNewVersionDialog();
            break;
        case 4:
            showComputationDesc();
            break;
        case 5:
            initUsefulApp();
            break;
        case 6:
            showUsedLibraries();
            break;
        default:
            break;
        }
    }

    /**
     * Nine cases. Positions 5 and 6 exist only here because those rows are added only for zh,
     * which shifts apps and libraries down by two compared with the English switch.
     */
    private void onItemClickChinese(int position) {
        switch(position) {
        case 0:
            gotoFacebookFansPage();
            break;
        case 1:
            mailtoDeveloper();
            break;
        case 2:
            sharetoFriend();
            break;
        case 3:
            showNewVersionDialog();
            break;
        case 4:
            showFAQ();
            break;
        case 5:
            rightLeg();
            break;
        case 6:
            realTimeRoadInfo();
            break;
        case 7:
            initUsefulApp();
            break;
        case 8:
            showUsedLibraries();
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on the app list is consumed (returns true) and rebuilds the info list. Every other
        // key, including Back on the info list, goes to Main.
        boolean result = true;

        if((keyCode == KeyEvent.KEYCODE_BACK) && (current_page == PAGE_MOREAPPS)) {
            current_page = PAGE_USEFULINFO;
            initUseful();
        }
        else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }


    private void initUsefulApp() {
        current_page = PAGE_MOREAPPS;

        // Must equal the length of each array below, since the loop reads index i from each of
        // them.
        final int APP_COUNT = 3;

        int pics[] = new int[APP_COUNT];
        String names[] = new String[APP_COUNT];
        String links[] = new String[APP_COUNT];
        applist = new ArrayList<Map<String, Object>>();

        int PICS[] = {
                R.drawable.shifticon,
                R.drawable.daycountericon,
                R.drawable.mps_icon
        };

        String NAMES[] = {
                getString(R.string.app_shift_name),
                getString(R.string.app_dday_name),
                getString(R.string.app_mps_name)
        };

        String INTROS[] = {
                getString(R.string.app_shift_intro),
                getString(R.string.app_dday_intro),
                getString(R.string.app_mps_intro)
        };

        String LINKS[] = {
                getString(R.string.app_shift_link),
                getString(R.string.app_dday_link),
                getString(R.string.app_mps_link)
        };

        // Entry i of every array describes the same app, so the row at position i and LINKS[i]
        // belong together. The click listener relies on this to open the right link.
        for(int i = 0 ; i < APP_COUNT; i++) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("pic", PICS[i]);
            item.put("name", NAMES[i]);
            item.put("intro", INTROS[i]);
            applist.add(item);
        }

        SimpleAdapter adapter = new SimpleAdapter(this, applist, R.layout.usage_app_listitem, new String[]{"pic", "name", "intro"}, new int[]{R.id.iv_app, R.id.tv_name, R.id.tv_intro});
        // On API 14 and above, the first adapter is discarded for one using the _14 layout. Both
        // bind pic to the image view and name and intro to the two text views.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            adapter = new SimpleAdapter(this, applist, R.layout.usage_app_listitem_14, new String[]{"pic", "name", "intro"}, new int[]{R.id.iv_app, R.id.tv_name, R.id.tv_intro});
        }

        lv_useful.setAdapter(adapter);

        AdapterView.OnItemClickListener app_listener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> av, View v, int position,
                    long id) {
                // The link is a package id appended to a market URI. If no app on the device
                // handles that scheme, a toast tells so.
                Uri uri = Uri.parse("market://details?id=" + LINKS[position]);
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(UsefulInfoMain.this, R.string.no_market, Toast.LENGTH_SHORT).show();
                }
            }

        };
        // Stays in place until initUseful runs again, from Back or from onResume, which puts
        // useful_listener back.
        lv_useful.setOnItemClickListener(app_listener);
    }

}
