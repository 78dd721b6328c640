/* Stand-in for cocos2d for Android: jumps a node to a position. */
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCJumpTo extends CCJumpBy {
    private final CGPoint end;

    protected CCJumpTo(float d, CGPoint end, float height, int jumps) {
        super(d, CGPoint.zero(), height, jumps);
        this.end = CGPoint.ccp(end.x, end.y);
    }

    public static CCJumpTo action_3(float d, CGPoint end, float height, int jumps) {
        return new CCJumpTo(d, end, height, jumps);
    }

    @Override
    public void start(CCNode aTarget) {
        super.start(aTarget);
        delta = CGPoint.ccpSub(end, aTarget.getPosition());
    }

    @Override
    public CCAction copy() {
        return new CCJumpTo(duration, end, height, jumps);
    }
}
