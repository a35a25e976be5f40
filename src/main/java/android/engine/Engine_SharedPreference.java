package android.engine;

import android.content.Context;
import android.content.SharedPreferences;

/** The wait screen's settings: how often it was shown and its timer, "count:seconds" groups separated by commas */
public class Engine_SharedPreference
{
	SharedPreferences preferences;
	
	public Engine_SharedPreference(Context context)
	{
		preferences = context.getSharedPreferences("engine", Context.MODE_PRIVATE);
	}
	
	public int getWaitCounter()
	{
		return preferences.getInt("waitCounter", 0);
	}
	
	public void setWaitCounter(int counter)
	{
		preferences.edit().putInt("waitCounter", counter).commit();
	}
	
	public String getWaitTimer()
	{
		return preferences.getString("waitTimer", "3:5,5:8,8:10");
	}
	
	public void setWaitTimer(String waitTimer)
	{
		preferences.edit().putString("waitTimer", waitTimer).commit();
	}
}
