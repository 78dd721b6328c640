/* Stand-in for cocos2d for Android: runs an interval action along an easing curve. */
package org.cocos2d.actions.ease;

import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.nodes.CCNode;

public abstract class CCEaseAction extends CCIntervalAction {
    protected final CCIntervalAction inner;

    protected CCEaseAction(CCIntervalAction inner) {
        super(inner.getDuration());
        this.inner = inner;
    }

    protected abstract float ease(float t);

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
    public void update(float t) {
        inner.update(ease(t));
    }
}
