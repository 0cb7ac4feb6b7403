/*
 * Lists the TargetFile entries of the car photo browser, one row each with showname and an icon.
 * The icon is the parent-folder icon, an image icon for target files, or a plain folder icon
 * otherwise. The three icons are static fields loaded by the constructor and read by the static
 * fillContent. fillContent therefore shows null icons unless an adapter has been built first.
 */
package dormerix.oilconsumption.setting;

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
import dormerix.oilconsumption.common.TargetFile;

/**
 * One row per entry of the car photo browser: the parent folder, a folder or an image.
 */
public class CarPhotoFileArrayAdapter extends ArrayAdapter<TargetFile> {

	LayoutInflater inflater;
	/**
	 * These are static and shared by every instance. Each new adapter reloads them from its
	 * CarEditor's resources.
	 */
	static Drawable folder;
	static Drawable parentfolder;
	static Drawable image;
	
	public CarPhotoFileArrayAdapter(CarEditor context, int textViewResourceId, ArrayList<TargetFile> files) {
		super(context, textViewResourceId, files);
		
		inflater = LayoutInflater.from(context);
		folder = context.getResources().getDrawable(R.drawable.folder);
		parentfolder = context.getResources().getDrawable(R.drawable.folderparent);
		image = context.getResources().getDrawable(android.R.drawable.ic_menu_gallery);
	}
	
	public static void fillContent(Context mContext, ViewGroup group, TargetFile file) {
		TextView filename = (TextView) group.findViewById(R.id.tv_sdcard_filename);
		ImageView fileicon = (ImageView) group.findViewById(R.id.iv_sdcard_image);
		
		filename.setText(file.showname);
		
		// isParent is tested first, so an entry flagged both parent and target gets the parent
		// icon.
		if (file.isParent)
			fileicon.setImageDrawable(parentfolder);
		else if (file.isTarget)
			fileicon.setImageDrawable(image);
		else
			fileicon.setImageDrawable(folder);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout itemlayout;
		// A new row is inflated only when there is no recycled row to refill.
		if (convertView == null) {
			itemlayout = (LinearLayout) inflater.inflate(R.layout.sdcard_file_item, null);
		} else {
			itemlayout = (LinearLayout) convertView;
		}
		fillContent(getContext(), itemlayout, getItem(position));
		return itemlayout;
	}
}
