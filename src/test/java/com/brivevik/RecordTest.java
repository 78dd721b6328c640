package com.brivevik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local top scores: their order and how they are stored. */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {
    private Context app;

    /** A Record as a newly started app has it; its singleton keeps the first Context it was given. */
    private Record fresh() throws Exception {
        for (String name : new String[] { "instance", "topScore", "vecTag", "vecData" }) {
            Field f = Record.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        return Record.getInstance(app);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void insertKeepsTheFiveBestInDescendingOrder() throws Exception {
        Record r = fresh();
        for (int s : new int[] { 300, 100, 500, 200, 400 })
            r.insertScore(s);
        assertArrayEquals(new int[] { 500, 400, 300, 200, 100 }, r.getTopScoreArray());
        r.insertScore(250); // the last one drops off
        assertArrayEquals(new int[] { 500, 400, 300, 250, 200 }, r.getTopScoreArray());
        r.insertScore(7); // not above any: ignored
        assertArrayEquals(new int[] { 500, 400, 300, 250, 200 }, r.getTopScoreArray());
        r.insertScore(400); // an equal score is kept as well
        r.insertScore(900);
        assertArrayEquals(new int[] { 900, 500, 400, 400, 300 }, r.getTopScoreArray());
    }

    @Test
    public void savedScoresAreReadBackByTheNextRun() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        Record r = fresh();
        r.insertScore(40);
        r.insertScore(90);
        r.save();
        assertEquals("TOP_0|90~TOP_1|40~TOP_2|0~TOP_3|0~TOP_4|0~", prefs.getString("localscore", null));

        prefs.edit().putString("localscore", "TOP_0|800~TOP_1|60~TOP_2|50~TOP_3|2~TOP_4|1~").commit();
        r = fresh();
        r.load();
        assertArrayEquals(new int[] { 800, 60, 50, 2, 1 }, r.getTopScoreArray());
    }
}
