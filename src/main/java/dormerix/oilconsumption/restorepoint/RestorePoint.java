package dormerix.oilconsumption.restorepoint;

import java.io.File;

/**
 * Holds one listed directory, its display name, and whether it is a restore point, which picks its
 * icon.
 */
public class RestorePoint {
	File directory;
	String showname;
	boolean isRestorePoint;
	
	RestorePoint(File directory, String showname, boolean isRestorePoint)
	{
		this.directory = directory;
		this.showname = showname;
		this.isRestorePoint = isRestorePoint;
	}
}
