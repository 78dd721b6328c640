/* Stand-in for cocos2d for Android: moves a node to a position. */
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMoveTo extends CCMoveBy {
    private final CGPoint end;

    protected CCMoveTo(float d, CGPoint end) {
        super(d, CGPoint.zero());
        this.end = CGPoint.ccp(end.x, end.y);
    }

    public static CCMoveTo action(float d, CGPoint end) {
        return new CCMoveTo(d, end);
    }

    @Override
    public void start(CCNode aTarget) {
        super.start(aTarget);
        delta = CGPoint.ccpSub(end, aTarget.getPosition());
    }

    @Override
    public CCAction copy() {
        return new CCMoveTo(duration, end);
    }
}
