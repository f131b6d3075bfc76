/*
 * Robolectric tests of the game screen. Each test builds WelcomeScreen, stores the sound and
 * vibrate switches through its editor, clicks the start tile for its Intent and then sets
 * StartScreen up and makes it visible. Taps are sent as touch events placed from thousandths of a
 * picture, so they pass through StartView's scaling into StartScreen.tap. The tests cover scoring,
 * misses, the timer, moving to the next round, game over, putting a score into the table and
 * keeping a paused round.
 */
package com.cytaren.ph2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

	/** Stores the given settings, then opens StartScreen the way the Start tile does. */
	private ActivityController<StartScreen> game(boolean soundAndVibrate, int savedRound) {
		WelcomeScreen w = Robolectric.buildActivity(WelcomeScreen.class).setup().get();
		w.editor.putBoolean(StartScreen.SOUND_ON, soundAndVibrate);
		w.editor.putBoolean(StartScreen.VIBRATE_ON, soundAndVibrate).commit();
		w.i2.performClick();
		Intent i = shadowOf(w).getNextStartedActivity();
		// The saved round is written after the click, because clicking the start tile resets
		// SAVED_GAME to -1.
		if (savedRound != -1)
			w.editor.putInt(StartScreen.SAVED_GAME, savedRound).commit();
		// visible attaches the view so that it gets a size, which both tap helpers and
		// onTouchEvent divide by.
		return Robolectric.buildActivity(StartScreen.class, i).setup().visible();
	}

	private StartScreen startGame(boolean soundAndVibrate, int savedRound) {
		return game(soundAndVibrate, savedRound).get();
	}

	/** A tap at x,y thousandths of the top picture, or of the bottom one. */
	private void tap(StartScreen s, int x, int y, boolean bottom) {
		float half = s.view.getHeight() / 2f;
		// The added half pixel keeps onTouchEvent's truncating casts from landing one thousandth
		// low. With a height of 800, half is 400, so y 300 on the bottom gives 120 + 0.5 + 400 =
		// 520.5, which onTouchEvent turns back into (520.5 - 400) * 1000 / 400 = 301.
		float py = y * half / 1000f + 0.5f + (bottom ? half : 0);
		s.view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x * s.view.getWidth() / 1000f + 0.5f, py, 0));
	}

	private ShadowSoundPool sounds(StartScreen s) {
		return shadowOf(s.sounds);
	}

	private void findAll(StartScreen s) {
		// The array is read once, so a last find that starts the next round and replaces
		// differences does not change the taps still to come.
		int[] d = s.differences;
		for (int i = 0; i < d.length; i += 2)
			tap(s, d[i], d[i + 1], false);
	}

	@Test
	public void aDifferenceScoresOnceAndAMissBuzzesAndVibrates() {
		StartScreen s = startGame(true, -1);
		assertEquals(0, s.round);
		// The bottom picture maps to the same thousandths as the top one, so this tap is expected
		// to find round 0's first difference.
		tap(s, 200, 300, true);
		assertEquals(100, s.score);
		assertTrue(s.found[0]);
		assertTrue(sounds(s).wasResourcePlayed(R.raw.pop));
		assertFalse(sounds(s).wasResourcePlayed(R.raw.buzzer));

		// This tap lies about 14 thousandths from the last one, so it is expected to reach only
		// the difference already found, which tap skips; it counts as a miss, with the score
		// unchanged, the buzzer and a 200 ms vibration.
		tap(s, 210, 290, false);
		assertEquals(100, s.score);
		assertTrue(sounds(s).wasResourcePlayed(R.raw.buzzer));
		assertEquals(200, shadowOf(s.vibrator).getMilliseconds());
	}

	@Test
	public void withSoundAndVibrateOffAMissIsSilent() {
		StartScreen s = startGame(false, -1);
		// The point 900,900 is expected to be a miss; with both switches off, neither the buzzer
		// nor the vibrator runs.
		tap(s, 900, 900, false);
		assertFalse(sounds(s).wasResourcePlayed(R.raw.buzzer));
		assertFalse(shadowOf(s.vibrator).isVibrating());
	}

	@Test
	public void findingEveryDifferenceGivesTheTimeBonusAndTheNextRound() {
		StartScreen s = startGame(true, -1);
		// onResume posts the first tick a second ahead and each tick posts the next one, so five
		// seconds run five ticks and take timeLeft from 60 to 55.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(55, s.timeLeft);
		findAll(s);
		// Round 0 holds three differences: 3 × 100 for the finds plus a bonus of 10 × 55 = 550.
		assertEquals(300 + 550, s.score);
		assertTrue(sounds(s).wasResourcePlayed(R.raw.fanfare));
		assertEquals(1, s.round);
		assertEquals(60, s.timeLeft);
		assertEquals(4, s.found.length);
	}

	@Test
	public void runningOutOfTimeWithALowScoreEndsWithNoEntry() {
		StartScreen s = startGame(true, -1);
		// Sixty ticks bring timeLeft to 0. With an empty table every rank reads "0?0", and a score
		// of 0 is not above 0, so no rank is found, no name is asked for, and the toast and finish
		// follow.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(sounds(s).wasResourcePlayed(R.raw.youlose));
		assertEquals("Game Over", ShadowToast.getTextOfLatestToast());
		assertTrue(s.isFinishing());
		assertNull(s.newHigh);
		assertNull(s.highs.getString(HighScores.HIGH_SCORE[0], null));
		assertEquals(-1, s.settings.getInt(StartScreen.SAVED_GAME, 0));
	}

	@Test
	public void aHighScoreGoesInAtItsRank() {
		StartScreen s = startGame(true, -1);
		SharedPreferences.Editor e = s.highs.edit();
		// The table runs from 10000 at rank 0 down to 1000 at rank 9.
		for (int i = 0; i < 10; i++) {
			e.putString(HighScores.HIGH_SCORE[i], (10000 - 1000 * i) + "?3");
			e.putString(HighScores.HIGH_NAMES[i], "p" + i);
		}
		e.commit();
		// The looper is never idled, so each of the three round bonuses is the full 10 × 60.
		while (!s.gameOver)
			findAll(s);
		// three rounds with no time gone: 12 finds and 3 bonuses of 600
		assertEquals(3000, s.score);
		assertNotNull(s.newHigh);
		((EditText) s.newHigh.findViewById(R.id.EditText01)).setText("me");
		s.newHigh.findViewById(R.id.Button01).performClick();
		// A score of 3000 is not above rank 7's 3000 but is above rank 8's 2000, so it goes in at
		// 8: rank 7 stays, the old rank 8 moves to 9 and the old 1000 is dropped.
		assertEquals("p7", s.highs.getString(HighScores.HIGH_NAMES[7], null));
		assertEquals("3000?3", s.highs.getString(HighScores.HIGH_SCORE[8], null));
		assertEquals("me", s.highs.getString(HighScores.HIGH_NAMES[8], null));
		assertEquals("2000?3", s.highs.getString(HighScores.HIGH_SCORE[9], null));
		assertEquals("p8", s.highs.getString(HighScores.HIGH_NAMES[9], null));
		// The rank is not 0, so HIGHEST_SUBMITTED is not written and the default of true comes
		// back.
		assertTrue(s.highs.getBoolean(HighScores.HIGHEST_SUBMITTED, true));
		assertTrue(s.isFinishing());
	}

	@Test
	public void aNewBestAsksToBeSubmittedInHighScores() {
		// A saved round of 2 starts the last round with a score of 0; the 1100 below is five finds
		// plus the bonus of 600.
		StartScreen s = startGame(true, 2);
		assertEquals(2, s.round);
		assertEquals(0, s.score);
		findAll(s);
		s.newHigh.findViewById(R.id.Button01).performClick();
		// The "3" is round + 1, stored after an empty table put this score at rank 0.
		assertEquals("1100?3", s.highs.getString(HighScores.HIGH_SCORE[0], null));
		assertFalse(s.highs.getBoolean(HighScores.HIGHEST_SUBMITTED, true));
		Intent next = shadowOf(s).getNextStartedActivity();
		assertEquals(HighScores.class.getName(), next.getComponent().getClassName());
		HighScores h = Robolectric.buildActivity(HighScores.class, next).setup().get();
		assertEquals(1100, h.highScores[0]);
		assertNotNull(h.resubmit);
	}

	@Test
	public void aPausedGameGoesOnAtItsRound() {
		// Clearing round 0 moves the game to round 1, so the pause saves 1 while the game is still
		// running.
		ActivityController<StartScreen> game = game(true, -1);
		findAll(game.get());
		game.pause();
		assertEquals(1, game.get().settings.getInt(StartScreen.SAVED_GAME, -1));
		// The new screen is started without an Intent and reads the saved round; the score is not
		// kept, so it starts again at 0.
		StartScreen again = Robolectric.buildActivity(StartScreen.class).setup().get();
		assertEquals(1, again.round);
		assertEquals(0, again.score);
	}
}
