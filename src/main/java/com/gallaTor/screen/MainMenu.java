/*
 * Main menu screen. It keeps the shared background music playing and switches an overlay between
 * instructions, local top scores, global scores and an about text; each choice hides the other
 * sections. Start game goes to LevelSelect. Sound opens a slider dialog whose value is saved to
 * Sound only on OK. Exit and the back key open a confirm dialog. Global scores come through a
 * Leadboard that reports back through completed or failed, after which the field is cleared so the
 * next click can build a new one.
 */
package com.gallaTor.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivevik.GlobalScoreListener;
import com.brivevik.Leadboard;
import com.brivevik.Record;
import com.brivevik.Sound;
import com.beldevia.LORApplication;
import com.beldevia.R;

public class MainMenu extends Activity implements GlobalScoreListener {

	private Typeface Typeface_T;
	/**
	 * Ids for showDialog, matched in onCreateDialog; any other id is handed to the leaderboard
	 * while one exists.
	 */
	private static final int EXIT = 1;
	private static final int SETSOUND = 2;
	/**
	 * Set on the global-scores click and cleared in completed and failed; completed relies on it
	 * still being set when it runs.
	 */
	private Leadboard leaderboard;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mainmenu);

		// The music may already be playing from the intro, so it is only started when idle.
		if (!LORApplication.getInstance().getBGSound(this).isPlaying()) {
			LORApplication.getInstance().getBGSound(this).setLooping(true);
			LORApplication.getInstance().getBGSound(this).start();
		}
		// Every id below must exist in the mainmenu layout as a TextView, or the cast or the null
		// lookup throws during onCreate.
		Typeface_T = Typeface.createFromAsset(getAssets(), "impact.ttf");

		((TextView) findViewById(R.id.TextView_startgame))
				.setTypeface(Typeface_T);
		((TextView) findViewById(R.id.TextView_instruction))
				.setTypeface(Typeface_T);
		((TextView) findViewById(R.id.TextView_sound)).setTypeface(Typeface_T);
		((TextView) findViewById(R.id.TextView_top)).setTypeface(Typeface_T);
		((TextView) findViewById(R.id.TextView_global)).setTypeface(Typeface_T);
		((TextView) findViewById(R.id.TextView_about)).setTypeface(Typeface_T);
		((TextView) findViewById(R.id.TextView_exit)).setTypeface(Typeface_T);
		((TextView) findViewById(R.id.textView_startcopy))
				.setTypeface(Typeface_T);
		((TextView) findViewById(R.id.textView_abouttext))
				.setTypeface(Typeface_T);
		((TextView) findViewById(R.id.textView_abouttitle))
				.setTypeface(Typeface_T);
		((TextView) findViewById(R.id.TextView_gltitle)).setTypeface(Typeface_T);
		((TextView) findViewById(R.id.TextView28)).setTypeface(Typeface_T);
		((TextView) findViewById(R.id.TextView27)).setTypeface(Typeface_T);
		((TextView) findViewById(R.id.TextView30)).setTypeface(Typeface_T);
		((TextView) findViewById(R.id.TextView29)).setTypeface(Typeface_T);
		((TextView) findViewById(R.id.TextView_name1)).setTypeface(Typeface_T);
		((TextView) findViewById(R.id.TextView_score1)).setTypeface(Typeface_T);
		((TextView) findViewById(R.id.TextView_name2)).setTypeface(Typeface_T);
		((TextView) findViewById(R.id.TextView_score2)).setTypeface(Typeface_T);
		((TextView) findViewById(R.id.TextView_name3)).setTypeface(Typeface_T);
		((TextView) findViewById(R.id.TextView_score3)).setTypeface(Typeface_T);
		((TextView) findViewById(R.id.TextView_name4)).setTypeface(Typeface_T);
		((TextView) findViewById(R.id.TextView_score4)).setTypeface(Typeface_T);
		((TextView) findViewById(R.id.TextView_name5)).setTypeface(Typeface_T);
		((TextView) findViewById(R.id.TextView_score5)).setTypeface(Typeface_T);
		((TextView) findViewById(R.id.TextView34)).setTypeface(Typeface_T);
		((TextView) findViewById(R.id.TextView20)).setTypeface(Typeface_T);
		((TextView) findViewById(R.id.TextView16)).setTypeface(Typeface_T);
		((TextView) findViewById(R.id.TextView25)).setTypeface(Typeface_T);
		((TextView) findViewById(R.id.TextView13)).setTypeface(Typeface_T);
		((TextView) findViewById(R.id.textView1)).setTypeface(Typeface_T);
		((TextView) findViewById(R.id.textView3)).setTypeface(Typeface_T);
		((TextView) findViewById(R.id.textView4)).setTypeface(Typeface_T);
		((TextView) findViewById(R.id.textView_tscore1)).setTypeface(Typeface_T);
		((TextView) findViewById(R.id.textView01)).setTypeface(Typeface_T);
		((TextView) findViewById(R.id.textView_tscore2)).setTypeface(Typeface_T);
		((TextView) findViewById(R.id.textView05)).setTypeface(Typeface_T);
		((TextView) findViewById(R.id.textView_tscore3)).setTypeface(Typeface_T);
		((TextView) findViewById(R.id.textView09)).setTypeface(Typeface_T);
		((TextView) findViewById(R.id.textView_tscore4)).setTypeface(Typeface_T);
		((TextView) findViewById(R.id.textView10)).setTypeface(Typeface_T);
		((TextView) findViewById(R.id.textView_tscore5)).setTypeface(Typeface_T);

		// Looked up inside LinearLayout01, so ids that appear elsewhere in the layout resolve to
		// the views in this container.
		View controlPad = findViewById(R.id.LinearLayout01);
		((TextView) controlPad.findViewById(R.id.textView6))
				.setTypeface(Typeface_T);
		((TextView) controlPad.findViewById(R.id.textView1))
				.setTypeface(Typeface_T);
		((TextView) controlPad.findViewById(R.id.textView2))
				.setTypeface(Typeface_T);
		((TextView) controlPad.findViewById(R.id.textView3))
				.setTypeface(Typeface_T);
		((TextView) controlPad.findViewById(R.id.textView4))
				.setTypeface(Typeface_T);
		((TextView) controlPad.findViewById(R.id.textView5))
				.setTypeface(Typeface_T);
		((TextView) controlPad.findViewById(R.id.textView7))
				.setTypeface(Typeface_T);
		((TextView) controlPad.findViewById(R.id.textView8))
				.setTypeface(Typeface_T);
	}

	public void clickMenuItem(View v) {

		// Each section case sets all seven overlay parts, so the visibility left by the previous
		// choice never carries over.
		switch (v.getId()) {
		// Start Game
		case R.id.TextView_startgame:
			Intent intent = new Intent(this, LevelSelect.class);
			startActivity(intent);
			// The menu closes behind LevelSelect, which opens a new MainMenu when it goes back.
			finish();
			break;

		// Instruction
		case R.id.TextView_instruction:
			findViewById(R.id.rlmenu).setVisibility(View.VISIBLE);
			findViewById(R.id.ScrollView_instruction).setVisibility(View.VISIBLE);
			findViewById(R.id.ScrollView_about).setVisibility(View.GONE);
			findViewById(R.id.tableLayout_globalscore).setVisibility(View.GONE);
			findViewById(R.id.scrollView1).setVisibility(View.GONE);
			findViewById(R.id.tableLayout_topscore).setVisibility(View.GONE);
			findViewById(R.id.progressBar1).setVisibility(View.GONE);
			break;

		// Sound Settings
		case R.id.TextView_sound:
			showDialog(SETSOUND);
			break;

		// Top score
		case R.id.TextView_top:
			findViewById(R.id.rlmenu).setVisibility(View.VISIBLE);
			findViewById(R.id.ScrollView_instruction).setVisibility(View.GONE);
			findViewById(R.id.ScrollView_about).setVisibility(View.GONE);
			findViewById(R.id.tableLayout_globalscore).setVisibility(View.GONE);
			findViewById(R.id.scrollView1).setVisibility(View.GONE);
			findViewById(R.id.tableLayout_topscore).setVisibility(View.VISIBLE);
			findViewById(R.id.progressBar1).setVisibility(View.GONE);

			// A failed load is only printed; the scores shown are then whatever Record already
			// holds.
			try {
				Record.getInstance(this).load();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The array needs at least five entries; entry 0 fills slot 1 and so on. The "" prefix
			// turns each int into text, since setText with an int would treat it as a resource id.
			int[] ts = Record.getInstance(this).getTopScoreArray();
			((TextView) findViewById(R.id.textView_tscore1))
					.setText(""+ts[0]);
			((TextView) findViewById(R.id.textView_tscore2))
					.setText(""+ts[1]);
			((TextView) findViewById(R.id.textView_tscore3))
					.setText(""+ts[2]);
			((TextView) findViewById(R.id.textView_tscore4))
					.setText(""+ts[3]);
			((TextView) findViewById(R.id.textView_tscore5))
					.setText(""+ts[4]);

			break;

		// Global scores
		case R.id.TextView_global:
			findViewById(R.id.rlmenu).setVisibility(View.VISIBLE);
			findViewById(R.id.ScrollView_instruction).setVisibility(View.GONE);
			findViewById(R.id.ScrollView_about).setVisibility(View.GONE);
			findViewById(R.id.tableLayout_globalscore).setVisibility(View.GONE);
			findViewById(R.id.scrollView1).setVisibility(View.GONE);
			findViewById(R.id.tableLayout_topscore).setVisibility(View.GONE);
			// Only the spinner shows until completed makes the global table visible or failed
			// hides the spinner.
			findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
			// While a Leadboard is set, a repeated click builds no second one; it receives this
			// activity as its GlobalScoreListener.
			if (leaderboard == null)
				leaderboard = new Leadboard(this,this, getString(R.string.app_name));
			break;

		// About
		case R.id.TextView_about:
			findViewById(R.id.rlmenu).setVisibility(View.VISIBLE);
			findViewById(R.id.ScrollView_about).setVisibility(View.VISIBLE);
			findViewById(R.id.ScrollView_instruction).setVisibility(View.GONE);
			findViewById(R.id.tableLayout_globalscore).setVisibility(View.GONE);
			findViewById(R.id.scrollView1).setVisibility(View.GONE);
			findViewById(R.id.tableLayout_topscore).setVisibility(View.GONE);
			findViewById(R.id.progressBar1).setVisibility(View.GONE);
			break;

		// Exit
		case R.id.TextView_exit:
			showDialog(EXIT);
			break;

		}
	}

	// Show Dialog
	@Override
	public Dialog onCreateDialog(int id) {
		// Stays null for an unknown id when no leaderboard exists.
		Dialog dialog = null;
		if (id == EXIT) {
			dialog = new AlertDialog.Builder(MainMenu.this)
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle(R.string.STR_EXIT)
					.setMessage(R.string.STR_EXIT_GAME)
					.setPositiveButton(R.string.STR_OK,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// OK finishes only this activity; the music is then stopped
									// and released in onDestroy.
									finish();
								}
							})
					.setNegativeButton(R.string.STR_CANCEL, null).create();
		}else if (id == SETSOUND) {
			LayoutInflater factory = LayoutInflater.from(this);
			// Inflated without a parent, because the dialog becomes its container through setView.
			final View soundView = factory.inflate(R.layout.soundset, null);
			final SeekBar seekBar = (SeekBar) soundView
					.findViewById(R.id.seekBar1);
			// Volumes are kept on a 0–100 scale, the same scale as the slider's progress.
			seekBar.setProgress(Sound.getInstance().getSoundV());
			((TextView) soundView.findViewById(R.id.textView_progress))
					.setText(Sound.getInstance().getSoundV() + "");

			seekBar
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
							((TextView) soundView
									.findViewById(R.id.textView_progress))
									.setText(progress + "");
							// Live preview only: progress 50 sets both channels to 0.5, and
							// nothing is stored until OK.
							LORApplication.getInstance().getBGSound(MainMenu.this).setVolume(progress/100.f,progress/100.f);
						}

						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						public void onStopTrackingTouch(SeekBar seekBar) {
						}
					});

			dialog = new AlertDialog.Builder(MainMenu.this)
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle(R.string.STR_SOUNDSET).setView(soundView)
					.setPositiveButton(R.string.STR_OK,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// The one slider value is saved as both the sound and the
									// music volume, and the music player is then set from the
									// stored music value.
									Sound.getInstance().setSoundV(
											seekBar.getProgress());
									Sound.getInstance().setMusicV(
											seekBar.getProgress());
									LORApplication.getInstance().getBGSound(MainMenu.this).setVolume(Sound.getInstance().getMusicV()/100.f,Sound.getInstance().getMusicV()/100.f);
								}
							}).setNeutralButton(R.string.STR_CANCEL, null)
					.create();
			// showDialog reuses the dialog built the first time an id is shown, so the slider is
			// reset on each dismiss rather than only when the dialog is built.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface d) {
					// Unless OK stored it, the slider and the music go back to the stored level.
					seekBar.setProgress(Sound.getInstance().getSoundV());
				}
			});
		} else 
			if(leaderboard != null)
				dialog = leaderboard.onCreateDialog(id);
		
		return dialog;
	}

	@Override
	public void completed() {
		findViewById(R.id.textView_abouttitle).setVisibility(View.GONE);
		findViewById(R.id.textView_abouttext).setVisibility(View.GONE);
		findViewById(R.id.tableLayout_globalscore).setVisibility(View.VISIBLE);
		findViewById(R.id.progressBar1).setVisibility(View.GONE);

		try {
			Record.getInstance(this).load();
		} catch (Exception e) {
			e.printStackTrace();
		}


		// Rows 0–4 fill places 1–5, with column 1 shown as the name and column 2 as the score, so
		// the content needs at least five rows of three columns.
		String[][] ts = leaderboard.getContent();
		((TextView) findViewById(R.id.TextView_score1))
				.setText(""+ts[0][2]);
		((TextView) findViewById(R.id.TextView_score2))
		.setText(""+ts[1][2]);
		((TextView) findViewById(R.id.TextView_score3))
		.setText(""+ts[2][2]);
		((TextView) findViewById(R.id.TextView_score4))
		.setText(""+ts[3][2]);
		((TextView) findViewById(R.id.TextView_score5))
				.setText(""+ts[4][2]);
		
		((TextView) findViewById(R.id.TextView_name1))
		.setText(""+ts[0][1]);
		((TextView) findViewById(R.id.TextView_name2))
		.setText(""+ts[1][1]);
		((TextView) findViewById(R.id.TextView_name3))
		.setText(""+ts[2][1]);
		((TextView) findViewById(R.id.TextView_name4))
		.setText(""+ts[3][1]);
		((TextView) findViewById(R.id.TextView_name5))
				.setText(""+ts[4][1]);
		
		// Clearing the field lets the next global click build a new Leadboard, so scores are
		// fetched again each time.
		leaderboard = null;
	}

	@Override
	public void failed() {
		// On failure only the spinner is hidden, which leaves the overlay with no visible section.
		findViewById(R.id.progressBar1).setVisibility(View.GONE);
		leaderboard = null;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back asks for confirmation instead of leaving straight away.
			showDialog(EXIT);
		}else{
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Music follows the activity: paused here and started again in onResume.
		LORApplication.getInstance().getBGSound(this).pause();
	}

	@Override
	public void onResume() {
		super.onResume();
		LORApplication.getInstance().getBGSound(this).start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This runs whenever the menu is destroyed, including after the finish on the start-game
		// path, so the shared music is stopped and released then too.
		LORApplication.getInstance().getBGSound(this).stop();
		LORApplication.getInstance().releaseSound();
	}
}
