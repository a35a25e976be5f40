package android.engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Keeps the last master response (AboutUsMenu.hitMasterLink saves it) and answers from it.
 *
 * The master response is one line of '#'-separated fields; a missing or empty field takes its
 * default, and before any response every field has its default:
 *   0  buy app enabled, 1/0 (1)            1  free apps enabled, 1/0 (1)
 *   2  update on offer, 1/0 (0)            3  update link (AppConstants.free_apps_url)
 *   4  restrictions, '*'-separated flags, "1" = restricted: themes 3, 4 ("1*1")
 *   5  wait timer, "count:seconds" groups ("3:5,5:8,8:10"), kept by Engine_SharedPreference
 *   6  REMOVE_URL, "NA" = none ("NA")
 *   7  primary, 8 secondary, 9 third master host (master1.example, master2.example, master3.example)
 *   10 upgraded apps on offer, 1/0 (0)
 *   11 on: 9 fields for each upgraded app:
 *      name#icon URL#short description#long description#screenshot 1 URL#screenshot 2 URL#buy link#price#rating 0-5
 *      (only complete records count; a price starting with '0' is shown as "Free")
 * Example: 1#1#0##1*1#3:5,5:8,8:10#NA#master1.example#master2.example#master3.example#0
 */
public class EngineIO
{
	static final int BUY_APP = 0, FREE_APP = 1, UPDATE = 2, UPDATE_LINK = 3, RESTRICTIONS = 4, WAIT_TIMER = 5,
			REMOVE_URL = 6, PRIMARY = 7, SECONDARY = 8, THIRD = 9, UPGRADED = 10, APPS = 11, APP_FIELDS = 9;
	Context context;
	SharedPreferences preferences;
	
	public EngineIO(Context context)
	{
		this.context = context;
		preferences = context.getSharedPreferences("engine", Context.MODE_PRIVATE);
		AppConstants.REMOVE_URL = field(REMOVE_URL, "NA");
	}
	
	public void saveMasterResponse(String response)
	{
		preferences.edit().putString("masterResponse", response.trim()).commit();
		AppConstants.REMOVE_URL = field(REMOVE_URL, "NA");
		new Engine_SharedPreference(context).setWaitTimer(field(WAIT_TIMER, "3:5,5:8,8:10"));
	}
	
	private String[] fields()
	{
		return splitString(preferences.getString("masterResponse", ""), "#");
	}
	
	private String field(int index, String defaultValue)
	{
		String[] fields = fields();
		if (index < fields.length && fields[index].length() > 0)
			return fields[index];
		return defaultValue;
	}
	
	public boolean getBuyAppEnableStatus() { return field(BUY_APP, "1").equals("1"); }
	public boolean getFreeAppEnableStatus() { return field(FREE_APP, "1").equals("1"); }
	public boolean getForceUpdateEnableStatus() { return field(UPDATE, "0").equals("1"); }
	public String getUpdateLink() { return field(UPDATE_LINK, AppConstants.free_apps_url); }
	public boolean getUpgradedVirsionAvlStatus() { return field(UPGRADED, "0").equals("1"); }
	public String getPrimaryLink() { return field(PRIMARY, "master1.example"); }
	public String getSecondaryLink() { return field(SECONDARY, "master2.example"); }
	public String getThirdLink() { return field(THIRD, "master3.example"); }
	
	/** Theme_selection reads flags 0 and 1, so fewer than two give the default */
	public String getAppRestrictions()
	{
		String restrictions = field(RESTRICTIONS, "1*1");
		return splitString(restrictions, "*").length >= 2 ? restrictions : "1*1";
	}
	
	public int getUpgradedAppCount()
	{
		return Math.max(0, (fields().length - APPS) / APP_FIELDS);
	}
	
	/** The given field of every upgraded app, in order */
	private Vector<String> appField(int offset)
	{
		Vector<String> values = new Vector<String>();
		String[] fields = fields();
		for (int i = 0; i < getUpgradedAppCount(); i++)
			values.add(fields[APPS + i * APP_FIELDS + offset]);
		return values;
	}
	
	public Vector<String> getAppName() { return appField(0); }
	public Vector<String> getAppIcon() { return appField(1); }
	public Vector<String> getSmallDesc() { return appField(2); }
	public Vector<String> getLongDesc() { return appField(3); }
	public Vector<String> getScreenShot1() { return appField(4); }
	public Vector<String> getScreenShot2() { return appField(5); }
	public Vector<String> getUpgradedAppBuyLinks() { return appField(6); }
	public Vector<String> getPrice() { return appField(7); }
	public Vector<String> getRating() { return appField(8); }
	
	/** Query values for the master link: "1" or "0" */
	public String authStatus() { return preferences.contains("masterResponse") ? "1" : "0"; }
	public String BuyAppStatus() { return getBuyAppEnableStatus() ? "1" : "0"; }
	public String FreeAppStatus() { return getFreeAppEnableStatus() ? "1" : "0"; }
	
	/** Splits at every occurrence of delim, taken literally; empty parts are kept */
	public String[] splitString(String s, String delim)
	{
		return s.split(Pattern.quote(delim), -1);
	}
	
	public void showPrompt(Activity activity, String msg)
	{
		AlertDialog alert = new AlertDialog.Builder(activity).create();
		alert.setTitle("Note:");
		alert.setMessage(msg);
		alert.setButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alert.show();
	}
	
	public void showBackPressedDialog(final Activity activity)
	{
		AlertDialog prompt = new AlertDialog.Builder(activity).create();
		prompt.setTitle("Note:");
		prompt.setMessage("Do you want to exit?");
		prompt.setButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dia, int arg1) {
				dia.dismiss();
				activity.finish();
			}
		});
		prompt.setButton2("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dia, int arg1) {
				dia.dismiss();
			}
		});
		prompt.show();
	}
	
	public void showUpgradedAppList(Activity activity)
	{
		if (getUpgradedVirsionAvlStatus() && getUpgradedAppCount() > 0) {
			Intent intent = new Intent(activity, UpgradedApps.class);
			intent.putExtra("AppState", "Entry");
			activity.startActivity(intent);
		}
	}
	
	public void handleUpdateButton(Activity activity)
	{
		if (getForceUpdateEnableStatus())
			UpdateDialog.showUpdateDialog(activity);
		else
			showPrompt(activity, "No update available now.");
	}
	
	/** The purchase goes to the billing service; only a paid one unlocks anything (the ads go) */
	public void handleBuyApp(Activity activity)
	{
		if (Billing.purchase(activity)) {
			AppConstants.appPurchased = true;
			showPrompt(activity, "Thank you for your purchase. The ads will be removed.");
		} else {
			showPrompt(activity, "The purchase was not made. Nothing has been unlocked.");
		}
	}
	
	/** Nothing is held open: the response lives in the preferences */
	public void close()
	{
	}
}
