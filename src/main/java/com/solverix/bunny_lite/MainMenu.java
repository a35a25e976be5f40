/*
 * Runs the main menu: a splash image stays up while a once-a-second timer counts ticks, then the
 * play, options and free-apps buttons slide in and later become clickable. Each button plays a
 * shared tap sound when the "sound" preference is on, opens its target (help, options or an
 * external free-apps link) and asks the full-ad controller to show an ad. Static flags shared with
 * Help, Pause and the engine classes coordinate closing screens, and the tap MediaPlayer is a
 * static field that Pause plays and onDestroy here releases.
 */
package com.solverix.bunny_lite;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.engine.AddManager;
import android.engine.AppConstants;
import android.engine.Config;
import android.engine.EngineIO;
import android.engine.FacebookHandler;
import android.engine.FullAds;
import android.engine.FullAdsParser;
import android.engine.FulladsController;
import android.engine.NetHandler;
import android.engine.UpdateDialog;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Timer;
import java.util.TimerTask;

public class MainMenu extends Activity {

	Button free_app_btn, options_btn, play_btn;
	EngineIO engineIO;
	NetHandler netHandler;
	Handler handler;
	ImageView splash;
	Animation anim;
	int count = 0;
	FacebookHandler facebookHandler;

	public static boolean masterAdsPageShown = false;

	boolean btn1_show, btn2_show, btn3_show, btn4_show, btn5_show, btn6_show;

	/**
	 * Set in doEngineWork from the engine's buy-app status.
	 */
	public static boolean removeads_Show = false;

	public static boolean mainMenuStarted = false;
	public static boolean goMainMenu = false;

	SharedPreferences preference;
	boolean sound_status;

	LinearLayout ads_lay, lay_free_app, lay_remove_ads, cp_lay;

	/**
	 * Shared tap sound created in onCreate and played by Pause too; it is null after onDestroy, so
	 * each caller shown checks for null before playing.
	 */
	public static MediaPlayer sound;
	Timer tim;
	private FulladsController fulladsController;
	AddManager addManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setContentView(R.layout.mainmenu);
		fulladsController = new FulladsController(this);

		play_btn = (Button) findViewById(R.id.btn_paly);
		options_btn = (Button) findViewById(R.id.btn_option);
		free_app_btn = (Button) findViewById(R.id.btn_free_aps);
		splash = (ImageView) findViewById(R.id.imageView12);

		handler = new Handler();
		tim = new Timer();
		// TimerTask runs on a background thread, so each tick, first after 1000 ms and then every
		// 1000 ms, posts ran to the UI thread through handler, where views may be changed.
		tim.schedule(new TimerTask() {

			@Override
			public void run() {
				handler.post(ran);
			}
		}, 1000, 1000);

		lay_free_app = (LinearLayout) findViewById(R.id.linearLayout12);
		// The buttons stay disabled until tick 6 of ran or until onPause, so taps during the
		// splash do nothing.
		play_btn.setEnabled(false);
		options_btn.setEnabled(false);
		free_app_btn.setEnabled(false);

		addManager = new AddManager(this);
		engineIO = new EngineIO(this);
		addManager.displayAdds();
		netHandler = new NetHandler(this);

		preference = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// Read again in onResume, so a change saved while another screen was on top takes effect
		// when the menu returns.
		sound_status = preference.getBoolean("sound", true);
		try {
			// An exception is only logged; the click listeners still test sound for null before
			// playing.
			sound = MediaPlayer.create(getApplicationContext(), R.raw.tap);
			System.out.println("<<<<<<<<<bowl_vib" + sound);

		} catch (Exception e) {
			System.out
					.println("******************* Exception in Media Player"
							+ e.getMessage());
		}

