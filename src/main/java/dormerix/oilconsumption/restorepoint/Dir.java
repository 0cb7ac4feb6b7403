package dormerix.oilconsumption.restorepoint;

import java.io.File;

/**
 * A folder entry of the backup list: the parent folder, a backup folder or a plain folder.
 */
public class Dir {
	
	public File directory;
	public String showname;
	public boolean isParent;
	public boolean isBackup;
	// The name the user gave the backup, "" when unnamed.
	public String backupname;
	
	/**
	 * Parent-folder entry, shown as "..".
	 */
	public Dir(File directory){
		this.directory = directory;
		showname = "..";
		isParent = true;
		isBackup = false;
		backupname = "";
	}
	
	public Dir(File directory, String showname, boolean isBackup, String backupname){
		this.directory = directory;
		this.showname = showname;
		this.isBackup = isBackup;
		this.backupname = backupname;
		isParent = false;
	}
}
