/* Stand-in for cocos2d for Android: drawing calls, which do nothing (no rendering). */
package org.cocos2d.opengl;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.types.CGPoint;

public final class CCDrawingPrimitives {
    private CCDrawingPrimitives() {
    }

    public static void ccDrawLine(GL10 gl, CGPoint from, CGPoint to) {
    }

    public static void ccDrawEllipse(GL10 gl, CGPoint center, float rx, float ry, float angle, int segments,
            boolean lineToCenter) {
    }
}
