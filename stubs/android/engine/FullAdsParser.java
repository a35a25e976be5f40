/*
 * Stand-in for the parser of the maker's full-screen ad data (from an outside ad server, not
 * rebuilt here): no ad data ever loads.
 */
package android.engine;

public class FullAdsParser
{
	public static boolean isDataLoaded = false;
	public static boolean isFullAdsShownOnce = false;
}
