/*
 * Starts the app as a launcher would, by taking the package's launch Intent, building the activity
 * it names and driving it through create, start, resume and visible. It then runs the main
 * looper's pending work and prints every view with an id as its entry name, class, screen position
 * and size, walking the window's view tree depth first.
 */
package com.cytaren.ph2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way a launcher does, with Robolectric as the host, and prints its screen.
 * Run by the README's start command; the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// asSubclass throws ClassCastException if the launch entry names a class that is not an
		// Activity.
		Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, launch).create().start().resume().visible().get();
		// Runs messages posted during start-up before anything is printed.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		System.out.println("Started " + activity.getClass().getName());
		print(activity.getWindow().getDecorView());
	}

	private void print(View v) {
		// Views without an id are skipped, but the walk still visits their children.
		if (v.getId() != View.NO_ID) {
			int[] at = new int[2];
			v.getLocationOnScreen(at);
			System.out.println(v.getResources().getResourceEntryName(v.getId()) + " " + v.getClass().getSimpleName() + " at " + at[0] + "," + at[1] + " size " + v.getWidth() + "x" + v.getHeight());
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
	}
}
