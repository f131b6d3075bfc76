// Stand-in for the Scoreloop SDK's manager singleton, which no registry serves: one in-memory manager.
package com.scoreloop.client.android.ui;

import android.content.Context;

public class ScoreloopManagerSingleton {
	private static ScoreloopManager manager;

	public static void init(Context context) {
		if (manager == null)
			manager = new ScoreloopManager();
	}

	public static ScoreloopManager get() {
		return manager;
	}
}
