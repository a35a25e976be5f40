/*
 * Shows a countdown screen that must run out before Continue is enabled, and Back is ignored
 * meanwhile. The wait for this showing comes from a "count:wait" schedule stored in
 * Engine_SharedPreference, which splitData expands into waitArray. A persisted showing counter
 * picks the entry, then advances and wraps to 0. A Timer ticks each second off the main thread,
 * lowering counter only while isFocused, and posts to handler, which updates the label and unlocks
 * Continue at 0. BuyApp skips the wait and may open AppConstants.REMOVE_URL.
 */
package android.engine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solverix.bunny_lite.R;

import java.util.Timer;
import java.util.TimerTask;

public class ActivityTransit extends Activity {
	/**
	 * Written by the timer thread and read by the main-thread handler, hence volatile.
	 */
	private volatile int counter = 5;
	private Mytimer mytimer;
	Timer timer;
	private Button BuyApp;
	private Button Continue;
	private TextView Title;
	/**
	 * Cleared by onPause and by losing window focus, so the countdown freezes while the screen is
	 * hidden or covered.
	 */
	volatile boolean isFocused = true;
	String waitTimerVal = "3:5,5:8,8:10";
	int firstGroupCount;
	int firstGroupWait = 3;
	int secondGroupCount;
	int secondGroupWait = 5;
	int thirdGroupCount;
	int thirdGroupWait = 8;
	int total = firstGroupCount+secondGroupCount+thirdGroupCount;
	int[] waitArray = null;
	int arrayIndex = 0;
	/**
	 * Index of the next showing in waitArray; it is loaded from and saved back to preferences on
	 * every onCreate.
	 */
	static int NO_OF_TIME_SHOWN = 0;
	AddManager addManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.engine_activity_transit);
		addManager=new AddManager(this);
		Title = (TextView) findViewById(R.id.waitTimer);
		BuyApp = (Button) findViewById(R.id.cancel);
		Continue = (Button) findViewById(R.id.continues);
		Continue.setEnabled(false);
		mytimer = new Mytimer();
		timer = new Timer();
		Engine_SharedPreference sharedData = new Engine_SharedPreference(this);
		try{
			// If the stored schedule fails to parse, counter keeps its initial 5 and the label
			// keeps its layout text.
			NO_OF_TIME_SHOWN = sharedData.getWaitCounter();
			counter = getCounterValue(NO_OF_TIME_SHOWN);
			System.out.println("counter value is: "+counter);
			Title.setText("Wait to Continue " + counter + " sec");
		}catch(Exception exception){}
		
		// With the schedule "3:5,5:8,8:10", total is 3+5+8 = 16, so showing index 15 wraps to 0.
		// If parsing failed, total is 0 and the index resets to 0 as well.
		if(NO_OF_TIME_SHOWN >= total-1)
			NO_OF_TIME_SHOWN = 0;
		else
			NO_OF_TIME_SHOWN++;
		
		sharedData.setWaitCounter(NO_OF_TIME_SHOWN);
		
		Continue.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            	if(timer != null)
            	{
            		timer.cancel();
            		timer = null; 
            	}
            	finish();
            }
        });

        BuyApp.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            	if(timer != null)
            	{
            		timer.cancel();
            		timer = null; 
            	}
            	Title.setText("");
            	// The address is opened only when it is non-null, non-empty and not the literal
            	// "NA". The screen finishes either way.
            	if((AppConstants.REMOVE_URL!=null)&&(!AppConstants.REMOVE_URL.equals(""))&&!AppConstants.REMOVE_URL.equals("NA"))
            	{
            		System.out.println("Inside  remove Wait Timer url");
            		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.REMOVE_URL)); 
            		startActivity(intent);	
            	}
            	finish();
            }
        });
        
		// The first tick comes one second after creation, then one every second.
		timer.schedule(mytimer, 1000, 1000);
	}
	
	@Override
	protected void onPause() {
		  super.onPause();
		  isFocused = false; 
		}
	
	@Override
	protected void onResume() {
		  super.onResume();
		  isFocused = true; 
		  if(UpdateDialog.exitApp || UpdateDialog.installUpdate)
		  {
			  finish();
		  }
		  addManager.init(30);
	}
	
	@Override
	public void onBackPressed() {		
	}

	class Mytimer extends TimerTask {
		public void run() {
			// count down only while the screen has focus
			if(isFocused)
			{
				// The message is posted before the decrement, so the label update races with it on
				// the main thread.
				handler.sendEmptyMessage(0);
				counter = counter - 1;
			}
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Title.setText("Wait to Continue " + counter + " sec");
			// Once the count reaches zero, the timer is cancelled and Continue gets its enabled
			// background and becomes clickable. Until then, each tick reapplies the waiting
			// background.
			if (counter <= 0) {
				Title.setText("");
				Continue.setBackgroundResource(R.drawable.engine_feedback_btn_us);
				timer.cancel();
				Continue.setEnabled(true);
			}else{
				Continue.setBackgroundResource(R.drawable.engine_feedback_btn_s);				
			}
		}
	};
	
	/**
	 * Returns waitArray[time_count], or 3 when the index is beyond the schedule. For
	 * "3:5,5:8,8:10", indices 0-2 give 5, 3-7 give 8, and 8-15 give 10, so index 4 returns 8.
	 */
	private int getCounterValue(int time_count)
	{
		splitData();
		int count = 3; // default
		if(time_count < total)
			count = waitArray[time_count];
		System.out.println("output is count: "+count);
		return count;
	}
	
	/** Parses "count:wait" groups separated by commas **/
	protected void splitData()
	{
		Engine_SharedPreference sharedData = new Engine_SharedPreference(this);
		waitTimerVal = sharedData.getWaitTimer();
		int i = 0;
		String[] singleData = waitTimerVal.split(",");
		for(i = 0; i < singleData.length; i++)
		{
			String eachData[] = singleData[i].split(":");
			switch(i){
				case 0:
					firstGroupCount = Integer.parseInt(eachData[0]);
					firstGroupWait = Integer.parseInt(eachData[1]);
					break;
				case 1:
					secondGroupCount = Integer.parseInt(eachData[0]);
					secondGroupWait = Integer.parseInt(eachData[1]);
					break;
			default:
					thirdGroupCount = Integer.parseInt(eachData[0]);
					thirdGroupWait = Integer.parseInt(eachData[1]);		
			}
		}
		total = firstGroupCount+secondGroupCount+thirdGroupCount;
		waitArray = new int[total]; // one wait value per showing
		System.out.println("value is: "+firstGroupCount+","+secondGroupCount+","+thirdGroupCount);
		initializeArray(); // to initialize array
	}
	
	/**
	 * Fills waitArray in three consecutive runs, one per group, continuing from arrayIndex. This
	 * relies on arrayIndex still being 0 from field initialisation.
	 */
	protected void initializeArray()
	{
		while(arrayIndex < firstGroupCount)
			waitArray[arrayIndex++] = firstGroupWait; // first group gets firstGroupWait
		
		while(arrayIndex < (firstGroupCount+secondGroupCount))
			waitArray[arrayIndex++] = secondGroupWait; // second group gets secondGroupWait
		
		while(arrayIndex < (firstGroupCount+secondGroupCount+thirdGroupCount))
			waitArray[arrayIndex++] = thirdGroupWait; // third group gets thirdGroupWait
	
		for(int val:waitArray)
			System.out.println("Ouput is: "+val);
	}
	
	private void loadDefaultBanner()
	{
		NetHandler netHandler = new NetHandler(this);
		Bitmap bmp = netHandler.getImageFromUrl("http://cdn.example/astro/img/ThumbnailPhoto/bigbad.png");
		LoadImage.saveToFile(this, "newdefault.png", bmp);
		Bitmap bmp2 = LoadImage.loadFromFile(this, "newdefault.png");
		Drawable d = new BitmapDrawable(getResources(), bmp2);
		BuyApp.setBackgroundDrawable(d);		
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		System.out.println("HasFocus: "+hasFocus);	
		// Keeps the countdown paused whenever a dialog or another window takes focus, even without
		// onPause.
		isFocused = hasFocus;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Cancelling here stops the timer thread from posting ticks to a destroyed screen; null
		// marks it as already stopped.
		if(timer != null)
		{
			timer.cancel();
			timer = null; 
		}
		
	}
}
