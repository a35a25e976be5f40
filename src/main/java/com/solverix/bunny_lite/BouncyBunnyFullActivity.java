/*
 * Runs one round of a tilt-controlled vertical jumping game on AndEngine, then handles submitting
 * the score. The engine's per-frame update handler drives play: it moves the bunny from the
 * accelerometer reading and a rise-then-fall step table, replaces the lowest brick with a new one
 * on top, spawns and removes carrots, bombs, teleporters and clouds, and detects the fall that
 * ends the game. Much of the state lives in static fields, which outlive the activity instance, so
 * defaultValue resets them before each round. View changes go through two Handlers created on the
 * main thread, because the update handler and the score-upload thread run off the UI thread. After
 * game over the player can enter a name; the score is then saved to a local table that this code
 * keeps at 20 rows or fewer, and sent to a remote score service whose reply is shown as a rank.
 */
package com.solverix.bunny_lite;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.engine.AddManager;
import android.engine.EngineIO;
import android.engine.UpdateDialog;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.util.FPSLogger;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.opengl.view.RenderSurfaceView;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.anddev.andengine.util.MathUtils;

/**
 * Serves as both the game activity and the accelerometer listener: onSensorChanged stores the
 * tilt, and setSpiteX reads it on the next frame.
 */
public class BouncyBunnyFullActivity extends BaseGameActivity implements
		SensorEventListener {

	/**
	 * Text placed in the share intent by share_btn.
	 */
	protected String mailBody = "I found this super cool game for Android phones...I'm sure you wouldn't want to miss it!! Checkout now  -https://play.google.com/store/apps/details?id=com.example.bouncybunny_lite&feature=featured-apps";

	ArrayList<Brick> brick_array;
	ArrayList<cloud> cloud_array;
	/**
	 * Running score shown in the HUD and submitted at the end. Being static, it survives from one
	 * activity instance to the next, which is why defaultValue sets it back to zero.
	 */
	static int score = 0;

	static boolean carrot_is_active;
	static boolean bomb_is_active;

	/**
	 * Set by setSpiteY when the bunny drops below the screen. It stops new clouds and, together
	 * with scroll_back, starts the game-over sequence in onUpdate.
	 */
	static boolean isGameOver;


	/**
	 * While true, updateScore adds 12 points per frame until score reaches last_score plus
	 * current_score.
	 */
	static boolean score_Update;

	/**
	 * True from the fatal fall until the background is back at its resting offset of -1600. The
	 * game-over panel is shown at that point.
	 */
	static boolean scroll_back;

	/**
	 * True while the bunny rises and false while it falls. It also makes onSensorChanged choose
	 * the odd-numbered (rising) tiles instead of the even-numbered ones.
	 */
	static boolean go_Up = true;

	static boolean vib_status;
	private int back_y;
	/**
	 * Accelerometer X reading truncated to an int. onSensorChanged writes it and setSpiteX uses it
	 * on each frame.
	 */
	private int accellerometerSpeedX;

	/**
	 * Pixels the bunny moves vertically per frame. setSpiteY recomputes it from the distance to
	 * the start of the jump or to its peak.
	 */
	static int bunny_step = 10;

	static Vibrator v;
	SensorManager sensorManager;

	/**
	 * Target position that onUpdate copies into the bunny sprite each frame; setSpiteX and
	 * setSpiteY change these fields, not the sprite.
	 */
	int buuny_Y;
	int buuny_X;

	TextureRegion background_tr;
	Texture background_tx;

	private Camera mCamera;

	Scene scene;

	TiledTextureRegion bomb_tr;
	TiledTextureRegion bunny_tr;

	TiledTextureRegion enemy_tr;

	TiledTextureRegion bunnyRocket_tr;
	TiledTextureRegion carrot_tr;

	TextureRegion clouds_tr;
	Texture clouds_tx;

	TiledTextureRegion tele1_tr;
	TiledTextureRegion hide_tr;
	TiledTextureRegion tele2_tr;

	static Bunny bunny;

	bomb bomb_sp;

	TiledTextureRegion nrml_brick_tr;
	TiledTextureRegion jump1_brick_tr;
	TiledTextureRegion jump2_brick_tr;
	TiledTextureRegion jump_brick_tr;
	TiledTextureRegion move_brick_tr;

	boolean isGlobalSubmitted;

	static Sprite background_sprite;

	Animation cloud_in;

	cloud clouds_sp;
	Brick brick;

	boolean animStart;

	static boolean sound_status;
	SharedPreferences preference;
	SharedPreferences.Editor editor;
	int mWidth, mHeight;

	float bunny_h;
	float bunny_w;

	/**
	 * Frame counter. It is reset to 0 when a teleport begins and when a rocket ride ends, and
	 * rocket and teleport timing compare it against 90, 120 and 150 frames.
	 */
	static int counter = 0;
	/**
	 * Position within the current ten-brick run of jumping or moving bricks. Both kinds of run
	 * share it, and generateBrick lets only one run be open at a time.
	 */
	int move_counter = 0;

	/**
	 * True while a run of jumping bricks (themes 2 and 4) is being laid.
	 */
	boolean nrml_jump;
	/**
	 * True while a run of side-moving bricks (themes 3 and 4) is being laid.
	 */
	boolean move_jump;

	/**
	 * Y at which the current rise started; setSpiteY measures the jump height from it.
	 */
	static int last_Y = 0;
	/**
	 * Vertical gap between the 18 bricks laid when the scene is built.
	 */
	int interdistance = 60;
	/**
	 * Gap above the newest brick at which the next brick is placed. setBrick widens it as
	 * brick_counter grows.
	 */
	int brick_diff = 70;

	/**
	 * Row id of the local score entry to overwrite. checkScore sets it when the table is full.
	 */
	int posRow;
	boolean onPauseCalled;
	static Sound sd_carrot, sd_jump, sd_crack, sd_tele_in, sd_tele_out,
			sd_falling, sd_bomb;
	AddManager addManager;

	/**
	 * Frames counted while isLoading is true. At 10, the loading cover is hidden and play resumes.
	 */
	int load_counter;

	/**
	 * Brick that carries the active carrot. Once that brick's brick_Y passes 780, the carrot is
	 * removed along with it.
	 */
	static Brick moving_brick2;

	public static final int CAMERA_WIDTH = 480;
	public static final int CAMERA_HEIGHT = 800;

	EngineIO engineIO;
	/**
	 * Jump height in pixels: the bunny's height plus 160. setSpiteY stops rising once the bunny
	 * has climbed this far.
	 */
	int bunny_diff;

	// move_counter value at which an enemy replaces a jumping brick
	int enemy_counter;

	/**
	 * Set once the Pause screen has been started, so that onPause and onWindowFocusChanged don't
	 * start it a second time; onResume clears it.
	 */
	boolean onBack;

	/**
	 * Makes sure the background is moved under the first cloud only once during the game-over
	 * scroll.
	 */
	boolean back_set;

	/**
	 * Sprite drawn instead of the bunny during a rocket ride. At other times it is hidden and
	 * parked off screen.
	 */
	static AnimatedSprite bunny_rocket;

	/**
	 * When true, the next frame removes the lowest brick and adds a new one at the top, then
	 * clears the flag.
	 */
	static boolean remove_brick;

	Teleporter tele1;

	carrot carrot_sp;

	/**
	 * hide_sp is an invisible sprite centred inside the entry teleporter. The bunny's collision
	 * with it starts a teleport.
	 */
	AnimatedSprite hide_sp;
	AnimatedSprite tele2;

	/**
	 * An entry teleporter is on screen. While this holds, no new carrot, bomb or teleporter is
	 * generated.
	 */
	static boolean tele_is_active;
	/**
	 * The bunny is inside a teleporter, hidden off screen, until it comes out at tele2.
	 */
	static boolean bunny_in_tele;
	/**
	 * The exit teleporter has been placed; stays set until the bunny leaves through it.
	 */
	static boolean tele2generated;

	/**
	 * While true, the rocket sprite follows buuny_X/buuny_Y, and generateBrick places no carrot,
	 * bomb or teleporter.
	 */
	static boolean bunny_in_rocket;

	/**
	 * Brick a teleporter was placed on. Its X velocity is copied to the teleporter sprites so they
	 * ride along with it.
	 */
	Brick moving_brick;

	ImageView loading_img, image;

	/**
	 * setPrompt combines this with isGlobalSubmitted to choose the closing message.
	 */
	boolean isLocalSubmitted;

	/**
	 * Bonus points still to be added by updateScore. last_score holds the score at the moment the
	 * bonus began.
	 */
	static int current_score = 0;

	static int last_score = 0;

	TextView bestView, final_score;

	TextView scoreView;

	Button pause_btn, email_btn, twitter_btn, facebook_btn,
			menu_btn, share_btn, ok_btn, replay_btn, submit_btn;
	LinearLayout gameover_lay;

	/**
	 * While true, onUpdate only counts frames towards hiding the loading cover. Every pause path
	 * sets it, so play stops behind the cover.
	 */
	boolean isLoading = true;
	ProgressDialog progressDialog;

	EditText name_editText;

	DBHandler db;
	/**
	 * Highest point of the last rise. The falling step in setSpiteY grows with the distance below
	 * it.
	 */
	int max_Y;

	/**
	 * Bricks generated this round. Thresholds on it (60, 80, 94, 106, 120) unlock items, special
	 * bricks and enemies, and it drives the spacing in setBrick.
	 */
	int brick_counter = 0;

	Texture hurdles_tx, bunny_tx;
	int cloud_counter = 0;

	/**
	 * Body of the score server's reply, or null if the request failed.
	 */
	String rank;

	/**
	 * While true, setSpiteY keeps the bunny rising past its jump height, and onUpdate keeps the
	 * bunny at y 200 or lower on screen.
	 */
	static boolean scroll_brick;

	Texture nrml_brick_tx;
	/**
	 * Theme number 1 to 4, taken from the launching intent. It selects the art, the background
	 * colour, which special bricks appear, and which theme a high score unlocks.
	 */
	int theme;

	String best = "0";

	/**
	 * Builds a 480x800 camera, scaled to the screen by a ratio-preserving policy, in portrait
	 * orientation with sound and music enabled.
	 */
	@Override
	public Engine onLoadEngine() {

		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);

		DisplayMetrics dm = new DisplayMetrics();

		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int mWidth = dm.widthPixels;
		int mHeight = dm.heightPixels;
		mCamera = new Camera(0, 0, mWidth / dm.density, mHeight / dm.density);
		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		Engine engine;
		if (mWidth < 850) {
			RatioResolutionPolicy ratio = new RatioResolutionPolicy(mWidth,
					mHeight);
			EngineOptions engineOptions = new EngineOptions(true,
					EngineOptions.ScreenOrientation.PORTRAIT, ratio, mCamera)
					.setNeedsMusic(true).setNeedsSound(true);
			// Vertex buffer objects are turned off, and touch events are delivered on the update
			// thread, the same thread that runs onUpdate.
			engineOptions.getRenderOptions()
					.disableExtensionVertexBufferObjects();
			engineOptions.getTouchOptions()
					.setRunOnUpdateThread(true);
			engine = new Engine(engineOptions);
		} else {
			RatioResolutionPolicy ratio = new RatioResolutionPolicy(mWidth,
					mHeight);
			EngineOptions engineOptions = new EngineOptions(true,
					EngineOptions.ScreenOrientation.PORTRAIT, ratio, mCamera)
					.setNeedsMusic(true).setNeedsSound(true);
			engineOptions.getRenderOptions()
					.disableExtensionVertexBufferObjects();
			engineOptions.getTouchOptions()
					.setRunOnUpdateThread(true);
			engine = new Engine(engineOptions);
		}

		return engine;
	}

	@Override
	public void onLoadComplete() {
	}

	/**
	 * Loads every texture and sound. AndEngine calls this before onLoadScene, which builds its
	 * sprites from these regions.
	 */
	@Override
	public void onLoadResources() {

		// Any theme outside 1 to 4 leaves background_tr and clouds_tr unassigned.
		theme = getIntent().getExtras().getInt("theme");

		// ---------------------------------Bunny Texture----------------------
		bunny_tx = new Texture(512, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		hurdles_tx = new Texture(512, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		// rabbits.png is cut into six tiles in one row, and the index chosen in onSensorChanged
		// selects the pose. Each asset has its own offset, so regions that share a 512x256 texture
		// don't overlap.
		bunny_tr = TextureRegionFactory.createTiledFromAsset(bunny_tx, this,
				"gfx/rabbits.png", 0, 0, 6, 1);
		bunnyRocket_tr = TextureRegionFactory.createTiledFromAsset(bunny_tx,
				this, "gfx/rabbits2.png", 0, 90, 2, 1);
		bomb_tr = TextureRegionFactory.createTiledFromAsset(hurdles_tx, this,
				"gfx/bomb.png", 0,0,1,1);
		carrot_tr = TextureRegionFactory.createTiledFromAsset(hurdles_tx, this,
				"gfx/carrot.png", 38, 0, 1, 1);

		tele1_tr = TextureRegionFactory.createTiledFromAsset(hurdles_tx, this,
				"gfx/tele1.png", 85, 0, 1, 1);
		tele2_tr = TextureRegionFactory.createTiledFromAsset(hurdles_tx, this,
				"gfx/tele2.png", 170, 0, 1, 1);
		hide_tr = TextureRegionFactory.createTiledFromAsset(hurdles_tx, this,
				"gfx/hide.png", 255, 0, 1, 1);
		enemy_tr = TextureRegionFactory.createTiledFromAsset(hurdles_tx, this,
				"gfx/enemy.png", 285, 0, 1, 1);

		// --------------------------------------Back ground-------------
		background_tx = new Texture(512, 2048,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		if (theme == 1) {
			background_tr = TextureRegionFactory.createFromAsset(background_tx,
					this, "gfx/theme1.png", 0, 0);
		} else if (theme == 2) {
			background_tr = TextureRegionFactory.createFromAsset(background_tx,
					this, "gfx/theme2.png", 0, 0);
		} else if (theme == 3) {
			background_tr = TextureRegionFactory.createFromAsset(background_tx,
					this, "gfx/theme3.png", 0, 0);
		} else if (theme == 4) {
			background_tr = TextureRegionFactory.createFromAsset(background_tx,
					this, "gfx/theme4.png", 0, 0);
		}
		mEngine.getTextureManager().loadTexture(background_tx);

		// --------------------------------bricks---------------------------------
		nrml_brick_tx = new Texture(512, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// jump1_brick has two tiles and jump2_brick three; the single-tile regions are one row
		// high.
		nrml_brick_tr = TextureRegionFactory.createTiledFromAsset(nrml_brick_tx,
				this, "gfx/brick_normal.png", 0, 0, 1, 1);
		jump1_brick_tr = TextureRegionFactory.createTiledFromAsset(
				nrml_brick_tx, this, "gfx/jump1_brick.png", 114, 0, 2, 1);
		move_brick_tr = TextureRegionFactory.createTiledFromAsset(nrml_brick_tx,
				this, "gfx/brick_move.png", 340, 0, 1, 1);
		jump2_brick_tr = TextureRegionFactory.createTiledFromAsset(
				nrml_brick_tx, this, "gfx/jump2_brick.png", 0, 71, 3, 1);
		mEngine.getTextureManager().loadTexture(nrml_brick_tx);

		mEngine.getTextureManager().loadTexture(bunny_tx);
		mEngine.getTextureManager().loadTexture(hurdles_tx);

		// ----------------------------------clouds---------------------------
		clouds_tx = new Texture(512, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		if (theme == 1) {
			clouds_tr = TextureRegionFactory.createFromAsset(clouds_tx, this,
					"gfx/cloud1.png", 0, 0);
		} else if (theme == 2) {
			clouds_tr = TextureRegionFactory.createFromAsset(clouds_tx, this,
					"gfx/cloud2.png", 0, 0);
		} else if (theme == 3) {
			clouds_tr = TextureRegionFactory.createFromAsset(clouds_tx, this,
					"gfx/cloud3.png", 0, 0);
		} else if (theme == 4) {
			clouds_tr = TextureRegionFactory.createFromAsset(clouds_tx, this,
					"gfx/cloud4.png", 0, 0);
		}
		mEngine.getTextureManager().loadTexture(clouds_tx);

		// -------------------------------------sound--------------------------------
		try {
			// If a sound fails to load, the exception is printed, and that sound and every one
			// created after it remain unassigned.
			SoundFactory.setAssetBasePath("mfx/");
			sd_bomb = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(),
					this, "bomb.wav");
			sd_carrot = SoundFactory.createSoundFromAsset(
					this.mEngine.getSoundManager(), this, "carrot.wav");
			sd_crack = SoundFactory.createSoundFromAsset(
					this.mEngine.getSoundManager(), this, "break.wav");
			sd_falling = SoundFactory.createSoundFromAsset(
					this.mEngine.getSoundManager(), this, "falling.wav");
			sd_jump = SoundFactory.createSoundFromAsset(
					this.mEngine.getSoundManager(), this, "jump.wav");

			sd_tele_in = SoundFactory.createSoundFromAsset(
					this.mEngine.getSoundManager(), this, "tele_enter.wav");
			sd_tele_out = SoundFactory.createSoundFromAsset(
					this.mEngine.getSoundManager(), this, "tele_out.wav");
		} catch (IOException e) {
			System.out.println("Exception" + e);

		}

	}

	/**
	 * Lays the play_game layout over the render surface and wires the HUD and game-over buttons.
	 * It also reads preferences and gets the vibrator service used later by the update handler.
	 */
	@Override
	protected void onSetContentView() {
		RelativeLayout relativeLayout = new RelativeLayout(this);
		final FrameLayout.LayoutParams relativeLayoutLayoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

		this.mRenderSurfaceView = new RenderSurfaceView(this);
		this.mRenderSurfaceView.setRenderer(mEngine);

		final RelativeLayout.LayoutParams surfaceViewLayoutParams = new RelativeLayout.LayoutParams(
				super.createSurfaceViewLayoutParams());
		surfaceViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		preference = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		editor = preference.edit();

		// Sound and vibration toggles; onResume reads them again.
		sound_status = preference.getBoolean("sound", true);
		vib_status = preference.getBoolean("vib", true);

		addManager = new AddManager(this);
		engineIO = new EngineIO(this);
		v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View adView = mLayoutInflater.inflate(R.layout.play_game, null);

		/* Now we construct the AdLayoutParams */

		relativeLayout.addView(this.mRenderSurfaceView,
				surfaceViewLayoutParams);
		// The inflated layout is added after the surface, so it draws on top, with wrap-content
		// parameters.
		relativeLayout.addView(adView, this.createAdViewLayoutParams());

		this.setContentView(relativeLayout, relativeLayoutLayoutParams);

		scoreView = (TextView) findViewById(R.id.txt_score);
		pause_btn = (Button) findViewById(R.id.btn_pause);
		submit_btn = (Button) findViewById(R.id.btn_submit);
		replay_btn = (Button) findViewById(R.id.btn_replay);
		menu_btn = (Button) findViewById(R.id.btn_back);
		share_btn = (Button) findViewById(R.id.btn_share);
		facebook_btn = (Button) findViewById(R.id.btn_facebook);
		twitter_btn = (Button) findViewById(R.id.btn_twitter);
		email_btn = (Button) findViewById(R.id.btn_email);
		gameover_lay = (LinearLayout) findViewById(R.id.lay_gameover);

		name_editText = (EditText) findViewById(R.id.edit_txt_name);
		image = (ImageView) findViewById(R.id.imageView1);
		ok_btn = (Button) findViewById(R.id.btn_ok);
		final_score = (TextView) findViewById(R.id.final_score);
		loading_img = (ImageView) findViewById(R.id.img_loading);
		bestView = (TextView) findViewById(R.id.txt_best);

		// Slide-in animation for the game-over panel. When it ends, animStart is set.
		cloud_in = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.push_right_in);

		db = new DBHandler(this);

		cloud_in.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				animStart = true;
			}
		});

		// Covers the game with the loading image and halts play through isLoading before opening
		// Pause. The two flags stop onPause and onWindowFocusChanged from opening it again.
		pause_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isLoading = true;
				handler.sendEmptyMessage(4);
				Intent intent = new Intent(getApplicationContext(), Pause.class);
				startActivity(intent);

				onPauseCalled = true;
				onBack = true;

			}
		});

		submit_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Stops the engine so nothing moves behind the name entry. A zero score only gets
				// a notice; any other score sends message 2, which switches the panel to name
				// entry.
				mEngine.stop();
				if (score == 0) {
					showPrompt1("Your score is low");
				}

				else {
					handler.sendEmptyMessage(2);

				}
			}
		});
		share_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				sharingIntent.putExtra(Intent.EXTRA_TEXT, mailBody);

				startActivity(Intent.createChooser(sharingIntent, "Share using"));

			}
		});

		menu_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Sets MainMenu.goMainMenu, the same flag onResume here checks, before closing the
				// activity.
				MainMenu.goMainMenu = true;
				BouncyBunnyFullActivity.this.finish();
			}
		});

		replay_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Restarts by finishing this instance and launching a new one with the same theme.
				// The new scene's defaultValue call resets the static state.
				finish();

				Intent intent = new Intent(getApplicationContext(),
						BouncyBunnyFullActivity.class);
				intent.putExtra("theme", theme);
				startActivity(intent);
			}
		});

		
		ok_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String name = name_editText.getText().toString();
				// Rejects an empty name, a single space, any run of two spaces, and a leading
				// space. For example, " Bob" and "Bob  Lee" are refused, while "Bob Lee" is
				// accepted.
				if (name == null || name.equals(" ") || name.length() <= 0
						|| name.contains("  ") || name.charAt(0) == ' ') {
					String sb = "Enter the name of player.";
					showPrompt1(sb);
				} else {
					// Disabling OK prevents a second submission while the upload thread runs. The
					// local save runs first so that isLocalSubmitted is already set when setPrompt
					// reads it on that thread.
					ok_btn.setEnabled(false);
					submittLocalScore(name);
					showglobaldata(name);

				}
			}
		});
	}

	private ViewGroup.LayoutParams createAdViewLayoutParams() {

		android.view.ViewGroup.LayoutParams adViewLayoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		return adViewLayoutParams;
	}

	/**
	 * Shows a plain note dialog that only dismisses itself, unlike showPrompt, which also closes
	 * the activity.
	 */
	private void showPrompt1(String msg) {
		AlertDialog prompt = new AlertDialog.Builder(this).create();
		prompt.setTitle("Note:");
		prompt.setMessage(msg);
		prompt.setButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dia, int arg1) {
				dia.dismiss();

			}
		});
		prompt.show();
	}

	/**
	 * Registers for accelerometer input, builds the scene and its starting bricks, and installs
	 * the per-frame handler that runs the game.
	 */
	@Override
	public Scene onLoadScene() {

		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);

		this.mEngine.registerUpdateHandler(new FPSLogger());

		// Three layers: layer 0 (also the bottom layer) holds the background and clouds, layer 1
		// the bricks, and the top layer the bunny, rocket and items.
		scene = new Scene(3);

		// ----------------Backgroud Code-----------------------------------------

		if (theme == 1) {
			scene.setBackground(new ColorBackground(0.06f, 0.70f, 0.98f));
		} else if (theme == 2) {
			scene.setBackground(new ColorBackground(0.09f, 0.68f, 0.98f));
		} else if (theme == 3) {
			scene.setBackground(new ColorBackground(0.21f, 0.76f, 0.97f));
		} else if (theme == 4) {
			scene.setBackground(new ColorBackground(0.35f, 0.82f, 0.98f));
		}

		brick_array = new ArrayList<Brick>();

		cloud_array = new ArrayList<cloud>();

		// ---------------Main Code----------------------------------------------------------
		background_sprite = new Sprite(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, background_tr);
		// The 2400-pixel-tall background placed at y -1600 shows its lowest 800 pixels, and the
		// game-over scroll brings it back to this offset.
		background_sprite.setSize(CAMERA_WIDTH, 2400);
		background_sprite.setPosition(0, -1600);
		scene.getLayer(0).addEntity(background_sprite);

		defaultValue();

		// --------------- bricks generation ---------------------------------------------
		for (int i = 0; i < 18; i++) {

			if (i == 0)
				generateBrick(256, 750, nrml_brick_tr);
			else {

				generateBrick(MathUtils.random(0, 370),
						brick_array.get(i - 1).getY() - interdistance,
						nrml_brick_tr.clone());
			}
		}
		// ----------------Main------------------------------------------------------------

		// bunny
		bunny = new Bunny(
				brick_array.get(0).getX()
						+ (brick_array.get(0).getWidth() / 2 - bunny_tr
								.getWidth() / 6), brick_array.get(0).getY()
						- bunny_tr.getHeight(), bunny_tr);
		// The bunny starts standing on the first brick: x is the brick centre less one tile width
		// (bunny_tr spans six tiles), and y is the brick top less the tile height. Tile 1 is the
		// untilted rising pose.
		bunny.setCurrentTileIndex(1);

		bunny_h = bunny.getHeight();
		bunny_w = bunny.getWidth();
		scene.getTopLayer().addEntity(bunny);

		buuny_Y = (int) bunny.getY();
		buuny_X = (int) bunny.getX();

		// For example, a bunny 90 pixels tall gives a jump height of 90 + 160 = 250.
		bunny_diff = (int) bunny.getHeight() + 5 * 32;
		// The first rise is measured from the starting position.
		last_Y = buuny_Y;

		// Created off screen at -1000 and hidden until a rocket ride shows it.
		bunny_rocket = new AnimatedSprite(-1000, -1000, bunnyRocket_tr);
		scene.getTopLayer().addEntity(bunny_rocket);
		bunny_rocket.setVisible(false);

		mEngine.registerUpdateHandler(new FPSLogger());

		// Runs once per engine frame on the update thread, and talks to the views only through
		// handler messages.
		mEngine.registerUpdateHandler(new IUpdateHandler() {

			@Override
			public void reset() {

			}

			@Override
			public void onUpdate(float pSecondsElapsed) {

				// After any pause, play stays frozen for 10 frames while the cover remains, and
				// then message 3 hides it.
				if (isLoading) {
					load_counter++;
					if (load_counter == 10) {
						isLoading = false;
						load_counter = 0;
						handler.sendEmptyMessage(3);

					}

				} else {

					back_y = (int) background_sprite.getY();

					// After the fatal fall, the background is first placed 50 pixels below the
					// lowest cloud. Once it is back at -1600 it is held there, vibration is
					// cancelled, and message 1 shows the game-over panel; animStart makes sure
					// this happens once.
					if (isGameOver && scroll_back) {

						if (!back_set) {
							if (cloud_array.size() != 0) {
								background_sprite
										.setPosition(
												0,
												cloud_array.get(0).getY()
														+ cloud_array.get(0)
																.getHeight()
														+ 50);
								back_set = true;
							}

						}

						if (back_y <= -1600) {
							background_sprite.setVelocityY(0);
							background_sprite.setPosition(0, -1600);
							scroll_back = false;
							v.cancel();
							if (!animStart) {
								animStart = true;
								handler.sendEmptyMessage(1);
							}
						}
					}
					// Positions are advanced before the score and before the sprite is moved, so
					// the sprite shows this frame's values.
					setSpiteX();

					setSpiteY();

					counter++;

					updateScore();

					// While scrolling or riding the rocket, the bunny is held at y 200 once
					// Bunny.buuny_Y reaches 200 or less. A bunny inside a teleporter is left where
					// it was hidden.
					if (scroll_brick || bunny_in_rocket) {

						if (Bunny.buuny_Y <= 200) {

							bunny.setPosition(buuny_X, 200);
							bunny_rocket.setPosition(buuny_X, 200);
						} else {

							if (!bunny_in_tele) {
								bunny.setPosition(buuny_X, buuny_Y);
								if (bunny_in_rocket) {
									bunny_rocket.setPosition(buuny_X, buuny_Y);
								}
							}

						}
					}

					else {
						if (!bunny_in_tele) {
							bunny.setPosition(buuny_X, buuny_Y);
							if (bunny_in_rocket) {
								bunny_rocket.setPosition(buuny_X, buuny_Y);
							}
						}

					}

					// Removes the lowest brick (index 0) and adds one brick_diff above the newest,
					// so the list stays ordered from bottom to top.
					if (remove_brick) {
						setBrick();

						if (carrot_is_active) {
							if (moving_brick2.brick_Y > 780) {
								scene.getTopLayer().removeEntity(carrot_sp);
								carrot_is_active = false;
								moving_brick2 = null;
							}

						}
						scene.getLayer(1).removeEntity(brick_array.get(0));
						brick_array.remove(0);

						// After 80 bricks, x alternates by parity before generateBrick increments
						// the counter. For example, at 82 the new brick is placed between 0 and
						// 150 (left side) and becomes brick 83; the next one, at 83, is placed
						// between 220 and 370.
						if (brick_counter > 80 && brick_counter % 2 == 0) {

							generateBrick(MathUtils.random(0, 150),
									brick_array.get(brick_array.size() - 1)
											.getY() - brick_diff,
									nrml_brick_tr.clone());

						} else {
							if (brick_counter > 80) {
								generateBrick(MathUtils.random(220, 370),
										brick_array.get(brick_array.size() - 1)
												.getY() - brick_diff,
										nrml_brick_tr.clone());
							} else {

								generateBrick(MathUtils.random(0, 370),
										brick_array.get(brick_array.size() - 1)
												.getY() - brick_diff,
										nrml_brick_tr.clone());
							}
						}

						remove_brick = false;

					}

					// A bomb is removed once it passes the bottom of the screen or marks itself
					// removed.
					if (bomb_is_active) {
						if (bomb_sp.bomb_y >= CAMERA_HEIGHT || bomb_sp.bomb_removed) {
							scene.getTopLayer().removeEntity(bomb_sp);
							bomb_is_active = false;
							bomb_sp.bomb_removed = false;
						}
					}

					if (carrot_is_active) {

						if (carrot_sp.removeCarrot) {
							carrot_is_active = false;
							carrot_sp.removeCarrot = false;
							scene.getTopLayer().removeEntity(carrot_sp);
							moving_brick2 = null;
						}
					}

					// The ride shows the rocket for 90 frames, then the plain bunny for 30 more
					// while still rising. At frame 120 the bunny starts falling from its current
					// Bunny.buuny_Y.
					if (bunny_in_rocket) {
						if (counter >= 90) {
							bunny.setVisible(true);
							bunny_rocket.stopAnimation();
							bunny_rocket.setVisible(false);
							bunny_rocket.setPosition(-500, -500);

							scroll_brick = false;
							if (counter >= 120) {
								bunny_in_rocket = false;
								go_Up = false;
								buuny_Y = Bunny.buuny_Y;
								counter = 0;

							}

						}
					}

					// -------------------teleportation ------------------------------------------------

					if (scroll_brick) {

						// The exit teleporter is made 150 frames after entry. If the newest brick
						// is 64 wide, the check repeats on later frames until a different brick is
						// on top.
						if (bunny_in_tele && counter >= 150) {
							if (tele2generated == false) {
								if (brick_array.get(brick_array.size() - 1)
										.getWidth() != 64) {
									moving_brick = brick_array.get(brick_array
											.size() - 1);
									// The exit is centred on the newest brick (brick is always the
									// brick generateBrick added last) and placed 30 pixels above
									// it. It falls at 1500 per second and follows the brick's X
									// velocity when the brick's region is 60 high.
									float tele2_x = brick_array
											.get(brick_array.size() - 1).getX()
											+ brick.getWidth() / 2
											- tele2_tr.getWidth() / 2;
									float tele2_y = brick_array.get(
											brick_array.size() - 1).getY()
											- tele2_tr.getHeight() - 30;

									tele2 = new AnimatedSprite(tele2_x, tele2_y,
											tele2_tr.clone());
									scene.getTopLayer().addEntity(tele2);

									if (moving_brick.getTextureRegion()
											.getHeight() == 60) {
										tele2.setVelocityX(moving_brick
												.getVelocityX());

									}

									tele2.setVelocityY(1500);
									tele2generated = true;

								}

							}
						}

					}

					// Touching the hidden core of a teleporter hides the bunny, starts scrolling
					// and resets counter for the 150-frame wait. This only happens when no rocket
					// or teleport is already under way.
					if (bunny.collidesWith(hide_sp)) {

						if (!bunny_in_rocket && !bunny_in_tele) {
							if (vib_status)
								v.vibrate(200);
							bunny.setVisible(false);
							bunny.setPosition(-1000, -1000);

							bunny_in_tele = true;
							scroll_brick = true;
							counter = 0;

							if (sound_status)
								sd_tele_in.play();

							// Schedules a 2000-point bonus. For example, from score 5000
							// updateScore adds 12 per frame and stops at 6992, because 6992 + 12
							// is not below 7000.
							current_score = 2000;

							score_Update = true;
							last_score = score;
						}
					}

					// The hidden core follows the teleporter downward, and both are removed once
					// it passes y 800.
					if (tele_is_active) {

						hide_sp.setVelocityY(tele1.getVelocityY());
						if (tele1.tele1_y > CAMERA_HEIGHT) {
							tele_is_active = false;
							scene.getTopLayer().removeEntity(tele1);
							scene.getTopLayer().removeEntity(hide_sp);
							moving_brick = null;
						}

					}

					// ----------------------------- clouds --------------------------------

					if (background_sprite.getY() >= 0 && !isGameOver) {
						if (cloud_array.isEmpty()) {
							clouds_sp = new cloud(CAMERA_WIDTH - clouds_tr.getWidth(),
									+background_sprite.getY()
											- clouds_tr.getHeight() - 50,
									clouds_tr);
							scene.getBottomLayer().addEntity(clouds_sp);
							cloud_array.add(clouds_sp);
						} else {

							// A new cloud is added once the last one is on screen. It goes on the
							// side opposite the last cloud, 100 to 150 pixels above it.
							if (cloud_array.get(cloud_array.size() - 1).getY() >= 0) {
								if (cloud_array.get(cloud_array.size() - 1)
										.getX() == 0)

									clouds_sp = new cloud(
											CAMERA_WIDTH - clouds_tr.getWidth(),
											cloud_array.get(
													cloud_array.size() - 1)
													.getY()
													- clouds_tr.getHeight()
													- MathUtils.random(100,
															150), clouds_tr);
								else {
									clouds_sp = new cloud(
											0,
											cloud_array.get(
													cloud_array.size() - 1)
													.getY()
													- clouds_tr.getHeight()
													- MathUtils.random(100,
															150),
											clouds_tr.clone());
								}

								scene.getBottomLayer().addEntity(clouds_sp);
								cloud_array.add(clouds_sp);
							}
						}

					}

					// At most one cloud that has passed y 800 is removed per frame.
					if (cloud_array.size() != 0) {
						if (cloud_array.get(0).cloud_y > CAMERA_HEIGHT) {
							scene.getBottomLayer()
									.removeEntity(cloud_array.get(0));

							cloud_array.remove(0);
						}
					}

					if (bomb_is_active) {
						if (bomb_sp.bomb_removed) {

							scene.getTopLayer().removeEntity(bomb_sp);
							bomb_is_active = false;
							bomb_sp.bomb_removed = false;
						}
					}

					// Reaching 15000 in theme 1, 30000 in theme 2 or 45000 in theme 3 unlocks the
					// next theme in preferences. The preference check makes it a single write.
					if (theme == 1) {
						if (score >= 15000) {
							if (!preference.getBoolean("theme2_status", false)) {

								editor.putBoolean("theme2_status", true);
								editor.commit();
							}
						}
					}

					if (theme == 2) {
						if (!preference.getBoolean("theme3_status", false)) {
							if (score >= 30000) {
								editor.putBoolean("theme3_status", true);
								editor.commit();
							}
						}
					}

					if (theme == 3) {
						if (!preference.getBoolean("theme4_status", false)) {
							if (score >= 45000) {
								editor.putBoolean("theme4_status", true);
								editor.commit();
							}
						}
					}

					// When the falling exit passes y 200, the bunny reappears at its position and
					// starts falling, and the exit sprite is removed.
					if (bunny_in_tele && tele2generated) {

						if (tele2.getY() > 200) {

							if (vib_status) {
								v.vibrate(200);
							}
							if (sound_status)
								sd_tele_out.play();

							scroll_brick = false;
							buuny_X = (int) tele2.getX();
							buuny_Y = (int) tele2.getY();

							go_Up = false;
							bunny_in_tele = false;
							bunny.setVisible(true);
							tele2.setVisible(false);
							tele2generated = false;
							scene.getTopLayer().removeEntity(tele2);
							moving_brick = null;

						}
					}

					// Teleporters on a 60-wide brick keep matching that brick's X velocity on
					// every frame.
					if (tele2generated) {
						if (moving_brick.getWidth() == 60)
							tele2.setVelocityX(moving_brick.getVelocityX());
					}

					if (tele_is_active) {
						if (moving_brick.getWidth() == 60) {

							tele1.setVelocityX(moving_brick.getVelocityX());
							hide_sp.setVelocityX(moving_brick.getVelocityX());
						}
					}

				}
			}
		});

		return scene;
	}

	// --------------------------------------------------------------------------

	private void generateBrick(int x, float y, TiledTextureRegion tr) {

		// AndEngine's MathUtils.random includes both bounds, so each value from 0 to 10 has a
		// 1-in-11 chance. type_roll picks the kind of brick and bonus_roll the item placed on it.
		int type_roll = MathUtils.random(0, 10);
		int bonus_roll = MathUtils.random(0, 10);
		// Counting first makes the thresholds include this brick; the 107th brick is the first
		// that can be special.
		brick_counter++;

		// Jumping bricks appear in themes 2 and 4 with a 2-in-11 chance, or whenever a run of them
		// is already open. A run can't start while a moving run is open.
		if ((nrml_jump || type_roll == 8 || type_roll == 2)
				&& brick_counter > 106 && (theme == 2 || theme == 4) && !move_jump)

		{
			// Starting a run resets the shared counter and chooses which brick of the run, the 4th
			// to the 10th, may become an enemy.
			if (!nrml_jump) {
				nrml_jump = true;
				move_counter = 0;
				enemy_counter = MathUtils.random(3, 9);
			}
			float enemy_y;
			// In theme 4, after 120 bricks, the chosen brick is replaced by an enemy moving left
			// at 100. Its bottom edge sits on the row the brick would have used.
			if (move_counter == enemy_counter && theme == 4 && brick_counter > 120) {
				enemy_y = brick_array.get(brick_array.size() - 1).getY()
						- brick_diff - enemy_tr.getHeight();
				brick = new Brick(x, enemy_y, enemy_tr.clone());
				brick.setVelocityX(-100);
			} else {
				brick = new Brick(x, y, jump1_brick_tr.clone());

			}
			brick.setCurrentTileIndex(0);

			// The counter rises once per brick and the run closes at 10, so a run is ten bricks
			// long.
			if (nrml_jump) {
				move_counter++;

			}
			if (nrml_jump) {
				if (move_counter == 10) {
					nrml_jump = false;
					move_counter = 0;
				}
			}
		}

		else if ((move_jump || type_roll == 10 || type_roll == 4)&& brick_counter > 106 && theme > 2 )
		{
			// Moving bricks appear in themes 3 and 4 with a 2-in-11 chance, or while a run of them
			// is open.
			float jump_y, enemy_x, jump_x;

			if (move_jump) {

				// Inside a run, bricks alternate sides and sit 30 higher: even counts start at x 0
				// moving right, odd counts start at the right edge moving left. In theme 3, after
				// 120 bricks, the chosen count becomes an enemy.
				if (move_counter % 2 == 0) {

					if (move_counter == enemy_counter && theme == 3
							&& brick_counter > 120) {

						float enemy_y = brick_array.get(brick_array.size() - 1)
								.getY()
								- brick_diff - enemy_tr.getHeight();

						brick = new Brick(0, enemy_y, enemy_tr.clone());

					} else {
						jump_y = y - 30;
						brick = new Brick(0, jump_y, jump2_brick_tr.clone());
					}

					brick.setVelocityX(100);

				} else {

					if (move_counter == enemy_counter && theme == 3
							&& brick_counter > 120) {

						enemy_x = CAMERA_WIDTH - enemy_tr.getWidth();

						float enemy_y = brick_array.get(brick_array.size() - 1)
								.getY()
								- brick_diff - enemy_tr.getHeight();

						brick = new Brick(enemy_x, enemy_y, enemy_tr.clone());
					} else {
						// One tile of the three-tile region wide, so the brick starts flush
						// against the right edge.
						jump_x = CAMERA_WIDTH - jump2_brick_tr.getWidth() / 3;
						jump_y = y - 30;
						brick = new Brick(jump_x, jump_y, jump2_brick_tr
								.clone());

					}
					brick.setVelocityX(-100);
				}

			} else {

				// The brick that opens a run uses the rolled position and moves left.
				brick = new Brick(x, y, jump2_brick_tr.clone());
				brick.setVelocityX(-100);

			}

			brick.setCurrentTileIndex(0);

			// Opening a run picks the enemy slot. The run then lasts until the counter reaches 10:
			// the opening brick plus nine alternating ones.
			if (!move_jump) {
				enemy_counter = MathUtils.random(3, 9);
				move_jump = true;
			}

			if (move_jump)
				move_counter++;

			if (move_jump && move_counter >= 10) {

				move_jump = false;
				move_counter = 0;

			}

		}

		else if ((type_roll == 5 || type_roll == 9) && brick_counter > 106
				&& theme == 2) {
			// Theme 2 side-movers always head towards the centre: left of x 240 they move right,
			// otherwise left.
			brick = new Brick(x, y, move_brick_tr.clone());
			brick.setCurrentTileIndex(0);
			if (x < 240)
				brick.setVelocityX(100);
			else
				brick.setVelocityX(-100);
		}

		else {
			brick = new Brick(x, y, tr);
		}

		// Every brick, special or plain, ends up in layer 1 and at the end of brick_array, which
		// the rest of the code relies on for "newest".
		scene.getLayer(1).addEntity(brick);

		brick_array.add(brick);

		// At most one carrot, bomb or teleporter exists at a time, and none spawn during a rocket
		// ride or a teleport. Carrots need more than 80 bricks and have a 2-in-11 chance.
		if ((bonus_roll == 5 || bonus_roll == 8) && !carrot_is_active
				&& !tele_is_active && brick_counter > 80 && !bunny_in_rocket
				&& !bunny_in_tele && !bomb_is_active) {

			// Bricks 64 wide never carry items. The carrot sits on the brick's left end, sunk 10
			// pixels into its top.
			if (brick_array.get(brick_array.size() - 1).getWidth() != 64) {
				moving_brick2 = brick_array.get(brick_array.size() - 1);
				carrot_is_active = true;
				float carrot_x = brick_array.get(brick_array.size() - 1).getX();
				float carrot_y = brick_array.get(brick_array.size() - 1)
						.getY() - carrot_tr.getHeight() + 10;

				carrot_sp = new carrot(carrot_x, carrot_y,
						carrot_tr.clone());
				scene.getTopLayer().addEntity(carrot_sp);

			}

		} else if (bonus_roll == 10 && !bomb_is_active && !carrot_is_active
				&& !tele_is_active && brick_diff > bomb_tr.getHeight()
				&& brick_counter > 60 && !bunny_in_rocket && !bunny_in_tele) {
			// Bombs have a 1-in-11 chance after 60 bricks, and only while the row gap is larger
			// than the bomb. The flag is set before placement because every branch below creates
			// one.
			bomb_is_active = true;

			// A brick on the right half gets the bomb 50 to 100 pixels to its left. Otherwise the
			// bomb goes 50 to 100 pixels past the brick's right edge. Each side then has an even
			// chance of placing it above or below the brick.
			if (brick_array.get(brick_array.size() - 1).getX() >= 240)
				if (MathUtils.random(3, 4) == 3) {
					float bomb_x = brick_array.get(brick_array.size() - 1)
							.getX()
							- MathUtils.random(50, 100);
					float bomb_y = brick_array.get(brick_array.size() - 1)
							.getY()
							- bomb_tr.getHeight()
							- MathUtils.random(50, 100);

					bomb_sp = new bomb(bomb_x, bomb_y, bomb_tr.clone());
				} else {
					float bomb_x = brick_array.get(brick_array.size() - 1)
							.getX()
							- MathUtils.random(50, 100);
					float bomb_y = brick_array.get(brick_array.size() - 1)
							.getY() + MathUtils.random(50, 100);

					bomb_sp = new bomb(bomb_x, bomb_y, bomb_tr.clone());
				}
			else {
				if (MathUtils.random(3, 4) == 3) {
					float bomb_x = brick_array.get(brick_array.size() - 1)
							.getX()
							+ MathUtils.random(50, 100);
					float bomb_y = brick_array.get(brick_array.size() - 1)
							.getY()
							- bomb_tr.getHeight()
							- MathUtils.random(50, 100);

					bomb_sp = new bomb(bomb_x + brick.getWidth(), bomb_y,
							bomb_tr.clone());
				} else {
					float bomb_x = brick_array.get(brick_array.size() - 1)
							.getX()
							+ MathUtils.random(50, 100);
					float bomb_y = brick_array.get(brick_array.size() - 1)
							.getY()
							- bomb_tr.getHeight()
							+ MathUtils.random(50, 100);

					bomb_sp = new bomb(bomb_x + brick.getWidth(), bomb_y,
							bomb_tr.clone());
				}

			}
			scene.getTopLayer().addEntity(bomb_sp);

		}
		else if (theme > 3) {

			// Teleporters appear only in theme 4, on bonus_roll 3, after 94 bricks. The entry is
			// centred on the brick and placed 100 to 130 pixels above its top.
			if (bonus_roll == 3 && !tele_is_active && !bunny_in_tele
					&& !tele2generated && brick_counter > 94 && !bunny_in_rocket) {
				if (brick_array.get(brick_array.size() - 1).getWidth() != 64) {
					tele_is_active = true;
					moving_brick = brick_array.get(brick_array.size() - 1);
					float tele1_x = brick_array.get(brick_array.size() - 1)
							.getX()
							+ brick.getWidth()
							/ 2
							- tele1_tr.getWidth()
							/ 2;
					float tele1_y = brick_array.get(brick_array.size() - 1)
							.getY()
							- MathUtils.random(100, 130);

					tele1 = new Teleporter(tele1_x, tele1_y, tele1_tr.clone());

					// The hidden core is centred within the entry teleporter. It serves as the
					// collision target, so touching the teleporter's edges doesn't start a
					// teleport.
					float hide_x = tele1.tele1_x
							+ (tele1.getWidth() / 2 - hide_tr.getWidth() / 2);
					float hide_y = tele1.tele1_y
							+ (tele1.getHeight() / 2 - hide_tr.getHeight() / 2);
					hide_sp = new AnimatedSprite(hide_x, hide_y,
							hide_tr.clone());
					hide_sp.setVisible(false);
					scene.getTopLayer().addEntity(tele1);

					scene.getTopLayer().addEntity(hide_sp);

					// Both sprites take the brick's X velocity. The core also copies the
					// teleporter's Y velocity so the two stay together.
					tele1.setVelocityX(moving_brick.getVelocityX());

					hide_sp.setVelocityX(moving_brick.getVelocityX());
					hide_sp.setVelocityY(tele1.getVelocityY());

				}
			}
		}

	}

	/**
	 * Moves 1.5 times the tilt plus 0.75, truncated to int. For example, tilt 4 takes x 100 to
	 * (int)93.25 = 93, and tilt 0 takes 100 to 99. Leaving past the right edge wraps to 0, and
	 * leaving fully past the left wraps to 470.
	 */
	public void setSpiteX() {

		buuny_X -= (accellerometerSpeedX + 0.5 + (accellerometerSpeedX + 0.5) / 2);
		if (buuny_X > CAMERA_WIDTH)
			buuny_X = 0;
		else if (buuny_X + bunny.getWidth() < 0)
			buuny_X = CAMERA_WIDTH - 10;

	}

	/**
	 * Resets the static and per-round state; it must run before the first bricks are generated,
	 * because generateBrick reads these flags.
	 */
	private void defaultValue() {

		carrot_is_active = false;
		bomb_is_active = false;
		go_Up = true;

		brick_counter = 0;

		scroll_brick = false;

		cloud_counter = 0;

		tele_is_active = false;
		bunny_in_tele = false;

		last_Y = 0;
		score = 0;
		counter = 0;
		isGameOver = false;
		scroll_back = false;
		tele2generated = false;

		score_Update = false;
		current_score = 0;
		last_score = 0;
	}

	// ---------------------------------------------------------------------------------

	public void setSpiteY() {

		// While rising, the step shrinks as the jump progresses, in tenths of bunny_diff. With
		// bunny_diff 250: up to 25 pixels risen gives 30, up to 50 gives 27, and so on down to 3
		// past 225. Integer division rounds each band down.
		if (go_Up) {

			if (last_Y - Bunny.buuny_Y <= bunny_diff * 10 / 100)
				bunny_step = 30;
			else if (last_Y - Bunny.buuny_Y <= bunny_diff * 20 / 100)
				bunny_step = 27;
			else if (last_Y - Bunny.buuny_Y <= bunny_diff * 30 / 100)
				bunny_step = 24;
			else if (last_Y - Bunny.buuny_Y <= bunny_diff * 40 / 100)
				bunny_step = 21;
			else if (last_Y - Bunny.buuny_Y <= bunny_diff * 50 / 100)
				bunny_step = 18;
			else if (last_Y - Bunny.buuny_Y <= bunny_diff * 60 / 100)
				bunny_step = 15;
			else if (last_Y - Bunny.buuny_Y <= bunny_diff * 70 / 100)
				bunny_step = 12;
			else if (last_Y - Bunny.buuny_Y <= bunny_diff * 80 / 100)
				bunny_step = 9;
			else if (last_Y - Bunny.buuny_Y <= bunny_diff * 90 / 100)
				bunny_step = 6;
			else if (last_Y - Bunny.buuny_Y > bunny_diff * 90 / 100)
				bunny_step = 3;

			// From 30 pixels of rise onward, the bunny's recorded size is restored.
			if ((last_Y - Bunny.buuny_Y >= 30)) {
				bunny.setHeight(bunny_h);
				bunny.setWidth(bunny_w);

			}

			// A full jump turns into a fall, unless scrolling or a rocket ride is under way, in
			// which case the bunny keeps rising.
			if (last_Y - Bunny.buuny_Y >= bunny_diff)
			{

				if (!scroll_brick && !bunny_in_rocket) {
					go_Up = false;
					max_Y = Bunny.buuny_Y;
					last_Y = buuny_Y;
				} else {
					buuny_Y -= bunny_step;
				}
			} else {
				buuny_Y -= bunny_step;
			}

		}

		else {

			// While falling, the step grows by 4 for every 45 pixels below the peak, capped at 20
			// beyond 180.
			if (Bunny.buuny_Y - max_Y <= 45)
				bunny_step = 4;
			else if (Bunny.buuny_Y - max_Y <= 90)
				bunny_step = 8;
			else if (Bunny.buuny_Y - max_Y <= 135)
				bunny_step = 12;
			else if (Bunny.buuny_Y - max_Y <= 180)
				bunny_step = 16;
			else
				bunny_step = 20;

			// Dropping below the bottom edge ends the game. A bunny inside a teleporter can't
			// trigger this.
			if (Bunny.buuny_Y > CAMERA_HEIGHT - bunny.getHeight() && !isGameOver
					&& !bunny_in_tele) {
				isGameOver = true;
				scroll_back = true;

			} else
				buuny_Y += bunny_step;
		}

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	// ----------------------------------------------------------------------------

	public void setBrick() {
		// The gap between rows widens by stages: 60 up to brick 36, 75 to 90 up to 72, 120 to 135
		// up to 88, 165 up to 112, then 185.
		if (brick_counter <= 36) {
			brick_diff = 60;
		} else if (brick_counter <= 72) {
			brick_diff = MathUtils.random(75, 90);
		} else if (brick_counter <= 88) {
			brick_diff = MathUtils.random(120, 135);
		} else if (brick_counter <= 112) {
			brick_diff = 165;
		} else
			brick_diff = 185;
	}

	// ----------------------------------------------------------------------------

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Chooses the pose from the sign of the tilt: tiles 0 and 1 for level, 2 and 3 for
		// positive, 4 and 5 for negative; the odd tile of each pair is used while rising.
		synchronized (this) {
			switch (event.sensor.getType()) {

			case Sensor.TYPE_ACCELEROMETER:

				accellerometerSpeedX = (int) event.values[0];

				if (accellerometerSpeedX > 0) {

					bunny.setCurrentTileIndex(2);
					if (go_Up)
						bunny.setCurrentTileIndex(3);

				} else if (accellerometerSpeedX < 0) {

					bunny.setCurrentTileIndex(4);
					if (go_Up)
						bunny.setCurrentTileIndex(5);

				} else {
					bunny.setCurrentTileIndex(0);
					if (go_Up)
						bunny.setCurrentTileIndex(1);
				}

				break;
			}
		}
	}

	// -------------------------------------------------------------------------------

	@Override
	protected void onResume() {
		super.onResume();
		// Any of these flags makes the activity close as soon as it comes back to the foreground.
		// Otherwise the pause flags are cleared and the toggles are reread, since the Pause screen
		// may have changed them.
		if (UpdateDialog.exitApp || UpdateDialog.installUpdate
				|| MainMenu.goMainMenu) {
			this.finish();
		}

		onPauseCalled = false;
		onBack = false;
		sound_status = preference.getBoolean("sound", true);
		vib_status = preference.getBoolean("vib", true);

		addManager.init(5);
		AddManager.activityState = "Resumed";

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops accelerometer callbacks, which would otherwise keep reaching this activity.
		if (sensorManager != null)
			sensorManager.unregisterListener(this);
	}

	@Override
	public void onBackPressed() {

		// During play, Back opens Pause behind the loading cover. After game over, or when already
		// paused, it closes the game and marks MainMenu.goMainMenu.
		if (!isGameOver && !onPauseCalled) {
			isLoading = true;
			handler.sendEmptyMessage(4);
			Intent intent = new Intent(getApplicationContext(), Pause.class);
			startActivity(intent);
			onBack = true;
		} else {
			finish();
			MainMenu.goMainMenu = true;
		}
	}

	// ---------------------------------------------------------------------------------
	// If "home" button pressed.
	// ---------------------------------------------------------------------------------
	@Override
	public void onWindowFocusChanged(boolean pHasWindowFocus) {

		// Losing focus during play opens Pause, unless it is already being opened. Every other
		// case goes to the base class.
		if (!pHasWindowFocus)
			if (!isGameOver && !onBack) {
				if (!onPauseCalled) {
					isLoading = true;
					handler.sendEmptyMessage(4);
					Intent intent = new Intent(getApplicationContext(),
							Pause.class);
					startActivity(intent);
					onPauseCalled = true;
					onBack = true;
				} else {
					super.onWindowFocusChanged(pHasWindowFocus);
				}

			} else {
				super.onWindowFocusChanged(pHasWindowFocus);
			}
		else {
			super.onWindowFocusChanged(pHasWindowFocus);
		}
	}

	// ---------------------------------------------------------------------------------
	// When User take out App from mobile.
	// ---------------------------------------------------------------------------------

	@Override
	protected void onPause() {
		super.onPause();
		// sd_carrot is stopped first. If sounds failed to load, the exception is caught, and the
		// rest of the block is skipped for this call.
		try {

			sd_carrot.stop();
			if (!onBack && !isGameOver && !MainMenu.goMainMenu) {
				isLoading = true;
				handler.sendEmptyMessage(4);
				System.out.println("ppppp Pause called in onPause");
				Intent intent = new Intent(getApplicationContext(), Pause.class);
				startActivity(intent);
				onBack = true;
				onPauseCalled = true;
			}

			// After game over, the loading cover is shown once, unless the app is heading back to
			// the main menu.
			if (isGameOver) {
				if (!MainMenu.goMainMenu) {
					if (!isLoading) {
						isLoading = true;
						handler.sendEmptyMessage(4);
					}
				}
			}
		} catch (Exception e) {
		}

		AddManager.activityState = "Paused";
	}

	// --------------------Submitt Local score--------------------------------------

	public void submittLocalScore(String name) {
		// Below 20 stored rows the score is added. Otherwise it replaces the row chosen by
		// checkScore, and only if checkScore allows it.
		Cursor cursor = db.fetchAllScoreDetails();
		if (cursor.getCount() < 20) {
			db.insertScore(name, score);
			isLocalSubmitted = true;

		} else {

			if (checkScore() == true) {
				db.updateScoreDetail(posRow, name, score);
				isLocalSubmitted = true;
			}
		}
		cursor.close();
	}

	/**
	 * Walks the rows in cursor order. At the first stored score lower than this one, it takes the
	 * last row's id (column 0) as posRow. For example, with rows 900, 500, 300, a score of 400
	 * replaces the 300 row's id, while 200 returns false. An empty table returns true.
	 */
	public boolean checkScore() {
		boolean result = true;
		Cursor cursor = db.fetchAllScoreDetails();
		if (cursor.getCount() != 0) {

			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				int row_score = Integer.parseInt(cursor.getString(2));
				if (row_score < score) {
					cursor.moveToLast();
					posRow = Integer.parseInt(cursor.getString(0));
					break;
				} else if (row_score >= score && cursor.isLast()) {
					result = false;
					break;
				}
			}
		} else {
			result = true;
		}
		cursor.close();
		return result;
	}

	// --------------------show global score--------------------------------------

	public void showglobaldata(String uname) {

		// The spinner stays up until showPrompt dismisses it. The network work runs on a new
		// thread and setPrompt then reports through handler2.
		progressDialog = ProgressDialog.show(this, "Processing!",
				"Please wait..", true);
		Thread thread = new Thread() {
			public void run() {
				super.run();

				// Only scores above 50 are uploaded. isGlobalSubmitted is set before the request,
				// so a failed upload still counts as attempted and is reported through a null
				// rank.
				if (score > 50) {
					isGlobalSubmitted = true;
					try {
						String url = "http://scores.example/android/score.aspx?id=2136&score="
								+ score + "&name=" + URLEncoder.encode(uname, "UTF-8");
						// The same URL is requested twice: once without reading the response, then
						// again to read the rank.
						setDataFrmUrl(url);
						System.out.println("getting data");

						rank = getDataFrmUrl(url);

						System.out.println("rank is " + rank);
					}

					catch (Exception e) {

						System.out.println("exception comes " + e);
					}

				}
				setPrompt();
			}

		};
		thread.start();

	}

	// --------------------------------------------------------------------------------------

	public void setDataFrmUrl(String url) {
		// Opens and closes a connection with a 6-second connect timeout without reading anything.
		// Errors are printed along with the elapsed whole seconds.
		long startTime = System.currentTimeMillis();
		try {

			URL mUrl = new URL(url);
			System.out.println("mUrl = " + mUrl);

			HttpURLConnection conn = (HttpURLConnection) mUrl.openConnection();
			conn.setDoInput(true);
			conn.setConnectTimeout(6000);

			conn.connect();
			conn.disconnect();

			System.out.println("connecting");

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Processing complete in "
					+ ((System.currentTimeMillis() - startTime) / 1000)
					+ " sec");
		}
	}

	// ----------------------------------------------------------------------------

	public String getDataFrmUrl(String url) {
		// Returns the whole response body, or null on any error. The connection is closed in
		// finally whether or not the request succeeds.
		long startTime = System.currentTimeMillis();

		String s;
		HttpURLConnection conn = null;
		try {
			URL mUrl = new URL(url);

			/**
			 * NOTE : HttpURLConnection connection methods. You MUST set all
			 * Headers AFTER openConnection() but BEFORE connect()
			 */
			conn = (HttpURLConnection) mUrl.openConnection();

			conn.setDoInput(true);
			conn.setConnectTimeout(60000);

			conn.connect();

			InputStream is = conn.getInputStream();
			// Reads in chunks of at least 1024 bytes, decoding each chunk with the platform
			// default charset.
			byte[] buffer = new byte[Math.max(is.available(), 1024)];
			int count;
			StringBuilder sb = new StringBuilder();
			while ((count = is.read(buffer)) != -1) {
				sb.append(new String(buffer, 0, count));
			}

			s = sb.toString();
			is.close();

			return s;

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Processing complete in "
					+ ((System.currentTimeMillis() - startTime) / 1000)
					+ " sec");
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}

	}

	/**
	 * Called from the worker thread. Each pair of flags maps to a handler2 message; if neither is
	 * set, the toast ends the game.
	 */
	private void setPrompt() {

		if (isLocalSubmitted && isGlobalSubmitted)
			handler2.sendEmptyMessage(0);

		else if (isLocalSubmitted && !isGlobalSubmitted)
			handler2.sendEmptyMessage(1);

		else if (!isLocalSubmitted && isGlobalSubmitted)
			handler2.sendEmptyMessage(2);
		else {
			// called from a worker thread; the toast needs the UI thread
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(BouncyBunnyFullActivity.this,
							"Your Score is low", Toast.LENGTH_SHORT).show();
					MainMenu.goMainMenu = true;
					finish();
				}
			});
		}

	}

	/**
	 * Runs on the UI thread through handler2. Both OK and cancel close the activity and mark
	 * MainMenu.goMainMenu. Any exception, such as from a window that no longer exists, is only
	 * printed.
	 */
	public void showPrompt(String msg) {
		try {
			progressDialog.dismiss();
			AlertDialog prompt = new AlertDialog.Builder(this).create();
			System.out.println("control on th show promt");
			prompt.setTitle("Note:");

			prompt.setMessage(msg);
			prompt.setButton("Ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dia, int arg1) {

					dia.dismiss();
					MainMenu.goMainMenu = true;
					finish();

				}
			});
			prompt.show();
			prompt.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					finish();
					MainMenu.goMainMenu = true;
				}
			});
		} catch (Exception e1) {
			System.out.println("exception in the show prompt page");
		}

	}

	/**
	 * Adds the bonus in steps of 12 points per frame and stops at the last step that stays below
	 * the target, then clears the pending bonus.
	 */
	private void updateScore() {
		if (score_Update) {
			if ((score + 12) < current_score + last_score) {
				score = score + 12;
				handler.sendEmptyMessage(0);

			} else {
				score_Update = false;
				current_score = 0;

			}
		}

	}

	/**
	 * Created on the main thread, so views are only touched here. Message 0 refreshes the score, 1
	 * shows the game-over panel, 2 switches it to name entry, 3 hides the loading cover and 4
	 * shows it.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:

				scoreView.setText(Integer.toString(score));
				break;

			case 1:
				gameover_lay.setVisibility(View.VISIBLE);
				gameover_lay.startAnimation(cloud_in);
				final_score.setText(Integer.toString(score));
				pause_btn.setVisibility(View.GONE);
				scoreView.setVisibility(View.GONE);
				break;

			case 2:
				submit_btn.setVisibility(View.GONE);
				name_editText.setVisibility(View.VISIBLE);
				image.setImageResource(R.drawable.submit);
				replay_btn.setVisibility(View.GONE);
				ok_btn.setVisibility(View.VISIBLE);

				break;
			case 3:
				loading_img.setVisibility(View.GONE);
				break;
			case 4:
				loading_img.setBackgroundResource(R.drawable.background);
				loading_img.setVisibility(View.VISIBLE);

				break;

			default:
				break;
			}
		}
	};

	/**
	 * Message 0 reports a local and a global submission, 1 only a local one, and 2 only a global
	 * one. A null rank turns either global message into a connectivity notice.
	 */
	Handler handler2 = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 0:
				if (rank != null) {

					showPrompt("Your score has been submitted and your global rank is "
							+ rank);
				} else {
					showPrompt("Your Local Score has been submitted but we were unable to submit your Global Score due to low connectivity. Please try again later!");

				}
				break;
			case 1:
				showPrompt("Your Local Score has been submitted");
				break;
			case 2:

				if (rank != null)
					showPrompt("Your global rank is " + rank);
				else {
					showPrompt("Unable to submit your Global Score due to low connectivity. Please try again later!");

				}
				break;

			default:
				break;
			}
		}
	};

}
