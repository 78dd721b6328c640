/* Stand-in for cocos2d for Android: changes a node's opacity to a value. */
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.protocols.CCRGBAProtocol;

public class CCFadeTo extends CCIntervalAction {
    private final int to;
    private int from;

    protected CCFadeTo(float d, int to) {
        super(d);
        this.to = to;
    }

    public static CCFadeTo action(float d, int opacity) {
        return new CCFadeTo(d, opacity);
    }

    @Override
    public void start(CCNode aTarget) {
        super.start(aTarget);
        from = ((CCRGBAProtocol) aTarget).getOpacity();
    }

    @Override
    public void update(float t) {
        // Rounds; cocos2d truncates, so 0 to 255 at t = 0.5 gives 127, not 128.
        if (target != null)
            ((CCRGBAProtocol) target).setOpacity(Math.round(from + (to - from) * t));
    }

    @Override
    public CCAction copy() {
        return new CCFadeTo(duration, to);
    }
}
