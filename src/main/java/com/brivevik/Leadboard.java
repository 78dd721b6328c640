/*
 * Fetches the global high-score table in the background and reports the outcome to a
 * GlobalScoreListener. The constructor queues a DL job on the ConnectQueue singleton. That job
 * fills scoreRows and posts an outcome code in arg1 to the Handler h, which calls completed, or
 * shows the CONNECTFAILED dialog and calls failed. onCreateDialog builds the dialogs for the
 * DOWNLOAD and CONNECTFAILED ids, and getContent exposes the parsed rows.
 */
package com.brivevik;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.brivevik.http.ConnectQueue;
import com.brivevik.http.DL;
import com.brivevik.http.HttpSession;
import com.beldevia.R;

import java.util.ArrayList;

public class Leadboard {
	/**
	 * These codes travel in Message.arg1, and CONNECTFAILED and DOWNLOAD also serve as dialog ids
	 * for onCreateDialog.
	 */
	private final static int CONNECTFAILED= 7;
	private final static int DOWNLOADED = 4;
	private final static int DOWNLOAD = 5;
	static final int REPLAY = 6;
	private Dialog dl;
	private Activity activity;
	private GlobalScoreListener gsl;
	/**
	 * Stays null until a download succeeds, so getContent can still return null after a failure or
	 * after a cancel that posts completed first.
	 */
	private String[][] scoreRows;
	/**
	 * The no-argument Handler constructor binds it to the looper of the thread that builds the
	 * Leadboard, so listener and dialog calls run there, whichever thread runs downLoad.
	 */
	private Handler h = new Handler() {
		public void handleMessage(Message msg) {

			if (msg.arg1 == DOWNLOADED) {
				gsl.completed();
				
			}
			else if( msg.arg1 == CONNECTFAILED){
				activity.showDialog(CONNECTFAILED);
				gsl.failed();
			}
		}
	};
	public Leadboard(final Activity activity, GlobalScoreListener gsl,
			final String gamename) {
		this.activity = activity;
		this.gsl = gsl;

		ConnectQueue.getInstance().addDL(new DL() {
			private boolean resultPosted;

			@Override
			public void downLoad() {
				byte[] barray = HttpSession
						.getByteArray("http://scores.example/score/globalhighscore1.asp?game=GallaTor____Android"
								+ "&top="
								+ activity.getResources().getInteger(R.attr.TOP_SCORE_LENGTH));

				// A null response counts as a connection failure. Setting resultPosted stops DOWNLOADED from
				// also being sent below.
				if (barray == null) {
					this.resultPosted = true;

					Message msg = new Message();
					msg.arg1 = CONNECTFAILED;
					h.sendMessage(msg);
				} else {
					// The response is split into items on "~~", and each item becomes one row of
					// scoreRows.
					String[] d = new String(barray).split(itemseparate);
					scoreRows = new String[d.length][];
					int i = 0;
					for (String s : d) {
						scoreRows[i] = getStrings(s);
						i++;
					}
				}

				if (!resultPosted) {
					Message msg = new Message();
					msg.arg1 = DOWNLOADED;
					h.sendMessage(msg);
				}
			}

			@Override
			public String getHint() {
				return null;
			}

			// Setting resultPosted stops a download that finishes later from posting again. The listener is
			// told completed, not failed.
			@Override
			public void cancel() {
				this.resultPosted = true;
				
				Message msg = new Message();
				msg.arg1 = DOWNLOADED;
				h.sendMessage(msg);
			}
		});

	}

	public Dialog onCreateDialog(int id) {
		Dialog d = null;
		if (id == DOWNLOAD) {
			final ProgressDialog prgdl = new ProgressDialog(activity);
			prgdl.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			prgdl.setTitle(activity.getResources()
					.getString(R.string.STR_PLEASEWAIT));
			prgdl.setMessage(activity.getResources().getString(
					R.string.STR_DOWNLOADING));
			prgdl.setIndeterminate(true);
			prgdl.setButton(activity.getString(R.string.STR_CANCEL),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Dialog.cancel runs the OnCancelListener below, so the button and the
							// back key take the same cancel path.
							prgdl.cancel();
						}
					});
			prgdl.setCancelable(true);
			prgdl.setOnCancelListener(new DialogInterface.OnCancelListener() {

				// The dialog is shown again, non-cancelable and with its button disabled, so the
				// user cannot cancel a second time while ConnectQueue cancels.
				public void onCancel(DialogInterface dialog) {
					prgdl.setMessage(activity.getString(R.string.STR_CANCEL));
					prgdl.setIndeterminate(true);
					prgdl.setCancelable(false);
					prgdl.getButton(Dialog.BUTTON_POSITIVE).setEnabled(false);
					ConnectQueue.getInstance().cancel();
					prgdl.show();
				}

			});
			d = dl = prgdl;
		}
		else if (id == CONNECTFAILED) {
			d = new AlertDialog.Builder(activity)
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle(R.string.STR_FAILED)
					.setMessage(R.string.STR_CONNECTFAILED)
					.setPositiveButton(R.string.STR_OK,
							null)
					.create();
		}

		return d;
	}

	/**
	 * These are matched in this order: "." ends the first field, "," ends the second, and text up
	 * to "-" is dropped.
	 */
	private final static String[] separate = { "." , "," , "-"  };

	private final static String itemseparate = "~~";

	/**
	 * Fields are cut at the first ".", then at the first ",", then everything through the first
	 * "-" is discarded, and the remainder becomes the last field. With two fields, "no name" is
	 * inserted in the middle, so "3.250" gives {"3", "no name", "250"}. An item with no separators
	 * gives one field.
	 */
	private String[] getStrings(String s) {
		ArrayList<String> al = new ArrayList<String>();
		StringBuffer sb = new StringBuffer(s);
		if( sb.indexOf(separate[0]) != -1 ){
			al.add(sb.substring(0, sb.indexOf(separate[0])));
			// Deleting up to the index plus one removes both the field and its delimiter before
			// the next search.
			sb.delete(0, sb.indexOf(separate[0]) + 1);
		}
		
		if( sb.indexOf(separate[1]) != -1 ){
			al.add(sb.substring(0, sb.indexOf(separate[1])));
			sb.delete(0, sb.indexOf(separate[1]) + 1);
		}
		
		if( sb.indexOf(separate[2]) != -1 ){
			sb.delete(0, sb.indexOf(separate[2]) + 1);
		}
		
		if (sb.length() != 0)
			al.add(sb.toString());
		if( al.size() == 2 )
			al.add(1, "no name");
		String[] res = new String[al.size()];
		for (int i = 0; i < res.length; i++) {
			res[i] = al.get(i);
		}

		return res;
	}

	public String[][] getContent() {
		return scoreRows;
	}
}
