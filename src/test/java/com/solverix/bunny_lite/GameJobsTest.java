/*
 * Plays the game through its activities under Robolectric. A scripted player feeds accelerometer
 * events, advances the main looper's clock in 16 ms ticks and reads the bunny and bricks from the
 * running activity to land on bricks or fall off. Game over, pause, theme selection and the score
 * screens are then checked through their buttons, dialogs, preferences and the local score
 * database. Network calls go through an HTTP proxy set by system properties: before each test it
 * points at a closed loopback port, and startServer points it at a local server that the score
 * tests send to.
 */
package com.solverix.bunny_lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.engine.UpdateDialog;
import android.hardware.Sensor;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

/** The game's jobs through its own activities; the engine stand-in ticks on Robolectric's clock. */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {
	/**
	 * Set only by startServer; a test that stops the server early sets it to null so that
	 * stopServer does not stop it twice.
	 */
	HttpServer server;

	/** Statics the game keeps between runs that a new game does not reset. */
	static void resetGame() {
		// goMainMenu and installUpdate make screens finish when they resume, so a value left set
		// would close the next test's screens.
		MainMenu.goMainMenu = false;
		UpdateDialog.exitApp = UpdateDialog.installUpdate = false;
		BouncyBunnyFullActivity.bunny_in_rocket = BouncyBunnyFullActivity.bunny_in_tele = false;
		BouncyBunnyFullActivity.remove_brick = false;
	}

	/** No server unless a test starts one: the proxy points at a closed loopback port. */
	@Before
	public void reset() throws Exception {
		resetGame();
		// Port 0 takes any free port, and the socket closes at the end of the block, so the proxy
		// points at a port with nothing listening and requests are expected to be refused.
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			proxy(closed.getLocalPort());
		}
	}

	@After
	public void stopServer() {
		if (server != null)
			servers.StandIns.stop(server);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	void startServer() throws Exception {
		// Every request through the proxy, whatever its host, then reaches this server.
		server = servers.StandIns.start(servers.StandIns.masterResponse());
		proxy(server.getAddress().getPort());
	}

	/** Sends a score to the server the way the game does. */
	static void send(String name, int score) throws Exception {
		// The whole reply is read, so the server has handled the score before send returns.
		try (InputStream in = new URL("http://scores.example/android/score.aspx?id=2136&score=" + score + "&name=" + name)
				.openStream()) {
			in.readAllBytes();
		}
	}

	static void proxy(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + port);
	}

	static void tick(long ms) {
		// Advances the main looper's clock and runs everything due within that span; the game's
		// frames run on this clock, not in real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static ActivityController<BouncyBunnyFullActivity> game(int theme) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BouncyBunnyFullActivity.class);
		// setup runs create, start and resume, so the game is running when it is returned.
		return Robolectric.buildActivity(BouncyBunnyFullActivity.class, intent.putExtra("theme", theme)).setup();
	}

	static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static void assertStarted(Class<?> activity, Intent intent) {
		assertEquals(activity.getName(), intent.getComponent().getClassName());
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	static void tilt(BouncyBunnyFullActivity a, int x) {
		// x is the sideways reading; the play test shows that a positive value moves the bunny
		// left and a negative one right.
		a.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] { x, 0, 9.8f }).build());
	}

	/** Whether the bunny, `fallen` below the top of its jump, can move dx sideways while it drops dy. */
	static boolean reach(float dx, float dy, int fallen) {
		int ticks = 0;
		for (; dy > 0; ticks++) {
			// The fall step grows by 4 for every 45 units already fallen, from 4 up to a cap of
			// 20, with integer division: fallen 0 gives 4, 45 gives 8, 180 or more gives 20.
			int step = Math.min(20, 4 + fallen / 45 * 4);
			fallen += step;
			dy -= step;
		}
		// Allows 40 of slack plus 8 sideways per tick; for example, dy 10 from fallen 0 takes
		// three steps of 4, so dx must be under 64.
		return Math.abs(dx) < 40 + 8 * ticks;
	}

	/**
	 * One tick of a player. Toward: while rising, tilts toward the highest brick passed that it has
	 * not landed on; while falling, toward the nearest brick below that it can still reach. Away:
	 * tilts away from the nearest brick below, at a speed that changes each second so that it
	 * cannot bounce on in a loop. True if the bunny landed (a landing squashes it; it may land at
	 * the top of a jump, so go_Up need not change).
	 */
	static boolean steer(BouncyBunnyFullActivity a, boolean toward) {
		Bunny bunny = BouncyBunnyFullActivity.bunny;
		// x is the bunny's x plus 25 and bottom its lower edge; the height is kept to detect the
		// squash of a landing.
		float x = bunny.getX() + 25, bottom = bunny.getY() + bunny.getHeight(), height = bunny.getHeight();
		Brick target = null;
		for (Brick b : a.brick_array) {
			float dx = b.getX() + b.getWidth() / 2 - x, dy = b.getY() - bottom;
			// Away aims at every brick; toward aims, while rising, at bricks not yet landed on
			// and, while falling, at bricks reach says can still be met, taking Bunny.buuny_Y
			// minus max_Y as the fall so far.
			boolean aim = !toward || (BouncyBunnyFullActivity.go_Up ? !b.isCollide : reach(dx, dy, Bunny.buuny_Y - a.max_Y));
			// Only bricks no more than 5 above the bunny's bottom and above y 780 count, and of
			// those the highest, the one with the smallest y, wins.
			if (dy >= -5 && b.getY() < 780 && aim && (target == null || b.getY() < target.getY()))
				target = b;
		}
		float dx = target == null ? 0 : target.getX() + target.getWidth() / 2 - x;
		// Switches between 9 and 5 with each second of uptime, so the away drift keeps changing.
		int away = SystemClock.uptimeMillis() / 1000 % 2 == 0 ? 9 : 5;
		// Toward tilts against the offset, -dx/6 held within plus or minus 6: a brick 60 to the
		// right gives -10, held at -6, which moves the bunny right.
		tilt(a, !toward ? (dx > 0 ? away : -away) : (int) Math.max(-6, Math.min(6, -dx / 6)));
		tick(16);
		// A landing briefly lowers the bunny's height, which is taken as the sign of a touch.
		return bunny.getHeight() < height;
	}

	/** Lands the bunny `landings` times; answers the score shown at each landing. */
	static List<String> land(BouncyBunnyFullActivity a, int landings) {
		List<String> shown = new ArrayList<>();
		for (int t = 0; shown.size() < landings; t++) {
			// At most 600 ticks, 9.6 s of game clock, and the game must not end before the
			// landings are made.
			assertTrue("landed " + shown.size() + " times", t < 600 && !BouncyBunnyFullActivity.isGameOver);
			if (steer(a, true))
				shown.add(a.scoreView.getText().toString());
		}
		return shown;
	}

	static void fall(BouncyBunnyFullActivity a) {
		for (int t = 0; !BouncyBunnyFullActivity.isGameOver; t++) {
			// 120 * 60 steps of 16 ms, about 115 s of game clock.
			assertTrue("still playing after 120 s", t < 120 * 60);
			steer(a, false);
		}
	}

	/** Plays a game that ends after `landings` landings, up to its game-over panel. */
	static BouncyBunnyFullActivity over(int theme, int landings) {
		BouncyBunnyFullActivity a = game(theme).get();
		land(a, landings);
		fall(a);
		// The play test shows the game-over panel visible after these 3 seconds.
		tick(3000);
		return a;
	}

	static String message() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null when no dialog has been shown or the latest one is closed, so prompt can poll until
		// one appears.
		return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	/** Lets background threads work in real time until `done`, at most 10 s. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Unlike EngineJobsTest's waitFor this does not assert, so callers check the result
		// themselves.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static String prompt(String start) throws InterruptedException {
		// Matches on the start of the text so that an earlier prompt that is still showing is not
		// taken for the awaited one.
		waitFor(() -> message() != null && message().startsWith(start));
		return message();
	}

	static void click(Activity a, int id) {
		// Fails on a disabled view, since performClick would still call its listener.
		assertTrue(a.findViewById(id).isEnabled());
		a.findViewById(id).performClick();
	}

	static int visibility(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static List<String> rows(Report r) {
		ListView list = r.findViewById(R.id.listView1);
		List<String> rows = new ArrayList<>();
		// Each row is built from the adapter directly, so rows are read even if the ListView has
		// not laid them out.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(text(row, R.id.txt_rank) + " " + text(row, R.id.txt_name) + " " + text(row, R.id.txt_score));
		}
		return rows;
	}

	@Test
	public void themeSelectionStartsTheme1AndKeepsTheme2LockedUntilUnlocked() {
		// Theme 1 is open from the start and starts the game with theme extra 1.
		Theme_selection s = Robolectric.buildActivity(Theme_selection.class).setup().get();
		click(s, R.id.lay_theme1);
		Intent game = next();
		assertStarted(BouncyBunnyFullActivity.class, game);
		assertEquals(1, game.getIntExtra("theme", 0));

		click(s, R.id.lay_theme2);
		// Theme 2 starts nothing and prompts until its theme2_status preference is set true.
		assertNull(next());
		assertEquals("Score at least 15000 in the first level to unlock this level.", message());

		prefs().edit().putBoolean("theme2_status", true).commit();
		click(s, R.id.lay_theme2);
		assertEquals(2, next().getIntExtra("theme", 0));
	}

	@Test
	public void playBouncesOnBricksSteersByTiltScoresLandingsAndEndsOnAFall() {
		ActivityController<BouncyBunnyFullActivity> c = game(1);
		BouncyBunnyFullActivity a = c.get();
		// Four landings: the first shows 0 and later ones show growing scores.
		List<String> shown = land(a, 4);
		assertEquals("0", shown.get(0));
		assertTrue(shown.toString(), Integer.parseInt(shown.get(1)) > 0);
		assertTrue(shown.toString(), Integer.parseInt(shown.get(3)) > Integer.parseInt(shown.get(1)));

		float x = BouncyBunnyFullActivity.bunny.getX();
		// A tilt of 5 held for 50 ms moves the bunny more than 10 to the left, and -5 more than 10
		// to the right.
		tilt(a, 5);
		tick(50);
		assertTrue(BouncyBunnyFullActivity.bunny.getX() < x - 10);
		x = BouncyBunnyFullActivity.bunny.getX();
		tilt(a, -5);
		tick(50);
		assertTrue(BouncyBunnyFullActivity.bunny.getX() > x + 10);

		// After the fall, game over shows a final score equal to the static score and hides the
		// pause button; tearing the activity down unregisters its sensor listener.
		fall(a);
		tick(3000);
		assertEquals(View.VISIBLE, visibility(a, R.id.lay_gameover));
		assertEquals(Integer.toString(BouncyBunnyFullActivity.score), text(a.getWindow().getDecorView(), R.id.final_score));
		assertEquals(View.GONE, visibility(a, R.id.btn_pause));
		c.pause().stop().destroy();
		assertFalse(shadowOf(a.sensorManager).hasListener(a));
	}

	@Test
	public void pauseOpensFromItsButtonFromBackAndOnLostFocus() {
		ActivityController<BouncyBunnyFullActivity> c = game(1);
		BouncyBunnyFullActivity a = c.get();
		// Each of the three ways starts Pause and leaves the game running; pause and resume in
		// between bring the game back to the foreground.
		click(a, R.id.btn_pause);
		assertStarted(Pause.class, next());
		c.pause().resume();
		a.onBackPressed();
		assertStarted(Pause.class, next());
		c.pause().resume();
		a.onWindowFocusChanged(false);
		assertStarted(Pause.class, next());
		assertFalse(a.isFinishing());
	}

	@Test
	public void pauseSavesTogglesAtOnceResumesAndQuitsToTheMainMenu() {
		// A theme-selection screen is left paused behind the game so that the quit path can be
		// checked on it too.
		ActivityController<Theme_selection> themes = Robolectric.buildActivity(Theme_selection.class).setup().pause();
		ActivityController<BouncyBunnyFullActivity> c = game(1);
		click(c.get(), R.id.btn_pause);
		c.pause();
		Pause p = Robolectric.buildActivity(Pause.class, next()).setup().get();
		// A second of clock passes before the Pause buttons are clicked, and click asserts that
		// each one is enabled.
		tick(1000);
		// Each toggle writes its preference at once: sound off, vibration off, then sound on
		// again.
		click(p, R.id.btn_sounds);
		assertFalse(prefs().getBoolean("sound", true));
		click(p, R.id.btn_vibs);
		assertFalse(prefs().getBoolean("vib", true));
		click(p, R.id.btn_sounds);
		assertTrue(prefs().getBoolean("sound", false));
		click(p, R.id.btn_resume);
		assertTrue(p.isFinishing());
		c.resume();
		assertFalse(c.get().isFinishing());

		click(c.get(), R.id.btn_pause);
		c.pause();
		p = Robolectric.buildActivity(Pause.class, next()).setup().get();
		tick(1000);
		// Quitting asks first; yes sets MainMenu.goMainMenu and finishes Pause, and both the game
		// and theme selection finish as soon as they resume.
		click(p, R.id.btn_mainmenu);
		assertEquals("Quit playing?", message());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(MainMenu.goMainMenu);
		assertTrue(p.isFinishing());
		assertTrue(c.resume().get().isFinishing());
		assertTrue(themes.resume().get().isFinishing());
	}

	@Test
	public void gameOverSubmitsTheNamedScoreLocallyAndToTheScoreServer() throws Exception {
		// Two higher scores are sent before playing, so the score submitted here is expected to
		// rank third globally.
		startServer();
		send("amy", 1000000);
		send("bo", 900000);
		BouncyBunnyFullActivity a = over(1, 4);
		int score = BouncyBunnyFullActivity.score;
		assertTrue(score > 50);
		// Submit reveals the name field and OK; OK with an empty name is refused with a prompt.
		click(a, R.id.btn_submit);
		tick(100);
		assertEquals(View.VISIBLE, visibility(a, R.id.edit_txt_name));
		assertEquals(View.VISIBLE, visibility(a, R.id.btn_ok));
		click(a, R.id.btn_ok);
		assertEquals("Enter the name of player.", message());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		((EditText) a.findViewById(R.id.edit_txt_name)).setText("ann");
		click(a, R.id.btn_ok);
		assertEquals("Your score has been submitted and your global rank is 3", prompt("Your"));
		// The first stored row holds the name in column 1 and the score in column 2.
		Cursor stored = new DBHandler(a).fetchAllScoreDetails();
		assertTrue(stored.moveToFirst());
		assertEquals("ann " + score, stored.getString(1) + " " + stored.getInt(2));
	}

	@Test
	public void gameOverWithAScoreOf0IsLowAndOf50IsSubmittedOnlyLocally() throws Exception {
		// No server runs here and the proxy points at a closed port, so a score can only be stored
		// locally.
		BouncyBunnyFullActivity a = over(1, 1);
		// A score of 0 is refused as low and shows no name field, while 50 is accepted.
		BouncyBunnyFullActivity.score = 0;
		click(a, R.id.btn_submit);
		tick(100);
		assertEquals("Your score is low", message());
		assertEquals(View.GONE, visibility(a, R.id.edit_txt_name));

		BouncyBunnyFullActivity.score = 50;
		click(a, R.id.btn_submit);
		tick(100);
		((EditText) a.findViewById(R.id.edit_txt_name)).setText("bob");
		click(a, R.id.btn_ok);
		assertEquals("Your Local Score has been submitted", prompt("Your Local"));
		assertEquals(1, new DBHandler(a).fetchAllScoreDetails().getCount());
	}

	@Test
	public void gameOverReplaysTheSameThemeAndSharesThroughAChooser() {
		BouncyBunnyFullActivity a = over(2, 1);
		click(a, R.id.btn_share);
		Intent chooser = next();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(a.mailBody, send.getStringExtra(Intent.EXTRA_TEXT));

		click(a, R.id.btn_replay);
		assertTrue(a.isFinishing());
		Intent replay = next();
		assertStarted(BouncyBunnyFullActivity.class, replay);
		assertEquals(2, replay.getIntExtra("theme", 0));
	}

	@Test
	public void scoresFromOptionsListLocalAndGlobalBestFirstAndNoDataWithTheServerDown() throws Exception {
		// as on the systems that refuse world-readable files
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 24;
		DBHandler db = new DBHandler(RuntimeEnvironment.getApplication());
		db.insertScore("ann", 120);
		db.insertScore("bob", 300);
		db.insertScore("cy", 40);
		startServer();

		options o = Robolectric.buildActivity(options.class).setup().get();
		// One second of clock passes before the score button is clicked.
		tick(1000);
		click(o, R.id.btn_score);
		Report r = Robolectric.buildActivity(Report.class, next()).setup().get();
		// Local scores are listed best first with ranks from 1.
		assertEquals(Arrays.asList("1 bob 300", "2 ann 120", "3 cy 40"), rows(r));

		click(r, R.id.btn_global); // no scores yet: an empty reply, whose reading ends too
		waitFor(() -> !r.progressDialog.isShowing());
		assertFalse(r.progressDialog.isShowing());

		// Six scores go to the server; the expected list shows the best five, highest first,
		// leaving out the lowest, 10.
		String[] names = { "ann", "bob", "cy", "dee", "ed", "flo" };
		int[] scores = { 120, 300, 40, 250, 90, 10 };
		for (int i = 0; i < names.length; i++)
			send(names[i], scores[i]);
		click(r, R.id.btn_global);
		// gtotal is polled because the global list is loaded off the main thread.
		waitFor(() -> r.gtotal > 1);
		assertEquals(Arrays.asList("1 bob 300", "2 dee 250", "3 ann 120", "4 ed 90", "5 cy 40"), rows(r));

		// With the server stopped the request fails, and the screen is expected to show no_data
		// and hide the list.
		servers.StandIns.stop(server);
		server = null;
		click(r, R.id.btn_global);
		waitFor(() -> visibility(r, R.id.no_data) == View.VISIBLE);
		assertEquals(View.VISIBLE, visibility(r, R.id.no_data));
		assertEquals(View.GONE, visibility(r, R.id.listView1));
	}
}
