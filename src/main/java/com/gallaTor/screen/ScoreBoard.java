/*
 * Shows the score passed in the launching intent. A touch or a back press either saves the score
 * locally and returns to MainMenu, or asks for a name so the score can be submitted online. The
 * name dialog strips symbol input and queues an HTTP submission on ConnectQueue behind a spinner
 * dialog. The queued job reports back by posting Messages to the handler, which sets submitted or
 * shows a failure dialog. Once submitted is true, or the intent's score is zero or absent, the
 * next touch or back press saves the score and leaves. Shared background music is started on
 * create and paused on pause.
 */
package com.gallaTor.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivevik.Record;
import com.brivevik.http.ConnectQueue;
import com.brivevik.http.DL;
import com.brivevik.http.HttpSession;
import com.beldevia.LORApplication;
import com.beldevia.R;

public class ScoreBoard extends Activity {

    /**
     * Taken from the intent extra; it is 0 when the extra is absent.
     */
    protected int score;
    /**
     * Set only by the handler on SUBMITTED, which a cancelled submission also posts; it decides
     * whether touch and back leave the screen or prompt again.
     */
    protected boolean submitted;
    private Typeface Typeface_T;

    /**
     * ENTERNAME, SUBMITTING and CONNECTFAILED are showDialog ids; SUBMITTED and CONNECTFAILED also
     * serve as Message arg1 codes for the handler.
     */
    protected static final int ENTERNAME = 1;
    private static final int SUBMITTING = 2;
    private static final int SUBMITTED = 3;
    private static final int CONNECTFAILED = 4;
    public static final String SCORE = "score";
    /**
     * Kept so that the handler can dismiss the spinner.
     */
    private Dialog submittingDialog;
    /**
     * Characters refused in the name field: any insertion that contains one of them is removed
     * whole.
     */
    char[] symbol = { '`', '~', '!', '@', '#', '$', '%', '^', '&', '*', '(', ')', '-', '_', '+', '=', '|', '\\', ';',
            ':', '\'', '"', '<', ',', '>', '.', '?', '/', '[', '{', ']', '}' };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        score = intent.getIntExtra(SCORE, 0);

        // getBGSound hands back the same player each time, so music is started only when it is not
        // already playing.
        if (!LORApplication.getInstance().getBGSound(this).isPlaying()) {
            LORApplication.getInstance().getBGSound(this).setLooping(true);
            LORApplication.getInstance().getBGSound(this).start();
        }

        setContentView(R.layout.scoreboard);
        ((TextView) findViewById(R.id.textView_s1)).setText(score + "");

        Typeface_T = Typeface.createFromAsset(getAssets(), "impact.ttf");
        ((TextView) findViewById(R.id.TextView01)).setTypeface(Typeface_T);
        ((TextView) findViewById(R.id.textView_s1)).setTypeface(Typeface_T);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A zero or missing score skips the prompt. The intent is read again here rather than
            // the score field, although both hold the same value.
            if (submitted || getIntent().getIntExtra(SCORE, 0) == 0) {
                // Saved locally even after a successful online submission.
                Record.getInstance(this).insertScore(score);
                try {
                    Record.getInstance(this).save();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(this, MainMenu.class);
                startActivity(intent);
                finish();
            } else {
                // Activity caches the dialog after the first onCreateDialog, so text typed earlier
                // stays in the fields.
                showDialog(ENTERNAME);
            }
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // Back is always consumed here, whichever branch runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (submitted || getIntent().getIntExtra(SCORE, 0) == 0) {
                Record.getInstance(this).insertScore(score);
                try {
                    Record.getInstance(this).save();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(this, MainMenu.class);
                startActivity(intent);
                finish();
                return flag;
            }
            // Handled here, so the default back handling does not close the screen under the prompt.
            showDialog(ENTERNAME);
            return flag;
        }
        // All other keys get the default handling.
        flag = super.onKeyDown(keyCode, event);
        return flag;
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // An unknown id returns null.
        Dialog returnedDialog = null;

