/*
 * Credits screen that fills a fixed layout with eight numbered sound-effect entries, each a title
 * line naming the source file followed by a recorder line. Views are looked up in onCreate and
 * given literal text. The lifecycle methods only report state to addManager and close the screen
 * when an UpdateDialog flag is set.
 */
package com.solverix.bunny_lite;

import android.app.Activity;
import android.engine.AddManager;
import android.engine.UpdateDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class SoundCredit extends Activity {

	TextView head,tv1,tv2,tv3,tv4,tv5,tv6,tv7,tv8,tv9,tv10,tv11,tv12,tv13,tv14,tv15,tv16;
	AddManager addManager;
	Typeface face;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,		    
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.credits);
		
		addManager=new AddManager(SoundCredit.this);

		head=(TextView)findViewById(R.id.TextView02);
		tv1=(TextView)findViewById(R.id.textView11);
		tv2=(TextView)findViewById(R.id.textView12);
		tv3=(TextView)findViewById(R.id.textView13);
		tv4=(TextView)findViewById(R.id.textView14);
		tv5=(TextView)findViewById(R.id.textView15);
		tv6=(TextView)findViewById(R.id.textView16);
		tv7=(TextView)findViewById(R.id.TextView17);
		tv8=(TextView)findViewById(R.id.TextView18);
		tv9=(TextView)findViewById(R.id.TextView19);
		tv10=(TextView)findViewById(R.id.TextView20);
		
		// This looks up R.id.TextView02, the same id as head, so both fields refer to one view,
		// and that view shows the text set through tv11.
		tv11=(TextView)findViewById(R.id.TextView02);
		tv12=(TextView)findViewById(R.id.TextView01);
		tv13=(TextView)findViewById(R.id.TextView04);
		tv14=(TextView)findViewById(R.id.TextView03);
		tv15=(TextView)findViewById(R.id.TextView06);
		tv16=(TextView)findViewById(R.id.TextView05);
		
		
		tv1.setText("1:bomb (BOMB.wav)");
		// Each recorder line ends in a newline, which leaves a blank line before the next entry.
		tv2.setText("Recorded by: soundfan1.\n");
		tv3.setText("2:break (Snap )");
		tv4.setText("Recorded by: soundfan2.\n");
		tv5.setText("3:carrot (rocket_exhaust_1.wav)");
		tv6.setText("Recorded by: soundfan3.\n");
		tv7.setText("4:falling (Wall of Water jawharp.wav )");
		tv8.setText("Recorded by: soundfan4.\n");
		tv9.setText("5:jump (Chip103.wav)");
		tv10.setText("Recorded by: soundfan5.\n");
		
		tv11.setText("6:tele_enter (Teleport.wav)");
		tv12.setText("Recorded by: soundfan6\n");
		tv13.setText("7:tele_out (Bubble Pop.wav)");
		tv14.setText("Recorded by: soundfan7.\n");
		tv15.setText("8:tap(waterdrop24.wav)");
		tv16.setText("Recorded by: soundfan8\n");

		
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		// The state is marked before the exit check, and finish does not stop this method, so
		// init(9) still runs when the screen is closing.
		addManager.activityState="Resumed";
		
		if(UpdateDialog.exitApp==true || UpdateDialog.installUpdate==true){
   		 finish();
   	}
		addManager.init(9);
	}
	
	@Override
    protected void onPause() 
    {
    	super.onPause();
    	addManager.activityState="Paused";
    }
}
