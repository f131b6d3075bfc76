// Stand-in for the Scoreloop SDK's manager, which no registry serves: it keeps the submitted scores in
// memory instead of sending them to Scoreloop's servers.
package com.scoreloop.client.android.ui;

import android.os.Handler;
import android.os.Looper;

import com.scoreloop.client.android.core.model.Score;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ScoreloopManager {
	private final List<Score> scores = new ArrayList<Score>();
	private OnScoreSubmitObserver observer;

	public void setOnScoreSubmitObserver(OnScoreSubmitObserver observer) {
		this.observer = observer;
	}

	/**
	 * Keeps the score, then answers the observer on the main thread as a later message.
	 */
	public void onGamePlayEnded(Score score) {
		scores.add(score);
		final OnScoreSubmitObserver o = observer;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (o != null)
					o.onScoreSubmit(0, null);
			}
		});
	}

	/**
	 * The kept scores, best result first.
	 */
	public List<Score> getScores() {
		List<Score> sorted = new ArrayList<Score>(scores);
		Collections.sort(sorted, new Comparator<Score>() {
			public int compare(Score a, Score b) {
				return b.getResult().compareTo(a.getResult());
			}
		});
		return sorted;
	}
}
