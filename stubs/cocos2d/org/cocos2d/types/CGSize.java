/* Stand-in for cocos2d for Android: a width and a height. */
package org.cocos2d.types;

public class CGSize {
    public float width, height;

    public static CGSize make(float w, float h) {
        CGSize s = new CGSize();
        s.width = w;
        s.height = h;
        return s;
    }

    public static CGSize zero() {
        return new CGSize();
    }
}
