/* Stand-in for cocos2d for Android: starts slowly (t to the power rate). */
package org.cocos2d.actions.ease;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.interval.CCIntervalAction;

public class CCEaseIn extends CCEaseAction {
    private final float rate;

    protected CCEaseIn(CCIntervalAction inner, float rate) {
        super(inner);
        this.rate = rate;
    }

    public static CCEaseIn action(CCIntervalAction inner, float rate) {
        return new CCEaseIn(inner, rate);
    }

    @Override
    protected float ease(float t) {
        return (float) Math.pow(t, rate);
    }

    @Override
    public CCAction copy() {
        return new CCEaseIn((CCIntervalAction) inner.copy(), rate);
    }
}
