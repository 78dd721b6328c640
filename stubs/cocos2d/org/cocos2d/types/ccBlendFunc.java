/* Stand-in for cocos2d for Android: a source and destination blend factor (held, never applied). */
package org.cocos2d.types;

public class ccBlendFunc {
    public int src, dst;

    public ccBlendFunc(int src, int dst) {
        this.src = src;
        this.dst = dst;
    }
}
