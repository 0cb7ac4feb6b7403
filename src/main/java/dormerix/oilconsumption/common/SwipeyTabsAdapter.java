/*
 * Supplies the tab strip's buttons, one per car in the given list, each inflated from tab_swipey
 * and titled with the car's toString.
 */
package dormerix.oilconsumption.common;

import android.app.Activity;
import android.view.View;

import com.astuetz.viewpager.extensions.SwipeyTabButton;
import com.astuetz.viewpager.extensions.TabsAdapter;

import java.util.ArrayList;

import dormerix.oilconsumption.R;
import dormerix.oilconsumption.db.Car;

public class SwipeyTabsAdapter implements TabsAdapter {

	private ArrayList<Car> carlist;
	private Activity mContext;
    
	public SwipeyTabsAdapter(Activity ctx, ArrayList<Car> carlist) {
		this.mContext = ctx;
		this.carlist = carlist;
	}

	public int getNumOfCategory() {
		return carlist.size();
	}

	@Override
	public View getView(int position) {
		SwipeyTabButton tab = (SwipeyTabButton) mContext.getLayoutInflater().inflate(R.layout.tab_swipey, null);
		String title = carlist.get(position).toString();
		tab.setText(title);
        return tab;
	}

}
