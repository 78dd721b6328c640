/*
 * Robolectric tests that walk through the app's screens as a user does. They drive views with
 * synthetic touches, clicks and key events, and idle the main looper after each. next follows each
 * screen change through the intent the previous screen started, checks that screen is finishing,
 * and builds the new one from that intent. tapImage draws the cover flow into a bitmap before
 * tapping it. Persisted state is seeded through default SharedPreferences ("localscore", "passed")
 * before a screen opens, and read back afterwards to check what a screen stored.
 */
package com.gallaTor.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.beldevia.LORApplication;
import com.beldevia.R;
import com.beldevia.game.GamePannel;
import com.brivevik.Record;
import com.brivevik.Sound;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Intro, menu, sound settings, local scores, level select and the score board's local part: the
 * screens as a user goes through them.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private Application app;
    /**
     * Default preferences, where the screens keep "localscore" and "passed".
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // App-wide state kept between tests: a fresh shared player, default levels, and Record as
        // a newly started app has it (its singleton keeps the first Context; only reflection resets it).
        LORApplication.getInstance().getBGSound(app);
        LORApplication.getInstance().releaseSound();
        Sound.getInstance().setSoundV(50);
        Sound.getInstance().setMusicV(50);
        for (String name : new String[] { "instance", "topScore", "vecTag", "vecData" }) {
            Field f = Record.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Robolectric hands back the next started intent and removes it from its queue, so a
        // second call sees only later starts.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertTrue(from.isFinishing());
        // Building from the captured intent keeps its extras, such as the level number.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void touch(View v, int action, float x, float y, long down, long t) {
        // downTime and eventTime are given explicitly so events from one drag share a down time;
        // recycle returns the event to the pool after dispatch.
        MotionEvent e = MotionEvent.obtain(down, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A finger put down at x1 and lifted at x2, halfway down the view. */
    private static void drag(View v, float x1, float x2) {
        // Move and up follow 20 and 40 ms after down on the uptime clock, with one down time
        // marking a single gesture.
        long t = SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f;
        touch(v, MotionEvent.ACTION_DOWN, x1, y, t, t);
        touch(v, MotionEvent.ACTION_MOVE, x2, y, t, t + 20);
        touch(v, MotionEvent.ACTION_UP, x2, y, t, t + 40);
        // Runs what the touch handlers posted, such as activity starts and toasts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View v) {
        // With both ends the same there is no movement, which views treat as a tap.
        drag(v, v.getWidth() / 2f, v.getWidth() / 2f);
    }

    /** The host draws no frames; a device draws the cover flow before a user can tap its image. */
    private static void tapImage(View flow) {
        // The ARGB_8888 bitmap is thrown away; only the drawing pass matters.
        flow.draw(new Canvas(Bitmap.createBitmap(flow.getWidth(), flow.getHeight(), Bitmap.Config.ARGB_8888)));
        tap(flow);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling after the click runs work the handler posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void press(AlertDialog d, int button) {
        d.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MainMenu menu() {
        Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
        // Any tap on the intro's window opens the menu.
        tap(intro.getWindow().getDecorView());
        return next(intro, MainMenu.class);
    }

    private MediaPlayer music() {
        // The application's shared player, made anew for each test by setUp.
        return LORApplication.getInstance().getBGSound(app);
    }

    @Test
    public void introPlaysLoopingMusicAndATapOpensTheMenu() {
        Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
        // Music is playing and looping as soon as the intro is set up, before any tap.
        assertTrue(music().isPlaying());
        assertTrue(music().isLooping());
        tap(intro.getWindow().getDecorView());
        next(intro, MainMenu.class);
    }

    @Test
    public void menuShowsPanelsAsksBeforeExitAndStartsLevelSelect() {
        MainMenu menu = menu();
        click(menu, R.id.TextView_instruction);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.rlmenu).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.ScrollView_instruction).getVisibility());
        click(menu, R.id.TextView_about);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.ScrollView_about).getVisibility());
        // Opening About hides Instructions, so only one panel is shown at a time.
        assertEquals(View.GONE, menu.findViewById(R.id.ScrollView_instruction).getVisibility());

        // Back asks before leaving; No keeps the menu running.
        menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        press(exit, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(menu.isFinishing());
        click(menu, R.id.TextView_exit);
        // The exit item shows the same dialog object again.
        assertTrue(exit.isShowing());
        press(exit, DialogInterface.BUTTON_POSITIVE);
        assertTrue(menu.isFinishing());

        click(menu, R.id.TextView_startgame);
        next(menu, LevelSelect.class);
    }

    @Test
    public void soundSliderShowsTheLevelSetsMusicLiveAndOkStoresIt() {
        // Volumes of 30 tell the dialog's starting value apart from setUp's 50.
        Sound.getInstance().setSoundV(30);
        Sound.getInstance().setMusicV(30);
        MainMenu menu = menu();
        click(menu, R.id.TextView_sound);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        SeekBar bar = d.findViewById(R.id.seekBar1);
        TextView shown = d.findViewById(R.id.textView_progress);
        assertEquals(30, bar.getProgress());
        assertEquals("30", shown.getText().toString());

        // Dragging from the middle to 90 % of the width raises the level above 50.
        drag(bar, bar.getWidth() / 2f, bar.getWidth() * 0.9f);
        int dragged = bar.getProgress();
        assertTrue(dragged > 50);
        assertEquals(dragged + "", shown.getText().toString());
        // The change is heard at once: both channels get level / 100, e.g. 80 gives 0.8.
        assertEquals(dragged / 100f, shadowOf(music()).getLeftVolume(), 1e-6);
        assertEquals(dragged / 100f, shadowOf(music()).getRightVolume(), 1e-6);
        // The neutral button discards the change, so the stored levels stay 30.
        press(d, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(30, Sound.getInstance().getSoundV());
        assertEquals(30, Sound.getInstance().getMusicV());

        // The same bar is dragged again, since the sound item reopens the same dialog.
        click(menu, R.id.TextView_sound);
        drag(bar, bar.getWidth() / 2f, bar.getWidth() * 0.1f);
        int chosen = bar.getProgress();
        assertTrue(chosen < 30);
        // OK stores the chosen level for both sound and music and sets the player to it.
        press(d, DialogInterface.BUTTON_POSITIVE);
        assertEquals(chosen, Sound.getInstance().getSoundV());
        assertEquals(chosen, Sound.getInstance().getMusicV());
        assertEquals(chosen / 100f, shadowOf(music()).getLeftVolume(), 1e-6);
    }

    @Test
    public void topScoresShowTheFiveRecordedOnThisDevice() {
        // The format Record reads back: five "TOP_i|score~" entries, best first.
        prefs.edit().putString("localscore", "TOP_0|90~TOP_1|70~TOP_2|40~TOP_3|20~TOP_4|10~").commit();
        MainMenu menu = menu();
        click(menu, R.id.TextView_top);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.tableLayout_topscore).getVisibility());
        int[] rows = { R.id.textView_tscore1, R.id.textView_tscore2, R.id.textView_tscore3,
                R.id.textView_tscore4, R.id.textView_tscore5 };
        String[] expected = { "90", "70", "40", "20", "10" };
        for (int i = 0; i < 5; i++)
            assertEquals(expected[i], text(menu, rows[i]));
    }

    @Test
    public void levelSelectSwipesLocksAndStartsTheChosenLevel() {
        MainMenu menu = menu();
        click(menu, R.id.TextView_startgame);
        LevelSelect select = next(menu, LevelSelect.class);
        View flow = select.findViewById(R.id.RelativeLayout_Flipper);
        View lock = select.findViewById(R.id.imageView_lock);
        String[] names = app.getResources().getStringArray(R.array.STR_LEVELNAME);
        assertEquals(names[0], text(select, R.id.textView_level));

        // Swiping right to left moves on to level 1, which is locked while "passed" is unset.
        drag(flow, flow.getWidth() * 0.8f, flow.getWidth() * 0.2f);
        assertEquals(names[1], text(select, R.id.textView_level));
        assertEquals(View.VISIBLE, lock.getVisibility());
        click(select, R.id.TextView_startgame);
        // Starting a locked level shows STR_LOCK and starts nothing.
        assertEquals(app.getString(R.string.STR_LOCK), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(select).getNextStartedActivity());

        drag(flow, flow.getWidth() * 0.2f, flow.getWidth() * 0.8f);
        assertEquals(names[0], text(select, R.id.textView_level));
        assertEquals(View.GONE, lock.getVisibility());
        // Tapping the image of an open level starts the game with its index.
        tapImage(flow);
        Intent game = shadowOf(select).getNextStartedActivity();
        assertEquals(GamePannel.class.getName(), game.getComponent().getClassName());
        assertEquals(0, game.getIntExtra("LEVEL", -1));

        // Back from level select returns to the menu.
        select.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainMenu.class.getName(),
                shadowOf(select).getNextStartedActivity().getComponent().getClassName());
    }

    // A level is open while its index is not above the stored "passed".
    @Test
    public void lockFollowsThePassedPreference() {
        // With "passed" at 2, levels 0 to 2 are open.
        prefs.edit().putInt("passed", 2).commit();
        LevelSelect select = Robolectric.buildActivity(LevelSelect.class).setup().get();
        View flow = select.findViewById(R.id.RelativeLayout_Flipper);
        // Three swipes reach level 3, and 3 > 2 is locked.
        for (int i = 0; i < 3; i++)
            drag(flow, flow.getWidth() * 0.8f, flow.getWidth() * 0.2f);
        assertEquals(View.VISIBLE, select.findViewById(R.id.imageView_lock).getVisibility());
        tapImage(flow);
        assertEquals(app.getString(R.string.STR_LOCK), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(select).getNextStartedActivity());

        // One swipe back reaches level 2, where 2 is not above 2, so the start button launches it.
        drag(flow, flow.getWidth() * 0.2f, flow.getWidth() * 0.8f);
        assertEquals(View.GONE, select.findViewById(R.id.imageView_lock).getVisibility());
        click(select, R.id.TextView_startgame);
        Intent game = shadowOf(select).getNextStartedActivity();
        assertEquals(GamePannel.class.getName(), game.getComponent().getClassName());
        assertEquals(2, game.getIntExtra("LEVEL", -1));
    }

    private ScoreBoard board(Integer score) {
        Intent intent = new Intent(app, ScoreBoard.class);
        if (score != null)
            intent.putExtra(ScoreBoard.SCORE, score);
        return Robolectric.buildActivity(ScoreBoard.class, intent).setup().get();
    }

    @Test
    public void scoreBoardAsksForANameAndCancelRecordsTheScoreLocally() {
        ScoreBoard withScore = board(7);
        assertEquals("7", text(withScore, R.id.textView_s1));
        // A tap with a score asks for a name instead of leaving.
        tap(withScore.getWindow().getDecorView());
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        assertNull(shadowOf(withScore).getNextStartedActivity());
        // The neutral button still records the score locally; the other slots are stored as 0.
        press(ask, DialogInterface.BUTTON_NEUTRAL);
        String recorded = "TOP_0|7~TOP_1|0~TOP_2|0~TOP_3|0~TOP_4|0~";
        assertEquals(recorded, prefs.getString("localscore", null));
        next(withScore, MainMenu.class);

        ScoreBoard back = board(3);
        // Back (down, then up) opens a new name dialog rather than leaving the board.
        back.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        back.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertNotSame(ask, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(shadowOf(back).getNextStartedActivity());
        assertFalse(back.isFinishing());

        // Cleared so a dialog shown by the board below would be the only one.
        ShadowAlertDialog.reset();
        ScoreBoard zero = board(null);
        // With no score the tap goes straight to the menu: no dialog and no new local score.
        tap(zero.getWindow().getDecorView());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(recorded, prefs.getString("localscore", null));
        next(zero, MainMenu.class);
    }

    // A newly started app adds a game's score to the scores stored by
    // earlier runs, though starting the level came first.
    @Test
    public void aNewRunKeepsTheScoresStoredByEarlierRuns() {
        prefs.edit().putString("localscore", "TOP_0|90~TOP_1|70~TOP_2|40~TOP_3|20~TOP_4|10~").commit();
        LevelSelect select = Robolectric.buildActivity(LevelSelect.class).setup().get();
        // Starting a level before the board exercises what the existing comment describes.
        click(select, R.id.TextView_startgame);
        ScoreBoard sb = board(60);
        sb.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);
        // 60 goes in between 70 and 40, and 10 drops off the end.
        assertEquals("TOP_0|90~TOP_1|70~TOP_2|60~TOP_3|40~TOP_4|20~", prefs.getString("localscore", null));
    }

    // The name field refuses symbols, typed or pasted, and keeps letters.
    @Test
    public void nameFieldRefusesSymbols() {
        ScoreBoard sb = board(7);
        tap(sb.getWindow().getDecorView());
        EditText name = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.username_edit);
        // The input connection a keyboard would use, so committed text passes the field's filters.
        InputConnection ic = name.onCreateInputConnection(new EditorInfo());
        for (String typed : new String[] { "A", "l", "!", "i", "@", "x", "b.c" })
            ic.commitText(typed, 1);
        // A commit holding a symbol is refused whole, so "b.c" adds nothing, not even its letters.
        assertEquals("Alix", name.getText().toString());
    }
}