        switch (id) {
        case ENTERNAME: {
            LayoutInflater factory = LayoutInflater.from(this);
            final View textEntryView = factory.inflate(R.layout.alert_dialog_text_entry, null);
            ((EditText) textEntryView.findViewById(R.id.username_edit)).addTextChangedListener(new TextWatcher() {
                // Span of the latest insertion to delete, or null when that insertion held no
                // symbol.
                private int[] removedRange;

                @Override
                public void afterTextChanged(Editable s) {
                    // The text must not be changed inside onTextChanged, so the deletion happens
                    // here. It fires the watcher again with count 0, which clears removedRange and
                    // stops the loop.
                    if (removedRange != null) {
                        s.delete(removedRange[0], removedRange[1]);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    for (char c : symbol) {
                        // Only the newly inserted characters are checked. For example, pasting
                        // "a#" at position 3 gives start 3 and count 2, so the range [3,5] is
                        // recorded and both characters are deleted, not just '#'.
                        if (s.toString().substring(start, start + count).indexOf(c) != -1) {
                            removedRange = new int[2];
                            removedRange[0] = start;
                            removedRange[1] = start + count;
                            return;
                        }
                    }
                    removedRange = null;
                }
            });
            returnedDialog = new AlertDialog.Builder(this).setIcon(R.drawable.alert_dialog_icon).setTitle(
                    R.string.STR_ENTER_NAME).setView(textEntryView).setPositiveButton(R.string.STR_SUBMIT,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The spinner is shown before queueing, so submittingDialog already
                            // exists when the first Message arrives.
                            dismissDialog(ENTERNAME);
                            showDialog(SUBMITTING);
                            ConnectQueue.getInstance().addDL(new DL() {
                                private boolean cancelled;

                                @Override
                                public void downLoad() {
                                    // Name and email are read from the dialog fields when the job
                                    // runs and are percent-encoded with Uri.encode; the score is
                                    // appended as plain decimal.
                                    byte[] answer = HttpSession.getByteArray("http://scores.example/score/scoresubmission.asp?game=GallaTor____Android&name="
                                            + Uri.encode(((EditText) textEntryView.findViewById(R.id.username_edit)).getText()
                                                    .toString())
                                            + "&score="
                                            + score
                                            + "&email="
                                            + Uri.encode(((EditText) textEntryView.findViewById(R.id.EditText_email)).getText()
                                                    .toString()));
                                    // Skips its own SUBMITTED or CONNECTFAILED when cancel() has
                                    // already run and posted SUBMITTED.
                                    if (!cancelled) {
                                        Message m = new Message();
                                        // Only a null reply counts as failure; any array, even an
                                        // empty one, counts as submitted.
                                        m.arg1 = answer == null ? CONNECTFAILED : SUBMITTED;
                                        handler.sendMessage(m);
                                    }
                                }

                                @Override
                                public String getHint() {
                                    return getResources().getString(R.string.STR_SUBMITTING);
                                }

                                // Cancelling also posts SUBMITTED, so a cancelled submission still
                                // sets submitted and the next touch or back press leaves the
                                // screen.
                                @Override
                                public void cancel() {
                                    cancelled = true;
                                    Message m = new Message();
                                    m.arg1 = SUBMITTED;
                                    handler.sendMessage(m);
                                }
                            });
                        }
                    }).setNeutralButton(R.string.STR_CANCEL, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // This Cancel skips the online step: the score is saved locally and the screen
                    // goes straight to MainMenu.
                    Record.getInstance(ScoreBoard.this).insertScore(score);
                    try {
                        Record.getInstance(ScoreBoard.this).save();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ScoreBoard.this.startActivity(new Intent(ScoreBoard.this, MainMenu.class));
                    finish();
                }
            }).create();
        }
            break;
        case SUBMITTING: {
            ProgressDialog prgdl = new ProgressDialog(this);
            prgdl.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            prgdl.setTitle(getResources().getString(R.string.STR_PLEASEWAIT));
            prgdl.setMessage(getResources().getString(R.string.STR_DOWNLOADING));
            prgdl.setIndeterminate(true);
            // The button only triggers cancel(), so both this button and the back key end up in
            // the OnCancelListener.
            prgdl.setButton(getString(R.string.STR_CANCEL), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    prgdl.cancel();
                }
            });
            prgdl.setCancelable(true);
            prgdl.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling has already dismissed the dialog. It is shown again, no longer
                    // cancelable and with its button disabled, so that it stays up until the
                    // handler dismisses it.
                    prgdl.setMessage(getString(R.string.STR_CANCEL));
                    prgdl.setIndeterminate(true);
                    prgdl.setCancelable(false);
                    prgdl.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                    // Asks the queue to stop the pending job.
                    ConnectQueue.getInstance().cancel();
                    prgdl.show();
                }
            });
            submittingDialog = prgdl;
            returnedDialog = submittingDialog;
            break;
        }
        case CONNECTFAILED: {
            // Shown after a failed request; OK just closes it, and submitted stays false.
            returnedDialog = new AlertDialog.Builder(this).setIcon(R.drawable.alert_dialog_icon).setTitle(
                    R.string.STR_FAILED).setMessage(R.string.STR_CONNECTFAILED).setPositiveButton(R.string.STR_OK, null)
                    .create();
        }
        }
        return returnedDialog;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The shared player is paused rather than released, so it keeps its position and instance.
        LORApplication.getInstance().getBGSound(this).pause();
    }

    /**
     * Created with the activity, so messages from downLoad and cancel are handled on that thread,
     * where dismissing the dialog is allowed. submittingDialog is set before any SUBMITTED can
     * arrive, because the request is queued only after showDialog(SUBMITTING).
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message m) {
            switch (m.arg1) {
            case SUBMITTED:
                // From now on the next touch or back press saves the score and goes to MainMenu.
                submitted = true;
                submittingDialog.dismiss();
                break;
            case CONNECTFAILED:
                // Not submitted: the next touch asks for the name again.
                submittingDialog.dismiss();
                showDialog(CONNECTFAILED);
                break;
            default:
                break;
            }
        }
    };
}
