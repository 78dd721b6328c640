/* Stand-in for cocos2d for Android: finds and calls the public methods that timers, callbacks and menu items name. */
package org.cocos2d.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Looks up public methods by reflection and rethrows an invoked method's unchecked exceptions
 * unwrapped and others wrapped.
 */
public final class Selector {
    private Selector() {
    }

    public static Method find(Object receiver, String name, Class<?>... params) {
        try {
            Method m = receiver.getClass().getMethod(name, params);
            m.setAccessible(true);
            return m;
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("no public method " + name + " on " + receiver.getClass().getName(), e);
        }
    }

    public static void call(Method m, Object receiver, Object... args) {
        try {
            m.invoke(receiver, args);
        } catch (InvocationTargetException e) {
            Throwable c = e.getCause();
            if (c instanceof RuntimeException)
                throw (RuntimeException) c;
            if (c instanceof Error)
                throw (Error) c;
            throw new RuntimeException(c);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
