package dormerix.oilconsumption.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

/**
 * Adapter of the number pad GridView: one cell per given button.
 */
public class GridViewAdapter extends BaseAdapter {

	private Button[] btns;
	
	public GridViewAdapter(Button[] btns) {
		this.btns = btns;
	}

	public int getCount() {
		return btns.length;
	}

	public Object getItem(int position) {
		return btns[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// The buttons carry their own listeners, so each cell is its button itself.
		return btns[position];
	}

}
