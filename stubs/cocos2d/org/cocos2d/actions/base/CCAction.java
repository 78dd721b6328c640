/* Stand-in for cocos2d for Android: something a node runs over time (see CCActionManager). */
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

public abstract class CCAction {
    /** The node running this action; null when it is not running. */
    protected CCNode target;

    /** Starts (or starts over) on a node. */
    public void start(CCNode aTarget) {
        target = aTarget;
    }

    public void stop() {
        target = null;
    }

    /** Advances by dt (scaled) seconds. */
    public abstract void step(float dt);

    public abstract boolean isDone();

    /** A fresh, unstarted action of the same kind and settings. */
    public abstract CCAction copy();
}
