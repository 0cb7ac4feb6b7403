/*
 * List adapter for the backup browser that shows each Dir entry as a row with its display name and
 * an icon. The constructor loads three icons into static fields that fillContent reads, so
 * fillContent needs at least one adapter to have been built before it is called. getView reuses
 * recycled rows and fills them through fillContent.
 */
package dormerix.oilconsumption.restorepoint;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import dormerix.oilconsumption.R;

public class BackupArrayAdapter extends ArrayAdapter<Dir>{

	LayoutInflater inflater;
	static Drawable folder;
	static Drawable parentfolder;
	static Drawable restorepoint;
	
	public BackupArrayAdapter(Context context, ArrayList<Dir> points, int background) {
		super(context, 0, points);

		inflater = LayoutInflater.from(context);		
		// The drawables are static and shared by all instances, and each new adapter replaces
		// them.
		folder = context.getResources().getDrawable(R.drawable.folder);
		restorepoint = context.getResources().getDrawable(R.drawable.folderbackup);
		parentfolder = context.getResources().getDrawable(R.drawable.folderparent);
	}
	
	public static void fillContent(Context mContext, ViewGroup group, Dir dir) {

		TextView filename = (TextView) group.findViewById(R.id.tv_filename);
		ImageView fileicon = (ImageView) group.findViewById(R.id.iv_icon);
		
		filename.setText(dir.showname);

		// isParent wins over isBackup; an entry that is neither gets the plain folder icon.
		if (dir.isParent)
			fileicon.setImageDrawable(parentfolder);
		else if (dir.isBackup)
			fileicon.setImageDrawable(restorepoint);
		else
			fileicon.setImageDrawable(folder);
	}	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        RelativeLayout itemlayout;
        // A row is inflated only when there is no recycled view to reuse.
        if (convertView == null) {
        	itemlayout = (RelativeLayout) inflater.inflate(R.layout.listitem_file, null);
        } else {
        	itemlayout = (RelativeLayout) convertView;
        }
        fillContent(getContext(), itemlayout, getItem(position));        
        return itemlayout;
	}
   
}
