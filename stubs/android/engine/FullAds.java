/*
 * Stand-in for the counters of the maker's full-screen ads (ads from an outside ad server, not
 * rebuilt here). MainMenu.showFullAds counts with them: every FULL_ADS_COUNT presses make one
 * round, at most FULL_ADS_TIMES rounds.
 */
package android.engine;

public class FullAds
{
	public static int FULL_ADS_COUNT = 3;
	public static int FULL_ADS_TIMES = 16;
	public static int TEMP_FULL_ADS_COUNT = 0;
	public static int TEMP_FULL_ADS_TIMES = 0;
}
