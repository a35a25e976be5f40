/*
 * Shows a three-page help walkthrough by swapping the background of one layout and sliding it in
 * again. Skip, or next on the last page, closes this screen and opens theme selection. Back
 * presses are ignored, and the screen closes itself on resume while the static MainMenu.goMainMenu
 * flag is set.
 */
package com.solverix.bunny_lite;

import android.app.Activity;
import android.content.Intent;
import android.engine.AddManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.util.Timer;

public class Help extends Activity {

	Button skip_btn, next_btn;
	RelativeLayout screen;
	Boolean view = true;
	/**
	 * Starts at 1 for the first page; next presses move it to 2 (help2) and then 3 (help3).
	 */
	int page = 1;

	Animation anim;
	AddManager addManager;
	Timer timer;
	Handler handler;
	Typeface face;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.help);
		skip_btn = (Button) findViewById(R.id.btn_skip);
		next_btn = (Button) findViewById(R.id.btn_next);
		screen = (RelativeLayout) findViewById(R.id.RelativeLayout1);

		anim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.push_left_in);
		skip_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish runs before startActivity, so this screen leaves the back stack and back
				// from theme selection cannot return to it.
				finish();
				Intent i = new Intent(getApplicationContext(),
						Theme_selection.class);
				startActivity(i);
			}
		});

		// Steps through the help pages, then opens theme selection
		next_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The page only ever holds 1, 2 or 3.
				if (page == 1) {
					page = 2;
					screen.setBackgroundResource(R.drawable.help2);
					// One Animation object serves every page change; starting it again replays the
					// slide-in on the new background.
					screen.startAnimation(anim);
				} else if (page == 2) {
					page = 3;
					screen.setBackgroundResource(R.drawable.help3);
					screen.startAnimation(anim);
				} else if (page == 3) {
					finish();
					Intent i = new Intent(getApplicationContext(),
							Theme_selection.class);
					startActivity(i);

				}
			}
		});

		timer = new Timer();
		handler = new Handler();
	}

	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pause's Yes button sets this flag and MainMenu.onResume clears it; while it is true this
		// screen finishes as soon as it comes to the front.
		if (MainMenu.goMainMenu) {
			finish();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the Timer made in onCreate so its background thread ends with the activity.
		timer.cancel();
	}

}
