/*
 * Adapter that shows each string of a list as a row inflated from the languageitem layout, writing
 * the string into that row's tv_language view. Recycled rows are reused instead of being inflated
 * again.
 */
package dormerix.oilconsumption;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class LanguageArrayAdapter  extends ArrayAdapter<String> {	   
	   LayoutInflater inflater;
	   
	   public LanguageArrayAdapter(Context context, int textViewResourceId,
	      ArrayList<String> languagelist) {
	  
	     super(context, textViewResourceId, languagelist);
	     // The inflater is kept so getView does not look it up for every row.
	     this.inflater=LayoutInflater.from(context);
	   }
	  
	  
	   /**
	    * mContext is not used; only the group's tv_language view is filled, so the layout must
	    * contain that id.
	    */
	   public void fillContent(Context mContext, ViewGroup group, String language) {
	     TextView tv_language = (TextView)group.findViewById(R.id.tv_language);
	     tv_language.setText(language);
	   }
	  
	   @Override
	   public View getView(int position, View convertView, ViewGroup parent) {
		   
		   LinearLayout itemlayout;
		   
		   // A null convertView means no recycled row is available, so a new one is inflated;
		   // otherwise the recycled row is cast, which holds because this adapter produces only
		   // these LinearLayout rows.
		   if (convertView == null) {
			     itemlayout = (LinearLayout) inflater.inflate(R.layout.languageitem,
			       null);
		   } else {
			     itemlayout = (LinearLayout) convertView;
		   }
		  
		   // getItem returns the string at this position from the list passed to the constructor.
		   fillContent(getContext(), itemlayout, getItem(position));
	  
		   return itemlayout;
	   }
	 }
