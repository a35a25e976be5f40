/*
 * Checks the rules under the engine screens one at a time: how a saved master response is read
 * into flags, counts, links and the wait-timer setting, with defaults and garbled input; which
 * themes the restriction field leaves locked; how a refresh moves on from master hosts that fail;
 * how wait-screen lengths advance; and how full-ad rounds count. It imports EngineJobsTest's
 * static helpers and, through an instance of that class, runs the same reset before each test and
 * server teardown after it. Most checks save a response string with EngineIO, then read it back
 * through the app's own getters or screens.
 */
package android.engine;

import static android.engine.EngineJobsTest.app;
import static android.engine.EngineJobsTest.message;
import static android.engine.EngineJobsTest.next;
import static android.engine.EngineJobsTest.start;
import static android.engine.EngineJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.solverix.bunny_lite.MainMenu;
import com.solverix.bunny_lite.R;
import com.solverix.bunny_lite.Theme_selection;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The rules the engine jobs rest on: the master response, restrictions, the master link fallback, wait timer, ad rounds. */
@RunWith(RobolectricTestRunner.class)
public class EngineRulesTest {
	/**
	 * Held only to reuse EngineJobsTest's per-test reset and teardown; its static helpers are
	 * imported directly.
	 */
	final EngineJobsTest jobs = new EngineJobsTest();

	@Before
	public void reset() {
		jobs.reset();
	}

	@After
	public void stopServer() throws InterruptedException {
		jobs.stopServer();
	}

	@Test
	public void masterResponseParsingAndDefaults() throws Exception {
		EngineIO io = new EngineIO(app());
		// With nothing saved yet the getters fall back to defaults: buy and free apps on, no
		// forced update or upgrades, zero apps, restrictions "1*1" and the free-apps link as the
		// update link.
		assertEquals("true true false false 0 1*1 " + AppConstants.free_apps_url, summary(io));
		assertEquals("master1.example master2.example master3.example 0 NA",
				io.getPrimaryLink() + " " + io.getSecondaryLink() + " " + io.getThirdLink() + " " + io.authStatus() + " " + AppConstants.REMOVE_URL);

		// The served response file read directly: two upgraded apps with their lists in order,
		// auth status 1, and the remove-ads link it carries.
		io.saveMasterResponse(new String(Files.readAllBytes(Paths.get(EngineJobsTest.RESPONSE))));
		assertEquals("true true true true 2 1*1 http://master1.example/update.apk", summary(io));
		assertEquals("[Sky Hopper, Cloud Jumper] [1.99, 0] [4, 3] [http://master1.example/app1_icon.png, http://master1.example/app2_icon.png]",
				io.getAppName() + " " + io.getPrice() + " " + io.getRating() + " " + io.getAppIcon());
		assertEquals("[http://www.example.com/apps/skyhopper, http://www.example.com/apps/cloudjumper]", io.getUpgradedAppBuyLinks().toString());
		assertEquals("1 http://www.example.com/removeads", io.authStatus() + " " + AppConstants.REMOVE_URL);

		// A three-field response turns the first two flags off and forced update on; the fields it
		// lacks keep their defaults, including the wait timer and the "NA" remove-ads link.
		io.saveMasterResponse("0#0#1");
		assertEquals("false false true false 0 1*1 " + AppConstants.free_apps_url, summary(io));
		assertEquals("3:5,5:8,8:10 NA", new Engine_SharedPreference(app()).getWaitTimer() + " " + AppConstants.REMOVE_URL);

		// garbled: one restriction flag, an empty secondary host, an app record cut short
		io.saveMasterResponse("yes#1#0##1#1:2#NA#h1##h3#1#App#icon#desc");
		// The expected values show "yes" read as off, the empty secondary host replaced by the
		// default host, the wait timer taken from its field and the cut-short app record leaving
		// the app count at 0.
		assertEquals("false true false true 0 1*1 " + AppConstants.free_apps_url, summary(io));
		assertEquals("h1 master2.example h3 1:2", io.getPrimaryLink() + " " + io.getSecondaryLink() + " " + io.getThirdLink() + " "
				+ new Engine_SharedPreference(app()).getWaitTimer());
	}

	private static String summary(EngineIO io) {
		return io.getBuyAppEnableStatus() + " " + io.getFreeAppEnableStatus() + " " + io.getForceUpdateEnableStatus() + " "
				+ io.getUpgradedVirsionAvlStatus() + " " + io.getUpgradedAppCount() + " " + io.getAppRestrictions() + " " + io.getUpdateLink();
	}

	@Test
	public void restrictionsKeepThemes3And4ForTheFullVersion() {
		// FTYPE is expected to be "2", and both themes are marked unlocked by score so that only
		// the restriction field decides.
		assertEquals("2", new Config(app()).getFTYPE());
		PreferenceManager.getDefaultSharedPreferences(app()).edit()
				.putBoolean("theme3_status", true).putBoolean("theme4_status", true).commit();
		assertEquals(AppConstants.featurePrompt, tapTheme("", R.id.lay_theme3));
		assertEquals(AppConstants.featurePrompt, tapTheme("", R.id.lay_theme4));
		// An empty response keeps both themes behind the prompt, "0" alone still keeps theme 3
		// closed, and "0*1" opens theme 3 but not theme 4.
		assertEquals(AppConstants.featurePrompt, tapTheme("1#1#0##0", R.id.lay_theme3));
		assertEquals(AppConstants.featurePrompt, tapTheme("1#1#0##0*1", R.id.lay_theme4));
		assertEquals("BouncyBunnyFullActivity 3", tapTheme("1#1#0##0*1", R.id.lay_theme3));
	}

