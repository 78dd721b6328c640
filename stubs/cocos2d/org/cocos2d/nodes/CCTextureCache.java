/* Stand-in for cocos2d for Android: one texture per image path. */
package org.cocos2d.nodes;

import java.util.HashMap;
import java.util.Map;

import org.cocos2d.opengl.CCTexture2D;

public class CCTextureCache {
    private static CCTextureCache shared;
    private final Map<String, CCTexture2D> textures = new HashMap<>();

    public static CCTextureCache sharedTextureCache() {
        if (shared == null)
            shared = new CCTextureCache();
        return shared;
    }

    public static void purgeSharedTextureCache() {
        shared = null;
    }

    /** The texture of an image in the assets, read once. */
    public CCTexture2D addImage(String path) {
        CCTexture2D t = textures.get(path);
        if (t == null) {
            t = new CCTexture2D(path);
            textures.put(path, t);
        }
        return t;
    }

    public void removeAllTextures() {
        textures.clear();
    }
}
