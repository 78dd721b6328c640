/* Stand-in for cocos2d for Android: shows an animation's frames on a sprite, one delay each. */
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;

public class CCAnimate extends CCIntervalAction {
    private final CCAnimation animation;
    private int shown;

    protected CCAnimate(CCAnimation animation) {
        super(animation.getDelay() * animation.frames().size());
        this.animation = animation;
    }

    public static CCAnimate action(CCAnimation animation) {
        return new CCAnimate(animation);
    }

    /**
     * Because this stub has no stop override, a stopped or finished animation leaves its last
     * frame on the sprite, whereas cocos2d's CCAnimate.action(animation) puts the sprite's
     * original frame back when it stops.
     */
    @Override
    public void start(CCNode aTarget) {
        super.start(aTarget);
        shown = -1;
    }

    @Override
    public void update(float t) {
        int n = animation.frames().size();
        if (target == null || n == 0)
            return;
        int i = Math.min(n - 1, (int) (t * n));
        if (i != shown) {
            shown = i;
            ((CCSprite) target).setTexture(animation.frames().get(i));
        }
    }

    @Override
    public CCAction copy() {
        return new CCAnimate(animation);
    }
}
