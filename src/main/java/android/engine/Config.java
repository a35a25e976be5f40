package android.engine;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Locale;

/** This build's settings and the device details the master link reports */
public class Config
{
	/** File type 2: the lite build, whose restricted features need the full version */
	static final String FTYPE = "2";
	static final String DUC = "1";
	static final String PID = "0";
	static final String BUILD_NUMBER = "1";
	static final String ENGINE_VERSION = "1.0";
	public static boolean isAppRunning;
	Context context;
	TelephonyManager telephonyManager;
	
	public Config(Context context)
	{
		this.context = context;
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
	
	public String getFTYPE() { return FTYPE; }
	public String getDUC() { return DUC; }
	public String getPID() { return PID; }
	public String getBuildNumber() { return BUILD_NUMBER; }
	public String getEngineVersion() { return ENGINE_VERSION; }
	
	public String getVersion()
	{
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}
	
	/** Newer systems refuse the phone's ids to apps (SecurityException): then "0" */
	public String getIMEI()
	{
		try {
			return telephonyManager.getDeviceId();
		} catch (Exception e) {
			return "0";
		}
	}
	
	public String getIMSI()
	{
		try {
			return telephonyManager.getSubscriberId();
		} catch (Exception e) {
			return "0";
		}
	}
	
	public String getMODEL() { return Build.MODEL; }
	public String getCountryCode() { return Locale.getDefault().getCountry(); }
	public String getPhoneLanguage() { return Locale.getDefault().getLanguage(); }
	public String getONAME() { return telephonyManager.getNetworkOperatorName(); }
	
	/** Drops the spaces, so the value can go into a URL */
	public String removeWhiteSpace(String s)
	{
		return s.replace(" ", "");
	}
}
