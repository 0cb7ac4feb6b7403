/*
 * Turns a list of RestorePoint entries into rows of the sdcard_file_item layout, each with a name
 * and an icon. The two icons are static and are reloaded by every constructor call, and
 * fillContent reads them. An adapter must therefore be built before fillContent is used. getView
 * reuses the row the list hands back when there is one and inflates a new layout only otherwise.
 */
package dormerix.oilconsumption.restorepoint;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import dormerix.oilconsumption.R;

public class RestorePointArrayAdapter extends ArrayAdapter<RestorePoint> {
    //for efficiency
    LayoutInflater inflater;
    
    /**
     * Shared by all instances; whichever adapter was constructed last supplies them through its
     * context.
     */
    static Drawable folder;
    static Drawable restorepoint;
    
    public RestorePointArrayAdapter(Context context, int textViewResourceId, ArrayList<RestorePoint> files) {
       super(context, textViewResourceId, files);
       inflater = LayoutInflater.from(context);
       
       folder = context.getResources().getDrawable(R.drawable.folder);
       restorepoint = context.getResources().getDrawable(R.drawable.restore_point);
    }

   //for efficiency: fill in the old LinearLayout
	public static void fillContent(Context mContext, ViewGroup group, RestorePoint point)
	{
	       // The group must contain the tv_sdcard_filename and iv_sdcard_image views of
	       // sdcard_file_item.
	       TextView filename = (TextView) group.findViewById(R.id.tv_sdcard_filename);
	       ImageView fileicon = (ImageView) group.findViewById(R.id.iv_sdcard_image);
	
	       filename.setText(point.showname);
	       if(point.isRestorePoint)
	    	   fileicon.setImageDrawable(restorepoint);
	       else
	    	   fileicon.setImageDrawable(folder);
	}
	
   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
       LinearLayout itemlayout;
       // A non-null convertView is a row the list recycles, so it already has the expected child
       // views and only its content is refilled.
       if(convertView == null) 
       {
    	   //we don't have a reusable layout, so build one
	       itemlayout = (LinearLayout)inflater.inflate(R.layout.sdcard_file_item, null);
	   }
       else
           itemlayout = (LinearLayout)convertView;
       
       fillContent(getContext(), itemlayout, getItem(position));

       return (itemlayout);
   }
}
