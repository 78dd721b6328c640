/* Stand-in for cocos2d for Android: scales a node to a scale (or an x and a y scale). */
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;

public class CCScaleTo extends CCIntervalAction {
    private final float endX, endY;
    private float fromX, fromY;

    protected CCScaleTo(float d, float sx, float sy) {
        super(d);
        endX = sx;
        endY = sy;
    }

    public static CCScaleTo action(float d, float s) {
        return new CCScaleTo(d, s, s);
    }

    public static CCScaleTo action(float d, float sx, float sy) {
        return new CCScaleTo(d, sx, sy);
    }

    @Override
    public void start(CCNode aTarget) {
        super.start(aTarget);
        fromX = aTarget.getScaleX();
        fromY = aTarget.getScaleY();
    }

    @Override
    public void update(float t) {
        if (target != null) {
            target.setScaleX(fromX + (endX - fromX) * t);
            target.setScaleY(fromY + (endY - fromY) * t);
        }
    }

    @Override
    public CCAction copy() {
        return new CCScaleTo(duration, endX, endY);
    }
}
