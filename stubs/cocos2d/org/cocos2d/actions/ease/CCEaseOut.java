/* Stand-in for cocos2d for Android: ends slowly (t to the power 1/rate). */
package org.cocos2d.actions.ease;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.interval.CCIntervalAction;

public class CCEaseOut extends CCEaseAction {
    private final float rate;

    protected CCEaseOut(CCIntervalAction inner, float rate) {
        super(inner);
        this.rate = rate;
    }

    public static CCEaseOut action(CCIntervalAction inner, float rate) {
        return new CCEaseOut(inner, rate);
    }

    public static CCEaseOut action_3(CCIntervalAction inner, float rate) {
        return action(inner, rate);
    }

    @Override
    protected float ease(float t) {
        return (float) Math.pow(t, 1 / rate);
    }

    @Override
    public CCAction copy() {
        return new CCEaseOut((CCIntervalAction) inner.copy(), rate);
    }
}
