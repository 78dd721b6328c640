/* Stand-in for cocos2d for Android: runs an interval action at a rate that can change while it runs. */
package org.cocos2d.actions.base;

import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.nodes.CCNode;

public class CCSpeed extends CCAction {
    private final CCIntervalAction inner;
    private float speed;

    protected CCSpeed(CCIntervalAction inner, float speed) {
        this.inner = inner;
        this.speed = speed;
    }

    public static CCSpeed action(CCIntervalAction inner, float speed) {
        return new CCSpeed(inner, speed);
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    @Override
    public void start(CCNode aTarget) {
        super.start(aTarget);
        inner.start(aTarget);
    }

    @Override
    public void stop() {
        inner.stop();
        super.stop();
    }

    @Override
    public void step(float dt) {
        inner.step(dt * speed);
    }

    @Override
    public boolean isDone() {
        return inner.isDone();
    }

    @Override
    public CCAction copy() {
        return new CCSpeed((CCIntervalAction) inner.copy(), speed);
    }
}
