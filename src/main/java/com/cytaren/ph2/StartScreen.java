package com.cytaren.ph2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

/**
 * The game: find the differences between an original picture and its changed copy, round after
 * round, against the clock.
 */
public class StartScreen extends Activity {

	// WelcomeScreen's preferences file and the keys it stores there.
	static final String WELCOME_PREFS = "Alex Example Photo Hunt the fortiesth";
	/**
	 * These strings are the keys of what is stored; renaming one leaves whatever was saved under
	 * the old key unread.
	 */
	static final String SAVED_GAME = "saved SAVED_GAME alex AHHHH fucking sweet man";
	static final String VIBRATE_ON = "alexexample vibrate is on sir";
	static final String SOUND_ON = "sound on alex example is fuckign awesome";
	// HighScores' preferences file, whose table is keyed by HighScores.HIGH_SCORE and HIGH_NAMES.
	static final String HIGHS_PREFS = "Jordan Blake Photo Hunt the fortiesth";

	// Each round is the original picture, the changed picture and the centres of the differences.
	static final int[][] ROUNDS = {
			{ R.drawable.pic0001, R.drawable.pic0001a, R.array.pic1 },
			{ R.drawable.pic0002, R.drawable.pic0002a, R.array.pic2 },
			{ R.drawable.pic0003, R.drawable.pic0003a, R.array.pic3 } };
	/**
	 * Seconds per round; tick takes one off every 1000 ms.
	 */
	static final int ROUND_TIME = 60;
	// A tap finds a difference within this many thousandths of the picture.
	static final int FIND_RANGE = 60;

	Context mContext;
	SharedPreferences settings, highs;
	SharedPreferences.Editor editor;
	StartView view;
	RelativeLayout newHigh;
	SoundPool sounds;
	int pop, buzzer, fanfare, youlose;
	Vibrator vibrator;
	boolean soundOn, vibrateOn, gameOver;
	int round, score, timeLeft;
	// x,y pairs in thousandths, and which of them have been found.
	int[] differences;
	boolean[] found;
	Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		settings = getSharedPreferences(WELCOME_PREFS, 0);
		editor = settings.edit();
		highs = getSharedPreferences(HIGHS_PREFS, MODE_PRIVATE);
		soundOn = settings.getBoolean(SOUND_ON, true);
		vibrateOn = settings.getBoolean(VIBRATE_ON, true);

		sounds = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		pop = sounds.load(this, R.raw.pop, 1);
		buzzer = sounds.load(this, R.raw.buzzer, 1);
		fanfare = sounds.load(this, R.raw.fanfare, 1);
		youlose = sounds.load(this, R.raw.youlose, 1);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		// -1 is a fresh start from the menu; anything else is the round of a game left in onPause.
		int saved = settings.getInt(SAVED_GAME, -1);
		// Only the round is restored; the score starts again at 0 and the clock at ROUND_TIME.
		startRound(saved == -1 ? 0 : saved);

