/* Stand-in for cocos2d for Android: calls method(Object node, Object data) by name, with the running node. */
package org.cocos2d.actions.instant;

import org.cocos2d.actions.base.CCAction;

public class CCCallFuncND extends CCCallFunc {
    private final Object data;

    protected CCCallFuncND(Object receiver, String selector, Object data) {
        super(receiver, selector, Object.class, Object.class);
        this.data = data;
    }

    public static CCCallFuncND action(Object receiver, String selector, Object data) {
        return new CCCallFuncND(receiver, selector, data);
    }

    @Override
    public void update(float t) {
        call(target, data);
    }

    @Override
    public CCAction copy() {
        return new CCCallFuncND(receiver, selector, data);
    }
}
