package android.engine;

/** Engine-wide settings; the master response (see EngineIO) may replace REMOVE_URL, and AboutUsMenu builds the master links. */
public class AppConstants
{
	public static String free_apps_url = "http://www.example.com/freeapps";
	public static String featurePrompt = "This level is in the full version. Buy the full version to unlock it.";
	/** Opened by the wait screen's other button; "NA" or "" means none */
	public static String REMOVE_URL = "NA";
	public static String updatedFileName = "bunny_lite.apk";
	/** Set by a completed purchase; MainMenu's next resume removes the ads and clears it */
	public static boolean appPurchased = false;
	public static String primaryMasterLink, secondaryMasterLink, thirdMasterLink;
}
