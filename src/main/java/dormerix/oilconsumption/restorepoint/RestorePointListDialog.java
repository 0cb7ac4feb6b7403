/*
 * Lets the user browse SD card folders, restore the app's databases from a chosen backup folder,
 * or delete a folder. Every listing goes through GetRPsThread, which posts showPointList to the UI
 * thread; showPointList rebuilds the dialog and starts ListThread. ListThread starts the loading
 * animation and runs LoadListView, which scans the folder into the shared showpoints list. The
 * click listeners index showpoints by list position, so they depend on the last scan having filled
 * it in display order.
 */
package dormerix.oilconsumption.restorepoint;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import dormerix.oilconsumption.AbstractActivity;
import dormerix.oilconsumption.R;
import dormerix.oilconsumption.common.Util;

public class RestorePointListDialog extends AbstractActivity{
	private AlertDialog ad;
	/**
	 * Filled by LoadListView in the same order the adapter shows it, so a list position maps
	 * directly to an entry here.
	 */
	private ArrayList<RestorePoint> showpoints;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		File sdcardRoot = Util.checkSDCard();
		if (sdcardRoot == null){
			Toast.makeText(this, R.string.error_nosdcard, Toast.LENGTH_SHORT).show();
			this.finish();
			return;
		}		
		// Browsing starts in the app folder on the SD card if it exists, otherwise at the card
		// root. The root path is passed along so the dialog knows where going up must stop.
		String defaultdirStr = sdcardRoot.getPath() + "/" + getString(R.string.gasgogolook_directory);
		File defaultdir = new File(defaultdirStr);
		if (!defaultdir.exists()){
			defaultdir = sdcardRoot;
		}
		GetRPsThread thread = new GetRPsThread(defaultdir, sdcardRoot.getPath());
		thread.start();
	}
	
	/**
	 * Each call dismisses the previous dialog and builds a new one for directory. The
	 * previous-page button appears only below rootpath and relists the parent folder.
	 */
	private void showPointList(File directory, String rootpath){
		if (ad != null){
			ad.dismiss();
		}
		View view = LayoutInflater.from(this).inflate(R.layout.restorepoint_listdialog, null);
		FileListViewHolder holder = new FileListViewHolder();
		holder.ll_loading = (LinearLayout) view.findViewById(R.id.ll_loading);
		holder.ll_loading.setVisibility(View.VISIBLE);
		holder.iv_loading = (ImageView) view.findViewById(R.id.iv_loading_animate);
		holder.lv_filelist = (ListView) view.findViewById(R.id.lv_filelist);
		holder.tv_hint = (TextView) view.findViewById(R.id.tv_filelist_hint);
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setTitle(getString(R.string.select_restorepoint) + " (" +directory.getPath() + ")");	
		if (!directory.getPath().equals(rootpath)){
			adb.setPositiveButton(R.string.previous_page, new DialogInterface.OnClickListener() {                            
				@Override
				public void onClick(DialogInterface dialog, int which) {
					GetRPsThread thread = new GetRPsThread(directory.getParentFile(), rootpath);
					thread.start();
				}
			});
		}
		adb.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {                            
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
    	adb.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK){
					finish();
				}
				// Returning true for every key means the dialog consumes all key presses, and Back
				// closes the whole activity rather than only the dialog.
				return true;
			}
		});
		adb.setView(view);
		ad = adb.show();
		//进入加载进度显示 
		ListThread thread = new ListThread(directory, holder);
		thread.start();
		// The listeners read showpoints when clicked, so they see whatever the latest scan
		// produced.
		holder.lv_filelist.setOnItemClickListener(select_listener);
		holder.lv_filelist.setOnItemLongClickListener(select_longclick);
	}
	
	/**
	 * Long-pressing any entry, whether plain folder or restore point, asks whether to delete that
	 * folder.
	 */
	private AdapterView.OnItemLongClickListener select_longclick = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> av, View v, int position, long id) {
			final RestorePoint rp = showpoints.get(position);			
			showRemoveConfirmDialog(rp);
			return true;
		}
	};
	
	private AdapterView.OnItemClickListener select_listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> av, View view, int position, long id) {
			final RestorePoint rp = showpoints.get(position);			
			// Plain folders open as a new listing bounded by the SD card root, while restore
			// points ask for confirmation before recovering.
			if (!rp.isRestorePoint){
				File sdcardRoot = Util.checkSDCard();
				if (sdcardRoot == null){
					Toast.makeText(RestorePointListDialog.this, R.string.error_nosdcard, Toast.LENGTH_SHORT).show();
					return;
				}
				GetRPsThread thread = new GetRPsThread(rp.directory, sdcardRoot.getPath());
				thread.start();
			}
			else{				
				showRecoverConfirmDialog(rp.directory);
			}
		}
	};
	
	class ListThread extends Thread{
		FileListViewHolder holder;
		File directory;
		ListThread(File directory, FileListViewHolder holder){
			 this.holder = holder;				
			 this.directory = directory;
		 }
		public void run(){
			//进入加载进度显示 
			 runOnUiThread(new Runnable() {
				 public void run() {
					 holder.iv_loading.setBackgroundResource(R.drawable.progress_image);
					 AnimationDrawable animation = (AnimationDrawable) holder.iv_loading.getBackground();
					 animation.start();
					 LoadListView loader = new LoadListView(holder, directory);
					 loader.execute();
				 }
			 });
		 }
	}
		
	class LoadListView extends AsyncTask<Void, Void, Void>{
		FileListViewHolder holder;
		RestorePointArrayAdapter adapter;
		File directory;
		
		LoadListView(FileListViewHolder holder, File directory){
			this.directory = directory;
			this.holder = holder;
		}
		
		/**
		 * Lists only subfolders, sorted by path, and skips regular files. A folder named exactly
		 * autobackup becomes the system auto backup point, and names of ten characters or fewer
		 * are plain folders. Longer names starting with autobackup are read as autobackup plus a
		 * millisecond time and labelled with the restore point text and a yyyy-MM-dd HH:mm date.
		 */
		protected Void doInBackground(Void... params) {			
			showpoints = new ArrayList<RestorePoint>();
			File[] files = directory.listFiles();
			// listFiles gives null when the folder can't be read; the list then stays empty and
			// the hint is shown.
			if (files == null){
				return null;
			}
			if (files.length > 0){
				Arrays.sort(files);
			}
			String rpStr = getString(R.string.restorepoint);
			for (int i = 0; i < files.length; i++){
				if (files[i].isDirectory()){
					String name = files[i].getName();
					if (name.equals("autobackup")){
						name = getString(R.string.system_autobackup);
						RestorePoint rp = new RestorePoint(files[i], name, true);
						showpoints.add(rp);
					}
					else if (name.length() <= 10){
						RestorePoint rp = new RestorePoint(files[i], name, false);
						showpoints.add(rp);
					}
					else{
						// The prefix autobackup is exactly ten characters, so substring(10) is the
						// trailing time text. For autobackupabc parsing fails, and the folder is
						// listed as a plain folder under its raw name.
						if (name.substring(0, 10).equals("autobackup")){
							String timeStr = name.substring(10, name.length());
							long time = 0L;
							try{
								time = Long.parseLong(timeStr);
							}
							catch(Exception e){
								RestorePoint rp = new RestorePoint(files[i], name, false);
								showpoints.add(rp);	
								continue;
							}							
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
							name = rpStr + ": " + sdf.format(new Date(time));
							RestorePoint rp = new RestorePoint(files[i], name, true);
							showpoints.add(rp);	
						}
						else{
							RestorePoint rp = new RestorePoint(files[i], name, false);
							showpoints.add(rp);	
						}							
					}
					
				}
			}
			// The adapter is built only when something was found, so for an empty folder it stays
			// null.
			if (showpoints.size() != 0){
				adapter = new RestorePointArrayAdapter(RestorePointListDialog.this, 0, showpoints);
			}
			return null;
		}

		protected void onPostExecute(Void result){
			if (showpoints.size() == 0){
				holder.tv_hint.setVisibility(View.VISIBLE);
				holder.lv_filelist.setVisibility(View.GONE);
			}
			//完成加载进度显示
			holder.ll_loading.setVisibility(View.GONE);
			holder.lv_filelist.setAdapter(adapter);
		}
	}
	

	private class GetRPsThread extends Thread{//shows the point list on the UI thread
		File directory;
		String rootpath;
		GetRPsThread(File directory, String rootpath){
			this.directory = directory;
			this.rootpath = rootpath;
		}
		public void run(){
			runOnUiThread(new Runnable() {
				public void run() {
					showPointList(directory, rootpath);
				}
			});	
		}
	}
	
	/**
	 * On confirm, shows a progress dialog and starts RecoverThread with this folder rather than
	 * the autobackup default. RecoverThread dismisses the dialog and opens the main screen when it
	 * is done.
	 */
	private void showRecoverConfirmDialog(final File rpdir){
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setMessage(R.string.recover_warning);
		ad.setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {                            
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ProgressDialog pd = new ProgressDialog(RestorePointListDialog.this);
				pd.setMessage(getString(R.string.retrieve_recovering));
				pd.show();
				RecoverThread thread = new RecoverThread(RestorePointListDialog.this, pd, rpdir.getPath(), false);
				thread.start();
			}
		});
		ad.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {                            
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});		
		ad.show();
	}
	
	private void showRemoveConfirmDialog(final RestorePoint rp){
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		String msg = getString(R.string.common_remove_confirm1) + rp.showname + getString(R.string.rp_remove_confirm2);
		ad.setMessage(msg);
		ad.setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {                            
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Util util = new Util();
				// On failure the list is left as it is; on success the parent folder is relisted
				// so the removed entry disappears.
				if (!util.deleteDir(rp.directory)){
					Toast.makeText(RestorePointListDialog.this, R.string.remove_fail, Toast.LENGTH_SHORT).show();
				}
				else{
					String rootpath = Util.checkSDCard().getPath();
					GetRPsThread thread = new GetRPsThread(rp.directory.getParentFile(), rootpath);
					thread.start();
				}
			}
		});
		ad.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {                            
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});		
		ad.show();
	}
	
	/**
	 * Holds the views of one dialog so that ListThread and LoadListView update the dialog they
	 * were started for.
	 */
	private class FileListViewHolder {
		LinearLayout ll_loading;
		ImageView iv_loading;
		ListView lv_filelist;
		TextView tv_hint;
	}
}
