package dormerix.oilconsumption.common;

import java.io.File;

/**
 * Model object used to represent a file or folder target for next action.
 */

public class TargetFile {
	
	public boolean isParent;
	public boolean isTarget;	
	public File file;
	public String showname;
	
	/**
	 * Parent-folder entry, shown as ".."; isTarget stays false.
	 */
	public TargetFile(File file){
		this.file = file;
		showname = "..";
		isParent = true;
	}
	
	/**
	 * Ordinary file or folder entry. isParent is false.
	 */
	public TargetFile(File file, String showname, boolean isTarget){
		this.file = file;
		this.showname = showname;
		this.isTarget = isTarget;
		isParent = false;
	}
}
