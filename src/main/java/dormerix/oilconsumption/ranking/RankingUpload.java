/*
 * Form for uploading one car's data under a user name. onCreate loads the car by "CARID" and reads
 * the user name, email and account type from the "PREF_GASCONSUMPTION" preferences. When the email
 * or the account type is missing, it uses the first Google account instead, or shows a toast and
 * closes if there is none. The name defaults to the upper-cased part of the email before '@'. The
 * upload button checks the name field and starts an UploadThread. The auto-upload checkbox writes
 * its state to preferences as soon as it changes.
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
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import dormerix.oilconsumption.AbstractActivity;
import dormerix.oilconsumption.R;
import dormerix.oilconsumption.common.Util;
import dormerix.oilconsumption.db.Car;
import dormerix.oilconsumption.db.CarDB;

public class RankingUpload extends AbstractActivity {
  /**
   * selectedcar, email and accounttype are set in onCreate and read later by upload_listener when
   * the button is tapped.
   */
  Car selectedcar;
  String email;
  String accounttype;
  private boolean hasActionBar;

  EditText et_username;

  // UI events
  View.OnClickListener upload_listener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      // The name is read from the field at tap time, so edits to the prefilled value are what gets
      // uploaded.
      String username = et_username.getEditableText().toString();
      // An empty name only shows a toast, and no thread is started.
      if (username.length() == 0) {
        Toast.makeText(RankingUpload.this, R.string.missusername,
            Toast.LENGTH_SHORT).show();
      } else {
        // The dialog is shown before the thread starts and handed to UploadThread together with
        // the upload data.
        ProgressDialog pd = new ProgressDialog(RankingUpload.this);
        pd.show();
        UploadThread thread = new UploadThread(RankingUpload.this, pd,
            username, email, accounttype, selectedcar, false);
        thread.start();
      }
    }
  };

  @SuppressLint("NewApi")
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    setContentView(R.layout.rankingupload);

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
    selectedcar = CarDB.getCarById(this, carid);

    TextView tv_carname = (TextView) findViewById(R.id.tv_rankingmain_carname);
    tv_carname.setText(selectedcar.toString());

    ImageView iv_carphoto = (ImageView) findViewById(R.id.iv_rankingmain_carphoto);
    Util util = new Util();
    util.initCarPhoto(selectedcar, iv_carphoto, 120);

    // get email and username
    final SharedPreferences pref = getSharedPreferences("PREF_GASCONSUMPTION",
        Context.MODE_PRIVATE);
    String username = pref.getString("PREF_USERNAME", "");
    email = pref.getString("PREF_EMAIL", "");
    accounttype = pref.getString("PREF_ACCOUNTTYPE", "");

    // If either value is missing, both are replaced: the account type becomes "com.google" and the
    // email becomes the first such account's name.
    if (email.length() == 0 || accounttype.length() == 0) {
      AccountManager am = AccountManager.get(this);
      Account[] ac = am.getAccountsByType("com.google");
      accounttype = "com.google";
      if (ac.length == 0) {
        Toast.makeText(this, R.string.no_googleaccount, Toast.LENGTH_SHORT)
            .show();
        // return skips the rest of onCreate, so no views are filled and no listeners are attached
        // once the activity is closing.
        finish();
        return;
      } else {
        email = ac[0].name;
      }
    }

    if (username.length() == 0) {
      // The email must contain '@'. Otherwise indexOf returns -1 and substring(0, -1) throws. The
      // prefix is upper-cased in the default locale.
      int at_position = email.indexOf('@');
      username = email.substring(0, at_position).toUpperCase();
    }

    et_username = (EditText) findViewById(R.id.et_upload_username);
    et_username.setText(username);

    // From API 14 the field gets the edittext_14 background.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      et_username.setBackgroundResource(R.drawable.edittext_14);
    }

    Button btn_upload = (Button) findViewById(R.id.btn_upload);
    btn_upload.setOnClickListener(upload_listener);
    Button btn_returnrankingpage = (Button) findViewById(R.id.btn_returnrankingpage);
    btn_returnrankingpage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      int textColor = Color.parseColor("#F5F5F5");
      btn_upload.setTextColor(textColor);
      btn_returnrankingpage.setTextColor(textColor);
    }

    final CheckBox cb_autoupload = (CheckBox) findViewById(R.id.cb_autoupload);
    // Shows the stored setting, which is off when nothing has been saved.
    boolean cb_initvalue = pref.getBoolean("PREF_AUTOUPLOAD", false);
    cb_autoupload.setChecked(cb_initvalue);
    cb_autoupload
        .setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            final SharedPreferences pref = getSharedPreferences(
                "PREF_GASCONSUMPTION", Context.MODE_PRIVATE);
            SharedPreferences.Editor prefEdt = pref.edit();
            prefEdt.putBoolean("PREF_AUTOUPLOAD", isChecked);
            // commit writes synchronously, so the setting is stored before the handler returns.
            prefEdt.commit();
            // Setting the box to the state it already has does not call this listener again.
            cb_autoupload.setChecked(isChecked);
          }
        });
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
    // Returns true for every item, whether or not the activity finishes.
    return true;
  }

}
