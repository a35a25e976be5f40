/*
 * Stand-in for the maker's social sign-in (an outside service, not rebuilt here): it does nothing.
 */
package android.engine;

import android.app.Activity;

public class FacebookHandler
{
	public FacebookHandler(Activity activity)
	{
	}
}
