/*
 * Robolectric tests of sending and fetching global scores. A ScoreServer on a free local port is
 * set as the HTTP proxy through system properties, so the app's HTTP requests, whatever host they
 * name, reach it. Requests are answered off the main thread, so waitFor keeps idling the main
 * looper and sleeping until the screen shows the result. The tests cover a submission from the
 * score board appearing in the menu's table, a refused connection giving the failure dialog, and
 * best-first ranking.
 */
package com.gallaTor.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.beldevia.R;
import com.brivevik.http.HttpSession;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import scoreserver.ScoreServer;

/** Scores sent from the score board to the server stand-in and shown by the menu. */
@RunWith(RobolectricTestRunner.class)
public class OnlineScoresTest {
    /**
     * Started fresh for each test; port 0 lets the system pick a free port, read back through
     * port().
     */
    private ScoreServer server;

    @Before
    public void setUp() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        server = ScoreServer.start(0);
        // Java's standard HTTP proxy properties, used for http URLs.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.port());
    }

    @After
    public void tearDown() {
        // Cleared so later tests do not route through a server that is about to stop.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
    }

    /** Runs the main looper until the ConnectQueue worker's answer has arrived (or 20 s pass). */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Wall-clock time, since the answer comes from another thread; after 20 s it returns
        // without failing and leaves the failure to the caller's assertion.
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            // Runs what the worker has posted to the main thread so far.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean() || System.currentTimeMillis() > deadline)
                return;
            Thread.sleep(20);
        }
    }

    private static void tap(Activity a) {
        // A press and release 10 ms apart at one point, dispatched to the whole activity window.
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 160, 235, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 160, 235, 0));
        // Runs what the tap handlers posted, such as showing a dialog or starting an activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps Global scores and waits for the download to end; returns the menu. */
    private static MainMenu showGlobal(MainMenu menu) throws InterruptedException {
        menu.findViewById(R.id.TextView_global).performClick();
        View progress = menu.findViewById(R.id.progressBar1);
        // The bar shown at once proves the download began; GONE marks its end.
        assertEquals(View.VISIBLE, progress.getVisibility());
        waitFor(() -> progress.getVisibility() == View.GONE);
        return menu;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void submittedScoreShowsInGlobalScores() throws Exception {
        // The score reaches the board as an extra, as the game hands it over.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), ScoreBoard.class).putExtra(ScoreBoard.SCORE, 42);
        ScoreBoard board = Robolectric.buildActivity(ScoreBoard.class, in).setup().get();

        // The first tap asks for name and email.
        tap(board);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        ((EditText) ask.findViewById(R.id.username_edit)).setText("Ann");
        ((EditText) ask.findViewById(R.id.EditText_email)).setText("ann@example.org");
        // Confirming starts the upload; after idling, the latest dialog is the progress dialog,
        // which closes once the server's answer is handled.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog submitting = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(submitting.isShowing());
        waitFor(() -> !submitting.isShowing());
        assertFalse(submitting.isShowing());

        // A tap after submitting moves on to the menu and finishes the board.
        tap(board);
        Intent next = shadowOf(board).getNextStartedActivity();
        assertEquals(MainMenu.class.getName(), next.getComponent().getClassName());
        assertTrue(board.isFinishing());

        MainMenu menu = showGlobal(Robolectric.buildActivity(MainMenu.class, next).setup().get());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.tableLayout_globalscore).getVisibility());
        assertEquals("Ann", text(menu, R.id.TextView_name1));
        assertEquals("42", text(menu, R.id.TextView_score1));
        // Only one score was sent, so the second row has an empty name and a score of 0, as does
        // the fifth.
        assertEquals("", text(menu, R.id.TextView_name2));
        assertEquals("0", text(menu, R.id.TextView_score2));
        assertEquals("0", text(menu, R.id.TextView_score5));
    }

    @Test
    public void noServerShowsConnectFailed() throws Exception {
        // A server is started only to learn a free port, then stopped, so the proxy points at a
        // port nothing listens on.
        ScoreServer closed = ScoreServer.start(0);
        System.setProperty("http.proxyPort", "" + closed.port());
        closed.stop();

        MainMenu menu = showGlobal(Robolectric.buildActivity(MainMenu.class).setup().get());
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(failed);
        assertTrue(failed.isShowing());
        // The refused connection ends in a dialog with STR_CONNECTFAILED while the score table
        // stays hidden.
        assertEquals(menu.getString(R.string.STR_CONNECTFAILED), shadowOf(failed).getMessage().toString());
        assertEquals(View.GONE, menu.findViewById(R.id.tableLayout_globalscore).getVisibility());
    }

    /** The server ranks scores best first whatever the order they came in; a dotted name stays whole. */
    @Test
    public void globalScoresAreBestFirstWithDottedNamesWhole() throws Exception {
        String url = "http://scores.example/score/scoresubmission.asp?game=GallaTor____Android&email=x";
        // Three submissions go straight through HttpSession in the order 10, 30, 20; non-null
        // means a response body came back each time.
        assertNotNull(HttpSession.getByteArray(url + "&name=Al&score=10"));
        assertNotNull(HttpSession.getByteArray(url + "&name=J.R.&score=30"));
        assertNotNull(HttpSession.getByteArray(url + "&name=Bo&score=20"));

        MainMenu menu = showGlobal(Robolectric.buildActivity(MainMenu.class).setup().get());
        // The menu lists them 30, 20, 10, and the dotted name is not split.
        assertEquals("J.R.", text(menu, R.id.TextView_name1));
        assertEquals("30", text(menu, R.id.TextView_score1));
        assertEquals("Bo", text(menu, R.id.TextView_name2));
        assertEquals("20", text(menu, R.id.TextView_score2));
        assertEquals("Al", text(menu, R.id.TextView_name3));
        assertEquals("10", text(menu, R.id.TextView_score3));
        // Rows past the three sent scores show 0.
        assertEquals("0", text(menu, R.id.TextView_score4));
    }
}
