/* Stand-in for cocos2d for Android: one scheduled callback (a method by name or an UpdateCallback) of a target. */
package org.cocos2d.actions;

import java.lang.reflect.Method;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.utils.Selector;

public class CCTimer {
    final Object target;
    final String selector;
    final UpdateCallback callback;
    private final Method method;
    float interval;
    boolean paused;
    boolean alive = true;
    private float elapsed;

    CCTimer(Object target, String selector, UpdateCallback callback, float interval, boolean paused) {
        this.target = target;
        this.selector = selector;
        this.callback = callback;
        this.method = selector == null ? null : Selector.find(target, selector, float.class);
        this.interval = interval;
        this.paused = paused;
    }

    /** Scaled seconds since this timer last fired (or was scheduled). */
    public float getElapsed() {
        return elapsed;
    }

    /** A node's timer runs only while the node is in the running scene and not paused. */
    void update(float dt) {
        if (!alive || paused || (target instanceof CCNode && !((CCNode) target).isTicking()))
            return;
        elapsed += dt;
        if (elapsed >= interval) {
            float fired = elapsed;
            elapsed = 0;
            if (callback != null)
                callback.update(fired);
            else
                Selector.call(method, target, fired);
        }
    }
}
