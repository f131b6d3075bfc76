/*
 * Builds the game's welcome menu as an activity: six stacked image tiles, with five of them acting
 * as buttons that open the game, local scores, Scoreloop leaderboards, a settings overlay or the
 * Scoreloop profile. On touch-down a tile swaps to its pressed image, and any up or cancel
 * restores every tile. The click that follows is mapped to a region constant and routed through
 * dispatchTouch. Instructions, about and settings panels are inflated at run time and laid over
 * the screen with addContentView, sharing one SharedPreferences file and editor. StartView draws
 * the same six-tile layout onto a canvas, choosing a pressed or released bitmap for each region.
 */
package com.cytaren.ph2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scoreloop.client.android.ui.EntryScreenActivity;
import com.scoreloop.client.android.ui.LeaderboardsScreenActivity;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

import java.io.IOException;
import java.io.InputStream;

public class WelcomeScreen extends Activity {
	
	/**
	 * Static handles to the most recently created instance, set in onCreate and used elsewhere
	 * when inflating overlays and loading assets.
	 */
	static Context mContext;
	// Scoreloop application id
	public static final String APP_ID = "YOUR_SCORELOOP_APP_ID";
	
	static WelcomeScreen mActivity;
	/**
	 * Preferences file opened in onCreate; its editor is created once and reused by dispatchTouch
	 * and the settings panel.
	 */
	SharedPreferences settings;
	SharedPreferences.Editor editor;
	/**
	 * Screen size in pixels comes from the display metrics read in onCreate; xSize and ySize are
	 * filled in by StartView.onDraw from its canvas.
	 */
	float xSize, ySize, width, height;
	StartView view;
	ImageView i1, i2, i3, i4, i5, i6;
	RelativeLayout instructions, about, setting;
	/**
	 * Full-screen layout used for every overlay panel, so each covers the whole menu.
	 */
	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.FILL_PARENT,
			RelativeLayout.LayoutParams.FILL_PARENT);

	/**
	 * Region codes shared by the touch listener, the click listener, dispatchTouch and StartView;
	 * their values matter only in being distinct and different from -1, which means nothing
	 * pressed.
	 */
	static final int START_GAME = 2;
	static final int HIGH_SCORES = 3;
	static final int GLOBAL_SCORES = 4;
	static final int SETTINGS = 5;
	static final int SCORELOOP = 6;
	/**
	 * Holds the region code of the tile most recently pressed down, or -1 before any press.
	 */
	int oldRegion=-1;
	ImageView bigButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mActivity = this;
		
		settings = getSharedPreferences(
				"Alex Example Photo Hunt the fortiesth", 0);
		editor = settings.edit();
		// Wrapping the Scoreloop init in a catch-all lets the menu still appear if the library
		// fails to start.
		editor.commit();

		// initializes scoreloop
		try {
			ScoreloopManagerSingleton.init(this);
		} catch (Exception e) {
		}

		setContentView(R.layout.welcome);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		
		i1 = (ImageView)findViewById(R.id.ImageView01);
		i2 = (ImageView)findViewById(R.id.ImageView02);
		i3 = (ImageView)findViewById(R.id.ImageView03);
		i4 = (ImageView)findViewById(R.id.ImageView04);
		i5 = (ImageView)findViewById(R.id.ImageView05);
		i6 = (ImageView)findViewById(R.id.ImageView06);
		
		setUpScreen();
	}
	
	private void setUpScreen(){
		i1.setImageResource(R.drawable.newestbackgroundup_01);
		i2.setImageResource(R.drawable.newestbackgroundup_02u);
		i3.setImageResource(R.drawable.newestbackground_03u);
		i4.setImageResource(R.drawable.newestbackground_04u);
		i5.setImageResource(R.drawable.newestbackground_05u);
		i6.setImageResource(R.drawable.newestbackground_06u);
		
		// The title tile takes 31.6% of the height and each of the next three rows takes 22.8%,
		// which adds up to the full height. For example, a height of 800 gives 252 for the title,
		// then rows at 252, 434 and 616, each 182 tall, leaving two pixels unused because the
		// casts truncate.
		float h = height*.316f;
		int currentheight = (int)h;
		RelativeLayout.LayoutParams pars = new RelativeLayout.LayoutParams((int)width, (int)h);
		i1.setLayoutParams(pars);
		
		h = height*.228f;
		pars = new RelativeLayout.LayoutParams((int)width, (int)h);
		pars.setMargins(0, currentheight, 0, 0);
		i2.setLayoutParams(pars);
		
		currentheight+=(int)h;
		
		// The bottom two rows are split into left and right halves; the right tile's left margin
		// equals the left tile's width so the two meet.
		int half = (int)(width/2f);
		pars = new RelativeLayout.LayoutParams(half, (int) h);
		pars.setMargins(0, currentheight, 0, 0);
		i3.setLayoutParams(pars);
		
		pars = new RelativeLayout.LayoutParams(half, (int) h);
		pars.setMargins(half, currentheight, 0, 0);
		i4.setLayoutParams(pars);
		
		currentheight+=(int)h;
		
		pars = new RelativeLayout.LayoutParams(half, (int) h);
		pars.setMargins(0, currentheight, 0, 0);
		i5.setLayoutParams(pars);
		
		pars = new RelativeLayout.LayoutParams(half, (int) h);
		pars.setMargins(half, currentheight, 0, 0);
		i6.setLayoutParams(pars);
		
		// The title tile i1 gets no listeners, so it never reacts to touch or clicks.
		i2.setOnTouchListener(touchListener);
		i3.setOnTouchListener(touchListener);
		i4.setOnTouchListener(touchListener);
		i5.setOnTouchListener(touchListener);
		i6.setOnTouchListener(touchListener);
		
		i2.setOnClickListener(clickListener);
		i3.setOnClickListener(clickListener);
		i4.setOnClickListener(clickListener);
		i5.setOnClickListener(clickListener);
		i6.setOnClickListener(clickListener);
	}

	public View.OnTouchListener touchListener = new View.OnTouchListener() {
		
		// Returns false so the event is not consumed; the view's own handling then goes on and
		// fires clickListener after the finger lifts.
		public boolean onTouch(View v, MotionEvent event) {
			int id = v.getId();
			int e = event.getAction();
			
			// On press, only the touched tile gets its pressed image, and its region code is
			// stored in oldRegion.
			if(e==MotionEvent.ACTION_DOWN){
				switch (id){
				case R.id.ImageView02:
					oldRegion=START_GAME;
					i2.setImageResource(R.drawable.newestbackground_02);
					i2.invalidate();
					break;
				case R.id.ImageView03:
					oldRegion=HIGH_SCORES;
					i3.setImageResource(R.drawable.newestbackground_03);
					i3.invalidate();
					break;
				case R.id.ImageView04:
					oldRegion=GLOBAL_SCORES;
					i4.setImageResource(R.drawable.newestbackground_04);
					i4.invalidate();
					break;
				case R.id.ImageView05:
					oldRegion=SETTINGS;
					i5.setImageResource(R.drawable.newestbackground_05);
					i5.invalidate();
					break;
				case R.id.ImageView06:
					oldRegion=SCORELOOP;
					i6.setImageResource(R.drawable.newestbackground_06);
					i6.invalidate();
					break;
				}
			}
			else if(e==MotionEvent.ACTION_CANCEL||e==MotionEvent.ACTION_UP){
				i1.setImageResource(R.drawable.newestbackgroundup_01);
				i2.setImageResource(R.drawable.newestbackgroundup_02u);
				i3.setImageResource(R.drawable.newestbackground_03u);
				i4.setImageResource(R.drawable.newestbackground_04u);
				i5.setImageResource(R.drawable.newestbackground_05u);
				i6.setImageResource(R.drawable.newestbackground_06u);
				i1.invalidate();i2.invalidate();i3.invalidate();i4.invalidate();i5.invalidate();i6.invalidate();
			}
			
			return false;
		}
		
	};
	
	public View.OnClickListener clickListener = new View.OnClickListener() {
		
		// Maps the clicked tile's view id to its region code and passes it on; clicks from any
		// other view are ignored.
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.ImageView02:
				dispatchTouch(START_GAME);
				break;
			case R.id.ImageView03:
				dispatchTouch(HIGH_SCORES);
				break;
			case R.id.ImageView04:
				dispatchTouch(GLOBAL_SCORES);
				break;
			case R.id.ImageView05:
				dispatchTouch(SETTINGS);
				break;
			case R.id.ImageView06:
				dispatchTouch(SCORELOOP);
				break;
			}
		}
	};

	@Override
	public void onResume(){
		super.onResume();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		// Inflates the home menu; only its instructions and about items are handled here, and
		// others go to the superclass.
		inflater.inflate(R.menu.home_menu, menu);
		return true;	
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.instructions:
			instructionsDialog();
			return true;
		case R.id.about:
			aboutDialog();
			return true;
		default:
			return super.onMenuItemSelected(featureId, item);
		}
	}

	/**
	 * Inflates the instructions panel, applies the bundled font to its two labels and button, and
	 * lays it over the menu. Its button only hides the panel with GONE; the view stays in the
	 * hierarchy, and each later call inflates and adds a new one.
	 */
	private void instructionsDialog(){
		settingsUp = true;
		instructions = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.instructions, null);
		// The font asset is loaded again on every call, not cached.
		Typeface face = Typeface.createFromAsset(mContext.getAssets(), "fonts/bad.TTF");
		
		TextView t = (TextView) instructions.findViewById(R.id.TextView01);
		t.setTypeface(face);
		t = (TextView) instructions.findViewById(R.id.TextView02);
		t.setTypeface(face);
		
		Button b = (Button)instructions.findViewById(R.id.Button01);
		b.setTypeface(face);
		
		View.OnClickListener listen = new View.OnClickListener() {
			
			public void onClick(View v) {
				if(v.getId() == R.id.Button01){
					instructions.setVisibility(RelativeLayout.GONE);
					settingsUp = false;
				}
			}
		};
		b.setOnClickListener(listen);
		
		addContentView(instructions, params);
	}
	
	/**
	 * Same pattern as the instructions panel, using the about layout.
	 */
	private void aboutDialog(){
		settingsUp = true;
		about = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.about, null);
		Typeface face = Typeface.createFromAsset(mContext.getAssets(), "fonts/bad.TTF");
		
		TextView t = (TextView) about.findViewById(R.id.TextView01);
		t.setTypeface(face);
		t = (TextView) about.findViewById(R.id.TextView02);
		t.setTypeface(face);
		
		Button b = (Button)about.findViewById(R.id.Button01);
		b.setTypeface(face);
		
		View.OnClickListener listen = new View.OnClickListener() {
			
			public void onClick(View v) {
				if(v.getId() == R.id.Button01){
					about.setVisibility(RelativeLayout.GONE);
					settingsUp = false;
				}
			}
		};
		b.setOnClickListener(listen);
		
		addContentView(about, params);
	}
	
	/**
	 * Routes a region code to its action; codes that match no case do nothing.
	 */
	public void dispatchTouch(int region) {
		switch (region) {
		case START_GAME:
			// Stores -1 under the saved-game key and commits it before StartScreen is launched.
			editor.putInt("saved SAVED_GAME alex AHHHH fucking sweet man", -1);
			editor.commit();
			Intent i = new Intent(this, StartScreen.class);
			startActivity(i);
			break;
		case HIGH_SCORES:
			highScores();
			break;

		case GLOBAL_SCORES:
			globalScores();
			break;
		case SETTINGS:
			startSettings();
			break;
		case SCORELOOP:
			scoreloopProfile();
			break;
		}

	}

	/**
	 * True while one of the overlay panels is showing; each panel's close handler sets it back to
	 * false.
	 */
	boolean settingsUp = false;
	/**
	 * Builds the settings overlay with sound and vibration checkboxes filled from the stored
	 * preferences.
	 */
	private void startSettings() {
		
		settingsUp = true;
		
		setting = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.settings, null);
		final CheckBox soundCheck = (CheckBox) setting.findViewById(R.id.CheckBox01);
		final CheckBox vibrateCheck = (CheckBox) setting.findViewById(R.id.CheckBox02);
		
		// A missing key reads as true, so both options start checked on a fresh install.
		if(settings.getBoolean("alexexample vibrate is on sir", true))
			vibrateCheck.setChecked(true);
		else {
			vibrateCheck.setChecked(false);
		}
		
		if(settings.getBoolean("sound on alex example is fuckign awesome", true))
			soundCheck.setChecked(true);
		else {
			soundCheck.setChecked(false);
		}
		
		Typeface face = Typeface.createFromAsset(mContext.getAssets(), "fonts/bad.TTF");
		TextView t = (TextView) setting.findViewById(R.id.TextView01);
		t.setTypeface(face);
		t = (TextView)setting.findViewById(R.id.TextView02);
		t.setTypeface(face);
		t = (TextView)setting.findViewById(R.id.TextView03);
		t.setTypeface(face);
		
		Button b = (Button)setting.findViewById(R.id.Button01);
		Button c = (Button)setting.findViewById(R.id.Button02);
		b.setTypeface(face);
		c.setTypeface(face);
		
		View.OnClickListener listen = new View.OnClickListener() {
			
			// Both buttons share this handler: Button01 writes the two checkbox states before
			// closing, while the other button closes without saving, so changes are dropped.
			public void onClick(View v) {
				if(v.getId() == R.id.Button01){
					editor.putBoolean("alexexample vibrate is on sir", vibrateCheck.isChecked());
					editor.putBoolean("sound on alex example is fuckign awesome", soundCheck.isChecked());
					editor.commit();
				}
				setting.setVisibility(RelativeLayout.GONE);
				settingsUp = false;
			}
		};
		b.setOnClickListener(listen);
		c.setOnClickListener(listen);
		
		addContentView(setting, params);
	}
	/**
	 * Opens the Scoreloop leaderboards screen.
	 */
	private void globalScores() {

		Intent intent = new Intent(this, LeaderboardsScreenActivity.class);
		startActivity(intent);

	}
	
	/**
	 * Opens the Scoreloop entry screen.
	 */
	private void scoreloopProfile(){
		Intent intent = new Intent(this, EntryScreenActivity.class);
		startActivity(intent);
	}

	/**
	 * Opens the local high scores activity.
	 */
	private void highScores() {

		Intent i = new Intent(this, HighScores.class);
		startActivity(i);

	}

	/**
	 * Region code StartView checks to choose pressed images; -1 matches no region, so every tile
	 * is drawn released.
	 */
	int whichTouched = -1;
	/**
	 * Canvas-drawn form of the menu that uses the same row proportions as setUpScreen and picks
	 * each tile's bitmap from whichTouched. The constructor's whichTouched argument is not stored,
	 * so the outer field is the one read.
	 */
	public class StartView extends View {
		Bitmap bitmap, title, startUp, startDown, highsUp, highsDown,
		globalHighsUp, globalHighsDown, settingDown, settingUp, scoreloopUp, scoreloopDown;

		public StartView(Context context, int whichTouched) {
			super(context);
		}

		/**
		 * Decodes a raw resource into a bitmap and closes the stream in a finally block, ignoring
		 * any close failure. It also keeps the result in the bitmap field and returns it; the
		 * result may be null if the data cannot be decoded.
		 */
		private Bitmap setUpImages(int resID) {
			InputStream is = mContext
			.getResources().openRawResource(resID);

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
			// All eleven bitmaps are decoded again on each draw pass.
			startUp = setUpImages(R.drawable.newestbackgroundup_02u);
			startDown = setUpImages(R.drawable.newestbackground_02);
			settingUp = setUpImages(R.drawable.newestbackground_05u);
			settingDown = setUpImages(R.drawable.newestbackground_05);
			highsUp = setUpImages(R.drawable.newestbackground_03u);
			highsDown = setUpImages(R.drawable.newestbackground_03);
			globalHighsUp = setUpImages(R.drawable.newestbackground_04u);
			globalHighsDown = setUpImages(R.drawable.newestbackground_04);
			scoreloopUp = setUpImages(R.drawable.newestbackground_06u);
			scoreloopDown = setUpImages(R.drawable.newestbackground_06);
			title = setUpImages(R.drawable.newestbackgroundup_01);

			canvas.drawColor(Color.TRANSPARENT);
			float wide = canvas.getWidth();
			float high = canvas.getHeight();

			xSize = wide;
			ySize = high;

			// rowBottom and rowTop track the current row's edges as rows are laid down the canvas.
			int rowBottom = (int)(high*.316f);
			int rowTop = rowBottom;
			Rect r = new Rect();
			r.set(0, 0, (int) wide, rowBottom);
			canvas.drawBitmap(title, null,r,null);
			
			// These rows multiply by the double 0.228, while setUpScreen uses a float; after
			// truncation the two can differ by a pixel.
			rowBottom = rowTop+(int)(high*.228);
			r.set(0, rowTop, (int)wide, rowBottom);
			rowTop = rowBottom;
			if (whichTouched == START_GAME) {
				canvas.drawBitmap(startDown, null, r, null);
			} else
				canvas.drawBitmap(startUp, null, r, null);
			
			rowBottom = rowTop+(int)(high*.228);
			r.set(0, rowTop, (int)(wide/2f), rowBottom);
			if (whichTouched == HIGH_SCORES) {
				canvas.drawBitmap(highsDown, null, r, null);
			} else
				canvas.drawBitmap(highsUp, null, r, null);
			
			r.set((int)(wide/2f), rowTop, (int)wide, rowBottom);
			if (whichTouched == GLOBAL_SCORES) {
				canvas.drawBitmap(globalHighsDown, null, r, null);
			} else
				canvas.drawBitmap(globalHighsUp, null, r, null);
			
			// The bottom row runs to the full canvas height rather than adding another 22.8%, so
			// rounding leaves no gap. On an 800-pixel canvas the rows are 0 to 252, 252 to 434,
			// 434 to 616 and 616 to 800.
			r.set(0, rowBottom, (int)(wide/2f), (int)(high));
			if (whichTouched == SETTINGS) {
				canvas.drawBitmap(settingDown, null, r, null);
			} else
				canvas.drawBitmap(settingUp, null, r, null);
			
			r.set((int)(wide/2f), rowBottom, (int)wide, (int)(high));
			if (whichTouched == SCORELOOP) {
				canvas.drawBitmap(scoreloopDown, null, r, null);
			} else
				canvas.drawBitmap(scoreloopUp, null, r, null);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
}
