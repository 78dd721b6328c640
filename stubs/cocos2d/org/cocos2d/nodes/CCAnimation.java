/* Stand-in for cocos2d for Android: named frames (images from the assets) shown for one delay each. */
package org.cocos2d.nodes;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.opengl.CCTexture2D;

public class CCAnimation {
    private final float delay;
    private final List<CCTexture2D> frames = new ArrayList<>();

    public CCAnimation(String name, float delay) {
        this.delay = delay;
    }

    public void addFrame(String path) {
        frames.add(CCTextureCache.sharedTextureCache().addImage(path));
    }

    public float getDelay() {
        return delay;
    }

    public List<CCTexture2D> frames() {
        return frames;
    }
}
