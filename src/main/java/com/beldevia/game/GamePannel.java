/*
 * Runs a cocos2d game inside an Android activity: it builds a GL surface view, attaches the shared
 * CCDirector to it, and assembles a scene of world, button, symbol and panel layers for the level
 * passed in the intent. Touches go first to a game-over check, then to the pinch recognizer, then
 * to the topmost of the gesture detectors that are kept in step with the node gesture listeners.
 * The director posts Messages to the handler, whose arg1 codes pause the game and open dialogs
 * through onCreateDialog; each dialog's buttons or cancel/dismiss listeners resume the director.
 * Leaving the game opens the score board with the wave number plus one, finishes the activity and
 * purges the shared caches and director.
 */
package com.beldevia.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brivevik.GestureContainer;
import com.brivevik.NodeGesture;
import com.brivevik.Sound;
import com.brivevik.utils.PinchZoomRecognizer;
import com.gallaTor.screen.ScoreBoard;
import com.beldevia.LORApplication;
import com.beldevia.R;
import com.beldevia.game.layer.Panel;
import com.beldevia.game.layer.TDworld;
import com.beldevia.game.layer.UserBtnLayer;
import com.beldevia.game.object.enemy.EnemyGenerator;

import java.util.ArrayList;
import java.util.Iterator;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.sound.SoundEngine;

public class GamePannel extends Activity implements GestureContainer {
	private static final boolean DEBUG = true;

	public static final int RoleLayer = 1;
	public static final int ControlLayer = 2;
	public static final int PanelLayer = 3;
	/**
	 * Tags under which setScene adds the button layer and the world, and by which setGest finds
	 * them again; both places must use the same values.
	 */
	public static final int USERCONTROL = 7;
	public static final int WORLD = 6;

	public static final String LEVEL = "LEVEL";
	/**
	 * These codes serve both as a handler message's arg1 and as a dialog id. EXIT is shown only
	 * from the back key, and SHOWMSG only raises a toast and has no dialog.
	 */
	private static final int EXIT = 1;
	public static final int SETSOUND = 2;
	public static final int SHOWINFO = 4;
	public static final int REPLAY = 5;

	public static final int SHOWMSG = 3;
	static int sceneIdx = -1;
	/**
	 * A fresh lock is acquired in each onResume and released in onPause.
	 */
	private PowerManager.WakeLock mWakeLock;
	private CCGLSurfaceView mGLSurfaceView;
	/**
	 * Parallel to nodeGestures: entry i is the detector built for listener i, so both lists are
	 * always changed at the same index.
	 */
	private ArrayList<GestureDetector> gests;
	private ArrayList<NodeGesture> nodeGestures;
	public static final String TAG = "GamePannel";

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Messages are told apart by arg1. Each dialog case pauses the director, and the
			// dialog's buttons, cancel or dismiss listener resume it.
			if (msg.arg1 == SETSOUND) {

				CCDirector.sharedDirector().pause();
				showDialog(SETSOUND);
			} else if (msg.arg1 == SHOWMSG)

