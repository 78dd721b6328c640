/* Stand-in for cocos2d for Android: opacity goes from 0 to 255. */
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.protocols.CCRGBAProtocol;

public class CCFadeIn extends CCIntervalAction {
    protected CCFadeIn(float d) {
        super(d);
    }

    public static CCFadeIn action(float d) {
        return new CCFadeIn(d);
    }

    public static CCFadeIn action_3(float d) {
        return action(d);
    }

    @Override
    public void update(float t) {
        // Rounds, so t = 0.5 sets 128; cocos2d truncates to 127.
        if (target != null)
            ((CCRGBAProtocol) target).setOpacity(Math.round(255 * t));
    }

    @Override
    public CCAction copy() {
        return new CCFadeIn(duration);
    }
}
