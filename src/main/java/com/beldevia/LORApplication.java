/*
 * Keeps one lazily built background music player for the intro track, reached through a static
 * accessor that builds its own instance on first call. The player's volume comes from the music
 * setting, and releaseSound frees the player so that the next getBGSound call builds a new one.
 */
package com.beldevia;

import android.app.Application;
import android.content.Context;
import android.media.MediaPlayer;

import com.brivevik.Sound;

public class LORApplication extends Application {
    
    private MediaPlayer bgsound;
    
    private static LORApplication _instance;
    
    public MediaPlayer getBGSound(Context c) {
        if (bgsound == null) {
            // The setting is a percentage scaled to MediaPlayer's 0 to 1 range; for example, 50
            // gives 0.5 on both channels.
            float v  = Sound.getInstance().getMusicV() / 100.0f;
            bgsound =  MediaPlayer.create(c.getApplicationContext(), R.raw.intro);
            bgsound.setVolume(v, v);
        }
        return bgsound;
    }
    
    public static LORApplication getInstance() {
        if (_instance == null) {
            _instance = new LORApplication();
        }
        return _instance;
    }
    
    /**
     * Needs a player already built by getBGSound.
     */
    public void releaseSound() {
        bgsound.release();
        bgsound = null;
    }
}
