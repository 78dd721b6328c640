/* Stand-in for cocos2d for Android: an axis-aligned rectangle (origin at its lower left). */
package org.cocos2d.types;

/**
 * Holds an origin and size; contains counts the left and bottom edges but not the right and top.
 */
public class CGRect {
    public final CGPoint origin = new CGPoint();
    public final CGSize size = new CGSize();

    public static CGRect make(CGPoint origin, CGSize size) {
        return make(origin.x, origin.y, size.width, size.height);
    }

    public static CGRect make(float x, float y, float w, float h) {
        CGRect r = new CGRect();
        r.origin.x = x;
        r.origin.y = y;
        r.size.width = w;
        r.size.height = h;
        return r;
    }

    public static boolean containsPoint(CGRect r, CGPoint p) {
        return r.contains(p.x, p.y);
    }

    public boolean contains(float x, float y) {
        return x >= origin.x && x < origin.x + size.width && y >= origin.y && y < origin.y + size.height;
    }
}
