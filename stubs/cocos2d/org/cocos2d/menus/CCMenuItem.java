/* Stand-in for cocos2d for Android: a menu entry that calls target.selector(sender) by name when activated. */
package org.cocos2d.menus;

import java.lang.reflect.Method;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.utils.Selector;

public class CCMenuItem extends CCNode {
    protected final Object targetCallback;
    private final Method invocation;
    protected boolean isEnabled_ = true;
    protected boolean isSelected_;

    protected CCMenuItem(Object target, String selector) {
        setAnchorPoint(0.5f, 0.5f);
        targetCallback = target;
        invocation = target == null || selector == null ? null : Selector.find(target, selector, Object.class);
    }

    /** Calls the selector with this item, unless the item is disabled. */
    public void activate() {
        if (isEnabled_ && invocation != null)
            Selector.call(invocation, targetCallback, this);
    }

    public void selected() {
        isSelected_ = true;
    }

    public void unselected() {
        isSelected_ = false;
    }

    public void setIsEnabled(boolean enabled) {
        isEnabled_ = enabled;
    }

    public boolean getIsEnabled() {
        return isEnabled_;
    }
}
