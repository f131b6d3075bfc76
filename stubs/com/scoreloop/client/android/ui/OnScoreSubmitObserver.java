// Stand-in for the Scoreloop SDK's score submit callback, which no registry serves.
package com.scoreloop.client.android.ui;

public interface OnScoreSubmitObserver {
	void onScoreSubmit(int status, Exception error);
}
