/* Stand-in for cocos2d for Android: overshoots the end a little and comes back. */
package org.cocos2d.actions.ease;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.interval.CCIntervalAction;

public class CCEaseBackOut extends CCEaseAction {
    private static final float OVERSHOOT = 1.70158f;

    protected CCEaseBackOut(CCIntervalAction inner) {
        super(inner);
    }

    public static CCEaseBackOut action(CCIntervalAction inner) {
        return new CCEaseBackOut(inner);
    }

    @Override
    protected float ease(float t) {
        float u = t - 1;
        return u * u * ((OVERSHOOT + 1) * u + OVERSHOOT) + 1;
    }

    @Override
    public CCAction copy() {
        return new CCEaseBackOut((CCIntervalAction) inner.copy());
    }
}
