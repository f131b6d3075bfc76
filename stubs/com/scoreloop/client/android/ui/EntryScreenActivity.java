// Stand-in for the Scoreloop SDK's entry screen, which no registry serves: a plain profile screen.
package com.scoreloop.client.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class EntryScreenActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView t = new TextView(this);
		t.setText("Scoreloop\n\nYour player profile");
		setContentView(t);
	}
}
