/*
 * Shows a ten-row high-score table read from private preferences and can resend the top score to
 * an online score manager. onCreate loads the stored names and scores into arrays and registers
 * this activity as the submit observer. onResume builds a fresh StartView, which draws the table
 * on every onDraw. If the submitted flag is stored as false, onResume also lays a yes/no question
 * over the table; yes parses the top entry and calls resubmitScore, and the manager later answers
 * through onScoreSubmit. onPause recycles the background bitmap and onDestroy unregisters the
 * observer.
 */
package com.cytaren.ph2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.ui.OnScoreSubmitObserver;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

import java.io.IOException;
import java.io.InputStream;

public class HighScores extends Activity implements OnScoreSubmitObserver {

	Context mContext = this;
	SharedPreferences settings;
	SharedPreferences.Editor editor;
	/**
	 * Preference key for the flag that marks the top score as saved online.
	 */
	static final String HIGHEST_SUBMITTED = "jordan blake highest score is submitted because people are dildos";
	/**
	 * Preference keys for the ten name slots, with index 0 as the top entry; HIGH_SCORE holds the
	 * matching score keys.
	 */
	static final String[] HIGH_NAMES = { "name 000 jordan blake",
			"name 001 jordan blake", "name 002 jordan blake",
			"name 003 jordan blake", "name 004 jordan blake",
			"name 005 jordan blake", "name 006 jordan blake",
			"name 007 jordan blake", "name 008 jordan blake",
			"name 009 jordan blake" };
	static final String[] HIGH_SCORE = { "score 000 jordan blake",
			"score 001 jordan blake", "score 002 jordan blake",
			"score 003 jordan blake", "score 004 jordan blake",
			"score 005 jordan blake", "score 006 jordan blake",
			"score 007 jordan blake", "score 008 jordan blake",
			"score 009 jordan blake" };
	/**
	 * Filled once by getHighScores in onCreate; StartView reads these arrays on every draw.
	 */
	int[] highScores = new int[10];
	String[] highScoreNames = new String[10];
	static HighScores mActivity;
	StartView view;
	ImageView bigButton;
	ProgressDialog mProg;
	RelativeLayout resubmit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mActivity = this;

		settings = getSharedPreferences("Jordan Blake Photo Hunt the fortiesth",
				MODE_PRIVATE);
		editor = settings.edit();
		editor.commit();
		// Must run after settings is assigned, because it reads from it.
		getHighScores();

