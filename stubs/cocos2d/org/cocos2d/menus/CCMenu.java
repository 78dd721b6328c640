/* Stand-in for cocos2d for Android: a touch-enabled layer of menu items, laid out around its position. */
package org.cocos2d.menus;

import android.view.MotionEvent;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

/**
 * Window-sized, first placed at the window's centre; items sit around the menu's origin (its position).
 * A touch down on an enabled, visible item selects it (a hidden menu takes none); moving carries the
 * selection to the item under the finger; lifting activates the selected item.
 */
public class CCMenu extends CCLayer {
    public enum MenuState { kMenuStateWaiting, kMenuStateTrackingTouch }

    private static final float kDefaultPadding = 5;

    public MenuState state = MenuState.kMenuStateWaiting;
    public CCMenuItem selectedItem;

    protected CCMenu() {
        isTouchEnabled_ = true;
        setPosition(contentSize_.width / 2, contentSize_.height / 2);
    }

    public static CCMenu menu(CCMenuItem... items) {
        CCMenu m = new CCMenu();
        for (CCMenuItem i : items)
            m.addChild(i);
        return m;
    }

    /** A row centred on the origin, padding 5 between items. */
    public void alignItemsHorizontally() {
        float padding = kDefaultPadding;
        if (children_ == null)
            return;
        float width = -padding;
        for (CCNode c : children_)
            width += c.getContentSizeRef().width * c.getScaleX() + padding;
        float x = -width / 2;
        for (CCNode c : children_) {
            float w = c.getContentSizeRef().width * c.getScaleX();
            c.setPosition(x + w / 2, 0);
            x += w + padding;
        }
    }

    /** A column centred on the origin, first item at the top. */
    public void alignItemsVertically(float padding) {
        if (children_ == null)
            return;
        float height = -padding;
        for (CCNode c : children_)
            height += c.getContentSizeRef().height * c.getScaleY() + padding;
        float y = height / 2;
        for (CCNode c : children_) {
            float h = c.getContentSizeRef().height * c.getScaleY();
            c.setPosition(0, y - h / 2);
            y -= h + padding;
        }
    }

    /** The visible, enabled item under the touch, or null. */
    public CCMenuItem itemForTouch(MotionEvent event) {
        if (children_ == null)
            return null;
        float x = event.getX(), y = CCDirector.sharedDirector().winSizeRef().height - event.getY();
        for (CCNode c : children_) {
            if (!(c instanceof CCMenuItem) || !c.visible_ || !((CCMenuItem) c).getIsEnabled())
                continue;
            CGPoint p = c.convertToNodeSpace(x, y);
            if (p.x >= 0 && p.y >= 0 && p.x < c.getContentSizeRef().width && p.y < c.getContentSizeRef().height)
                return (CCMenuItem) c;
        }
        return null;
    }

    @Override
    public boolean ccTouchesBegan(MotionEvent event) {
        if (state != MenuState.kMenuStateWaiting || !visible_)
            return false;
        selectedItem = itemForTouch(event);
        if (selectedItem == null)
            return false;
        selectedItem.selected();
        state = MenuState.kMenuStateTrackingTouch;
        return true;
    }

    @Override
    public boolean ccTouchesMoved(MotionEvent event) {
        if (state != MenuState.kMenuStateTrackingTouch)
            return false;
        CCMenuItem item = itemForTouch(event);
        if (item != selectedItem) {
            if (selectedItem != null)
                selectedItem.unselected();
            selectedItem = item;
            if (item != null)
                item.selected();
        }
        return true;
    }

    @Override
    public boolean ccTouchesEnded(MotionEvent event) {
        if (state != MenuState.kMenuStateTrackingTouch)
            return false;
        state = MenuState.kMenuStateWaiting;
        if (selectedItem != null) {
            selectedItem.unselected();
            selectedItem.activate();
        }
        return true;
    }

    @Override
    public boolean ccTouchesCancelled(MotionEvent event) {
        if (state != MenuState.kMenuStateTrackingTouch)
            return false;
        state = MenuState.kMenuStateWaiting;
        if (selectedItem != null)
            selectedItem.unselected();
        return true;
    }
}
