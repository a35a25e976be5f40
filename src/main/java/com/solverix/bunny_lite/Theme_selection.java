/*
 * Shows the level picker: four theme tiles, each starting BouncyBunnyFullActivity with a "theme"
 * extra of 1 to 4 once that theme is available. onCreate reads per-theme unlock flags from shared
 * preferences and loads restriction flags through Config and EngineIO, then uses both to decide
 * which overlay images stay visible and what each tap does. Theme 1 always starts; theme 2 needs
 * only its unlock flag; themes 3 and 4 check restriction indexes 0 and 1 first, showing a purchase
 * dialog when restricted and a score hint when still locked. Touch listeners drive only the
 * selection highlight, and onResume closes the screen when global exit flags are set.
 */
package com.solverix.bunny_lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.engine.AddManager;
import android.engine.AppConstants;
import android.engine.Config;
import android.engine.EngineIO;
import android.engine.UpdateDialog;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

public class Theme_selection extends Activity {
	RelativeLayout theme1_lay,theme2_lay,theme3_lay,theme4_lay;
	ImageView theme2_img,theme3_img,theme4_img,theme5_img,sel1_img,sel2_img,sel3_img,sel4_img;
	Animation scrollDown;
    ScrollView scrollView;
	/**
	 * Read once in onCreate from the "sound" preference (default true) and used by every tile's
	 * click handler.
	 */
	boolean sound_status;
	EngineIO engineio;
	AddManager addManager;
	/**
	 * Indexed 0 for theme 3 and 1 for theme 4; assigned only in restrictApp, for file types "2"
	 * and "4" whose restriction string contains a "*".
	 */
	private String[] restrictions;
	private String fileType;
	Config config;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN ,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.theme_selection);
		// preferences is declared further down the class but must be set here, before the unlock
		// checks and sound flag below read it.
		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		addManager = new AddManager(this);
		// engineio must exist before restrictApp reads restrictions from it, and restrictApp must
		// run before the theme 3 and 4 checks call isFeatureRestricted.
		engineio = new EngineIO(this);
		restrictApp();
		theme1_lay = (RelativeLayout)findViewById(R.id.lay_theme1);
		theme2_lay = (RelativeLayout)findViewById(R.id.lay_theme2);
	    theme3_lay = (RelativeLayout)findViewById(R.id.lay_theme3);
		theme4_lay = (RelativeLayout)findViewById(R.id.lay_theme4);
		theme2_img = (ImageView)findViewById(R.id.img_theme2);
		theme3_img = (ImageView)findViewById(R.id.img_theme3);
		theme4_img = (ImageView)findViewById(R.id.img_theme4);
		sel1_img = (ImageView)findViewById(R.id.img_theme1_sel);
		sel2_img = (ImageView)findViewById(R.id.img_theme2_sel);
		sel3_img = (ImageView)findViewById(R.id.img_theme3_sel);
		sel4_img = (ImageView)findViewById(R.id.img_theme4_sel);
		scrollView = (ScrollView)findViewById(R.id.scrollView1);
		scrollDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_down_in);
		// Starts with all four selection highlights hidden.
		refreshButtons();
		 sound_status=preferences.getBoolean("sound", true);
		// The theme 2 overlay hides once theme2_status is true and stays visible otherwise.
		if (preferences.getBoolean("theme2_status", false)) {
			theme2_img.setVisibility(View.GONE);
		} else {
			theme2_img.setVisibility(View.VISIBLE);

		}
		// For themes 3 and 4 the overlay hides only when the theme is both unrestricted and
		// unlocked; a restricted theme keeps it visible even if its unlock flag is set.
		if (!isFeatureRestricted(0) && preferences.getBoolean("theme3_status", false)) {
			theme3_img.setVisibility(View.GONE);
		} else {
			theme3_img.setVisibility(View.VISIBLE);

		}
		if (!isFeatureRestricted(1) && preferences.getBoolean("theme4_status", false)) {
			theme4_img.setVisibility(View.GONE);
		} else {
			theme4_img.setVisibility(View.VISIBLE);

		}
		// Returning false leaves the event unconsumed, so the click listener below still fires;
		// down shows this tile's highlight, up or cancel clears all of them.
		theme1_lay.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch ( action ) {
					case MotionEvent.ACTION_DOWN:
						setButtonBackGround(1);
						break;
					case MotionEvent.ACTION_UP:
						refreshButtons();
						break;
					case MotionEvent.ACTION_CANCEL:
						refreshButtons();
						break;
				}
				return false;
			}
		});
		scrollView.setVisibility(View.VISIBLE);
		scrollView.startAnimation(scrollDown);
		
		theme1_lay.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// The shared MainMenu sound plays only when sound is enabled and MainMenu.sound is
				// not null.
				if(sound_status && MainMenu.sound !=null)
					MainMenu.sound.start();
				Intent intent = new Intent(getApplicationContext(),BouncyBunnyFullActivity.class);
				intent.putExtra("theme", 1);
				startActivity(intent);
				
				
			}
		});
		
		
		theme2_lay.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch ( action ) {
					case MotionEvent.ACTION_DOWN:
						setButtonBackGround(2);
						break;
					case MotionEvent.ACTION_UP:
						refreshButtons();
						break;
					case MotionEvent.ACTION_CANCEL:
						refreshButtons();
						break;
				}
				return false;
			}
		});
		theme2_lay.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				if(sound_status && MainMenu.sound !=null)
					MainMenu.sound.start();
				// The unlock flag is read again at click time rather than taken from the overlay
				// state set in onCreate.
				if (preferences.getBoolean("theme2_status", false)) {
					Intent intent = new Intent(getApplicationContext(),BouncyBunnyFullActivity.class);
					intent.putExtra("theme", 2);
					startActivity(intent);
					
				}else
				{
					showPrompt("Score at least 15000 in the first level to unlock this level.");
				}
				
			}
		});
		
		
		theme3_lay.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch ( action ) {
					case MotionEvent.ACTION_DOWN:
						setButtonBackGround(3);
						break;
					case MotionEvent.ACTION_UP:
						refreshButtons();
						break;
					case MotionEvent.ACTION_CANCEL:
						refreshButtons();
						break;
				}
				return false;
			}
		});
		theme3_lay.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				if(sound_status && MainMenu.sound !=null)
					MainMenu.sound.start();
				// Restriction is checked before the unlock flag, so a restricted theme offers the
				// purchase dialog even when its score flag is already true.
				if (!isFeatureRestricted(0)) {
					if (preferences.getBoolean("theme3_status", false)) {
						Intent intent = new Intent(
								getApplicationContext(),
								BouncyBunnyFullActivity.class);
						intent.putExtra("theme", 3);
						startActivity(intent);
					} else {
						showPrompt("Score at least 30000 in the second level to unlock this level.");
					}
				}
				else{
					showBuyPrompt();
				}
			}
		});
		
		
		
		theme4_lay.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch ( action ) {
					case MotionEvent.ACTION_DOWN:
						setButtonBackGround(4);
						break;
					case MotionEvent.ACTION_UP:
						refreshButtons();
						break;
					case MotionEvent.ACTION_CANCEL:
						refreshButtons();
						break;
				}
				return false;
			}
		});
		
		theme4_lay.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				if(sound_status && MainMenu.sound !=null)
					MainMenu.sound.start();
				if (!isFeatureRestricted(1)) {
					if (preferences.getBoolean("theme4_status", false)) {
						Intent intent = new Intent(
								getApplicationContext(),
								BouncyBunnyFullActivity.class);
						intent.putExtra("theme", 4);
						startActivity(intent);
					} else {
						showPrompt("Score at least 45000 in the third level to unlock this level.");
					}
				}
				else{
					showBuyPrompt();
				}
				
			}
		});
	}
	/**
	 * Clears every highlight and then shows only the one for button_no 1 to 4; any other value,
	 * such as 5, leaves all four hidden.
	 */
	public void setButtonBackGround(int button_no)
	{
		refreshButtons();
		if(button_no == 1)
		{
			sel1_img.setVisibility(View.VISIBLE);
		}else if(button_no == 2)
		{
			sel2_img.setVisibility(View.VISIBLE);
		}else if(button_no == 3)
		{
			sel3_img.setVisibility(View.VISIBLE);
		}else if(button_no == 4)
		{
			sel4_img.setVisibility(View.VISIBLE);
		}

	}
	public void refreshButtons()
	{
		sel1_img.setVisibility(View.INVISIBLE);
		sel2_img.setVisibility(View.INVISIBLE);
		sel3_img.setVisibility(View.INVISIBLE);
		sel4_img.setVisibility(View.INVISIBLE);
		
	}
	// A feature is locked only for file types "2" and "4" when its restriction flag is "1"
	boolean isFeatureRestricted(final int index)
	{
		System.out.println("<<myfile="+fileType);
		System.out.println("<<index="+index);
		System.out.println("<<<restriction at ="+restrictions[index]);
		// Index 0 gates theme 3 and index 1 gates theme 4; for example fileType "4" with
		// restrictions {"0","1"} restricts only theme 4.
		return (fileType.equals("2")
				|| fileType.equals("4"))
				&& restrictions[index].equals("1");
	}
	@Override
	protected void onResume() {
		
		super.onResume();
		// Closes the screen when an update dialog asked to exit or install, or MainMenu asked to
		// return to the menu; finish does not return early, so the rest of onResume still runs.
		if(UpdateDialog.exitApp || UpdateDialog.installUpdate || MainMenu.goMainMenu){
			finish();
		}
		System.out.println("111111 onResume ThemeSelection");
		
		// activityState is a static string shared through AddManager, set to "Resumed" here and
		// back to "Paused" in onPause.
		addManager.init(2);
		AddManager.activityState = "Resumed";
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		AddManager.activityState = "Paused";
	}
	SharedPreferences preferences;
