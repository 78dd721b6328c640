/* Stand-in for cocos2d for Android: moves a node by an offset. */
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMoveBy extends CCIntervalAction {
    protected CGPoint delta;
    private CGPoint from;

    protected CCMoveBy(float d, CGPoint delta) {
        super(d);
        this.delta = CGPoint.ccp(delta.x, delta.y);
    }

    public static CCMoveBy action_3(float d, CGPoint delta) {
        return new CCMoveBy(d, delta);
    }

    @Override
    public void start(CCNode aTarget) {
        super.start(aTarget);
        from = aTarget.getPosition();
    }

    @Override
    public void update(float t) {
        if (target != null)
            target.setPosition(from.x + delta.x * t, from.y + delta.y * t);
    }

    @Override
    public CCAction copy() {
        return new CCMoveBy(duration, delta);
    }
}
