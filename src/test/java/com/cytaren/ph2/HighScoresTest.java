/*
 * Robolectric tests of the high-score screen, opened each time through the menu's high-scores tile
 * over a stored table of three entries. They check how the stored strings are read into scores and
 * names, the question that offers the top score for online submission, and what a yes, a no and a
 * failed submit do. The manager's submit answers the observer only through a message posted to the
 * main looper, so a test sees the progress dialog first and sees the toast only after idling the
 * looper. The last test checks the options menu.
 */
package com.cytaren.ph2;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;

import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HighScoresTest {
	/**
	 * Kept so that a test can pause and resume the same HighScores that open returned.
	 */
	private ActivityController<HighScores> shown;

	/** Opens HighScores from the menu's tile, over a table of 1200?3, 900?2 and 500?1. */
	private HighScores open(Boolean submitted) {
		WelcomeScreen w = Robolectric.buildActivity(WelcomeScreen.class).setup().get();
		// The table is written through WelcomeScreen's context into HIGHS_PREFS, the file that
		// StartScreen also writes its high scores to.
		android.content.SharedPreferences.Editor e = w.getSharedPreferences(StartScreen.HIGHS_PREFS, 0).edit();
		// Entries use StartScreen's "score?round" form, so "1200?3" is 1200 points reached in
		// round 3; ranks 3 to 9 stay unset.
		String[] table = { "1200?3", "900?2", "500?1" };
		for (int i = 0; i < table.length; i++) {
			e.putString(HighScores.HIGH_SCORE[i], table[i]);
			e.putString(HighScores.HIGH_NAMES[i], "player " + i);
		}
		// Passing null leaves HIGHEST_SUBMITTED absent rather than storing either value.
		if (submitted != null)
			e.putBoolean(HighScores.HIGHEST_SUBMITTED, submitted);
		e.commit();
		w.i3.performClick();
		Intent i = shadowOf(w).getNextStartedActivity();
		// HighScores is built from the Intent that the tile's click started, so the test follows
		// the menu's own path.
		shown = Robolectric.buildActivity(HighScores.class, i).setup();
		return shown.get();
	}

	@Test
	public void listsTheStoredScoresBestFirst() {
		HighScores h = open(null);
		// The seven unset ranks are expected to read as 0, with a name of " ".
		assertArrayEquals(new int[] { 1200, 900, 500, 0, 0, 0, 0, 0, 0, 0 }, h.highScores);
		assertEquals("player 0", h.highScoreNames[0]);
		assertEquals("player 2", h.highScoreNames[2]);
		assertEquals(" ", h.highScoreNames[3]);
		// With HIGHEST_SUBMITTED absent, no question view is expected at all.
		assertNull(h.resubmit);
	}

	@Test
	public void yesSubmitsTheTopScoreAndStopsTheQuestion() {
		HighScores h = open(false);
		assertEquals(View.VISIBLE, h.resubmit.getVisibility());
		// Button01 is the yes answer: the question is expected to hide, a progress dialog to show,
		// and the top entry to reach the manager as result 1200 and minor result 3.
		h.resubmit.findViewById(R.id.Button01).performClick();
		assertEquals(View.GONE, h.resubmit.getVisibility());
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		boolean sent = false;
		for (Score s : ScoreloopManagerSingleton.get().getScores())
			sent |= s.getResult() == 1200 && s.getMinorResult() == 3;
		assertTrue(sent);

		// Running the posted message calls onScoreSubmit with no error, which is expected to close
		// the dialog, show the success toast and store HIGHEST_SUBMITTED as true.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(progress.isShowing());
		assertEquals("Online score saved", ShadowToast.getTextOfLatestToast());
		assertTrue(h.settings.getBoolean(HighScores.HIGHEST_SUBMITTED, false));
		View asked = h.resubmit;
		// After a pause and a resume the same question view is expected, so resuming must not
		// build a new one.
		shown.pause().resume();
		assertSame(asked, h.resubmit);
	}

	@Test
	public void noHidesTheQuestionAndAFailedSubmitSaysSo() {
		HighScores h = open(false);
		h.resubmit.findViewById(R.id.Button02).performClick();
		assertEquals(View.GONE, h.resubmit.getVisibility());
		assertNull(ShadowDialog.getLatestDialog());

		// Calling resubmitScore and onScoreSubmit directly feeds in a failed answer without going
		// through the manager.
		h.resubmitScore(1200, "player 0", 3);
		h.onScoreSubmit(0, new Exception("offline"));
		assertEquals("Unable to Connect to High Score Server", ShadowToast.getTextOfLatestToast());
		// The default of true makes this fail both when the key is missing and when it holds true.
		assertFalse(h.settings.getBoolean(HighScores.HIGHEST_SUBMITTED, true));
	}

	@Test
	public void mainMenuItemFinishes() {
		HighScores h = open(null);
		// The menu is opened first so that the shadow has an options menu to search.
		h.openOptionsMenu();
		Menu menu = shadowOf(h).getOptionsMenu();
		h.onMenuItemSelected(0, menu.findItem(R.id.main));
		assertTrue(h.isFinishing());
	}
}