		anim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.push_down_in);

		play_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sound_status && sound != null) {
					sound.start();
				}

				Intent intent = new Intent(getApplicationContext(), Help.class);
				startActivity(intent);
				fulladsController.showFullAds();
			}
		});

		options_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sound_status && sound != null) {
					sound.start();
				}
				Intent intent = new Intent(getApplicationContext(),
						options.class);
				startActivity(intent);
				fulladsController.showFullAds();
			}
		});

		free_app_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sound_status && sound != null) {
					sound.start();
				}
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse(AppConstants.free_apps_url));
				startActivity(intent);
				fulladsController.showFullAds();
			}
		});

		 doEngineWork();

		// When the ad data is already loaded, the full ad starts with "LOAD" only the first time
		// and isFullAdsShownOnce then blocks repeats in later menu creations; otherwise the
		// controller is asked with "INIT".
		if (FullAdsParser.isDataLoaded) {
			System.out.println("Data loaded main menu"
					+ FullAdsParser.isFullAdsShownOnce);
			if (!FullAdsParser.isFullAdsShownOnce) {
				fulladsController.startFullAds("LOAD");
			}
			FullAdsParser.isFullAdsShownOnce = true;
		} else {
			fulladsController.showFullAdsAtEntry("INIT");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		mainMenuStarted = true;
		// Clearing the flag here stops screens that check it, such as Help, from closing
		// themselves once the menu is back in front.
		goMainMenu = false;
		sound_status = preference.getBoolean("sound", true);

		
		System.out.println("@ on resume main menu ==="
				+ UpdateDialog.installUpdate);
		AddManager.activityState = "Resumed";
		// An exit request just finishes the menu; an install request finishes it and then starts
		// installing the updated file.
		if (UpdateDialog.exitApp) {
			this.finish();
		} else if (UpdateDialog.installUpdate) {
			this.finish();
			UpdateDialog.installUpdatedFile(this);
		}
		// The purchase flag is cleared before ads are removed, so a later resume does not remove
		// them again.
		if (AppConstants.appPurchased) {
			AppConstants.appPurchased = false;
			addManager.removeAdds();
		}
		 addManager.init(1);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AddManager.activityState = "Paused";
		// A cancelled Timer cannot be rescheduled, so the end state ran would reach at ticks 4 and
		// 6 (splash gone, buttons shown and enabled) is applied here directly and a return from
		// another screen shows the buttons at once.
		if (tim != null) {
			tim.cancel();
		}
		splash.setVisibility(View.GONE);
		free_app_btn.setVisibility(View.VISIBLE);
		play_btn.setVisibility(View.VISIBLE);
		options_btn.setVisibility(View.VISIBLE);
		free_app_btn.setEnabled(true);
		play_btn.setEnabled(true);
		options_btn.setEnabled(true);
	}

	// Ticks once a second: hides the splash and shows the buttons at 4, enables them at 6
	Runnable ran = new Runnable() {

		@Override
		public void run() {
			// count changes only on the UI thread; the first post at about 1 s makes it 1, so the
			// splash goes at about 4 s and the buttons enable at about 6 s, when the timer is
			// cancelled.
			count++;
			if (count == 4) {
				splash.setVisibility(View.GONE);
				facebookHandler = new FacebookHandler(MainMenu.this);
				free_app_btn.setVisibility(View.VISIBLE);
				play_btn.setVisibility(View.VISIBLE);
				options_btn.setVisibility(View.VISIBLE);
				free_app_btn.startAnimation(anim);
				play_btn.startAnimation(anim);
				options_btn.startAnimation(anim);
			}
			if (count == 6) {
				free_app_btn.setEnabled(true);
				play_btn.setEnabled(true);
				options_btn.setEnabled(true);
				tim.cancel();
			}
		}
	};

	/**
	 * Replaces the engineIO and netHandler made in onCreate, then sets removeads_Show, shows or
	 * hides the free-apps layout from the engine's flags and lets the engine show its upgraded-app
	 * list; lay_free_app must already be looked up.
	 */
	public void doEngineWork() {
		engineIO = new EngineIO(this);
		netHandler = new NetHandler(this);

		if (engineIO.getBuyAppEnableStatus()) {
			removeads_Show = true;
		} else {
			removeads_Show = false;
		}
		if (engineIO.getFreeAppEnableStatus()) {
			lay_free_app.setVisibility(View.VISIBLE);
		} else {
			lay_free_app.setVisibility(View.GONE);
		}

		engineIO.showUpgradedAppList(this);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean val = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Back shows the engine's dialog instead of closing the menu, and true tells the
			// system the key was handled.
			engineIO.showBackPressedDialog(this);
			val = true;

		} else {
			val = super.onKeyDown(keyCode, event);
		}

		return val;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releasing and nulling the static sound makes the null checks in this menu and in Pause
		// skip playing afterwards.
		engineIO.close();
		Config.isAppRunning = false;
		addManager.pauseAdds();
		if (sound != null) {
			sound.release();
			sound = null;
		}

	
	}

	/**
	 * Counts calls only while online: each adds 1 to TEMP_FULL_ADS_COUNT, and on reaching
	 * FULL_ADS_COUNT it resets to 0 while TEMP_FULL_ADS_TIMES grows by 1, until TIMES reaches
	 * FULL_ADS_TIMES. With FULL_ADS_COUNT 3, the third call moves TIMES from 0 to 1.
	 */
	public void showFullAds() {
		if (isOnline()) {
			if (FullAds.TEMP_FULL_ADS_TIMES < FullAds.FULL_ADS_TIMES) {
				FullAds.TEMP_FULL_ADS_COUNT++;
				if (FullAds.TEMP_FULL_ADS_COUNT >= FullAds.FULL_ADS_COUNT) {
					FullAds.TEMP_FULL_ADS_TIMES++;
					FullAds.TEMP_FULL_ADS_COUNT = 0;
				}

			}
		}
	}

	/**
	 * With no active network, getActiveNetworkInfo gives null and this returns false; otherwise it
	 * is true while connected or connecting.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

}
