/* Stand-in for cocos2d for Android: runs finite actions at the same time. */
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCSpawn extends CCIntervalAction {
    private final CCFiniteTimeAction[] actions;
    private final boolean[] done;

    protected CCSpawn(CCFiniteTimeAction... actions) {
        super(0);
        this.actions = actions;
        this.done = new boolean[actions.length];
        for (CCFiniteTimeAction a : actions)
            duration = Math.max(duration, a.getDuration());
    }

    public static CCSpawn actions(CCFiniteTimeAction first, CCFiniteTimeAction... rest) {
        CCFiniteTimeAction[] all = new CCFiniteTimeAction[rest.length + 1];
        all[0] = first;
        System.arraycopy(rest, 0, all, 1, rest.length);
        return new CCSpawn(all);
    }

    @Override
    public void start(CCNode aTarget) {
        super.start(aTarget);
        for (int i = 0; i < actions.length; i++) {
            done[i] = false;
            actions[i].start(aTarget);
        }
    }

    @Override
    public void stop() {
        for (int i = 0; i < actions.length; i++)
            if (!done[i])
                actions[i].stop();
        super.stop();
    }

    @Override
    public void update(float t) {
        float at = t * duration;
        for (int i = 0; i < actions.length && target != null; i++) {
            if (done[i])
                continue;
            float d = actions[i].getDuration();
            float lt = d <= 0 || t >= 1 ? 1 : Math.min(1, at / d);
            actions[i].update(lt);
            if (lt >= 1 && target != null) {
                done[i] = true;
                actions[i].stop();
            }
        }
    }

    @Override
    public CCAction copy() {
        CCFiniteTimeAction[] c = new CCFiniteTimeAction[actions.length];
        for (int i = 0; i < c.length; i++)
            c[i] = (CCFiniteTimeAction) actions[i].copy();
        return new CCSpawn(c);
    }
}
