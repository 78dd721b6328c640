/* Stand-in for cocos2d for Android: repeats an interval action until stopped. */
package org.cocos2d.actions.base;

import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.nodes.CCNode;

public class CCRepeatForever extends CCAction {
    private final CCIntervalAction inner;

    protected CCRepeatForever(CCIntervalAction inner) {
        this.inner = inner;
    }

    public static CCRepeatForever action(CCIntervalAction inner) {
        return new CCRepeatForever(inner);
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
        inner.step(dt);
        if (target != null && inner.isDone()) {
            float over = inner.getElapsed() - inner.getDuration();
            inner.start(target);
            if (over > 0 && inner.getDuration() > 0)
                inner.step(over % inner.getDuration());
        }
    }

    @Override
    public boolean isDone() {
        return false;
    }

    @Override
    public CCAction copy() {
        return new CCRepeatForever((CCIntervalAction) inner.copy());
    }
}
