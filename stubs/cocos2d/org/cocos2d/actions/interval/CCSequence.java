/* Stand-in for cocos2d for Android: runs finite actions one after another. */
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCSequence extends CCIntervalAction {
    private final CCFiniteTimeAction[] actions;
    private int current;
    private boolean currentStarted;

    protected CCSequence(CCFiniteTimeAction... actions) {
        super(0);
        this.actions = actions;
        for (CCFiniteTimeAction a : actions)
            duration += a.getDuration();
    }

    public static CCSequence actions(CCFiniteTimeAction first, CCFiniteTimeAction... rest) {
        CCFiniteTimeAction[] all = new CCFiniteTimeAction[rest.length + 1];
        all[0] = first;
        System.arraycopy(rest, 0, all, 1, rest.length);
        return new CCSequence(all);
    }

    @Override
    public void start(CCNode aTarget) {
        super.start(aTarget);
        current = 0;
        currentStarted = false;
    }

    @Override
    public void stop() {
        if (current < actions.length && currentStarted)
            actions[current].stop();
        current = actions.length;
        super.stop();
    }

    /** Finishes every action whose time has passed (a callback that stops this sequence ends it). */
    @Override
    public void update(float t) {
        float at = t * duration;
        float offset = 0;
        for (int i = 0; i < current; i++)
            offset += actions[i].getDuration();
        while (current < actions.length && target != null) {
            CCFiniteTimeAction a = actions[current];
            if (!currentStarted) {
                a.start(target);
                currentStarted = true;
            }
            float local = at - offset;
            if (local < a.getDuration() && t < 1) {
                a.update(local / a.getDuration());
                return;
            }
            a.update(1);
            if (target == null)
                return;
            a.stop();
            offset += a.getDuration();
            current++;
            currentStarted = false;
        }
    }

    @Override
    public CCAction copy() {
        CCFiniteTimeAction[] c = new CCFiniteTimeAction[actions.length];
        for (int i = 0; i < c.length; i++)
            c[i] = (CCFiniteTimeAction) actions[i].copy();
        return new CCSequence(c);
    }
}
