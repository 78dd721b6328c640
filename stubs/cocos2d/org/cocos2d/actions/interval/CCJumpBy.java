/* Stand-in for cocos2d for Android: moves a node by an offset in parabolic jumps. */
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCJumpBy extends CCIntervalAction {
    protected CGPoint delta;
    protected final float height;
    protected final int jumps;
    private CGPoint from;

    protected CCJumpBy(float d, CGPoint delta, float height, int jumps) {
        super(d);
        this.delta = CGPoint.ccp(delta.x, delta.y);
        this.height = height;
        this.jumps = jumps;
    }

    public static CCJumpBy action(float d, CGPoint delta, float height, int jumps) {
        return new CCJumpBy(d, delta, height, jumps);
    }

    @Override
    public void start(CCNode aTarget) {
        super.start(aTarget);
        from = aTarget.getPosition();
    }

    @Override
    public void update(float t) {
        if (target == null)
            return;
        float f = (t * jumps) % 1f;
        float y = height * 4 * f * (1 - f) + delta.y * t;
        target.setPosition(from.x + delta.x * t, from.y + y);
    }

    @Override
    public CCAction copy() {
        return new CCJumpBy(duration, delta, height, jumps);
    }
}
