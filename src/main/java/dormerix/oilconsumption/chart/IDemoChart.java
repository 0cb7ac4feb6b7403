package dormerix.oilconsumption.chart;

import android.content.Context;

import org.achartengine.GraphicalView;

/**
 * The interface to implement by all charts that display demo data.
 */
public interface IDemoChart {
  /**
   * Key that holds the name of the chart.
   */
  String NAME = "name";
  /**
   * Key that holds the description of the chart.
   */
  String DESC = "desc";

  /**
   * Returns the chart name.
   * 
   * @return the chart name
   */
  String getName();

  /**
   * Returns the chart description.
   * 
   * @return the chart description
   */
  String getDesc();

  /**
   * Builds the chart view.
   * 
   * @param context the context
   * @return the chart view
   */
  GraphicalView execute(Context context);
}
