/* Stand-in for cocos2d for Android: an action with a duration, driven by its progress 0..1. */
package org.cocos2d.actions.base;

public abstract class CCFiniteTimeAction extends CCAction {
    protected float duration;

    public float getDuration() {
        return duration;
    }

    /** Applies progress t (0..1) to the target. */
    public abstract void update(float t);
}
