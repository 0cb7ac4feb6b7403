/*
 * Activity that reads the CARID and URL intent extras and looks up that car. It shows the car's
 * name and photo in a portrait-locked layout and loads the URL into the layout's WebView.
 */
package dormerix.oilconsumption.common;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import dormerix.oilconsumption.AbstractActivity;
import dormerix.oilconsumption.R;
import dormerix.oilconsumption.db.Car;
import dormerix.oilconsumption.db.CarDB;

/**
 *	Web page which shows the car's name and photo together with the
 * page loaded from the given URL.
 */
public class NetworkSearch extends AbstractActivity {

	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		// Layout
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
		setContentView(R.layout.networksearch);
		
		Intent intent = getIntent();
		// Without a CARID extra the id is -1, and that value still goes to the car lookup.
		long carid = intent.getLongExtra("CARID", -1);
		String url = intent.getStringExtra("URL");
		
		// First get the car instance.
		Car car = CarDB.getCarById(this, carid);
		
		TextView tv_carname = (TextView) findViewById(R.id.tv_networksearch_carname);
		tv_carname.setText(car.toString());
		
		// Display the car photo.
		ImageView iv_carphoto = (ImageView) findViewById(R.id.iv_networksearch_carphoto);
		// The photo view is hidden when the car has no photo path. It is also hidden when
		// Drawable.createFromPath cannot build a drawable from the file, for example when the file
		// is missing or is not an image.
		if(car.photoPath.equals("")){
			iv_carphoto.setVisibility(View.GONE);
		}else{
			Drawable drawable = Drawable.createFromPath(car.photoPath);
			if(drawable == null){
				iv_carphoto.setVisibility(View.GONE);
			}
			else{
				iv_carphoto.setVisibility(View.VISIBLE);
				iv_carphoto.setImageDrawable(drawable);
			}
		}
		
		WebView wv = (WebView) findViewById(R.id.wv_network);
		wv.loadUrl(url);
	}
}