private void showPrompt(String msg) {
	// A single-button note dialog; Ok only dismisses it, with no further action.
	AlertDialog alert = new AlertDialog.Builder(Theme_selection.this).create();
	alert.setTitle("Note:");
	alert.setMessage(msg);
	alert.setButton("Ok", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			return;
		}
	});
	alert.show();
	

}

public void restrictApp() {
	config = new Config(this);
	// Only file types "2" and "4" load restrictions; for any other type restrictions stays
	// unassigned.
	fileType = config.getFTYPE();
	if (fileType.equals("2")
			|| fileType.equals("4")) {
		// Restriction flags come as a "*"-separated list
		String restrictionString = engineio.getAppRestrictions();
		System.out.println("restrictionString = " + restrictionString);
		// A restriction string without "*" is not split, which also leaves restrictions
		// unassigned.
		if (restrictionString.indexOf("*") != -1)
			restrictions = engineio.splitString(restrictionString, "*");
	}
}
public void showBuyPrompt() {
	LayoutInflater factory = LayoutInflater.from(Theme_selection.this);
	// Inflated with a null parent because the view becomes the dialog's content through setView.
	final View buttonsView = factory.inflate(R.layout.buy_buttons, null);
	AlertDialog.Builder exitDialogBuilder = new AlertDialog.Builder(Theme_selection
			.this);
	exitDialogBuilder.setTitle("Note:");
	exitDialogBuilder.setIcon(R.drawable.app_icon);
	exitDialogBuilder.setMessage(AppConstants.featurePrompt);
	exitDialogBuilder.setView(buttonsView);
	// The button listeners capture exitDialog, so each button dismisses the dialog before it acts.
	final AlertDialog exitDialog = exitDialogBuilder.create();
	exitDialog.show();
	((Button) buttonsView.findViewById(R.id.Button01)).setText("Buy");
	((Button) buttonsView.findViewById(R.id.Button01))
			.setOnClickListener(new View.OnClickListener() {

				
				public void onClick(View view) {
					exitDialog.dismiss();
					engineio.handleBuyApp(Theme_selection.this);

				}
			});
	((Button) buttonsView.findViewById(R.id.Button02))
			.setOnClickListener(new View.OnClickListener() {

				
				public void onClick(View view) {
					exitDialog.dismiss();
					// Button02 keeps its label from the layout and opens the free apps URL in
					// whichever app handles ACTION_VIEW.
					Intent viewIntent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(AppConstants.free_apps_url));
					startActivity(viewIntent);

				}
				
			});
	((Button) buttonsView.findViewById(R.id.Button03)).setText("Cancel");
	((Button) buttonsView.findViewById(R.id.Button03))
	.setOnClickListener(new View.OnClickListener() {

		
		public void onClick(View view) {
			exitDialog.dismiss();
		}
	});
}
}
