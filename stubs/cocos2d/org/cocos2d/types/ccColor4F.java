/* Stand-in for cocos2d for Android: an RGBA colour, 0..1 a channel (particle colours). */
package org.cocos2d.types;

public class ccColor4F {
    public float r, g, b, a;
}
