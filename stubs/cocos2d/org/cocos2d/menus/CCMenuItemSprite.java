/* Stand-in for cocos2d for Android: a menu item shown by a normal, a selected and a disabled image; sized by the normal one. */
package org.cocos2d.menus;

import org.cocos2d.nodes.CCNode;

public class CCMenuItemSprite extends CCMenuItem {
    protected CCNode normalImage_, selectedImage_, disabledImage_;

    protected CCMenuItemSprite(CCNode normal, CCNode selected, CCNode disabled, Object target, String selector) {
        super(target, selector);
        setNormalImage(normal);
        setSelectedImage(selected);
        setDisabledImage(disabled);
    }

    public void setNormalImage(CCNode image) {
        normalImage_ = replace(normalImage_, image);
        if (image != null)
            setContentSize(image.getContentSizeRef());
        showState();
    }

    public void setSelectedImage(CCNode image) {
        selectedImage_ = replace(selectedImage_, image);
        showState();
    }

    public void setDisabledImage(CCNode image) {
        disabledImage_ = replace(disabledImage_, image);
        showState();
    }

    private CCNode replace(CCNode old, CCNode image) {
        if (old != null)
            removeChild(old, true);
        if (image != null) {
            image.setAnchorPoint(0, 0);
            image.setPosition(0, 0);
            addChild(image, -1);
        }
        return image;
    }

    /** Only the image of the current state is visible. */
    private void showState() {
        CCNode shown = !isEnabled_ && disabledImage_ != null ? disabledImage_
                : isSelected_ && selectedImage_ != null ? selectedImage_ : normalImage_;
        for (CCNode i : new CCNode[] { normalImage_, selectedImage_, disabledImage_ })
            if (i != null)
                i.setVisible(i == shown);
    }

    @Override
    public void selected() {
        super.selected();
        showState();
    }

    @Override
    public void unselected() {
        super.unselected();
        showState();
    }

    @Override
    public void setIsEnabled(boolean enabled) {
        super.setIsEnabled(enabled);
        showState();
    }
}
