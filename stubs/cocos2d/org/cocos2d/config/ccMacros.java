/* Stand-in for cocos2d for Android: logging and angle helpers. */
package org.cocos2d.config;

import android.util.Log;

public final class ccMacros {
    private ccMacros() {
    }

    public static void CCLOG(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static float CC_RADIANS_TO_DEGREES(float radians) {
        return (float) Math.toDegrees(radians);
    }
}
