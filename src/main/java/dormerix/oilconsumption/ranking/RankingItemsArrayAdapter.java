/*
 * Adapter that shows each string in the list as one row title, inflating a layout chosen by API
 * level or reusing a recycled row, then setting its text through fillContent.
 */
package dormerix.oilconsumption.ranking;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import dormerix.oilconsumption.R;

//排行榜項目列表之adapter
public class RankingItemsArrayAdapter extends ArrayAdapter<String> {
	LayoutInflater inflater;
	
	public RankingItemsArrayAdapter(Context context, int textViewResourceId,
			ArrayList<String> rankingitemlist) {
		super(context, textViewResourceId, rankingitemlist);
		//取得inflater
		inflater = LayoutInflater.from(context);
	}
	
	//設定listview所顯示的view
	public static void fillContent(Context mContext, ViewGroup group,String title){
		//設定TextView內容
		TextView tv_title = (TextView) group.findViewById(R.id.tv_rankingitem);
		tv_title.setText(title);
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout itemlayout;
        //判斷是否是第一次建立view
        if (convertView == null) {
        	//設定layout
        	if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				itemlayout = (LinearLayout) inflater.inflate(R.layout.rankinglistitem_14, null);
			else
				itemlayout = (LinearLayout) inflater.inflate(R.layout.rankinglistitem, null);
        } else {
        	//使用舊的view
        	itemlayout = (LinearLayout) convertView;
        }
        //取得這筆資料的內容
        fillContent(getContext(), itemlayout, getItem(position));
        //回傳給該筆record之view
        return itemlayout;
    }
}
