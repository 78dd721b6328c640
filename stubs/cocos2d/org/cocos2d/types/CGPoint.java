/* Stand-in for cocos2d for Android: a 2D point or vector, with the helpers the game uses. */
package org.cocos2d.types;

public class CGPoint {
    /** The quadrant of a goal seen from a start point: First is up-right, then counter-clockwise. */
    public enum Quadrant { First_Quadrant, Second_Quadrant, Third_Quadrant, Fourth_Quadrant }

    public float x, y;

    public CGPoint() {
    }

    public static CGPoint ccp(float x, float y) {
        CGPoint p = new CGPoint();
        p.x = x;
        p.y = y;
        return p;
    }

    public static CGPoint zero() {
        return new CGPoint();
    }

    public static CGPoint ccpAdd(CGPoint a, CGPoint b) {
        return ccp(a.x + b.x, a.y + b.y);
    }

    public static CGPoint ccpSub(CGPoint a, CGPoint b) {
        return ccp(a.x - b.x, a.y - b.y);
    }

    public static CGPoint ccpMult(CGPoint a, float s) {
        return ccp(a.x * s, a.y * s);
    }

    public static float ccpDistance(CGPoint a, CGPoint b) {
        return (float) Math.hypot(a.x - b.x, a.y - b.y);
    }

    /** Angle of the vector in radians, counter-clockwise from +x. */
    public static float ccpToAngle(CGPoint p) {
        return (float) Math.atan2(p.y, p.x);
    }

    public static boolean equalToPoint(CGPoint a, CGPoint b) {
        return a.x == b.x && a.y == b.y;
    }

    /** Quadrant of {@code to} seen from {@code from}; points on an axis count as right of it and above it. */
    public static Quadrant getRefenectQuadrant(CGPoint from, CGPoint to) {
        boolean right = to.x >= from.x, up = to.y >= from.y;
        if (up)
            return right ? Quadrant.First_Quadrant : Quadrant.Second_Quadrant;
        return right ? Quadrant.Fourth_Quadrant : Quadrant.Third_Quadrant;
    }
}
