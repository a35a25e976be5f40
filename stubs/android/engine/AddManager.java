/*
 * Stand-in for the maker's ad manager, which shows banner ads from an ad network (an outside
 * service, not rebuilt here): it shows no ads.
 */
package android.engine;

import android.content.Context;

public class AddManager
{
	/** "Resumed" or "Paused", written by every screen */
	public static String activityState;
	
	public AddManager(Context context)
	{
	}
	
	public void displayAdds()
	{
	}
	
	public void init(int screen)
	{
	}
	
	public void removeAdds()
	{
	}
	
	public void pauseAdds()
	{
	}
}
