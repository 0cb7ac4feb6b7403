/*
 * Screen for browsing backup folders on external storage, creating a backup, and renaming,
 * restoring or deleting backups. It opens in a fixed folder under the storage root. Tapping a
 * folder reloads the list for that folder in an AsyncTask. Tapping a backup offers restore through
 * RecoverThread, or deletion. A long press on a backup renames it by writing backupname.txt inside
 * it. loadListViewKernel builds dirlist and a new adapter off the UI thread, and onPostExecute
 * attaches it. currentDir tracks the folder being shown and is the one reloaded after each change.
 */
package dormerix.oilconsumption.restorepoint;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import dormerix.oilconsumption.R;
import dormerix.oilconsumption.common.Util;

public class BackupRecoverActivity extends Activity{

	protected ListView lv_backuplist;
	private	ProgressDialog pd;
	
	
	protected BackupArrayAdapter adapter;
	/**
	 * Null when no storage is available; the list is then never loaded.
	 */
	private File root;	
	private File currentDir;
	private String initDirPath;
	private TextView tv_dir;
	
	private int background;

	private Button btn_create;
	private ArrayList<Dir> dirlist;
	private boolean hasActionBar;
	private TextView tv_backuplist_desc;
	/**
	 * Length of the root path, which getShortPath strips to make the shown path.
	 */
	private int rootpathlength;

	
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hasActionBar = false;
		// The action bar exists only on Honeycomb and later; hasActionBar records whether up
		// navigation was enabled, so the home item closes the screen only then.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			ActionBar actionbar = getActionBar();
			if(actionbar != null){
				hasActionBar = true;
				actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
				actionbar.setDisplayHomeAsUpEnabled(true);
				actionbar.setDisplayShowHomeEnabled(false);
			}
		}	
		setContentView(R.layout.activity_backuprecover);
	
		root = Util.checkSDCard();
		btn_create = (Button)findViewById(R.id.btn_backup);
		btn_create.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// A backup can only be created while the initial folder is shown; anywhere else a
				// toast explains this.
				if(!currentDir.getPath().equals(initDirPath)){
					Toast.makeText(BackupRecoverActivity.this, R.string.createbackupwrongfolder, 
																Toast.LENGTH_SHORT).show();
				}else{
					pd = new ProgressDialog(BackupRecoverActivity.this);
					pd.setMessage(getString(R.string.backuping));
					pd.show();
					// currentDir is passed so the list is rebuilt for the same folder after the
					// backup.
					new BackgroundCreateBackup(currentDir).execute();	
				}							
			}
		});
		lv_backuplist = (ListView)findViewById(R.id.lv_backuplist);		
		lv_backuplist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v,
					final int position, long id) {
								
				Dir dir = (Dir)parent.getItemAtPosition(position);
				// The long press is consumed only for backup entries; returning false for the
				// others leaves the event unhandled.
				if(!dir.isParent){
					if(dir.isBackup){
						showNameDialog(dir, dir.backupname);						
						return true;
					}else					
						return false;
				}else
					return false;	
			}
		});
		
		lv_backuplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				
				Dir dir = (Dir)parent.getItemAtPosition(position);
				// For the parent entry the target is the parent folder of its directory;
				// currentDir is set before the reload so later reloads use the new folder.
				if(dir.isParent){
					currentDir = dir.directory.getParentFile();
					new BackgroundLoadListView(dir.directory.getParentFile()).execute();
				}else{	
					if(!dir.isBackup){
						currentDir = dir.directory;
						new BackgroundLoadListView(dir.directory).execute();
					}else					
						showBackupDetailDialog(dir);					
				}									
			}
		});
		
		tv_dir = (TextView)findViewById(R.id.tv_dir);
		tv_backuplist_desc = (TextView)findViewById(R.id.tv_backuplist_desc);
		
		/*
		 * Print message if no sdcard
		 */		
		if(root == null){			
			// Without storage, creating a backup is hidden and a message replaces the path.
			btn_create.setVisibility(View.GONE);
			tv_backuplist_desc.setVisibility(View.GONE);
			tv_dir.setText(R.string.nosdcard);
		}else{		
			rootpathlength = root.getPath().length();
			initDirPath = new StringBuilder()
							.append(root.getPath())
							.append(File.separator)
							.append("GasGogoLook")
							.toString();			
			currentDir = new File(initDirPath);
			new BackgroundLoadListView(currentDir).execute();
		}
	}

	/**
	 * Removes the root prefix from the path. With root "/mnt/sdcard", the path "/mnt/sdcard/a/b"
	 * gives "/a/b", and the root itself gives "/". The path must start with the root.
	 */
	private String getShortPath(String path){		
		String shortPath = path.substring(rootpathlength);
		if(shortPath.length() == 0)
			shortPath = "/";
			
		return shortPath;
	}
	
	@Override
	public void onPause() {				
		super.onPause();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){		
		case android.R.id.home:
			if(hasActionBar)
				finish();
			break;
		}
		// Returns true for every item, so all menu selections count as handled.
		return true;
	}

	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {		
        return true;
    }

	private void showNameDialog(final Dir dir, String oldname){
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setTitle(R.string.namebackup);
		final EditText et_backupname = new EditText(this);
		// An existing name is prefilled for editing; otherwise only the "unnamed" hint is shown.
		if(oldname.length() > 0){
			et_backupname.setHint(oldname);
			et_backupname.setText(oldname);
		}
		else
			et_backupname.setHint(R.string.unnamed);
						
		adb.setView(et_backupname);
		adb.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String newname = et_backupname.getEditableText().toString();
				// Empty input leaves the name file as it is.
				if(et_backupname.length() != 0){
					try{
						
						String filepath = new StringBuilder()
								.append(dir.directory.getPath())
								.append("/backupname.txt")
								.toString();
						
						// FileWriter replaces any earlier content, so the file holds only the new
						// name; the reload then shows it.
						FileWriter wFile = new FileWriter(filepath);
						wFile.write(newname);
						wFile.close();
						
						new BackgroundLoadListView(currentDir).execute();
					}catch(Exception e){
						Toast.makeText(BackupRecoverActivity.this, R.string.sdcard_cannotwrite, Toast.LENGTH_SHORT).show();
					}
				}
				return;
			}
		});
		adb.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {				
			@Override
			public void onClick(DialogInterface dialog, int which) {
				return;
			}
		});
		adb.show();
		return;
	}

	private void showBackupDetailDialog(final Dir dir){
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setMessage(getString(R.string.recover_note));
		adb.setPositiveButton(R.string.recover, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {		
				pd = new ProgressDialog(BackupRecoverActivity.this);
				pd.setMessage(getString(R.string.recovering));
				pd.show();
				RecoverThread thread = new RecoverThread(BackupRecoverActivity.this, pd, dir.directory.getPath(), false);
				thread.start();				
			}
		});
		adb.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {				
			@Override
			public void onClick(DialogInterface dialog, int which) {
				return;
			}
		});
		// The folder named exactly "autobackup" gets no delete button; only other backups can be
		// deleted here.
		if(!dir.directory.getName().equals("autobackup")){
			adb.setNeutralButton(R.string.del, new DialogInterface.OnClickListener() {								
				@Override
				public void onClick(DialogInterface dialog, int which) {					
					Util util = new Util();
					util.deleteDir(dir.directory);
					new BackgroundLoadListView(currentDir).execute();		
					return;
				}
			});	  
		}
		
		adb.show();
	}

	/**
	 * Runs on a background thread and hands its result through the dirlist and adapter fields,
	 * which onPostExecute reads. The list has a parent entry unless the root is shown, then the
	 * subfolders sorted by path; plain files are skipped. A null listFiles result counts as an
	 * empty folder.
	 */
	@SuppressLint("SimpleDateFormat")
	protected void loadListViewKernel(File directory){
		
		dirlist = new ArrayList<Dir>();
		if(!directory.getPath().equals(root.getPath()))
			dirlist.add(new Dir(directory));
		File[] files = directory.listFiles();
		if(files == null)
			files = new File[0];
		if(files.length > 0)
			Arrays.sort(files);
				
		for(int i = 0; i < files.length; i++){
			if(files[i].isDirectory()){
							
				String name = files[i].getName();				
				// The folder named exactly "autobackup" appears under a localized label as a
				// backup with an empty stored name.
				if(name.equals("autobackup")){
					name = getString(R.string.system_autobackup);	
					Dir dir = new Dir(files[i], name, true, "");
					dirlist.add(dir);							
					continue;
				}
				// A name of ten characters or fewer cannot hold the prefix plus a time, so it is
				// listed as a plain folder.
				if(name.length() <= 10){
					Dir dir = new Dir(files[i], name, false, "");
					dirlist.add(dir);	
				}else{
					// folders named "autobackup" followed by the backup time in milliseconds
					if(name.substring(0, 10).equals("autobackup")){					
						
						// The rest of the name is read as milliseconds since the epoch, as in
						// "autobackup1700000000000"; a name like "autobackupold" fails to parse
						// and is listed as a plain folder.
						String timeStr = name.substring(10, name.length());
						long time;
						try{
							time = Long.parseLong(timeStr);
						}catch(Exception e){
							Dir rp = new Dir(files[i], name, false, "");
							dirlist.add(rp);	
							continue;
						}
						SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy HH:mm");   
						String language = Locale.getDefault().getLanguage();   
						// A Chinese locale gets a year/month/day pattern and full-width
						// punctuation instead of the default label.
						boolean isZh = language.equalsIgnoreCase("zh");
						
						// backup name
						File namefile = new File(new StringBuilder()
														.append(files[i].getPath())
														.append("/backupname.txt")
														.toString());
						
						// bname keeps the stored name, empty if there is none, for prefilling the
						// rename dialog; backupname falls back to the "unnamed" label for display
						// only.
						String bname = "";
						if(namefile.exists())
							bname = readOneLineFromTxtFile(namefile);					
						String backupname = new String(bname);
						if(backupname.length() == 0)
							backupname = getString(R.string.unnamed);									
						
						name = new StringBuilder()
								.append(backupname)
								.append(". ")
								.append(getString(R.string.backuptime))
								.append(":\n")
								.append(sdf.format(new Date(time)))
								.toString();
						
						if(isZh){
							SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
							name = new StringBuilder()
									.append(backupname)
									.append("。")
									.append(getString(R.string.backuptime))
									.append("：")
									.append("\n")
									.append(sdf1.format(new Date(time)))
									.toString();
						}
						
						Dir dir = new Dir(files[i], name, true, bname);
						dirlist.add(dir);						
					}else{
						Dir dir = new Dir(files[i], name, false, "");
						dirlist.add(dir);	
					}
				}
			}
		}							
		// A new adapter is built on each load rather than updating the existing one.
		adapter = new BackupArrayAdapter(this, dirlist, background);
	}

	/**
	 * Reads only the first line; an empty file or an IOException gives "".
	 */
	private String readOneLineFromTxtFile(File file){
		String line;
		try {
			FileInputStream fIn = new FileInputStream(file);
			InputStreamReader isr = new InputStreamReader(fIn);			 
			BufferedReader buffreader = new BufferedReader(isr);
			line = buffreader.readLine();
			if(line == null)
				line = "";
			
			// Closing the reader also closes the FileInputStream it wraps.
			isr.close();
		} catch (IOException e) {
			line = "";
		}
		return line;
	}
			
	/**
	 * onPreExecute updates the path label at once on the UI thread, doInBackground builds the
	 * adapter, and onPostExecute attaches it.
	 */
	protected class BackgroundLoadListView extends AsyncTask<Void, Void, Void>{
		
		File directory;
		BackgroundLoadListView(File directory){
			this.directory = directory;
		}
		@Override
		protected void onPostExecute(Void result) {
			lv_backuplist.setAdapter(adapter);
		}

		@Override
		protected void onPreExecute() {
			tv_dir.setText(getShortPath(directory.getPath()));
		}
		
		@Override
		protected Void doInBackground(Void... params) {	
			BackupRecoverActivity.this.loadListViewKernel(directory);			
			return null;
		}
	}

	
	/**
	 * Creates the backup and reloads the list in one background pass, then dismisses the dialog
	 * opened by the create button. succ_flag is set in doInBackground and read in onPostExecute,
	 * which AsyncTask runs after it.
	 */
	class BackgroundCreateBackup extends AsyncTask<Void, Void, Void>{
		
		File dir;
		BackgroundCreateBackup(File dir){
			this.dir = dir;
		}
		@Override
		protected void onPostExecute(Void result) {
			lv_backuplist.setAdapter(adapter);		
			pd.dismiss();
			if(!succ_flag)
				Toast.makeText(BackupRecoverActivity.this, R.string.backup_fail, Toast.LENGTH_SHORT).show();
		}

		boolean succ_flag;
		@Override
		protected Void doInBackground(Void... params) {
			
			Calendar calendar = Calendar.getInstance();
			// The current time is passed to backupKernel as the backup time.
			long backuptime = calendar.getTimeInMillis();
			succ_flag = BackupThread.backupKernel(BackupRecoverActivity.this, backuptime);
		
			BackupRecoverActivity.this.loadListViewKernel(dir);	
			
			return null;
		}	
	}	
}