		view = new StartView(this);
		view.setKeepScreenOn(true);
		setContentView(view);
	}

	/**
	 * The score carries over, while found and the clock start afresh. The tick that is already
	 * posted keeps running, so none is posted here.
	 */
	private void startRound(int r) {
		round = r;
		differences = getResources().getIntArray(ROUNDS[r][2]);
		// One flag per x,y pair; an odd last value in the array is never used.
		found = new boolean[differences.length / 2];
		timeLeft = ROUND_TIME;
	}

	/**
	 * Counts the time down once a second; at 0 the game is lost.
	 */
	Runnable tick = new Runnable() {
		// Drawn before the check so that 0 shows. The tick stops itself at 0; otherwise only
		// onPause and gameOver remove it.
		public void run() {
			timeLeft--;
			view.invalidate();
			if (timeLeft <= 0) {
				play(youlose);
				gameOver();
			} else
				handler.postDelayed(this, 1000);
		}
	};

	private void play(int sound) {
		if (soundOn)
			sounds.play(sound, 1, 1, 0, 0, 1);
	}

	/**
	 * Takes a tap in thousandths of the picture it fell on. The nearest difference not found yet
	 * within FIND_RANGE is found; a tap that finds none is a miss.
	 */
	public void tap(int x, int y) {
		int nearest = -1;
		// Starting at FIND_RANGE keeps anything farther out from counting. With <= a tap exactly
		// FIND_RANGE away still counts, and a tie goes to the later difference.
		double best = FIND_RANGE;
		for (int i = 0; i < found.length; i++) {
			double d = Math.hypot(differences[2 * i] - x, differences[2 * i + 1] - y);
			// Found differences are skipped, so tapping one again is a miss. After (200,300) is
			// found, a tap at (210,290), about 14 away, buzzes unless an unfound one is in range.
			if (!found[i] && d <= best) {
				nearest = i;
				best = d;
			}
		}
		if (nearest == -1) {
			play(buzzer);
			if (vibrateOn)
				vibrator.vibrate(200);
			return;
		}
		found[nearest] = true;
		score += 100;
		play(pop);
		view.invalidate();
		for (boolean f : found)
			if (!f)
				return;
		// Every difference is found: the seconds left are a bonus, then the next round.
		score += 10 * timeLeft;
		play(fanfare);
		// After the last round the game ends through the same gameOver as running out of time, but
		// without the youlose sound.
		if (round + 1 < ROUNDS.length)
			startRound(round + 1);
		else
			gameOver();
	}

	/**
	 * Ends the game. A score above the lowest of the ten stored ones asks for a name; any other
	 * score goes back to the menu.
	 */
	private void gameOver() {
		// Set first so that onPause no longer saves the round and onResume no longer restarts the
		// tick.
		gameOver = true;
		handler.removeCallbacks(tick);
		// -1 makes the next StartScreen a fresh game.
		editor.putInt(SAVED_GAME, -1);
		editor.commit();

		int rank = 0;
		// The table is read as best first, so the first entry the score beats gives its rank.
		while (rank < HighScores.HIGH_SCORE.length) {
			// Entries are "score?round" and an empty slot reads as "0?0". So any score above 0
			// ranks no lower than the first empty slot, a tie ranks below the stored score, and 0
			// never enters.
			String scoreString = highs.getString(HighScores.HIGH_SCORE[rank], "0?0");
			if (score > Integer.parseInt(scoreString.substring(0, scoreString.indexOf('?'))))
				break;
			rank++;
		}
		if (rank < HighScores.HIGH_SCORE.length) {
			newHighDialog(rank);
		} else {
			Toast toast = Toast.makeText(getApplicationContext(), "Game Over",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			finish();
		}
	}

	/**
	 * Asks for a name, then puts the score at its rank in the table, moving the lower entries down
	 * one and dropping the last.
	 */
	private void newHighDialog(final int rank) {
		// Laid over the game view with addContentView, filling the window.
		newHigh = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.newhighdialog, null);
		Typeface face = Typeface.createFromAsset(mContext.getAssets(), "fonts/bad.TTF");

		TextView t = (TextView) newHigh.findViewById(R.id.TextView01);
		t.setTypeface(face);
		t.setText("New High Score: " + score);
		final EditText name = (EditText) newHigh.findViewById(R.id.EditText01);
		Button b = (Button) newHigh.findViewById(R.id.Button01);
		b.setTypeface(face);

		b.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SharedPreferences.Editor table = highs.edit();
				// Reads come from highs, which this editor leaves unchanged until commit, so each
				// slot below rank gets the entry above it as it was. The old last entry is
				// dropped; at rank 8 of 10, slot 8 moves to 9.
				for (int j = HighScores.HIGH_SCORE.length - 1; j > rank; j--) {
					table.putString(HighScores.HIGH_SCORE[j], highs.getString(HighScores.HIGH_SCORE[j - 1], "0?0"));
					table.putString(HighScores.HIGH_NAMES[j], highs.getString(HighScores.HIGH_NAMES[j - 1], " "));
				}
				// The round is stored 1-based, so a game ending in the third round stores 3.
				table.putString(HighScores.HIGH_SCORE[rank], score + "?" + (round + 1));
				table.putString(HighScores.HIGH_NAMES[rank], name.getText().toString());
				// A new best is offered for submitting online by HighScores.
				if (rank == 0)
					table.putBoolean(HighScores.HIGHEST_SUBMITTED, false);
				table.commit();
				startActivity(new Intent(mContext, HighScores.class));
				finish();
			}
		});

		addContentView(newHigh, new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}

	@Override
	public void onResume() {
		super.onResume();
		// The first tick comes a second after resuming, and the time left is kept from before the
		// pause.
		if (!gameOver)
			handler.postDelayed(tick, 1000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// No countdown runs while paused.
		handler.removeCallbacks(tick);
		// The round being played is kept so that a new StartScreen goes on from it.
		if (!gameOver) {
			editor.putInt(SAVED_GAME, round);
			editor.commit();
		}
	}

	/**
	 * Draws the original picture in the top half and the changed one in the bottom half, a circle
	 * on both at each difference found, and a line with the round, score and time.
	 */
	public class StartView extends View {
		Paint mPaint, mCirclePaint;
		Bitmap bitmap, original, changed;
		/**
		 * -1 matches no round, so the first draw loads the pictures. After that they reload only
		 * when the round changes.
		 */
		int shownRound = -1;

		public StartView(Context context) {
			super(context);

			mPaint = new Paint();
			mPaint.setARGB(255, 255, 255, 255);
			mPaint.setAntiAlias(true);
			mPaint.setTextSize(20);
			mPaint.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/bad.TTF"));
			mPaint.setShadowLayer(2, .5f, -.5f, Color.rgb(0, 0, 0));

			mCirclePaint = new Paint();
			mCirclePaint.setARGB(255, 255, 0, 0);
			mCirclePaint.setAntiAlias(true);
			mCirclePaint.setStyle(Paint.Style.STROKE);
			mCirclePaint.setStrokeWidth(4);
		}

		/**
		 * The stream is closed even if decoding throws. The result may be null if the resource
		 * can't be decoded.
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
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// Both halves map to 0..1000 vertically, so a tap on the changed picture counts
				// like one on the original. With a height of 800, y 550 is 150 px into the bottom
				// half, which is 375.
				float half = getHeight() / 2f;
				float y = event.getY() < half ? event.getY() : event.getY() - half;
				tap((int) (event.getX() * 1000 / getWidth()), (int) (y * 1000 / half));
			}
			// Returning true for every action keeps the rest of the gesture coming here, though
			// only ACTION_DOWN taps.
			return true;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (shownRound != round) {
				original = setUpImages(ROUNDS[round][0]);
				changed = setUpImages(ROUNDS[round][1]);
				shownRound = round;
			}
			int x = canvas.getWidth();
			int half = canvas.getHeight() / 2;
			canvas.drawColor(Color.BLACK);
			canvas.drawBitmap(original, null, new Rect(0, 0, x, half), null);
			canvas.drawBitmap(changed, null, new Rect(0, half, x, 2 * half), null);
			for (int i = 0; i < found.length; i++) {
				if (found[i]) {
					float cx = differences[2 * i] * x / 1000f;
					float cy = differences[2 * i + 1] * half / 1000f;
					// The radius scales with width only, so circles stay round and match
					// FIND_RANGE along x; a width of 400 gives 24 px.
					canvas.drawCircle(cx, cy, FIND_RANGE * x / 1000f, mCirclePaint);
					canvas.drawCircle(cx, cy + half, FIND_RANGE * x / 1000f, mCirclePaint);
				}
			}
			canvas.drawText("Round " + (round + 1) + "  Score " + score + "  Time " + timeLeft,
					10, 25, mPaint);
		}
	}
}
