/* Stand-in for cocos2d for Android: a sprite menu item made from images. */
package org.cocos2d.menus;

import org.cocos2d.nodes.CCNode;

public class CCMenuItemImage extends CCMenuItemSprite {
    protected CCMenuItemImage(CCNode normal, CCNode selected, CCNode disabled, Object target, String selector) {
        super(normal, selected, disabled, target, selector);
    }

    public static CCMenuItemImage item(CCNode normal, CCNode selected, Object target, String selector) {
        return new CCMenuItemImage(normal, selected, null, target, selector);
    }

    public static CCMenuItemImage item(CCNode normal, CCNode selected, CCNode disabled, Object target,
            String selector) {
        return new CCMenuItemImage(normal, selected, disabled, target, selector);
    }
}
