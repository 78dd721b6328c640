/* Stand-in for cocos2d for Android: moves a node to a position. */
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMoveTo extends CCIntervalAction {
    private final CGPoint end;
    private CGPoint from;

    protected CCMoveTo(float d, CGPoint end) {
        super(d);
        this.end = CGPoint.ccp(end.x, end.y);
    }

    public static CCMoveTo action(float d, CGPoint end) {
        return new CCMoveTo(d, end);
    }

    @Override
    public void start(CCNode aTarget) {
        super.start(aTarget);
        from = aTarget.getPosition();
    }

    @Override
    public void update(float t) {
        if (target != null)
            target.setPosition(from.x + (end.x - from.x) * t, from.y + (end.y - from.y) * t);
    }

    @Override
    public CCAction copy() {
        return new CCMoveTo(duration, end);
    }
}
