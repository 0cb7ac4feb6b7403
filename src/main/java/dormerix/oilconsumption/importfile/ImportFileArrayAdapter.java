/*
 * Builds the rows of a file list, showing each file's name and an icon chosen by file type.
 * getView reuses a recycled row when one is given, or else inflates a new one, and then passes it
 * to the static fillContent. The constructor loads the three icons into static fields, so
 * fillContent needs an adapter to have been built first, and each new adapter replaces the icons
 * for every row.
 */
package dormerix.oilconsumption.importfile;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import dormerix.oilconsumption.R;

public class ImportFileArrayAdapter extends ArrayAdapter<File> {
	static Drawable folder;
	static Drawable csv;
	static Drawable txt;
	
	LayoutInflater	inflater;

	public ImportFileArrayAdapter(Context context, int textViewResourceId, ArrayList<File> files) {
		super(context, textViewResourceId, files);
	    inflater = LayoutInflater.from(context);
	    folder = context.getResources().getDrawable(R.drawable.folder);
	    csv = context.getResources().getDrawable(R.drawable.csv);
	    txt = context.getResources().getDrawable(R.drawable.txt);
	}

	public static void fillContent(Context mContext, ViewGroup group, File file) {
		TextView filename = (TextView)group.findViewById(R.id.tv_sdcard_filename);
		ImageView fileicon = (ImageView)group.findViewById(R.id.iv_sdcard_image);
		
		filename.setText(file.getName());
		// The folder icon is the default, so files with no extension or with any extension other
		// than csv or txt also get it. For example, "DATA.CSV" gives ".CSV", which is lowercased
		// to ".csv" and gets the csv icon, while "a.tar.gz" gives ".gz" and keeps the folder icon.
		fileicon.setImageDrawable(folder);
		if (file.isDirectory()) {
			fileicon.setImageDrawable(folder);
		} else {
			int dotidx = file.getName().lastIndexOf(".");
			if (dotidx >= 0) {
				String extension = file.getName().substring(dotidx);
				extension = extension.toLowerCase();
				if (extension.equals(".csv")) {
					fileicon.setImageDrawable(csv);
				} else if (extension.equals(".txt")) {
					fileicon.setImageDrawable(txt);
				}
			}
		}
	}
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout itemlayout;
		if (convertView == null) {
			itemlayout = (LinearLayout)inflater.inflate(R.layout.sdcard_file_item, null);
		} else {
			itemlayout = (LinearLayout)(convertView);
		}
		
		fillContent(getContext(), itemlayout, getItem(position));
		return itemlayout;
	}
}
