/*
 * Holds app-wide constants: numeric result codes, cache durations in milliseconds, server
 * endpoints, and the preference file name and keys that Intro and Main read and write. The stored
 * key strings are what identifies values on disk, so changing one leaves anything saved under the
 * old string unreachable.
 */
package dormerix.oilconsumption;

public class SystemConstant {
	/**
	 * The three result codes are the distinct values 0, 1 and 2, so callers can tell them apart by
	 * value.
	 */
	public static final int NETWORK_ERROR = 2;
	public static final int SERVER_SUCC = 0;
	public static final int SERVER_ERROR = 1;
	/**
	 * Works out to 600000 ms; CACHE_AFTER_UPLOAD below is 60000 ms, one tenth of it.
	 */
	public static final long CACHE_LIFETIME = 10*60*1000;//10 minutes
	public static final long CACHE_AFTER_UPLOAD = 60*1000;//1 minute
	public static final String OCSERVER = "http://main.server.example/";
	public static final String OCSERVER_SAMETYPE = "http://sametype.server.example/sametype?";
	public static final String OCSERVER_BYUSER = "http://byuser.server.example/ocbyuser";
	public static final String OCSERVER_BYCAR = "http://bycar.server.example/ocbycar";
	public static final String OCSERVER_AMOUNT = "http://amount.server.example/rankingamount";
	 public static final int RANKINGAGREE_VERSION = 1;
	/**
	 * Name of the private preference file opened by Intro and Main, not a key inside it.
	 */
	public static final String PREF_GASCONSUMPTION = "PREF_GASCONSUMPTION";
	/**
	 * Intro reads this with a default of true and writes false on first launch.
	 */
	public static final String PREF_SHOWUSAGE = "PREF_SHOWUSAGE";
	public static final String PREF_USERNAME = "PREF_USERNAME";
	public static final String PREF_EMAIL = "PREF_EMAIL";
	public static final String PREF_ACCOUNTTYPE = "PREF_ACCOUNTTYPE";
	/**
	 * Main.onDestroy removes this key, so its value does not outlive that screen.
	 */
	public static final String PREF_CARID = "PREF_CARID";
	public static final String PREF_VOLUME = "PREF_VOLUME";
	public static final String PREF_STARTMILEAGE = "PREF_STARTMILEAGE";
	public static final String PREF_LATESTMILEAGE = "PREF_LATESTMILEAGE";
	public static final String PREF_DATAMODE_FIRST = "PREF_DATAMODE_FIRST";
	public static final String PREF_AUTOUPLOAD = "PREF_AUTOUPLOAD";
	public static final String PREF_UPLOADTIME = "PREF_UPLOADTIME";
	/**
	 * The stored string has an underscore between SHOWRANKING and AGREE that the constant name
	 * lacks; keep the string as it is so existing values still match.
	 */
	public static final String PREF_SHOWRANKINGAGREE = "PREF_SHOWRANKING_AGREE";
	/**
	 * Main compares the int stored here, default -1, with the installed versionCode.
	 */
	public static final String PREF_VERSIONCODE = "PREF_VERSIONCODE";
	/**
	 * The five chart keys fill Main.chartDisplay[0] to [4] in this order, each defaulting to true.
	 */
	public static final String PREF_CHART_KML = "PREF_CHART_KML";
	public static final String PREF_CHART_FULLONLY = "PREF_CHART_FULLONLY";
	public static final String PREF_CHART_L = "PREF_CHART_L";
	public static final String PREF_CHART_DISTCOST = "PREF_CHART_DISTCOST";
	public static final String PREF_CHART_COST = "PREF_CHART_COST";
	public static final String PREFIX_GASRECORD = "GasRecords_";
	public static final String PREFIX_MAINTENANCE = "MaintenanceRecords_";
	public static final String DIR_GASGOGOLOOK = "GasGogoLook";
}
