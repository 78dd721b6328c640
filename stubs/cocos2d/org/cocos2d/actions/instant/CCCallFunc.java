/* Stand-in for cocos2d for Android: calls a public no-argument method of an object, by name. */
package org.cocos2d.actions.instant;

import java.lang.reflect.Method;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.utils.Selector;

public class CCCallFunc extends CCInstantAction {
    protected final Object receiver;
    protected final String selector;
    private final Method method;

    protected CCCallFunc(Object receiver, String selector, Class<?>... params) {
        this.receiver = receiver;
        this.selector = selector;
        this.method = Selector.find(receiver, selector, params);
    }

    public static CCCallFunc action(Object receiver, String selector) {
        return new CCCallFunc(receiver, selector);
    }

    protected void call(Object... args) {
        Selector.call(method, receiver, args);
    }

    @Override
    public void update(float t) {
        call();
    }

    @Override
    public CCAction copy() {
        return new CCCallFunc(receiver, selector);
    }
}