				Toast.makeText(CCDirector.sharedDirector().getActivity(),
						msg.obj.toString(), Toast.LENGTH_SHORT).show();
			else if (msg.arg1 == SHOWINFO) {

				CCDirector.sharedDirector().pause();
				showDialog(SHOWINFO);
			}else if (msg.arg1 == REPLAY) {

				CCDirector.sharedDirector().pause();
				showDialog(REPLAY);
			}

		}
	};

	private int level;
	private PinchZoomRecognizer pinchReco;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// With no extra the level is 0, and the world is built for level + 1, so the first world
		// is 1.
		level = getIntent().getIntExtra(LEVEL, 0);
		pinchReco = new PinchZoomRecognizer(this);
		mGLSurfaceView = new CCGLSurfaceView(this) {

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				Iterator<GestureDetector> it;
				// Once the game is over every touch is consumed, and only a finger lift leaves.
				// The score is wave + 1, so wave 4 is reported as 5.
				if (Panel.instance().isGameOver()) {

					if (event.getAction() == MotionEvent.ACTION_UP) {
						Intent intent = new Intent(GamePannel.this,
								ScoreBoard.class);
						intent.putExtra("score", EnemyGenerator.getInstance()
								.getWave() + 1);
						startActivity(intent);
						GamePannel.this.finish();
						release();
					}
					return true;
				}
				// Only consulted after setGest has given it a listener; a gesture it consumes
				// never reaches the detectors.
				if (pinchReco.pinchListenerRegistered()
						&& pinchReco.onTouch(mGLSurfaceView, event)) {
					return true;
				}
				if (gests != null) {
					it = gests.iterator();

					GestureDetector tgd;
					// only the first (topmost) detector gets the event
					if (it.hasNext()) {
						tgd = it.next();

						if (tgd.onTouchEvent(event))
							return true;
					}

				}

				// No detector consumed the event, so the view's own handling runs.
				return super.onTouchEvent(event);
			}

		};
		setContentView(mGLSurfaceView);
		// The stored music level is treated as a percentage, so 50 sets the effects volume to 0.5.
		SoundEngine.sharedEngine().setEffectsVolume(
				Sound.getInstance().getMusicV() / 100f);
		// Runs after setContentView because onInit attaches the director to the view that was just
		// set.
		onInit();
	}

	/**
	 * The shared director may still hold a running scene; then only the gestures are wired to this
	 * activity, otherwise the director is configured and a new scene is built.
	 */
	public void onInit() {

		// attach the OpenGL view to a window
		CCDirector.sharedDirector().attachInView(mGLSurfaceView);
		// Lets code on the director's side post the arg1-coded messages that the handler turns
		// into dialogs and toasts.
		CCDirector.sharedDirector().setActivityHandler(handler);

		if (CCDirector.sharedDirector().getRunningScene() != null) {
			setGest(CCDirector.sharedDirector().getRunningScene());
		} else {
			CCDirector.sharedDirector().setLandscape(false);
			// One frame every 1/60 of a second.
			CCDirector.sharedDirector().setAnimationInterval(1.0f / 60);
			setScene();
		}

	}

	/**
	 * The world sits at z 0, and the button and symbol layers at z 1 above it; the panel is the
	 * shared instance, which restartGame resets before calling this again.
	 */
	public void setScene() {

		CCScene scene = CCScene.node();
		TDworld world = TDworld.node(level + 1);

		Panel panel = Panel.instance();
		UserBtnLayer ubl = new UserBtnLayer(this, world);
		CCLayer symbolLayer = CCLayer.node();

		scene.addChild(world, 0, WORLD);
		scene.addChild(ubl, 1, USERCONTROL);
		scene.addChild(symbolLayer, 1);
		scene.addChild(panel);
		world.setSymbolLayer(symbolLayer);
		// Gestures are wired before the director starts running the scene.
		setGest(scene);
		CCDirector.sharedDirector().runWithScene(scene);

	}

	/**
	 * Both lists are cleared first so that no detector from an earlier scene survives. The scene
	 * must hold both tagged children; a missing button layer fails at the setGestureContainer
	 * call.
	 */
	public void setGest(CCScene scene) {

		gests = null;
		nodeGestures = null;
		UserBtnLayer ubl=(UserBtnLayer)scene.getChildByTag(USERCONTROL);
		ubl.setGestureContainer(this);
		
		TDworld world = (TDworld) scene.getChildByTag(WORLD);		
		addNodeGestListener(world);    
		// The world is also what a pinch drives.
		pinchReco.setPinchListener(world);

	}

	/**
	 * Keeps nodeGestures sorted by descending node z, so the topmost node comes first. A listener
	 * already in the list is ignored. A new one goes in before the first entry whose z is not
	 * higher, so on equal z the newest wins, or at the end when every z is higher.
	 */
	public synchronized void addNodeGestListener(NodeGesture ng) {
		if (nodeGestures == null)
			nodeGestures = new ArrayList<NodeGesture>();
		if (nodeGestures.isEmpty()) {
			nodeGestures.add(ng);
			// Each listener gets its own detector, built from its getSimpleGL and kept at the same
			// index.
			addGestureDetector(0, new GestureDetector(ng.getSimpleGL()));
		} else {
			if (!nodeGestures.contains(ng)) {
				int i = 0;
				int s = nodeGestures.size();
				NodeGesture tng;
				// Example: z values [5, 2] and a new z of 2. At i=0, 5 is higher, so the loop goes
				// on; at i=1, 2 <= 2, so the list becomes [5, new 2, old 2].
				for (i = 0; i < s; i++) {
					tng = nodeGestures.get(i);
					if (tng.getNodeZ() <= ng.getNodeZ()) {
						nodeGestures.add(i, ng);
						addGestureDetector(i, new GestureDetector(ng.getSimpleGL()));
						return;
					}
				}
				// Lower than every listener so far: it goes last.
				nodeGestures.add(ng);
				addGestureDetector(s, new GestureDetector(ng.getSimpleGL()));
			}

		}
	}

	/**
	 * A valid order never exceeds the list size, because gests mirrors nodeGestures; on an empty
	 * list, add and add(0) do the same.
	 */
	private synchronized void addGestureDetector(int order, GestureDetector gd) {

		if (gests == null)
			gests = new ArrayList<GestureDetector>();
		if (gests.isEmpty()) {
			gests.add(gd);
		} else {
			gests.add(order, gd);
		}

	}

	/**
	 * An unknown listener is ignored. Must not run before any listener was added, since
	 * nodeGestures is null until then. Removing at one index from both lists keeps them aligned.
	 */
	public synchronized void removeNodeGestListener(NodeGesture ng) {
		int index = nodeGestures.indexOf(ng);
		if (index != -1) {
			gests.remove(index);
			nodeGestures.remove(index);
		}
	}

	private AlertDialog dg;

	// The back key or a tap outside closes a dialog without its buttons; the game goes on as after
	// Cancel.
	private final DialogInterface.OnCancelListener resumeOnCancel = new DialogInterface.OnCancelListener() {
		public void onCancel(DialogInterface dialog) {
			CCDirector.sharedDirector().resume();
		}
	};
	

	/**
	 * showDialog calls this only the first time an id is shown, and the Activity reuses that
	 * dialog afterwards, so each view and listener here lives across showings.
	 */
	public Dialog onCreateDialog(int id) {
		// Code to display the dialog.
		if (id == EXIT) {
			dg = new AlertDialog.Builder(this)
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle(R.string.STR_EXIT)
					.setMessage(R.string.STR_EXIT_HINT)
					.setPositiveButton(R.string.STR_OK,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// The same exit path as a tap after game over: score board,
									// finish, then release the shared game state.
									Intent intent = new Intent(
											GamePannel.this, ScoreBoard.class);
									intent.putExtra("score",
											EnemyGenerator.getInstance()
													.getWave() + 1);
									startActivity(intent);
									GamePannel.this.finish();
									release();
								}
							})
					.setNegativeButton(R.string.STR_CANCEL,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {

									CCDirector.sharedDirector().resume();

								}
							}).setOnCancelListener(resumeOnCancel).create();

			return dg;

		} else if (id == SETSOUND) {
			LayoutInflater factory = LayoutInflater.from(this);
			final View sv = factory.inflate(R.layout.soundset, null);
			final SeekBar sb = (SeekBar) sv.findViewById(R.id.seekBar1);
			// The slider starts at the stored sound level, 0 to 100.
			sb.setProgress(Sound.getInstance().getSoundV());
			((TextView) sv.findViewById(R.id.textView_progress)).setText(""
					+ Sound.getInstance().getSoundV());
			sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					((TextView) sv.findViewById(R.id.textView_progress))
							.setText("" + progress);
					// A live preview on the background music only; 40 plays at 0.4. Nothing is
					// stored until OK.
					float volume = (float) progress / 100;
					LORApplication.getInstance().getBGSound(GamePannel.this)
							.setVolume(volume, volume);

				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});

			AlertDialog.Builder builder = new AlertDialog.Builder(GamePannel.this)
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle(R.string.STR_SOUNDSET)
					.setView(sv)
					.setPositiveButton(R.string.STR_OK,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// OK stores one slider value as both the sound and the music
									// level and as the effects volume, so 0 mutes the engine and
									// any other value unmutes it.
									Sound.getInstance()
											.setSoundV(sb.getProgress());
									Sound.getInstance()
											.setMusicV(sb.getProgress());
									SoundEngine.sharedEngine()
											.setEffectsVolume(
													sb.getProgress() / 100f);
									if (sb.getProgress() == 0)
										SoundEngine.sharedEngine().mute();
									else
										SoundEngine.sharedEngine().unmute();

								}
							}).setNeutralButton(R.string.STR_CANCEL, null);

			Dialog dialog = builder.create();
			// Dismissal follows OK and Cancel alike, so the director resumes in every case.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					// Unless OK stored it, the slider and the music go back to the stored level.
					sb.setProgress(Sound.getInstance().getSoundV());
					CCDirector.sharedDirector().resume();
				}
			});

			return dialog;
		} else if (id == SHOWINFO) {

			LayoutInflater factory = LayoutInflater.from(this);
			// The font is loaded from the assets and applied to each of the eight text views in
			// the info layout.
			final Typeface Typeface_T = Typeface.createFromAsset(getAssets(),
					"impact.ttf");
			final View sv = factory.inflate(R.layout.infobox, null);
			((TextView) sv.findViewById(R.id.textView6))
					.setTypeface(Typeface_T);
			((TextView) sv.findViewById(R.id.textView1))
					.setTypeface(Typeface_T);
			((TextView) sv.findViewById(R.id.textView2))
					.setTypeface(Typeface_T);
			((TextView) sv.findViewById(R.id.textView3))
					.setTypeface(Typeface_T);
			((TextView) sv.findViewById(R.id.textView4))
					.setTypeface(Typeface_T);
			((TextView) sv.findViewById(R.id.textView5))
					.setTypeface(Typeface_T);
			((TextView) sv.findViewById(R.id.textView7))
					.setTypeface(Typeface_T);
			((TextView) sv.findViewById(R.id.textView8))
					.setTypeface(Typeface_T);

			AlertDialog.Builder builder = new AlertDialog.Builder(GamePannel.this)
					.setTitle(R.string.STR_INTSTRUCTION).setView(sv)
					.setPositiveButton(R.string.STR_OK, null);

			Dialog dialog = builder.create();
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					CCDirector.sharedDirector().resume();
				}
			});

			return dialog;
		}else if (id == REPLAY) {
			dg = new AlertDialog.Builder(this)
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle(R.string.STR_REPLAY)
					.setMessage(R.string.STR_REPLAY_HINT)
					.setPositiveButton(R.string.STR_OK,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// The scene is rebuilt before the director resumes.
									restartGame();
									CCDirector.sharedDirector().resume();
								}})
					
					.setNegativeButton(R.string.STR_CANCEL,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {

									CCDirector.sharedDirector().resume();

								}
							}).setOnCancelListener(resumeOnCancel).create();

			return dg;

		}

		// SHOWMSG and any other id have no dialog.
		return null;
	}

	/**
	 * The director is paused along with the activity, and the screen lock from onResume is
	 * released.
	 */
	public void onPause() {
		super.onPause();
		if (mWakeLock != null) {
			mWakeLock.release();
		} 
		CCDirector.sharedDirector().onPause();
	}

	public void onResume() {
		super.onResume();

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Keeps the screen on at full brightness while the activity is in the foreground.
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ON_AFTER_RELEASE, TAG);
		mWakeLock.acquire();
		CCDirector.sharedDirector().onResume();
	}

	public void onStop() {
		super.onStop();

	}

	public void onStart() {
		super.onStart();

	}

	/**
	 * Tears down everything the game shares: the panel singleton, all textures and sprite frames
	 * with their shared caches, the running scene's children, and then the director itself. A
	 * scene must be running, since its children are removed with no null check.
	 */
	public void release() {
		Panel.purge();
		CCTextureCache.sharedTextureCache().removeAllTextures();
		CCTextureCache.purgeSharedTextureCache();
		CCSpriteFrameCache.sharedSpriteFrameCache().removeAllSpriteFrames();
		CCSpriteFrameCache.purgeSharedSpriteFrameCache();
		CCDirector.sharedDirector().getRunningScene()
				.removeAllChildren(true);
		CCDirector.sharedDirector().runWithScene(null);

		CCDirector.sharedDirector().end();
	}

	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The director stays paused until the exit dialog is cancelled or its OK button leaves
			// the game.
			CCDirector.sharedDirector().pause();
			showDialog(EXIT);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

    /**
     * Resets the shared panel, clears the old scene and builds a new one for the same level.
     * Unlike release, it keeps the texture and frame caches and the director. setScene also
     * rewires the gestures to the new layers.
     */
    public void restartGame() {
        Panel.instance().restart();
        CCDirector.sharedDirector().getRunningScene().removeAllChildren(true);
        CCDirector.sharedDirector().runWithScene(null);
		setScene();
    }
}
