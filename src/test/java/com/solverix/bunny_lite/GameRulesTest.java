/*
 * Checks the game's collision, scoring, unlock, brick-generation and local-score rules by driving
 * a started theme-1 game by hand. Tests place the bunny and another sprite directly, then call
 * their onUpdate with zero seconds, so the sprites' velocities add no movement. Outcomes are read
 * from static fields of BouncyBunnyFullActivity, which the tests also set beforehand, so each test
 * relies on GameJobsTest.resetGame clearing them first. Scores go through the activity's database
 * helper, and names go through its dialog.
 */
package com.solverix.bunny_lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.widget.EditText;

import java.lang.reflect.Method;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The rules the game's jobs rest on, on a started game whose engine stands still (the clock does
 * not move) unless a test ticks it: the game's sprites meet the bunny where a test puts it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {
	/**
	 * Kept so the unlock test can pause this game before starting one per theme.
	 */
	ActivityController<BouncyBunnyFullActivity> game;
	BouncyBunnyFullActivity a;
	Bunny bunny;

	@Before
	public void startGame() {
		GameJobsTest.resetGame();
		game = GameJobsTest.game(1);
		a = game.get();
		// The bunny is a static of the activity, so it is read only after the game has started.
		bunny = BouncyBunnyFullActivity.bunny;
	}

	/** Puts the bunny, unsquashed, at x, y, rising or falling, and lets `sprite` meet it once. */
	void meet(Sprite sprite, float x, float y, boolean falling) {
		// go_Up holds the direction the landing check reads, and it is also what land returns as
		// "bounced".
		BouncyBunnyFullActivity.go_Up = !falling;
		// Resets the size to 50 by 60 on every meet, because the worked positions below assume a
		// bunny 60 high.
		bunny.setSize(50, 60);
		bunny.setPosition(x, y);
		// The bunny updates first and the sprite last, so the sprite's update sees the bunny where
		// the test put it.
		bunny.onUpdate(0);
		sprite.onUpdate(0);
	}

	/** Drops the bunny dx from b's left end with its bottom `depth` into b; true if it bounced. */
	boolean land(Brick b, float dx, float depth) {
		// For a brick at 100,500 with dx 30 and depth 5, the bunny goes to 130,445, so its bottom
		// (505) is 5 pixels inside the brick's top.
		meet(b, b.getX() + dx, b.getY() + depth - 60, true);
		return BouncyBunnyFullActivity.go_Up;
	}

	Brick brick(TiledTextureRegion kind) {
		return new Brick(100, 500, kind.clone());
	}

	@Test
	public void aLandingBouncesAndScoresTheBricksHeightOncePerBrick() {
		Brick b = brick(a.nrml_brick_tr);
		// Depth 20 is too deep to count as a landing. At dx -35 the bunny spans x 65 to 115,
		// overlapping only the brick's first 15 pixels.
		assertFalse(land(b, 30, 20));
		assertFalse(land(b, -35, 5));
		assertEquals(0, BouncyBunnyFullActivity.current_score);
		assertTrue(land(b, 30, 5));
		// The landing scores 150, which is half the distance from the brick's top (500) down to
		// 800.
		assertEquals((800 - 500) / 2, BouncyBunnyFullActivity.current_score);
		assertTrue(BouncyBunnyFullActivity.score_Update);

		// With the score and its flag cleared, a second landing on the same brick still bounces
		// but adds nothing.
		BouncyBunnyFullActivity.current_score = 0;
		BouncyBunnyFullActivity.score_Update = false;
		assertTrue(land(b, 30, 5));
		assertEquals(0, BouncyBunnyFullActivity.current_score);
		assertFalse(BouncyBunnyFullActivity.score_Update);
	}

	@Test
	public void bricks70HighFallAfterOneLanding60HighOnTheSecondAndAnEnemyKillsFromBelow() {
		Brick high70 = brick(a.jump1_brick_tr);
		assertTrue(land(high70, 30, 5));
		// A y velocity of 1000 is how a falling brick shows.
		assertEquals(1000f, high70.getVelocityY(), 0);

		Brick high60 = brick(a.jump2_brick_tr);
		assertTrue(land(high60, 30, 5));
		assertEquals(0f, high60.getVelocityY(), 0);
		// The 60-high brick holds after the first landing and falls only after this second one.
		assertTrue(land(high60, 30, 5));
		assertEquals(1000f, high60.getVelocityY(), 0);

		BouncyBunnyFullActivity.bunny_in_rocket = true;
		// At 107,520 and rising, the bunny's top is 20 pixels below the enemy's top, so it meets
		// the enemy from below; riding the rocket spares it.
		meet(brick(a.enemy_tr), 107, 520, false);
		assertFalse(BouncyBunnyFullActivity.isGameOver);
		BouncyBunnyFullActivity.bunny_in_rocket = false;
		meet(brick(a.enemy_tr), 107, 520, false);
		assertTrue(BouncyBunnyFullActivity.isGameOver);
	}

	@Test
	public void aBombTouchedFromAboveEndsTheGameUnlessTheBunnyRidesTheRocket() {
		// At y 510 the bunny's top is below the bomb's top, so the bomb is not touched from above.
		// At y 480 its bottom (540) lies inside the bomb.
		meet(new bomb(100, 500, a.bomb_tr.clone()), 90, 510, true);
		assertFalse(BouncyBunnyFullActivity.isGameOver);
		BouncyBunnyFullActivity.bunny_in_rocket = true;
		meet(new bomb(100, 500, a.bomb_tr.clone()), 90, 480, true);
		assertFalse(BouncyBunnyFullActivity.isGameOver);

		BouncyBunnyFullActivity.bunny_in_rocket = false;
		bomb hit = new bomb(100, 500, a.bomb_tr.clone());
		meet(hit, 90, 480, true);
		assertTrue(BouncyBunnyFullActivity.isGameOver);
		assertTrue(hit.bomb_removed);
	}

	@Test
	public void aCarrotTurnsOnTheRocketAndScrollsTheBricks() {
		Brick b = brick(a.nrml_brick_tr);
		// b is the brick whose scroll speed is read after the pickup.
		BouncyBunnyFullActivity.moving_brick2 = b;
		BouncyBunnyFullActivity.carrot_is_active = true;
		carrot c = new carrot(100, 464, a.carrot_tr.clone());
		// The bunny spans 100 to 150 by 420 to 480, so its bottom overlaps the carrot at y 464.
		meet(c, 100, 420, true);
		assertTrue(c.removeCarrot);
		assertTrue(BouncyBunnyFullActivity.bunny_in_rocket);
		assertTrue(BouncyBunnyFullActivity.scroll_brick);
		assertEquals(1000, BouncyBunnyFullActivity.current_score);
		// The 1500 scroll velocity appears only once the brick's own update has run.
		b.onUpdate(0);
		assertEquals(1500f, b.getVelocityY(), 0);
	}

	@Test
	public void fallingBelow800EndsTheGameUnlessTeleporting() {
		// At y 740 the bottom sits exactly at 800, which is still allowed; at 741 it is one pixel
		// past.
		meet(bunny, 200, 740, true);
		a.setSpiteY();
		assertFalse(BouncyBunnyFullActivity.isGameOver);
		meet(bunny, 200, 741, true);
		a.setSpiteY();
		assertTrue(BouncyBunnyFullActivity.isGameOver);

		BouncyBunnyFullActivity.isGameOver = false;
		BouncyBunnyFullActivity.bunny_in_tele = true;
		// Here only the bunny's updates run, without setSpiteY, and teleporting must keep 801 from
		// ending the game.
		meet(bunny, 200, 801, true);
		assertFalse(BouncyBunnyFullActivity.isGameOver);
		BouncyBunnyFullActivity.bunny_in_tele = false;
		meet(bunny, 200, 801, true);
		assertTrue(BouncyBunnyFullActivity.isGameOver);
	}

	@Test
	public void scoresOf15000_30000_45000OnThemes1To3UnlockThemes2To4() {
		// Pauses the game from startGame, and the loop pauses each theme's game too, so only one
		// game is running while ticking.
		game.pause();
		int[] needed = { 15000, 30000, 45000 };
		for (int theme = 1; theme <= 3; theme++) {
			String unlocks = "theme" + (theme + 1) + "_status";
			ActivityController<BouncyBunnyFullActivity> c = GameJobsTest.game(theme);
			// One point short of the threshold, so the unlock must not happen even after the game
			// runs on.
			BouncyBunnyFullActivity.score = needed[theme - 1] - 1;
			GameJobsTest.tick(200);
			assertFalse(unlocks, GameJobsTest.prefs().getBoolean(unlocks, false));
			BouncyBunnyFullActivity.score = needed[theme - 1];
			GameJobsTest.tick(50);
			assertTrue(unlocks, GameJobsTest.prefs().getBoolean(unlocks, false));
			c.pause();
		}
	}

	@Test
	public void theme2MovingBricksDriftSidewaysOnly() throws Exception {
		// Uses reflection because generateBrick is private.
		Method generateBrick = BouncyBunnyFullActivity.class.getDeclaredMethod("generateBrick", int.class, float.class,
				TiledTextureRegion.class);
		generateBrick.setAccessible(true);
		a.theme = 2;
		a.brick_counter = 107;
		int moving = 0;
		for (int i = 0; i < 200; i++) {
			// x alternates 0 and 300. A moving brick from the left must drift right (+100) and one
			// from the right must drift left (-100).
			generateBrick.invoke(a, i % 2 * 300, 100f, a.nrml_brick_tr.clone());
			Brick b = a.brick_array.get(a.brick_array.size() - 1);
			// In this test a height of 40 marks a moving brick.
			if (b.getHeight() == 40) {
				moving++;
				assertEquals(i % 2 == 0 ? 100f : -100f, b.getVelocityX(), 0);
				assertEquals(0f, b.getVelocityY(), 0);
			}
		}
		// Guards against passing with no moving brick generated at all.
		assertTrue(moving > 0);
	}

	/** Submits `score` under `name`; answers the row count, the best and the lowest row. */
	String keep(String name, int score) {
		BouncyBunnyFullActivity.score = score;
		a.submittLocalScore(name);
		// Assumes the cursor lists the best score first, with the name in column 1 and the score
		// in column 2.
		Cursor c = a.db.fetchAllScoreDetails();
		c.moveToFirst();
		String best = c.getString(1) + " " + c.getString(2);
		c.moveToLast();
		return c.getCount() + ": " + best + " .. " + c.getString(1) + " " + c.getString(2);
	}

	@Test
	public void theLocalTableKeepsTheBest20Scores() {
		for (int i = 1; i <= 20; i++)
			a.db.insertScore("p" + i, i * 10);
		// 5 is below the lowest kept score (10), so nothing changes. 15 then replaces p1's 10. 500
		// becomes the best and pushes out 15, leaving p2's 20 lowest.
		assertEquals("20: p20 200 .. p1 10", keep("low", 5));
		assertEquals("20: p20 200 .. mid 15", keep("mid", 15));
		assertEquals("20: top 500 .. p2 20", keep("top", 500));
	}

	@Test
	public void namesWithALeadingOrADoubleSpaceAreRejected() {
		for (String name : new String[] { " ann", "an  n" }) {
			((EditText) a.findViewById(R.id.edit_txt_name)).setText(name);
			a.findViewById(R.id.btn_ok).performClick();
			assertEquals(name, "Enter the name of player.", GameJobsTest.message());
			// Dismissed so that the next name's dialog is the latest one.
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
		}
		// Neither name may be stored, and the OK button must stay usable afterwards.
		assertEquals(0, a.db.fetchAllScoreDetails().getCount());
		assertTrue(a.findViewById(R.id.btn_ok).isEnabled());
	}
}