	/** With this master response, taps a theme unlocked by score: the prompt it gives, or the game it starts */
	private static String tapTheme(String response, int theme) {
		new EngineIO(app()).saveMasterResponse(response);
		tap(start(Theme_selection.class, null), theme);
		// A started game means the theme opened; substring(1) drops the leading dot of the short
		// class name, and the extra tells which theme.
		Intent game = next();
		if (game != null)
			return game.getComponent().getShortClassName().substring(1) + " " + game.getIntExtra("theme", 0);
		// Otherwise the prompt is read and dismissed, so the next call reads a fresh dialog.
		String prompt = message();
		EngineJobsTest.dialog().dismiss();
		return prompt;
	}

	@Test
	public void masterRefreshFallsBackToTheNextLink() throws Exception {
		EngineIO io = new EngineIO(app());
		// Port 1 on loopback is used for the first two hosts, so connecting to them is expected to
		// fail.
		String refused = "127.0.0.1:1";
		io.saveMasterResponse("1#1#0##1*1#3:5,5:8,8:10#NA#" + refused + "#" + refused + "#master3.example");
		Files.write(Paths.get("target/busy-master-response.txt"), "busy, try later".getBytes());
		// Every URL gets a body that is not a master response, so the refresh reaches a server but
		// gets nothing it can use.
		EngineJobsTest.serve("target/busy-master-response.txt");
		AboutUsMenu about = start(AboutUsMenu.class, EngineJobsTest.about());
		// hitMasterLink runs the refresh on an engine thread, which is joined before checking that
		// the unusable reply left the saved primary host as it was.
		about.hitMasterLink();
		EngineJobsTest.awaitEngineThreads();
		assertEquals(refused, io.getPrimaryLink());

		// With the real response served, the refresh is expected to save its hosts, and
		// thirdMasterLink shows the request URL was built from the third saved host.
		EngineJobsTest.serve(EngineJobsTest.RESPONSE);
		about.hitMasterLink();
		EngineJobsTest.awaitEngineThreads();
		assertEquals("master1.example", io.getPrimaryLink());
		assertTrue(AppConstants.thirdMasterLink.startsWith("https://master3.example/Android/Engine/master.aspx?"));
	}

	@Test
	public void waitTimerGroupsGrowWithEachShowingThenStartOver() {
		// Expected: three showings of 5 s, five of 8 s, eight of 10 s, then the 17th starts over
		// at 5; with "1:2,1:3,1:4", one showing each of 2, 3 and 4 s, then 2 again.
		assertEquals("5 5 5 8 8 8 8 8 10 10 10 10 10 10 10 10 5", waits(17));
		new EngineIO(app()).saveMasterResponse("1#1#0##1*1#1:2,1:3,1:4");
		// The counter left by the first loop is set back to 0 so the new groups start from their
		// first.
		new Engine_SharedPreference(app()).setWaitCounter(0);
		assertEquals("2 3 4 2", waits(4));
	}

	/** The seconds each of n showings of the wait screen starts with */
	private static String waits(int n) {
		StringBuilder seconds = new StringBuilder();
		for (int i = 0; i < n; i++) {
			// Created and destroyed without resuming; the digits of the title are the seconds that
			// showing starts with.
			ActivityController<ActivityTransit> wait = Robolectric.buildActivity(ActivityTransit.class).create();
			seconds.append(((TextView) wait.get().findViewById(R.id.waitTimer)).getText().toString().replaceAll("\\D", "") + " ");
			wait.destroy();
		}
		return seconds.toString().trim();
	}

	@Test
	public void fullAdsRoundsCountOnlineUpToTheirLimit() {
		// A created main menu serves as the activity that starts the wait screen.
		MainMenu menu = Robolectric.buildActivity(MainMenu.class).create().get();
		FulladsController ads = new FulladsController(menu);
		// The first two calls start nothing and the third starts the wait screen, which counts one
		// round and sets the press count back to 0.
		ads.showFullAds();
		ads.showFullAds();
		assertNull(next());
		ads.showFullAds();
		assertEquals(ActivityTransit.class.getName(), next().getComponent().getClassName());
		assertEquals("1 0", FullAds.TEMP_FULL_ADS_TIMES + " " + FullAds.TEMP_FULL_ADS_COUNT);

		ConnectivityManager net = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = net.getActiveNetworkInfo();
		// With no active network, calls neither start the wait screen nor change either counter.
		shadowOf(net).setActiveNetworkInfo(null);
		for (int i = 0; i < 3; i++)
			ads.showFullAds();
		assertNull(next());
		assertEquals("1 0", FullAds.TEMP_FULL_ADS_TIMES + " " + FullAds.TEMP_FULL_ADS_COUNT);

		shadowOf(net).setActiveNetworkInfo(online);
		// One round short of the limit, six calls start the wait screen once; once the rounds
		// reach FULL_ADS_TIMES, further calls start nothing and the press count stays 0.
		FullAds.TEMP_FULL_ADS_TIMES = FullAds.FULL_ADS_TIMES - 1;
		for (int i = 0; i < 6; i++)
			ads.showFullAds();
		assertEquals(ActivityTransit.class.getName(), next().getComponent().getClassName());
		assertNull(next());
		assertEquals(FullAds.FULL_ADS_TIMES + " 0", FullAds.TEMP_FULL_ADS_TIMES + " " + FullAds.TEMP_FULL_ADS_COUNT);
	}
}
