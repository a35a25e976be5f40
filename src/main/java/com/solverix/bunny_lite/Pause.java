/*
 * Shows the pause screen with sound, vibration, resume and main-menu buttons that slide in and
 * stay disabled until their animation ends. Sound and vibration toggle the "sound" and "vib"
 * booleans in default shared preferences, and each button shows the image named for the opposite
 * state, with an _s variant while pressed and the _us one restored on release. Resume closes the
 * screen; main menu asks for confirmation and then raises MainMenu.goMainMenu so screens that
 * check it close as they resume. Back is ignored until the resume and vibration animation has
 * ended.
 */
package com.solverix.bunny_lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.engine.AddManager;
import android.engine.EngineIO;
import android.engine.UpdateDialog;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;

public class Pause extends Activity {

    Button sound_btn, vib_btn, resume_btn, mainmenu_btn;

    /**
     * Set only when anim1 ends; onBackPressed checks it.
     */
    boolean animationComplete;

    Animation anim1, anim2;

    EngineIO engineIO;

    boolean btn1_show, btn2_show, btn3_show, btn4_show, btn5_show, btn6_show;

    /**
     * Overwritten in onCreate from preferences, which give true for keys never saved.
     */
    boolean sound_status = true, vib_status = true;

    SharedPreferences preference;
    SharedPreferences.Editor editor;
    boolean _setting_modified;

    AddManager addManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.pause);

        addManager = new AddManager(this);
        engineIO = new EngineIO(this);

        sound_btn = (Button) findViewById(R.id.btn_sounds);
        vib_btn = (Button) findViewById(R.id.btn_vibs);
        resume_btn = (Button) findViewById(R.id.btn_resume);
        mainmenu_btn = (Button) findViewById(R.id.btn_mainmenu);

        preference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = preference.edit();

        sound_status = preference.getBoolean("sound", true);
        vib_status = preference.getBoolean("vib", true);
        // Sound on shows sound_off_us and off shows sound_on_us; refreshButtons and the click
        // listener keep the same pairing, and vibration follows the same rule.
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

        // Each button is enabled by the end listener of its own animation, so taps during the
        // slide-in are ignored.
        sound_btn.setEnabled(false);
        vib_btn.setEnabled(false);
        resume_btn.setEnabled(false);
        mainmenu_btn.setEnabled(false);

        anim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.btn_right_in);
        anim2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.btn_left_in);

        // anim1 drives resume and vibration and anim2 drives sound and main menu; each shared
        // Animation's end listener enables its own pair.
        resume_btn.startAnimation(anim1);
        sound_btn.startAnimation(anim2);
        vib_btn.startAnimation(anim1);
        mainmenu_btn.startAnimation(anim2);

        anim1.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                resume_btn.setEnabled(true);
                vib_btn.setEnabled(true);
                resume_btn.setVisibility(View.VISIBLE);
                vib_btn.setVisibility(View.VISIBLE);
                // Only anim1 sets this, so back stays blocked until the resume and vibration pair
                // is enabled, whatever anim2 is doing.
                animationComplete = true;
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
                sound_btn.setEnabled(true);
                mainmenu_btn.setEnabled(true);
                sound_btn.setVisibility(View.VISIBLE);
                mainmenu_btn.setVisibility(View.VISIBLE);
            }
        });

        sound_btn.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent me) {

                int action = me.getAction();

                switch (action) {

                    // Down draws the pressed image for this button; up and cancel restore both
                    // normal images.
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
                // Returning false leaves the touch unconsumed, so the click listener below still
                // fires on release.
                return false;
            }
        });

        sound_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Preferences and editor are fetched again before each write, replacing those from
                // onCreate; commit writes synchronously.
                preference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                editor = preference.edit();
                _setting_modified = true;
                // Switching on sets the flag first and then plays the tap sound, so the player
                // hears the new state; switching off writes false with no sound.
                if (!sound_status) {
                    sound_status = true;
                    if (sound_status && MainMenu.sound != null) {
                        MainMenu.sound.start();
                    }
                    sound_btn.setBackgroundResource(R.drawable.sound_off_us);
                    System.out.println("Now sound is on");
                    editor.putBoolean("sound", true);
                    editor.commit();
                } else if (sound_status) {
                    sound_btn.setBackgroundResource(R.drawable.sound_on_us);
                    System.out.println("Now sound is off");
                    sound_status = false;
                    editor.putBoolean("sound", false);
                    editor.commit();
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

        vib_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Unlike the sound toggle, the tap sound plays before the change and depends only
                // on the sound setting.
                if (sound_status && MainMenu.sound != null) {
                    MainMenu.sound.start();
                }

                preference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                editor = preference.edit();
                _setting_modified = true;
                if (!vib_status) {
                    vib_btn.setBackgroundResource(R.drawable.vib_off_us);
                    System.out.println("Now vibration on");
                    vib_status = true;
                    editor.putBoolean("vib", true);
                    editor.commit();
                } else if (vib_status) {
                    vib_btn.setBackgroundResource(R.drawable.vib_on_us);
                    System.out.println("Now vibration off");
                    vib_status = false;
                    editor.putBoolean("vib", false);
                    editor.commit();
                }
            }
        });

        resume_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (sound_status && MainMenu.sound != null) {
                    MainMenu.sound.start();
                }

                // Only closes this screen, returning to whatever started it.
                finish();
            }
        });

        mainmenu_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (sound_status && MainMenu.sound != null) {
                    MainMenu.sound.start();
                }

                showExitPrompt("Quit playing?");
            }
        });
    }

    /**
     * Resets both buttons to their normal images, then gives only the pressed one (1 sound, 2
     * vibration) its _s image for the current state; any other id leaves just the reset.
     */
    public void setButtonBackGround(int buttonId) {
        refreshButtons();
        if (buttonId == 1) {
            if (sound_status) {
                sound_btn.setBackgroundResource(R.drawable.sound_off_s);
            } else {
                sound_btn.setBackgroundResource(R.drawable.sound_on_s);
            }
        } else if (buttonId == 2) {
            if (vib_status) {
                vib_btn.setBackgroundResource(R.drawable.vib_off_s);
            } else {
                vib_btn.setBackgroundResource(R.drawable.vib_on_s);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // finish does not end this method, so the ad manager init and state write below still run
        // on a closing screen.
        if (UpdateDialog.exitApp || UpdateDialog.installUpdate) {
            Pause.this.finish();
        }
        addManager.init(4);
        // activityState is a static string shared with the other screens, written Resumed here and
        // Paused in onPause.
        AddManager.activityState = "Resumed";
    }

    @Override
    protected void onPause() {
        super.onPause();
        AddManager.activityState = "Paused";
    }

    /**
     * Restores the _us images for the current sound and vibration states; called at touch release
     * or cancel and before drawing a pressed image.
     */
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

    /**
     * Yes dismisses the dialog, raises MainMenu.goMainMenu and closes this screen, so Help closes
     * itself as it resumes until MainMenu.onResume clears the flag; No only dismisses.
     */
    public void showExitPrompt(String msg) {
        System.out.println("show prompt");

        AlertDialog prompt = new AlertDialog.Builder(this).create();
        System.out.println("setting title");

        prompt.setTitle("Note:");
        prompt.setMessage(msg);
        prompt.setButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dia, int arg1) {
                dia.dismiss();
                MainMenu.goMainMenu = true;
                Pause.this.finish();
            }
        });
        prompt.setButton2("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dia, int arg1) {
                dia.dismiss();
            }
        });
        prompt.show();
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed until anim1 has ended.
        if (animationComplete) {
            super.onBackPressed();
        }

    }
}
