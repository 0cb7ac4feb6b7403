/*
 * Turns each QueryResult into a list row with a title and a data line, formatted by the ranking
 * type fixed at construction. getView reuses a recycled row or inflates one of two layouts chosen
 * by API level, then calls fillContent to set the text.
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

public class RankingResultArrayAdapter extends ArrayAdapter<QueryResult> {
  LayoutInflater inflater;
  /**
   * One of the RankingResult type constants, set once in the constructor and read by every
   * fillContent call.
   */
  int rankingtype;
  Context context;

  public RankingResultArrayAdapter(Context context, int textViewResourceId,
      ArrayList<QueryResult> results, int rankingtype) {
    super(context, textViewResourceId, results);
    inflater = LayoutInflater.from(context);
    this.rankingtype = rankingtype;
    this.context = context;
  }

  /**
   * The mContext argument is not used. Label strings come from the context field stored by the
   * constructor.
   */
  public void fillContent(Context mContext, ViewGroup group,
      QueryResult result) {
    TextView title = (TextView) group.findViewById(R.id.tv_rankingresult_title);
    TextView data = (TextView) group.findViewById(R.id.tv_rankingresult_data);

    String avg_oc;
    // Only four types are handled. For any other value, such as RANKINGTYPE_MYCAR, the row's text
    // views keep whatever they last showed.
    switch (rankingtype) {
    case RankingResult.RANKINGTYPE_AMOUNT:
      title.setText(result.company + " " + result.type);
      data.setText(context.getString(R.string.caramount) + " " + result.amount);
      break;
    case RankingResult.RANKINGTYPE_OILCONSUMPTION:
      title.setText(result.company + " " + result.type);
      // Rounds to two decimals in the default locale, so 12.345 may appear as "12.35" or, with a
      // comma as the decimal mark, "12,35".
      avg_oc = String.format("%.2f", result.oilconsumption);
      // This type puts ": " between the label and the number, while the user and same-type rows
      // use a single space.
      data.setText(context.getString(R.string.avg_oc) + ": " + avg_oc);
      break;
    case RankingResult.RANKINGTYPE_USER:
      title.setText(result.username + " (" + result.company + " " + result.type
          + ")");
      avg_oc = String.format("%.2f", result.oilconsumption);
      data.setText(context.getString(R.string.avg_oc) + " " + avg_oc);
      break;
    case RankingResult.RANKINGTYPE_SAMETYPE:
      title.setText(result.username);
      avg_oc = String.format("%.2f", result.oilconsumption);
      data.setText(context.getString(R.string.avg_oc) + " " + avg_oc);
      break;
    }

  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    LinearLayout itemlayout;
    // Rows are inflated only when there is no recycled view to reuse. From API 14 the
    // rankingresult_item_14 layout is used.
    if (convertView == null)
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        itemlayout = (LinearLayout) inflater.inflate(
            R.layout.rankingresult_item_14, null);
      else
        itemlayout = (LinearLayout) inflater.inflate(
            R.layout.rankingresult_item, null);
    else
      itemlayout = (LinearLayout) convertView;

    fillContent(getContext(), itemlayout, getItem(position));
    return itemlayout;
  }
}
