/* Stand-in for cocos2d for Android: an action that happens at once. */
package org.cocos2d.actions.instant;

import org.cocos2d.actions.base.CCFiniteTimeAction;

public abstract class CCInstantAction extends CCFiniteTimeAction {
    @Override
    public void step(float dt) {
        update(1);
    }

    @Override
    public boolean isDone() {
        return true;
    }
}
