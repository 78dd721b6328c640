/* Stand-in for cocos2d for Android: plays raw sound resources as effects through Android's SoundPool. */
package org.cocos2d.sound;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

/**
 * Plays effects through one lazily built SoundPool on a single shared engine; each resource loads
 * once, and a play returning 0 while loading retries when loading completes.
 */
public class SoundEngine {
    private static SoundEngine shared;

    private SoundPool pool;
    private final Map<Integer, Integer> sounds = new HashMap<>();
    private final Set<Integer> waiting = new HashSet<>();
    private float effectsVolume = 1;
    private boolean muted;

    public static SoundEngine sharedEngine() {
        if (shared == null)
            shared = new SoundEngine();
        return shared;
    }

    /** Plays a raw resource once at the effects volume (nothing while muted); a sound still loading plays when loaded. */
    public void playEffect(Context context, int resId) {
        if (muted)
            return;
        if (pool == null) {
            pool = new SoundPool.Builder().setMaxStreams(8).setAudioAttributes(
                    new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build()).build();
            pool.setOnLoadCompleteListener((p, id, status) -> {
                if (waiting.remove(id) && status == 0)
                    play(id);
            });
        }
        Integer id = sounds.get(resId);
        if (id == null) {
            id = pool.load(context, resId, 1);
            sounds.put(resId, id);
        }
        if (play(id) == 0)
            waiting.add(id);
    }

    private int play(int id) {
        return pool.play(id, effectsVolume, effectsVolume, 1, 0, 1f);
    }

    public void setEffectsVolume(float volume) {
        effectsVolume = volume;
    }

    public void mute() {
        muted = true;
    }

    public void unmute() {
        muted = false;
    }
}
