/* Stand-in for cocos2d for Android: waits. */
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;

public class CCDelayTime extends CCIntervalAction {
    protected CCDelayTime(float d) {
        super(d);
    }

    public static CCDelayTime action(float d) {
        return new CCDelayTime(d);
    }

    public static CCDelayTime action_3(float d) {
        return action(d);
    }

    @Override
    public void update(float t) {
    }

    @Override
    public CCAction copy() {
        return new CCDelayTime(duration);
    }
}
