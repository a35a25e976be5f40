/*
 * Drives the engine screens, the full-screen ad rounds, billing and the wait screen under
 * Robolectric, the way a player taps through them. A local HTTP server from servers.StandIns
 * answers the app's requests with a master response file. The engine's background threads run in
 * real time, so tests poll with waitFor and join those threads before a server is swapped or
 * stopped. Started intents are read from the application's queue, and each read consumes them, so
 * open, other and started must be called in the order the app starts things. EngineRulesTest
 * reuses these static helpers.
 */
package android.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solverix.bunny_lite.Help;
import com.solverix.bunny_lite.MainMenu;
import com.solverix.bunny_lite.R;
import com.solverix.bunny_lite.SoundCredit;
import com.solverix.bunny_lite.Theme_selection;
import com.solverix.bunny_lite.options;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import servers.StandIns;

/** The engine, ads/billing and wait-screen jobs, driven through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class EngineJobsTest {
	/**
	 * NOTHING is used as a file that is not there, so serve answers every request with 404 while
	 * it is in force.
	 */
	static final String RESPONSE = "stubs/servers/master-response.txt", NOTHING = "target/no-master-response.txt";
	/**
	 * The prompt that both the theme purchase and the remove-ads purchase are expected to show
	 * while Billing.paid is false.
	 */
	static final String UNPAID = "The purchase was not made. Nothing has been unlocked.";
	/**
	 * Static so that EngineRulesTest's calls to serve and stopServer share it; null whenever no
	 * server runs.
	 */
	static HttpServer server;

	@Before
	public void reset() {
		// These statics keep their values from one test to the next, so each test starts with the
		// flags off, the ad counters at zero, nothing purchased and the remove-ads link at "NA",
		// the value masterResponseParsingAndDefaults expects before any response names one.
		MainMenu.removeads_Show = MainMenu.goMainMenu = false;
		UpdateDialog.installUpdate = UpdateDialog.exitApp = false;
		FullAds.TEMP_FULL_ADS_COUNT = FullAds.TEMP_FULL_ADS_TIMES = 0;
		Billing.paid = AppConstants.appPurchased = false;
		AppConstants.REMOVE_URL = "NA";
	}

	@After
	public void stopServer() throws InterruptedException {
		// Threads are joined first so that a master refresh or icon download still running
		// finishes before its server goes away.
		awaitEngineThreads();
		if (server != null)
			StandIns.stop(server);
		server = null;
		// These properties are JVM-wide and the upgrade test points http.proxyPort at its own
		// server, so they are cleared for the next test.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
	}

	/** The stand-ins answer the app's own URLs with this master response file (404 if it is missing) */
	static void serve(String responseFile) throws Exception {
		// Same order as stopServer: a refresh begun against the old server finishes before the new
		// one takes its place.
		awaitEngineThreads();
		if (server != null)
			StandIns.stop(server);
		server = StandIns.start(Paths.get(responseFile));
		StandIns.route(server);
	}

	/** The engine's own threads (master refresh, icon downloads) end before their server goes */
	static void awaitEngineThreads() throws InterruptedException {
		// Threads are picked by the package of their class, so only Thread subclasses declared in
		// android.engine are joined; join has no timeout, so a hung engine thread holds the test.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getName().startsWith("android.engine."))
				t.join();
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static <T extends Activity> T start(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	static Intent about() {
		return new Intent(app(), AboutUsMenu.class).putExtra("sound", false);
	}

	static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** What the app started, newest first (class names, or actions for other apps) */
	static List<String> started() {
		List<String> names = new ArrayList<>();
		// Drains the queue, so intents read here are no longer there for open, other or viewed.
		for (Intent i; (i = next()) != null;)
			names.add(i.getComponent() != null ? i.getComponent().getClassName() : i.getAction());
		return names;
	}

	/** Starts the activity of that class that the app asked for, with the app's intent */
	static <T extends Activity> T open(Class<T> c) {
		// Every intent read before the match is dropped, so open calls must follow the order in
		// which the queue returns the started screens.
		for (Intent i; (i = next()) != null;)
			if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName()))
				return start(c, i);
		throw new AssertionError(c.getSimpleName() + " was not started");
	}

	/** The page the app asked another app to show (or the intent it shared through a chooser) */
	static Intent other(String action) {
		// For ACTION_CHOOSER it returns the wrapped intent from EXTRA_INTENT, so callers check the
		// send intent itself; like open, it discards whatever it reads before the match.
		for (Intent i; (i = next()) != null;)
			if (action.equals(i.getAction()))
				return action.equals(Intent.ACTION_CHOOSER) ? (Intent) i.getParcelableExtra(Intent.EXTRA_INTENT) : i;
		throw new AssertionError("no " + action);
	}

	static String viewed() {
		return other(Intent.ACTION_VIEW).getDataString();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** For the app's timers and background threads, which run in real time */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 200 rounds of 50 ms, about 10 s; each round also runs the main looper so that
		// results posted from background threads reach the views before the condition is checked
		// again.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	static void tap(View v) {
		// Fails rather than clicking a hidden or disabled view, since performClick calls the
		// listener either way.
		assertTrue(v.isShown() && v.isEnabled());
		v.performClick();
		idle();
	}

	static void tap(Activity a, int id) {
		tap(a.findViewById(id));
	}

	static void back(Activity a) {
		// A down and an up event make one full back press; idling afterwards lets a dialog it
		// opens show.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String message() {
		assertTrue(dialog().isShowing());
		// The latest dialog must be showing, so a prompt dismissed earlier cannot pass for the
		// current one.
		return shadowOf(dialog()).getMessage().toString();
	}

	static void press(int button) {
		tap(dialog().getButton(button));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static List<String> texts(View v, List<String> into) {
		// Walks the tree depth-first in child order and collects every TextView's text, so the
		// expected lists follow the view tree's order.
		if (v instanceof TextView)
			into.add(((TextView) v).getText().toString());
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			texts(((ViewGroup) v).getChildAt(i), into);
		return into;
	}

	@Test
	public void mainMenuStartSetsAdsAndFreeAppsFromEngineAndExitsOnBack() throws Exception {
		// With "0#0" saved, the main menu is expected to leave removeads_Show false and hide both
		// its own layout and the options screen's remove-ads row; with "1#1" it sets the flag.
		new EngineIO(app()).saveMasterResponse("0#0");
		MainMenu off = start(MainMenu.class, null);
		assertFalse(MainMenu.removeads_Show);
		assertEquals(View.GONE, off.findViewById(R.id.linearLayout12).getVisibility());
		assertEquals(View.GONE, start(options.class, null).findViewById(R.id.lay_remove_ads).getVisibility());

		new EngineIO(app()).saveMasterResponse("1#1");
		MainMenu menu = start(MainMenu.class, null);
		assertTrue(MainMenu.removeads_Show);
		// The free-apps button is polled for because setup alone is not expected to enable it.
		waitFor(() -> menu.findViewById(R.id.btn_free_aps).isEnabled());
		tap(menu, R.id.btn_free_aps);
		assertEquals(AppConstants.free_apps_url, viewed());
		back(menu);
		// Back only asks; the menu finishes once the positive button is pressed.
		assertEquals("Do you want to exit?", message());
		assertFalse(menu.isFinishing());
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(menu.isFinishing());
	}

	@Test
	public void aboutMenuCompanyProductFeedbackAndCredits() {
		AboutUsMenu about = start(AboutUsMenu.class, about());
		// Each tap on the company screen except feedback starts another app, and other reads the
		// intent it started; feedback opens the in-app form.
		tap(about, R.id.btn_company);
		AboutCompany company = open(AboutCompany.class);
		tap(company, R.id.salesEmail);
		Intent mail = other(Intent.ACTION_CHOOSER);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] {"sales@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		tap(company, R.id.webAddress);
		assertEquals("http://www.example.com", viewed());
		tap(company, R.id.twitter_btn);
		assertEquals("https://twitter.com/examplegames", viewed());
		tap(company, R.id.feedback);
		open(FeedBackForm.class);

		tap(about, R.id.btn_product);
		AboutProduct product = open(AboutProduct.class);
		assertEquals("Bunny Lite", text(product, R.id.TextView_app_name));
		assertEquals("Version 1.0", text(product, R.id.TextView_app_desc));
		tap(about, R.id.btn_credits);
		open(SoundCredit.class);

		tap(about, R.id.btn_feedback);
		FeedBackForm form = open(FeedBackForm.class);
		((EditText) form.findViewById(R.id.EditText_feedback_text)).setText("Great game");
		// With only the feedback text filled in, submitting is refused with a prompt and the form
		// stays open.
		tap(form, R.id.Button_submit_feedback);
		assertEquals("Please enter your email and your feedback.", message());
		press(AlertDialog.BUTTON_POSITIVE);
		((EditText) form.findViewById(R.id.EditText_feedback_email)).setText("me@example.org");
		tap(form, R.id.Button_submit_feedback);
		mail = other(Intent.ACTION_CHOOSER);
		assertArrayEquals(new String[] {"support@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		// The mail body is expected to hold the email, a blank line and then the feedback, and
		// sending ends the form.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("me@example.org\n\nGreat game"));
		assertTrue(form.isFinishing());
	}

	@Test
	public void aboutUpdateOffersTheServedUpdateAndMainMenuOpensIt() throws Exception {
		// With every request answered 404, the update button is expected to report that no update
		// is available.
		serve(NOTHING);
		AboutUsMenu about = start(AboutUsMenu.class, about());
		// Called on the About screen, installUpdatedFile views a file named by
		// AppConstants.updatedFileName in external storage, unlike UpdateDialog's, which views the
		// update link.
		about.installUpdatedFile();
		assertEquals(new File(Environment.getExternalStorageDirectory(), AppConstants.updatedFileName),
				new File(other(Intent.ACTION_VIEW).getData().getPath()));
		tap(about, R.id.btn_update);
		assertEquals("No update available now.", message());
		press(AlertDialog.BUTTON_POSITIVE);

		serve(RESPONSE);
		tap(about, R.id.btn_update);
		// The tap starts a master refresh on an engine thread; the poll waits until the fetched
		// response has been saved with the force-update flag on, and the primary link is expected
		// to be built as an https master request.
		waitFor(() -> new EngineIO(app()).getForceUpdateEnableStatus());
		assertTrue(AppConstants.primaryMasterLink.startsWith("https://master1.example/Android/Engine/master.aspx?"));
		dialog().cancel(); // the prompt this click gave while the refresh ran
		tap(about, R.id.btn_update);
		assertEquals("An update of this application is available. Do you want to update now?", message());
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(UpdateDialog.installUpdate && about.isFinishing());
		// The main menu started next finds installUpdate set, views the served update link and
		// finishes.
		MainMenu menu = start(MainMenu.class, null);
		assertEquals("http://master1.example/update.apk", viewed());
		assertTrue(menu.isFinishing());
	}

	@Test
	public void aboutUpgradeListsTheServedApps() throws Exception {
		serve(NOTHING);
		AboutUsMenu about = start(AboutUsMenu.class, about());
		// With no response served, the upgrade button prompts and opens no list.
		tap(about, R.id.btn_upgrade);
		assertEquals("No upgraded version available now, please try later.", message());
		press(AlertDialog.BUTTON_POSITIVE);

		serve(RESPONSE);
		tap(about, R.id.btn_upgrade);
		waitFor(() -> new EngineIO(app()).getUpgradedVirsionAvlStatus());
		dialog().cancel(); // the prompt this click gave while the refresh ran
		tap(about, R.id.btn_upgrade);
		// The second tap finds the saved upgraded apps and starts the list; its icon downloads run
		// on engine threads, which are joined and the looper idled before the rows are read.
		UpgradedApps upgraded = open(UpgradedApps.class);
		awaitEngineThreads();
		idle();
		assertEquals("Back", text(upgraded, R.id.Button_cancel_upgraded_app));
		ExpandableListView list = upgraded.findViewById(R.id.ExpandableListView_upgraded_apps);
		// Each row is expected to give the name, the description cut to its first 18 characters
		// plus "...", and the price, with "0" shown as "Free".
		assertEquals(List.of("Sky Hopper", "Hop from cloud to ...", "1.99", "Cloud Jumper", "Jump as high as yo...", "Free"),
				texts(list, new ArrayList<>()));
		// The view with id 5 in the first row holds its stars; that app's rating of 4 is expected
		// to pick engine_star4.
		ImageView stars = list.getChildAt(0).findViewById(5);
		assertEquals(R.drawable.engine_star4, shadowOf(stars.getDrawable()).getCreatedFromResId());
		// Expanding the first group shows its buy button, which views that app's buy link.
		list.expandGroup(0);
		idle();
		tap(list.findViewById(R.id.Button_buy_upgraded_app));
		assertEquals("http://www.example.com/apps/skyhopper", viewed());

		// an app without a price and with a rating that is no number; leaving stops the icon downloads
		AtomicInteger asked = new AtomicInteger();
		CountDownLatch answer = new CountDownLatch(1);
		// This server answers a request only after the answer latch counts down, so an icon
		// download stays in flight and asked counts how many were begun.
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		slow.createContext("/", exchange -> {
			asked.incrementAndGet();
			try {
				answer.await();
			} catch (InterruptedException e) {
			}
			// A length of -1 sends the headers with no body.
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		});
		slow.start();
		// Points the JVM's HTTP proxy port at the slow server so that the app's icon requests
		// reach it.
		System.setProperty("http.proxyPort", "" + slow.getAddress().getPort());
		// One app record here has fields the list cannot all use; the expected texts show that row
		// with its name only, and the second row with "Jump..." and "Free".
		new EngineIO(app()).saveMasterResponse("1#1#0##1*1#3:5,5:8,8:10#NA#master1.example#master2.example#master3.example#1"
				+ "#Odd App#http://cdn.example/a.png#Short#Long#s1#s2#b1##x#Cloud Jumper#http://cdn.example/b.png#Jump#Long#s1#s2#b2#0#3");
		upgraded = start(UpgradedApps.class, new Intent(app(), UpgradedApps.class).putExtra("AppState", "Entry"));
		list = upgraded.findViewById(R.id.ExpandableListView_upgraded_apps);
		assertEquals(List.of("Odd App", "Cloud Jumper", "Jump...", "Free"), texts(list, new ArrayList<>()));
		// Waits until the first icon request is held in the server before leaving the screen.
		waitFor(() -> asked.get() == 1);
		// The screen is left while that request hangs and released only afterwards; joining the
		// engine threads then shows whether a second download was begun, which the count of 1
		// rules out.
		tap(upgraded, R.id.Button_cancel_upgraded_app);
		answer.countDown();
		awaitEngineThreads();
		slow.stop(0);
		assertEquals(1, asked.get());
	}

	@Test
	public void waitScreenAfterCountedPressesCountsDownThenContinues() throws Exception {
		// The saved response carries the remove-ads link that the wait screen's cancel button is
		// expected to view.
		new EngineIO(app()).saveMasterResponse("1#1#0##1*1#3:5,5:8,8:10#http://www.example.com/removeads");
		MainMenu menu = start(MainMenu.class, null);
		waitFor(() -> menu.findViewById(R.id.btn_paly).isEnabled());
		// The first two presses start their screens directly and the third brings up the wait
		// screen, in line with fullAdsRoundsCountOnlineUpToTheirLimit, where the third showFullAds
		// call starts ActivityTransit.
		tap(menu, R.id.btn_paly);
		tap(menu, R.id.btn_option);
		assertEquals(List.of(options.class.getName(), Help.class.getName()), started());
		tap(menu, R.id.btn_paly);
		ActivityTransit wait = open(ActivityTransit.class);
		TextView title = wait.findViewById(R.id.waitTimer);
		View cont = wait.findViewById(R.id.continues);
		// The first showing starts at 5 seconds with continue disabled, and back is ignored while
		// it counts.
		assertEquals("Wait to Continue 5 sec", title.getText().toString());
		assertFalse(cont.isEnabled());
		back(wait);
		assertFalse(wait.isFinishing());
		// The countdown runs in real time, so the test polls for a value from 4 down to 1 and then
		// for continue to be enabled.
		waitFor(() -> title.getText().toString().matches("Wait to Continue [1-4] sec"));
		assertFalse(cont.isEnabled());
		waitFor(cont::isEnabled);
		tap(cont);
		assertTrue(wait.isFinishing());

		// Three more presses make the next round and bring the wait screen again.
		for (int i = 0; i < 3; i++)
			tap(menu, R.id.btn_option);
		wait = open(ActivityTransit.class);
		// Cancel views the remove-ads link and closes the wait screen.
		tap(wait, R.id.cancel);
		assertEquals("http://www.example.com/removeads", viewed());
		assertTrue(wait.isFinishing());
	}

	@Test
	public void purchaseIsRefusedUnpaidAndUnlocksNothing() {
		Theme_selection themes = start(Theme_selection.class, null);
		// With nothing bought, theme 3 gives the feature prompt; its Button01 asks to buy and,
		// with Billing.paid false, closes the prompt and reports that nothing was unlocked.
		tap(themes, R.id.lay_theme3);
		assertEquals(AppConstants.featurePrompt, message());
		AlertDialog buy = dialog();
		tap(buy.findViewById(R.id.Button01));
		assertFalse(buy.isShowing());
		assertEquals(UNPAID, message());
		assertFalse(AppConstants.appPurchased);
		press(AlertDialog.BUTTON_POSITIVE);
		tap(themes, R.id.lay_theme3);
		assertEquals(AppConstants.featurePrompt, message());
		// Button02 of the same prompt views the free-apps link, and Button03 on theme 4's prompt
		// just closes it.
		tap(dialog().findViewById(R.id.Button02));
		assertEquals(AppConstants.free_apps_url, viewed());
		tap(themes, R.id.lay_theme4);
		buy = dialog();
		assertEquals(AppConstants.featurePrompt, message());
		tap(buy.findViewById(R.id.Button03));
		assertFalse(buy.isShowing());

		// A main menu is built and paused first so that it can be resumed after the purchase.
		ActivityController<MainMenu> menu = Robolectric.buildActivity(MainMenu.class).setup().pause();
		options opts = start(options.class, null);
		tap(opts, R.id.btn_remove);
		assertEquals(UNPAID, message());
		press(AlertDialog.BUTTON_POSITIVE);
		// Setting Billing.paid lets the next purchase set appPurchased; resuming the paused main
		// menu then clears it, as the last assertion expects.
		Billing.paid = true;
		tap(opts, R.id.btn_remove);
		assertTrue(AppConstants.appPurchased);
		menu.resume();
		assertFalse(AppConstants.appPurchased);
	}
}
