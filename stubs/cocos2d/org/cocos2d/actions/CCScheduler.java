/* Stand-in for cocos2d for Android: the timers, and the time scale of timers and actions. */
package org.cocos2d.actions;

import java.util.ArrayList;
import java.util.List;

public class CCScheduler {
    private static CCScheduler shared;

    private final List<CCTimer> timers = new ArrayList<>();
    private float timeScale = 1;

    public static CCScheduler sharedScheduler() {
        if (shared == null)
            shared = new CCScheduler();
        return shared;
    }

    /** Calls target.selector(float dt) every interval seconds; scheduling it again only changes the interval. */
    public void schedule(String selector, Object target, float interval, boolean paused) {
        add(target, selector, null, interval, paused);
    }

    public void schedule(UpdateCallback callback, Object target, float interval, boolean paused) {
        add(target, null, callback, interval, paused);
    }

    public void unschedule(String selector, Object target) {
        remove(find(target, selector, null));
    }

    public void unschedule(UpdateCallback callback, Object target) {
        remove(find(target, null, callback));
    }

    /** The live timer, or null when it is not scheduled. */
    public CCTimer getTimer(String selector, Object target) {
        return find(target, selector, null);
    }

    public CCTimer getTimer(UpdateCallback callback, Object target) {
        return find(target, null, callback);
    }

    /** Removes every timer of target scheduled by method name. */
    public void unscheduleAllSelectors(Object target) {
        for (CCTimer t : new ArrayList<>(timers))
            if (t.target == target && t.selector != null)
                remove(t);
    }

    /** Removes every timer of target scheduled with an UpdateCallback. */
    public void unscheduleUpdate(Object target) {
        for (CCTimer t : new ArrayList<>(timers))
            if (t.target == target && t.callback != null)
                remove(t);
    }

    public void setTimeScale(float scale) {
        timeScale = scale;
    }

    public float getTimeScale() {
        return timeScale;
    }

    /** One frame: dt real seconds, scaled, go to every timer and then to every action. */
    public void tick(float dt) {
        dt *= timeScale;
        for (CCTimer t : new ArrayList<>(timers))
            t.update(dt);
        CCActionManager.sharedManager().update(dt);
    }

    /** Drops every timer and action (the director's end, or its scene cleared). */
    public void purge() {
        for (CCTimer t : timers)
            t.alive = false;
        timers.clear();
        CCActionManager.sharedManager().removeAllActions();
    }

    private void add(Object target, String selector, UpdateCallback callback, float interval, boolean paused) {
        CCTimer t = find(target, selector, callback);
        if (t != null) {
            t.interval = interval;
            return;
        }
        timers.add(new CCTimer(target, selector, callback, interval, paused));
    }

    private CCTimer find(Object target, String selector, UpdateCallback callback) {
        for (CCTimer t : timers)
            if (t.target == target && t.callback == callback
                    && (selector == null ? t.selector == null : selector.equals(t.selector)))
                return t;
        return null;
    }

    private void remove(CCTimer t) {
        if (t != null) {
            t.alive = false;
            timers.remove(t);
        }
    }
}
