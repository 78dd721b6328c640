/* Stand-in for cocos2d for Android: a callback the scheduler calls with the time since its last call. */
package org.cocos2d.actions;

public interface UpdateCallback {
    void update(float d);
}
