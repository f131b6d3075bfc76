/*
 * Robolectric tests of the menu screen: the tile layout worked out from a fixed display, the
 * pressed image a tile shows while touched, the screen each tile opens, the settings panel's
 * cancel and save buttons, and the instructions and about panels opened from the options menu.
 * Panels are reached through the WelcomeScreen fields that hold them, and their buttons are
 * clicked directly.
 */
package com.cytaren.ph2;

import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.scoreloop.client.android.ui.EntryScreenActivity;
import com.scoreloop.client.android.ui.LeaderboardsScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeScreenTest {

	private WelcomeScreen open() {
		return Robolectric.buildActivity(WelcomeScreen.class).setup().get();
	}

	@Test
	@Config(qualifiers = "w400dp-h800dp-mdpi")
	public void tilesAreSizedFromTheDisplay() {
		WelcomeScreen w = open();
		// Tiles 3 to 6 are half width in two columns; the tops add up as 0, 252, 252 + 182 = 434
		// and 434 + 182 = 616, filling 798 of the 800 pixels.
		int[][] expected = { // left, top, width, height
				{ 0, 0, 400, 252 }, { 0, 252, 400, 182 }, { 0, 434, 200, 182 },
				{ 200, 434, 200, 182 }, { 0, 616, 200, 182 }, { 200, 616, 200, 182 } };
		ImageView[] tiles = { w.i1, w.i2, w.i3, w.i4, w.i5, w.i6 };
		for (int i = 0; i < tiles.length; i++) {
			RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) tiles[i].getLayoutParams();
			assertEquals(expected[i][0], p.leftMargin);
			assertEquals(expected[i][1], p.topMargin);
			assertEquals(expected[i][2], p.width);
			assertEquals(expected[i][3], p.height);
		}
	}

	@Test
	public void aTileShowsItsPressedImageUntilReleased() {
		WelcomeScreen w = open();
		// On ACTION_DOWN only the touched tile changes to its image without the "u" suffix, and
		// ACTION_CANCEL puts its "u" image back.
		w.i4.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals(R.drawable.newestbackground_04, shadowOf(w.i4.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.newestbackground_03u, shadowOf(w.i3.getDrawable()).getCreatedFromResId());
		w.i4.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 5, 5, 0));
		assertEquals(R.drawable.newestbackground_04u, shadowOf(w.i4.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void eachTileStartsItsScreen() {
		WelcomeScreen w = open();
		// A saved round of 2 is stored first to show that the start tile resets it to -1, which
		// StartScreen reads as a fresh start.
		w.settings.edit().putInt(StartScreen.SAVED_GAME, 2).commit();
		w.i2.performClick();
		assertEquals(StartScreen.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
		assertEquals(-1, w.settings.getInt(StartScreen.SAVED_GAME, 0));
		w.i3.performClick();
		assertEquals(HighScores.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
		w.i4.performClick();
		assertEquals(LeaderboardsScreenActivity.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
		// The fifth tile opens the settings panel rather than starting an activity, so it is
		// tested apart.
		w.i6.performClick();
		assertEquals(EntryScreenActivity.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void settingsShowTheStoredValuesAndOnlySaveStoresThem() {
		WelcomeScreen w = open();
		// Sound is stored as off and vibrate is left unset, so the panel is expected to show the
		// stored off and the default on.
		w.settings.edit().putBoolean(StartScreen.SOUND_ON, false).commit();
		w.i5.performClick();
		CheckBox sound = (CheckBox) w.setting.findViewById(R.id.CheckBox01);
		CheckBox vibrate = (CheckBox) w.setting.findViewById(R.id.CheckBox02);
		assertFalse(sound.isChecked());
		assertTrue(vibrate.isChecked());
		vibrate.setChecked(false);
		// Button02 is cancel: it hides the panel, and the check passes as long as false was not
		// written for vibrate.
		w.setting.findViewById(R.id.Button02).performClick();
		assertEquals(View.GONE, w.setting.getVisibility());
		assertTrue(w.settings.getBoolean(StartScreen.VIBRATE_ON, true));

		w.i5.performClick();
		((CheckBox) w.setting.findViewById(R.id.CheckBox01)).setChecked(true);
		((CheckBox) w.setting.findViewById(R.id.CheckBox02)).setChecked(false);
		// Button01 saves both boxes; each read uses the opposite default, so a key left unwritten
		// fails the check.
		w.setting.findViewById(R.id.Button01).performClick();
		assertTrue(w.settings.getBoolean(StartScreen.SOUND_ON, false));
		assertFalse(w.settings.getBoolean(StartScreen.VIBRATE_ON, true));
	}

	@Test
	public void instructionsAndAboutOpenFromTheMenuAndCloseOnTheirButton() {
		WelcomeScreen w = open();
		w.openOptionsMenu();
		Menu menu = shadowOf(w).getOptionsMenu();
		// A feature id of 0 is Window.FEATURE_OPTIONS_PANEL, the same path as an item picked from
		// the options menu.
		w.onMenuItemSelected(0, menu.findItem(R.id.instructions));
		assertEquals(View.VISIBLE, w.instructions.getVisibility());
		// Each panel closes on its own Button01, which sets it to GONE.
		w.instructions.findViewById(R.id.Button01).performClick();
		assertEquals(View.GONE, w.instructions.getVisibility());

		w.onMenuItemSelected(0, menu.findItem(R.id.about));
		assertEquals(View.VISIBLE, w.about.getVisibility());
		w.about.findViewById(R.id.Button01).performClick();
		assertEquals(View.GONE, w.about.getVisibility());
	}
}
