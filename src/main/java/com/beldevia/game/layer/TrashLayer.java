/*
 * Draws a full-height strip of width w along the right edge of the display, showing a trash can
 * that turns red while a touch point lies over it. setState is called with each touch position and
 * returns one of two status codes. Only a change of status switches the icon and starts a fade
 * out, then a call to toBlack or toRed that recolors the layer and fades it back to half opacity.
 */
package com.beldevia.game.layer;

import com.brivevik.utils.Utils;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;

/** 删除区域 */
public class TrashLayer extends CCColorLayer
{
    /**
     * Either STA_NONSELECT or STA_SELECTED; starting at STA_NONSELECT, it lets setNormal and
     * setHighlight act only on a change.
     */
    private int         status;

    /**
     * Only one of the two sprites is attached at a time; they are swapped, never recreated.
     */
    private CCSprite    trashcan;
    private CCSprite    trashcan_full;

    public static TrashLayer node(float w)
    {
        return new TrashLayer(w);
    }

    public TrashLayer(float w)
    {
        // Starts as opaque black; setOpacity(127) below brings it to about half opacity.
        super(ccColor4B.ccc4(0, 0, 0, 255));
        setContentSize(CGSize.make(w, CCDirector.sharedDirector().displaySize().height));

        trashcan = Utils.spriteWithDpi("trashcan_empty.png");
        trashcan_full = Utils.spriteWithDpi("trashcan_full.png");

        status = STA_NONSELECT;

        trashcan.setAnchorPoint(0.5f, 0.5f);
        trashcan.setPosition(contentSize_.width / 2, contentSize_.height / 2);
        trashcan_full.setAnchorPoint(0.5f, 0.5f);
        trashcan_full.setPosition(contentSize_.width / 2, contentSize_.height / 2);

        addChild(trashcan);
        setOpacity(127);

        setAnchorPoint(0, 0);
        // Positioned at display width minus w, the strip's right edge meets the display's right
        // edge.
        setPosition(CCDirector.sharedDirector().displaySize().width - w, 0);
    }

    /** 手指移动的时候判断删除区域的状态 */
    public int setState(CGPoint touch)
    {
        // The bounding box is in the parent's coordinate space, so the touch point must be given
        // in that space.
        if (CGRect.containsPoint(getBoundingBox(), touch))
        {
            setHighlight();
            return STA_SELECTED;
        }
        else
        {
            setNormal();
            return STA_NONSELECT;
        }
    }

    private void setNormal()
    {
        if (status != STA_NONSELECT)
        {
            status = STA_NONSELECT;
            // Passing false removes the sprite without cleanup so it can be attached again later.
            removeAllChildren(false);
            addChild(trashcan);
            // The layer fades to 0 in 0.1 s, and toBlack then changes the color while it is
            // invisible and fades back in.
            runAction(CCSequence.actions(CCFadeTo.action(0.1f, 0), CCCallFunc.action(this, "toBlack")));
        }
    }

    private void setHighlight()
    {
        if (status != STA_SELECTED)
        {
            status = STA_SELECTED;
            removeAllChildren(false);
            addChild(trashcan_full);
            runAction(CCSequence.actions(CCFadeTo.action(0.1f, 0), CCCallFunc.action(this, "toRed")));
        }
    }

    /**
     * Called by name from the CCCallFunc action, so the method must stay public under this name.
     */
    public void toBlack()
    {
        setColor(ccColor3B.ccc3(0, 0, 0));
        runAction(CCFadeTo.action(0.2f, 127));
    }

    public void toRed()
    {
        setColor(ccColor3B.ccc3(255, 0, 0));
        runAction(CCFadeTo.action(0.2f, 127));
    }

    /**
     * Returned by setState and stored in status.
     */
    public static final int STA_NONSELECT = 1;
    public static final int STA_SELECTED  = 2;
}
