/* Stand-in for cocos2d for Android: the sprite frame cache; the game only clears it, and nothing fills it. */
package org.cocos2d.nodes;

public class CCSpriteFrameCache {
    private static CCSpriteFrameCache shared;

    public static CCSpriteFrameCache sharedSpriteFrameCache() {
        if (shared == null)
            shared = new CCSpriteFrameCache();
        return shared;
    }

    public static void purgeSharedSpriteFrameCache() {
        shared = null;
    }

    public void removeAllSpriteFrames() {
    }
}
