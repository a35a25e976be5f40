package android.engine;

import android.app.Activity;
import android.content.Intent;

import com.solverix.bunny_lite.MainMenu;

/**
 * Full-screen ads of the main menu. The counting is MainMenu.showFullAds (only MainMenu builds a
 * controller); each completed round shows the wait screen, ActivityTransit. The ads themselves
 * come from the maker's ad server, which is not rebuilt: there are none to show.
 */
public class FulladsController
{
	Activity activity;
	
	public FulladsController(Activity activity)
	{
		this.activity = activity;
	}
	
	public void showFullAds()
	{
		int times = FullAds.TEMP_FULL_ADS_TIMES;
		((MainMenu) activity).showFullAds();
		if (FullAds.TEMP_FULL_ADS_TIMES > times)
			activity.startActivity(new Intent(activity, ActivityTransit.class));
	}
	
	/** Ad server's full-screen ad: none here */
	public void startFullAds(String state)
	{
	}
	
	/** Ad server's full-screen ad at entry: none here */
	public void showFullAdsAtEntry(String state)
	{
	}
}
