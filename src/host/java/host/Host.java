/*
 * Runs this app's activities by hand under Robolectric's paused main looper and drives them from
 * text commands. After the launch, and again after each command, settle drains the activities the
 * app started into the stack, resumes the top one and tears down finished ones. It repeats until a
 * pass changes nothing, and only then does print describe the screen. The stack, the ended flag
 * and the toast fields are shared by all of these. dialog and find look in the dialog over the top
 * activity before the activity itself, so taps, text and back reach what the user would be
 * touching.
 */
package host;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app on the host: launches the launcher activity, keeps this app's activities stacked, paused,
 * resumed and finished as Android would, and runs the commands read from standard input, printing
 * the screen after each. Run by Start; not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class Host {

	/** An activity on the stack and where it is in its life. */
	static class Entry {
		/**
		 * The intent that started this activity; its component's class name is the class built on
		 * first resume and the name shown in the stack line.
		 */
		Intent intent;
		/**
		 * Null until resumeTop first builds the activity, because settle stacks a bare intent.
		 */
		ActivityController<? extends Activity> controller;
		/**
		 * Null until built, so finishing is false for an entry not yet created.
		 */
		Activity activity;
		/**
		 * After resumeTop, only the top entry is resumed and every other started entry is stopped.
		 */
		boolean started, resumed, stopped;
	}

	/**
	 * Bottom at index 0, top at the end; top() fails on an empty list, so nothing that needs it
	 * runs once ended is set.
	 */
	final List<Entry> stack = new ArrayList<>();
	/** The screens go to standard output; Start sends the app's own println to stderr. */
	final PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true);
	Application app;
	/**
	 * Set when the stack empties; it stops the input loop, the wait slices and settle, and skips
	 * the last print.
	 */
	boolean ended;
	/**
	 * toasts is the toast count already seen, so settle records a toast only when the count moves;
	 * pngs numbers the PNG files.
	 */
	int pngs, toasts;
	String toastText;
	/**
	 * Uptime until which print still shows the toast: 3500 ms after a long toast, 2000 ms
	 * otherwise.
	 */
	long toastUntil;

	@Test
	public void run() throws Exception {
		app = RuntimeEnvironment.getApplication();
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// Adds an accelerometer so the tilt command's getDefaultSensor has one to send from.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));

		// The launch intent goes through startActivity, so settle stacks it as the first entry
		// just like any other started intent.
		app.startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		settle();
		print(false);

		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		// ended is tested before reading, so no more input is consumed once the app has ended.
		while (!ended && (line = in.readLine()) != null) {
			line = line.trim();
			// Blank and comment lines are skipped with no echo and no screen.
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			out.println("> " + line);
			boolean png = false;
			try {
				// At most three parts: the command, its first word and the rest of the line; "text
				// box a b c" gives text, box and "a b c".
				png = command(line.split("\\s+", 3));
			} catch (NumberFormatException e) {
				out.println("not a number: " + e.getMessage());
			}
			// Settles even after a failed command, so anything the app started is still stacked
			// before the screen is printed.
			settle();
			if (!ended) {
				print(png);
			}
		}
	}

	/** Runs one command; true when it asks for the PNG too. */
	boolean command(String[] w) throws Exception {
		String cmd = w[0];
		if (cmd.equals("tap") && w.length > 1) {
			View v = find(w[1]);
			if (v == null) {
				// Falls back to a shown text matching all the words, so "tap Send mail" matches
				// the text "Send mail" even though w[1] is only "Send".
				v = shownText(dialog() != null ? dialog().getWindow().getDecorView()
						: top().activity.getWindow().getDecorView(), line(w));
			}
			if (v == null) {
				out.println("no view " + w[1] + (dialog() != null ? " in the dialog on screen" : " on screen"));
			} else if (!v.isShown() || !v.isEnabled()) {
				out.println(w[1] + (v.isShown() ? " is disabled" : " is not shown") + ": nothing happens");
			} else {
				// Touches only a view that is shown and enabled.
				touch(v);
			}
		} else if (cmd.equals("text") && w.length > 1) {
			View v = find(w[1]);
			if (v instanceof EditText) {
				((EditText) v).setText(w.length > 2 ? w[2] : "");
			} else {
				out.println("no text box " + w[1] + (dialog() != null ? " in the dialog on screen" : " on screen"));
			}
		} else if (cmd.equals("back")) {
			Dialog d = dialog();
			// A down then an up, sent to the dialog when one is over the top activity, so back
			// closes or answers the dialog instead of the activity.
			for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
				KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
				if (d != null) {
					d.dispatchKeyEvent(key);
				} else {
					top().activity.dispatchKeyEvent(key);
				}
			}
		} else if (cmd.equals("wait") && w.length > 1) {
			// Real time for the app's own threads (Timer, network), the same time for the main looper.
			long ms = (long) (Double.parseDouble(w[1]) * 1000);
			for (long done = 0; done < ms && !ended; done += 50) {
				long slice = Math.min(50, ms - done);
				Thread.sleep(slice);
				shadowMainLooper().idleFor(Duration.ofMillis(slice));
				settle();
			}
		} else if (cmd.equals("tilt") && w.length > 1) {
			SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
			// The word is the x value, with y at 0 and z at 9.81, so "tilt 2" sends {2, 0, 9.81}.
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
					.setValues(new float[] { Float.parseFloat(w[1]), 0, 9.81f })
					.setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
		} else if (cmd.equals("dialog") && w.length > 1) {
			String label = line(w);
			Dialog d = dialog();
			// Matches a clickable text with all the words after the command, ignoring case.
			View b = d == null ? null : labelled(d.getWindow().getDecorView(), label);
			if (b == null) {
				out.println(d == null ? "no dialog on screen" : "no button \"" + label + "\" in the dialog");
			} else {
				touch(b);
			}
		} else if (cmd.equals("screen")) {
			return true;
		} else {
			out.println("commands: tap ID|TEXT | text ID WORDS | back | wait SECONDS | tilt X | dialog LABEL | screen");
		}
		return false;
	}

	/** The words after the command. */
	String line(String[] w) {
		// With a single word, w[1] alone is returned.
		return w.length > 2 ? w[1] + " " + w[2] : w[1];
	}

	/** A finger down and up on the middle of the view, through its window (list rows take it too). */
	void touch(View v) {
		// Both events share the down time t, and the up comes 50 ms after it.
		long t = SystemClock.uptimeMillis();
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// The centre in window coordinates: a view at (100, 200) sized 80 by 40 gives (140, 220).
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
		MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
		// Dispatched from the root so the normal hit test routes it, and a parent such as a list
		// row gets the touch too.
		v.getRootView().dispatchTouchEvent(down);
		v.getRootView().dispatchTouchEvent(up);
		down.recycle();
		up.recycle();
	}

	/** The view with that R.id name in the dialog on screen (it takes the touches), else in the top activity. */
	View find(String name) {
		// getIdentifier gives 0 for an unknown name, and then null is returned without any search.
		int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
		Dialog d = dialog();
		return id == 0 ? null : d != null ? d.findViewById(id) : top().activity.findViewById(id);
	}

	View labelled(View v, String label) {
		View found = shownText(v, label);
		// Only the first match in depth-first order is checked, so a non-clickable first match
		// gives null even if a clickable one follows.
		return found != null && found.isClickable() ? found : null;
	}

	/** A shown text with those words, e.g. a row of a list. */
	View shownText(View v, String label) {
		// Depth-first with the parent first; Buttons count because they are TextViews, the case of
		// the text is ignored, and views that are not shown never match.
		if (v instanceof TextView && v.isShown()
				&& ((TextView) v).getText().toString().equalsIgnoreCase(label)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = shownText(g.getChildAt(i), label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	Entry top() {
		return stack.get(stack.size() - 1);
	}

	/** The latest dialog showing over the top activity, or null. */
	Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Newest first; dialogs whose owner is not the top activity are skipped, so one left over
		// a covered activity is never targeted.
		for (int i = shown.size() - 1; i >= 0; i--) {
			Dialog d = shown.get(i);
			if (d.isShowing() && owner(d) == top().activity) {
				return d;
			}
		}
		return null;
	}

	static Activity owner(Dialog d) {
		// Uses the owner activity if set, or else unwraps ContextWrappers from the dialog's
		// context until an Activity is reached; gives null if there is none.
		Context c = d.getOwnerActivity() != null ? d.getOwnerActivity() : d.getContext();
		while (!(c instanceof Activity) && c instanceof ContextWrapper) {
			c = ((ContextWrapper) c).getBaseContext();
		}
		return c instanceof Activity ? (Activity) c : null;
	}

	/**
	 * After each step: runs what is due on the main looper, stacks what the app started, closes
	 * finished activities and resumes the top one.
	 */
	void settle() throws ClassNotFoundException {
		// Each pass can start, resume or destroy activities, and those can start more, so passes
		// repeat until one changes nothing.
		boolean changed = true;
		while (changed && !ended) {
			changed = false;
			shadowMainLooper().idle();
			// Robolectric hands the started intents back newest first; Android stacks them in order.
			List<Intent> started = new ArrayList<>();
			// The intents are drained and reversed so that the stack gets them in the order they
			// were started.
			for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null;) {
				started.add(0, next);
			}
			for (Intent next : started) {
				ComponentName c = next.getComponent();
				// Intents with no component or for another package, such as a chooser, are
				// described and never stacked.
				if (c == null || !c.getPackageName().equals(app.getPackageName())) {
					out.println("intent for another app: " + describe(next));
				} else {
					Entry e = new Entry();
					e.intent = next;
					stack.add(e);
					changed = true;
				}
			}
			// An unresumed top is resumed, unless it is already finishing; that case is left to
			// the removal loop below.
			if (!stack.isEmpty() && !top().resumed && !finishing(top())) {
				resumeTop();
				changed = true;
			}
			// Removal runs only in a pass where nothing else changed, scanning from the top down.
			for (int i = stack.size() - 1; i >= 0 && !changed; i--) {
				Entry e = stack.get(i);
				if (!finishing(e)) {
					continue;
				}
				stack.remove(i);
				// Pauses the finished activity before the next one resumes, then stops and
				// destroys it, in the order Android uses.
				if (e.resumed) {
					e.controller.pause();
					e.resumed = false;
				}
				// i equal to the new size means the removed entry was the top one, so the entry
				// now uncovered is resumed.
				if (i == stack.size() && !stack.isEmpty() && !finishing(top())) {
					resumeTop();
				}
				// An activity that finished inside onCreate was never started, so it only gets
				// destroy.
				if (e.started && !e.stopped) {
					e.controller.stop();
				}
				e.controller.destroy();
				changed = true;
			}
			if (stack.isEmpty()) {
				out.println("The app has ended.");
				ended = true;
			}
		}
		// Checked once after settling; a toast replaced within the same step is not seen.
		if (ShadowToast.shownToastCount() != toasts) {
			toasts = ShadowToast.shownToastCount();
			toastText = ShadowToast.getTextOfLatestToast();
			toastUntil = SystemClock.uptimeMillis()
					+ (ShadowToast.getLatestToast().getDuration() == Toast.LENGTH_LONG ? 3500 : 2000);
		}
	}

	static boolean finishing(Entry e) {
		return e.activity != null && e.activity.isFinishing();
	}

	/**
	 * Pauses the one that was resumed, brings the top one up (created on first showing, restarted
	 * after a stop), then stops the ones it covers.
	 */
	void resumeTop() throws ClassNotFoundException {
		Entry e = top();
		for (Entry other : stack) {
			if (other != e && other.resumed) {
				other.controller.pause().windowFocusChanged(false);
				other.resumed = false;
			}
		}
		// On first showing the class is loaded by name from the intent's component.
		if (e.controller == null) {
			e.controller = Robolectric.buildActivity(
					Class.forName(e.intent.getComponent().getClassName()).asSubclass(Activity.class), e.intent);
			e.activity = e.controller.get();
			e.controller.create();
			// An activity that finishes in onCreate is left unresumed. Settle's next pass skips
			// resuming it, removes it and resumes the entry below.
			if (e.activity.isFinishing()) {
				return;
			}
			// Runs the rest of the launch sequence up to window focus.
			e.controller.start().postCreate(null).resume().visible().windowFocusChanged(true);
			e.started = true;
		} else {
			if (e.stopped) {
				e.controller.restart();
				e.stopped = false;
			}
			e.controller.resume().windowFocusChanged(true);
		}
		e.resumed = true;
		// Covered entries are stopped only after the new top is resumed; stopped keeps each from
		// being stopped twice.
		for (Entry other : stack) {
			if (other != e && other.started && !other.stopped) {
				other.controller.stop();
				other.stopped = true;
			}
		}
	}

	static String describe(Intent i) {
		// Starts with the action ("null" if none), then data, type, component and extras. Intent
		// extras are described recursively in brackets, string arrays are listed, and other values
		// are quoted.
		StringBuilder s = new StringBuilder(String.valueOf(i.getAction()));
		if (i.getData() != null) {
			s.append(" ").append(i.getData());
		}
		if (i.getType() != null) {
			s.append(" type=").append(i.getType());
		}
		if (i.getComponent() != null) {
			s.append(" component=").append(i.getComponent().flattenToShortString());
		}
		Bundle extras = i.getExtras();
		if (extras != null) {
			for (String key : extras.keySet()) {
				Object v = extras.get(key);
				s.append(" ").append(key).append("=").append(v instanceof Intent ? "[" + describe((Intent) v) + "]"
						: v instanceof String[] ? Arrays.toString((String[]) v) : quote(String.valueOf(v)));
			}
		}
		return s.toString();
	}

	/** Prints the foreground activity, its texts and buttons, the dialog and toast; with png, the picture too. */
	void print(boolean png) throws Exception {
		Activity a = top().activity;
		Dialog d = dialog();
		StringBuilder names = new StringBuilder();
		for (Entry e : stack) {
			String name = e.intent.getComponent().getClassName();
			// Simple class names from bottom to top, e.g. "MainMenu > AboutProduct".
			names.append(names.length() > 0 ? " > " : "").append(name.substring(name.lastIndexOf('.') + 1));
		}
		out.println("[" + a.getClass().getSimpleName() + "]  (stack: " + names + ")");
		View decor = a.getWindow().getDecorView();
		DisplayMetrics dm = app.getResources().getDisplayMetrics();
		// Measured and laid out at the display size so that shown state and sizes are current
		// before listing and drawing.
		decor.measure(MeasureSpec.makeMeasureSpec(dm.widthPixels, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(dm.heightPixels, MeasureSpec.EXACTLY));
		decor.layout(0, 0, dm.widthPixels, dm.heightPixels);
		list(decor, "  ");
		View dialogDecor = null;
		if (d != null) {
			dialogDecor = d.getWindow().getDecorView();
			// The dialog may take at most nine tenths of the width: 900 px on a 1000 px screen.
			dialogDecor.measure(MeasureSpec.makeMeasureSpec(dm.widthPixels * 9 / 10, MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(dm.heightPixels, MeasureSpec.AT_MOST));
			dialogDecor.layout(0, 0, dialogDecor.getMeasuredWidth(), dialogDecor.getMeasuredHeight());
			out.println("  dialog:");
			list(dialogDecor, "    ");
		}
		if (SystemClock.uptimeMillis() < toastUntil) {
			out.println("  toast: \"" + toastText + "\"");
		}
		if (png) {
			Bitmap bmp = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bmp);
			draw(decor, canvas);
			if (dialogDecor != null) {
				// Dims the activity picture, then draws the dialog centred on top.
				canvas.drawColor(0x99000000);
				canvas.translate((dm.widthPixels - dialogDecor.getWidth()) / 2f,
						(dm.heightPixels - dialogDecor.getHeight()) / 2f);
				draw(dialogDecor, canvas);
			}
			// The third picture, taken on AboutProduct, is target/screens/003-AboutProduct.png.
			File f = new File("target/screens", String.format("%03d-%s.png", ++pngs, a.getClass().getSimpleName()));
			f.getParentFile().mkdirs();
			try (FileOutputStream o = new FileOutputStream(f)) {
				bmp.compress(Bitmap.CompressFormat.PNG, 100, o);
			}
			out.println("  png: " + f.getPath());
		}
	}

	static void draw(View decor, Canvas canvas) {
		// Nothing else draws here, so view animations need the drawing time a frame would set.
		ReflectionHelpers.setField(ReflectionHelpers.getField(decor, "mAttachInfo"), "mDrawingTime",
				SystemClock.uptimeMillis());
		decor.draw(canvas);
	}

	/** One line for each shown text, text box, button, image and other tappable view. */
	void list(View v, String indent) {
		// A view that is not shown is skipped together with all of its children.
		if (!v.isShown()) {
			return;
		}
		String id = idName(v);
		String name = id == null ? "" : id + " ";
		// Image and tappable lines need an id whose top byte is 0x7f, the byte Android gives the
		// app's own resource ids.
		boolean appId = id != null && v.getId() >>> 24 == 0x7f;
		// Button and EditText are tested before TextView because both are TextView subclasses.
		if (v instanceof Button || v instanceof ImageButton) {
			String text = v instanceof Button ? ((Button) v).getText().toString() : "";
			out.println(indent + "button " + name + (text.isEmpty() ? "" : quote(text) + " ")
					+ (v.isEnabled() ? "enabled" : "disabled"));
		} else if (v instanceof EditText) {
			out.println(indent + "text box " + name + quote(((EditText) v).getText().toString()));
		} else if (v instanceof TextView) {
			String text = ((TextView) v).getText().toString();
			// Empty texts are left out.
			if (!text.isEmpty()) {
				out.println(indent + "text " + name + quote(text));
			}
		} else if (v instanceof ImageView && appId) {
			out.println(indent + "image " + id + (v.hasOnClickListeners() ? " (tappable)" : ""));
		} else if (appId && v.hasOnClickListeners()) {
			out.println(indent + "tappable " + id);
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				// Children keep the same indent, so the listing stays flat.
				list(g.getChildAt(i), indent);
			}
		}
	}

	static String quote(String s) {
		// Escapes newlines so each view stays on one output line.
		return "\"" + s.replace("\n", "\\n") + "\"";
	}

	static String idName(View v) {
		// A top byte of 0 marks an id made at run time, which has no resource name.
		if (v.getId() == View.NO_ID || v.getId() >>> 24 == 0) {
			return null; // no id, or one made at run time
		}
		try {
			return v.getResources().getResourceEntryName(v.getId());
		} catch (Resources.NotFoundException e) {
			return null;
		}
	}
}
