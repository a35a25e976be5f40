/*
 * Stand-in for the in-app billing service (an outside store, not rebuilt here): no purchase is
 * ever made, so it answers unpaid. Only a test may set paid to play a completed purchase.
 */
package android.engine;

import android.app.Activity;

public class Billing
{
	/** Set only by tests */
	public static boolean paid = false;
	
	/** Whether the full version was bought */
	public static boolean purchase(Activity activity)
	{
		return paid;
	}
}
