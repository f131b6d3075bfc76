// Stand-in for the Scoreloop SDK's leaderboards screen, which no registry serves: lists the kept scores.
package com.scoreloop.client.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.scoreloop.client.android.core.model.Score;

public class LeaderboardsScreenActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StringBuilder text = new StringBuilder("Scoreloop Leaderboards\n\n");
		int rank = 1;
		for (Score s : ScoreloopManagerSingleton.get().getScores()) {
			text.append(rank++).append(". ").append(s.getResult().intValue())
					.append("  round ").append(s.getMinorResult().intValue()).append('\n');
		}
		TextView t = new TextView(this);
		t.setText(text);
		setContentView(t);
	}
}