		ScoreloopManagerSingleton.get().setOnScoreSubmitObserver(this);

	}

	/**
	 * Both buttons share one listener, which hides the overlay after either choice and only
	 * resubmits on yes.
	 */
	private void resubmitQuestion() {
		resubmit = (RelativeLayout) (LayoutInflater.from(mContext)).inflate(
				R.layout.resubmit, null);

		Typeface face = Typeface.createFromAsset(mContext.getAssets(),
				"fonts/bad.TTF");

		TextView t = (TextView) resubmit.findViewById(R.id.TextView01);
		t.setTypeface(face);
		t = (TextView) resubmit.findViewById(R.id.TextView02);
		t.setTypeface(face);


		Button yesButton = (Button) resubmit.findViewById(R.id.Button01);
		Button noButton = (Button) resubmit.findViewById(R.id.Button02);
		yesButton.setTypeface(face);
		noButton.setTypeface(face);

		// define an on click listener for buttons
		OnClickListener listen = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// if button is yes
				if(v.getId() == R.id.Button01){
					// Example: a stored "1500?4" gives score 1500 and round 4; with nothing
					// stored, the default "0?0" gives zeros.
					String scoreString = settings.getString(HIGH_SCORE[0], "0?0");
					int scoreInt = Integer.parseInt(scoreString.substring(0,scoreString.indexOf('?')));
					String name = settings.getString(HIGH_NAMES[0], "ss");
					int round = Integer.parseInt(scoreString.substring(scoreString.indexOf('?')+1,scoreString.length()));
					resubmitScore(scoreInt,name,round);
				}
				// remove the question
				resubmit.setVisibility(View.GONE);

			}

		};

		yesButton.setOnClickListener(listen);
		noButton.setOnClickListener(listen);

		// FILL_PARENT makes the question cover the whole screen above the table.
		LayoutParams param = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		this.addContentView(resubmit, param);

	}

	/**
	 * The round travels as the score's minor result with mode 0; the dialog opened here is only
	 * cancelled in onScoreSubmit.
	 */
	public void resubmitScore(int score, String name, int round) {
		mProg = ProgressDialog
				.show(this, "Saving Score Online",
						" Saving Score Online. Please wait ... ", true);
		Score mScore = new Score(Double.valueOf(score), null);
		mScore.setMinorResult((double) round);
		mScore.setMode(0);
		ScoreloopManagerSingleton.get().onGamePlayEnded(mScore);
	}

	@Override
	public void onScoreSubmit(int status, Exception error) {
		if (error != null) {
			CharSequence text = "Unable to Connect to High Score Server";
			Toast toast = Toast.makeText(getApplicationContext(),
					text, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			mProg.cancel();
		} else {
			mProg.cancel();
			editor.putBoolean(HIGHEST_SUBMITTED, true);
			editor.commit();
			CharSequence text = "Online score saved";
			Toast toast = Toast.makeText(getApplicationContext(),
					text, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new view is needed on each resume because onPause recycles the previous view's
		// background bitmap.
		view = new StartView(this);
		view.setKeepScreenOn(true);
		setContentView(view);
		// With a default of true, the question appears only when the flag has been explicitly
		// stored as false.
		if (!settings.getBoolean(HIGHEST_SUBMITTED, true)) {
			resubmitQuestion();
		}
	}

	/**
	 * Each value has the form "score?round"; only the part before '?' is kept. A missing slot
	 * gives score 0 and a single-space name.
	 */
	public void getHighScores() {
		for (int i = 0; i < highScores.length; i++) {
			// scores are stored as "score?round"
			String scoreString = settings.getString(HIGH_SCORE[i], "0?0");
			int scoreInt = Integer.parseInt(scoreString.substring(0,
					scoreString.indexOf('?')));
			highScores[i] = scoreInt;

			highScoreNames[i] = settings.getString(HIGH_NAMES[i], " ");
		}
	}

	/**
	 * Canvas size, updated on every draw.
	 */
	float ySize, xSize;

	public class StartView extends View {
		Paint mPaint;
		Paint mRightPaint;
		/**
		 * Decoded whenever a StartView is built, so each resume gets its own copy.
		 */
		Bitmap background = setUpImages(R.drawable.highsback);

		public StartView(Context context) {
			super(context);

			// The two paints differ only in alignment: left for names and right for scores.
			mPaint = new Paint();
			mPaint.setARGB(255, 255, 255, 255);
			mPaint.setAntiAlias(true);
			mPaint.setTextAlign(Paint.Align.LEFT);
			mPaint.setTextSize(25);
			Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(),
					"fonts/bad.TTF");
			mPaint.setTypeface(typeFace);
			mPaint.setShadowLayer(2, .5f, -.5f, Color.rgb(0, 0, 0));

			mRightPaint = new Paint();
			mRightPaint.setARGB(255, 255, 255, 255);
			mRightPaint.setAntiAlias(true);
			mRightPaint.setTextAlign(Paint.Align.RIGHT);
			mRightPaint.setTextSize(25);
			mRightPaint.setTypeface(typeFace);
			mRightPaint.setShadowLayer(2, .5f, -.5f, Color.rgb(0, 0, 0));

		}

		Bitmap bitmap;

		/**
		 * Closes the stream even if decoding throws, and ignores errors from close; the result is
		 * also kept in the bitmap field.
		 */
		private Bitmap setUpImages(int id) {

			InputStream is = mContext.getResources().openRawResource(id);
			bitmap = null;
			try {
				bitmap = BitmapFactory.decodeStream(is);
			} finally {
				try {
					is.close();

				} catch (IOException e) {

				}
			}

			return bitmap;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawColor(Color.TRANSPARENT);
			float x = canvas.getWidth();
			float y = canvas.getHeight();
			xSize = x;
			ySize = y;
			// Rows scale with canvas height: for y = 800 the first baseline is 114.4 and rows are
			// 73.2 apart, so row ten sits at 773.2.
			float firstBaseline = .143f * y;
			float rowHeight = y * 0.0915f;
			// Names start at 4% of the width, and scores are right-aligned at 96% because
			// mRightPaint uses Align.RIGHT.
			float left = x * .04f;
			float right = x * .96f;
			Rect r = new Rect();
			r.set(0, 0, (int) x, (int) y);
			canvas.drawBitmap(background, null, r, null);



			for (int j = 0; j < highScores.length; j++) {
				// This gives "01. " to "09. "; index 9 would give "010. ", so it is replaced with
				// "10. ".
				String num = "0" + (j+1) + ". ";
				if(j>= 9){
					num = "10. ";
				}
				canvas.drawText(num + highScoreNames[j], left, j * rowHeight + firstBaseline, mPaint);
				canvas.drawText(highScores[j] + "", right, j * rowHeight + firstBaseline, mRightPaint);
			}

		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// The bitmap is not drawn again, because onResume replaces this view.
		view.background.recycle();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The manager outlives this screen, so it lets go of it as an observer.
		ScoreloopManagerSingleton.get().setOnScoreSubmitObserver(null);
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.highs_menu, menu);
	
		return true;
	}

	/**
	 * Only the main item is handled here, and it closes this screen; other items go to the
	 * superclass.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean commandExecuted = false;
		switch (item.getItemId()) {
		case R.id.main:
			commandExecuted = true;
			finish();
			break;
		}
		if (!commandExecuted)
			commandExecuted = super.onMenuItemSelected(featureId, item);

		return commandExecuted;
	}
}
