/*
 * Shows a full-screen settings menu whose buttons slide in and stay disabled until their animation
 * ends. The player can then toggle sound and vibration, clear stored scores, start a purchase
 * flow, or open the about and score screens. Sound and vibration changes live only in sound_status
 * and vib_status until the back key raises a prompt. Its Save choice writes them to the default
 * shared preferences under "sound" and "vib". refreshButtons and setButtonBackGround derive every
 * toggle drawable from those two fields, so the touch, click and dialog code only needs to keep
 * the fields current.
 */
package com.solverix.bunny_lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.engine.AboutUsMenu;
import android.engine.AddManager;
import android.engine.EngineIO;
import android.engine.UpdateDialog;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

public class options extends Activity {

	Button sound_btn, vib_btn, reset_btn, remove_ads_btn, about_btn, score_btn;
	Animation anim1, anim2;
	ScrollView scrollView;
	RelativeLayout remove_ads_lay;
	/**
	 * Both toggles default to on, matching the fallback used when reading preferences.
	 * _setting_modified becomes true on the first toggle and is never cleared here, so toggling
	 * twice back to the starting state still triggers the save prompt.
	 */
	boolean sound_status = true, vib_status = true, btn1_show, btn2_show,
			btn3_show, btn4_show, btn5_show, btn6_show, _setting_modified;
	/**
	 * editor is reassigned on each toggle click, but only set_initial_data writes through it.
	 */
	SharedPreferences preference;
	SharedPreferences.Editor editor;
	EngineIO engineIO;
	DBHandler dbobj;
	AddManager addManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.options);

		addManager = new AddManager(this);
		dbobj = new DBHandler(this);
		engineIO = new EngineIO(this);
		sound_btn = (Button) findViewById(R.id.btn_sound);
		vib_btn = (Button) findViewById(R.id.btn_vib);
		reset_btn = (Button) findViewById(R.id.btn_reset);
		remove_ads_btn = (Button) findViewById(R.id.btn_remove);
		about_btn = (Button) findViewById(R.id.btn_about);
		score_btn = (Button) findViewById(R.id.btn_score);
		scrollView = (ScrollView) findViewById(R.id.scrollView1);
		remove_ads_lay = (RelativeLayout) findViewById(R.id.lay_remove_ads);

		// getting values from shared preference
		preference = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		editor = preference.edit();
		// Missing keys read as true, so with no saved settings sound and vibration start on.
		sound_status = preference.getBoolean("sound", true);
		vib_status = preference.getBoolean("vib", true);

		// A true status selects the "off" drawable and false the "on" one; refreshButtons repeats
		// this mapping, so change both together.
		if (sound_status) {
			sound_btn.setBackgroundResource(R.drawable.sound_off_us);
		} else {
			sound_btn.setBackgroundResource(R.drawable.sound_on_us);
		}
		if (vib_status) {
			vib_btn.setBackgroundResource(R.drawable.vib_off_us);
		} else {
			vib_btn.setBackgroundResource(R.drawable.vib_on_us);
		}
		// buttons stay disabled until their slide-in animation ends
		sound_btn.setEnabled(false);
		vib_btn.setEnabled(false);
		reset_btn.setEnabled(false);
		remove_ads_btn.setEnabled(false);
		about_btn.setEnabled(false);
		score_btn.setEnabled(false);

		// anim1 drives the sound, about and score buttons; anim2 drives vib, reset and remove_ads.
		// Each shared Animation has one listener, whose onAnimationEnd enables its whole group at
		// once.
		anim1 = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.btn_right_in);
		anim2 = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.btn_left_in);

		sound_btn.startAnimation(anim1);
		vib_btn.startAnimation(anim2);
		reset_btn.startAnimation(anim2);
		remove_ads_btn.startAnimation(anim2);
		about_btn.startAnimation(anim1);
		score_btn.startAnimation(anim1);

		anim1.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				sound_btn.setEnabled(true);
				about_btn.setEnabled(true);
				score_btn.setEnabled(true);

				sound_btn.setVisibility(View.VISIBLE);
				about_btn.setVisibility(View.VISIBLE);
				score_btn.setVisibility(View.VISIBLE);
			}
		});

		anim2.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				vib_btn.setEnabled(true);
				reset_btn.setEnabled(true);
				remove_ads_btn.setEnabled(true);

				vib_btn.setVisibility(View.VISIBLE);
				reset_btn.setVisibility(View.VISIBLE);

				// After its animation the remove-ads button is enabled either way but becomes
				// visible only when MainMenu.removeads_Show is set; onResume also hides its
				// enclosing layout in that case.
				if (MainMenu.removeads_Show) {
					remove_ads_btn.setVisibility(View.VISIBLE);
				}
			}
		});

		// Returning false leaves the event unconsumed, so the click listener below still fires;
		// DOWN shows the pressed drawable and UP or CANCEL restores the idle one.
		sound_btn.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				int action = me.getAction();
				switch (action) {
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

		sound_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Here the click sound plays only when sound is currently off, that is, when it is
				// about to be switched on; the other buttons play it only when sound is on.
				if (!sound_status) {
					if (MainMenu.sound != null)
						MainMenu.sound.start();
				}
				preference = PreferenceManager
						.getDefaultSharedPreferences(getApplicationContext());
				editor = preference.edit();
				// Only the field changes and nothing is saved until the Save choice in
				// showExitPrompt. Example: sound_status true becomes false and the button shows
				// sound_on_us.
				_setting_modified = true;
				if (!sound_status) {
					sound_btn.setBackgroundResource(R.drawable.sound_off_us);
					System.out.println("Now sound is on");
					sound_status = true;

				} else if (sound_status) {
					sound_btn.setBackgroundResource(R.drawable.sound_on_us);
					System.out.println("Now sound is off");
					sound_status = false;
				}

			}
		});

		vib_btn.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				int action = me.getAction();
				switch (action) {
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

		vib_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The click sound is gated on the sound setting, not on vibration.
				if (sound_status) {
					if (MainMenu.sound != null)
						MainMenu.sound.start();
				}
				preference = PreferenceManager
						.getDefaultSharedPreferences(getApplicationContext());
				editor = preference.edit();
				_setting_modified = true;
				if (!vib_status) {
					vib_btn.setBackgroundResource(R.drawable.vib_off_us);
					System.out.println("Now vibration on");
					vib_status = true;
				} else if (vib_status) {
					vib_btn.setBackgroundResource(R.drawable.vib_on_us);
					System.out.println("Now vibration off");
					vib_status = false;
				}
			}
		});
		reset_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (sound_status) {
					if (MainMenu.sound != null)
						MainMenu.sound.start();
				}
				// Scores are cleared only if the user confirms in the dialog.
				showReetPrompt("Do you want to Reset?");

			}
		});
		remove_ads_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (sound_status) {
					if (MainMenu.sound != null)
						MainMenu.sound.start();
				}
				engineIO.handleBuyApp(options.this);
			}
		});
		about_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sound_status) {
					if (MainMenu.sound != null)
						MainMenu.sound.start();
				}
				Intent intent = new Intent(getApplicationContext(),
						AboutUsMenu.class);
				// The about screen receives the current in-memory sound setting, which may not
				// have been saved yet.
				intent.putExtra("sound", sound_status);
				startActivity(intent);
			}
		});
		score_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sound_status) {
					if (MainMenu.sound != null)
						MainMenu.sound.start();
				}

				Intent intent = new Intent(getApplicationContext(),
						Report.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * buttonId 1 means the sound button and 2 the vibration button; any other value just resets
	 * both to idle. Calling refreshButtons first restores the other toggle, so at most one shows a
	 * pressed drawable.
	 */
	public void setButtonBackGround(int buttonId) {
		refreshButtons();
		if (buttonId == 1) {
			if (sound_status)
				sound_btn.setBackgroundResource(R.drawable.sound_off_s);
			else
				sound_btn.setBackgroundResource(R.drawable.sound_on_s);
		} else if (buttonId == 2) {
			if (vib_status)
				vib_btn.setBackgroundResource(R.drawable.vib_off_s);
			else
				vib_btn.setBackgroundResource(R.drawable.vib_on_s);

		}
	}

	protected void onResume() {
		super.onResume();
		// When an update dialog has asked to exit or install, this screen closes on return; the
		// lines below still run because finish does not return early.
		if (UpdateDialog.exitApp || UpdateDialog.installUpdate) {
			finish();
		}
		if (MainMenu.removeads_Show) {
			remove_ads_lay.setVisibility(View.VISIBLE);
		} else {
			remove_ads_lay.setVisibility(View.GONE);
		}
		addManager.init(3);
		// activityState is a static shared through AddManager, flipped between "Resumed" here and
		// "Paused" in onPause.
		AddManager.activityState = "Resumed";
	}

	protected void onPause() {
		super.onPause();
		AddManager.activityState = "Paused";
	}

	@Override
	public void onBackPressed() {
		// With no toggle since onCreate the screen closes silently; otherwise the choice goes to
		// the dialog, and both of its buttons finish the activity.
		if (_setting_modified) {
			showExitPrompt("Do you want to save settings?");
		} else
			finish();
	}

	public void refreshButtons() {
		if (sound_status) {
			sound_btn.setBackgroundResource(R.drawable.sound_off_us);
		} else {
			sound_btn.setBackgroundResource(R.drawable.sound_on_us);
		}
		if (vib_status) {
			vib_btn.setBackgroundResource(R.drawable.vib_off_us);
		} else {
			vib_btn.setBackgroundResource(R.drawable.vib_on_us);
		}
	}

	public void showExitPrompt(String msg) {
		System.out.println("show prompt");
		AlertDialog prompt = new AlertDialog.Builder(options.this).create();
		System.out.println("setting title");
		prompt.setTitle("Note:");
		prompt.setMessage(msg);
		// Set up Save and Cancel buttons
		prompt.setButton("Save", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dia, int arg1) {
				dia.dismiss();
				set_initial_data();
				Toast.makeText(getApplicationContext(), "Settings saved",
						Toast.LENGTH_SHORT).show();
				finish();
			}
		});

		// Cancel discards the in-memory toggles, since the preferences were never written.
		prompt.setButton2("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dia, int arg1) {
				dia.dismiss();
				finish();
			}
		});
		prompt.show();
	}

	/**
	 * Uses the editor last obtained in onCreate or a toggle click; commit writes synchronously
	 * before the activity finishes.
	 */
	private void set_initial_data() {
		editor.putBoolean("sound", sound_status);
		editor.putBoolean("vib", vib_status);
		editor.commit();
	}

	public void showReetPrompt(String msg) {
		System.out.println("show prompt");
		AlertDialog prompt = new AlertDialog.Builder(options.this).create();
		System.out.println("setting title");
		prompt.setTitle("Note:");
		prompt.setMessage(msg);
		// Set up Yes and No buttons
		prompt.setButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dia, int arg1) {
				// Clears all stored details through DBHandler before the toast; choosing No leaves
				// them untouched.
				dbobj.deleteAllDetails();
				Toast.makeText(getApplicationContext(),
						"Score resets successfully.", Toast.LENGTH_SHORT)
						.show();
				dia.dismiss();
			}
		});

		prompt.setButton2("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dia, int arg1) {
				dia.dismiss();
			}
		});
		prompt.show();
	}

}
