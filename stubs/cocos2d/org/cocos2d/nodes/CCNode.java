/* Stand-in for cocos2d for Android: the node tree (transform, children, z order, actions and timers). Draws nothing. */
package org.cocos2d.nodes;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import android.view.MotionEvent;

import org.cocos2d.actions.CCActionManager;
import org.cocos2d.actions.CCScheduler;
import org.cocos2d.actions.base.CCAction;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

/**
 * A node's point p maps into its parent as position + A + rotate(scale(p - anchorInPixels)), where A is
 * (0,0) when the anchor is relative (sprites, plain nodes: the anchor sits on the position) and the anchor in
 * pixels otherwise (layers, scenes, menus: the origin sits on the position, scale and rotation turn about the
 * anchor). Rotation is in degrees, clockwise.
 */
public class CCNode {
    public static final int kCCNodeTagInvalid = -1;

    public final CGPoint position_ = CGPoint.zero();
    public final CGPoint anchorPoint_ = CGPoint.zero();
    public final CGSize contentSize_ = CGSize.zero();
    public boolean visible_ = true;
    /** Null until the first child is added. */
    public List<CCNode> children_;
    protected boolean isRelativeAnchorPoint_ = true;
    protected float scaleX_ = 1, scaleY_ = 1, rotation_;
    protected int zOrder_;
    protected int tag_ = kCCNodeTagInvalid;
    protected CCNode parent_;
    private boolean running, paused;

    public CCNode() {
    }

    public static CCNode node() {
        return new CCNode();
    }

    public CGPoint getPosition() {
        return CGPoint.ccp(position_.x, position_.y);
    }

    public CGPoint getPositionRef() {
        return position_;
    }

    public void setPosition(CGPoint p) {
        setPosition(p.x, p.y);
    }

    public void setPosition(float x, float y) {
        position_.x = x;
        position_.y = y;
    }

    public CGPoint getAnchorPoint() {
        return CGPoint.ccp(anchorPoint_.x, anchorPoint_.y);
    }

    public void setAnchorPoint(CGPoint p) {
        setAnchorPoint(p.x, p.y);
    }

    public void setAnchorPoint(float x, float y) {
        anchorPoint_.x = x;
        anchorPoint_.y = y;
    }

    public CGPoint getAnchorPointInPixels() {
        return CGPoint.ccp(anchorPoint_.x * contentSize_.width, anchorPoint_.y * contentSize_.height);
    }

    public CGSize getContentSize() {
        return CGSize.make(contentSize_.width, contentSize_.height);
    }

    public CGSize getContentSizeRef() {
        return contentSize_;
    }

    public void setContentSize(CGSize s) {
        contentSize_.width = s.width;
        contentSize_.height = s.height;
    }

    /** The x scale (the game scales both axes together where it reads this). */
    public float getScale() {
        return scaleX_;
    }

    public void setScale(float s) {
        scaleX_ = scaleY_ = s;
    }

    public float getScaleX() {
        return scaleX_;
    }

    public void setScaleX(float s) {
        scaleX_ = s;
    }

    public float getScaleY() {
        return scaleY_;
    }

    public void setScaleY(float s) {
        scaleY_ = s;
    }

    public void setRotation(float degrees) {
        rotation_ = degrees;
    }

    /** Kept after the node is removed, and used when it is added again without a z. */
    public int getZOrder() {
        return zOrder_;
    }

    public int getTag() {
        return tag_;
    }

    public void setTag(int tag) {
        tag_ = tag;
    }

    public void setVisible(boolean v) {
        visible_ = v;
    }

    public List<CCNode> getChildren() {
        return children_;
    }

    public CCNode getParent() {
        return parent_;
    }

    public CCNode addChild(CCNode child) {
        return addChild(child, child.zOrder_, child.tag_);
    }

    public CCNode addChild(CCNode child, int z) {
        return addChild(child, z, child.tag_);
    }

    /** Children stay sorted by z, equal z in the order added. A node that has a parent is moved here. */
    public CCNode addChild(CCNode child, int z, int tag) {
        if (child.parent_ != null)
            child.parent_.removeChild(child, false);
        if (children_ == null)
            children_ = new ArrayList<>();
        child.zOrder_ = z;
        child.tag_ = tag;
        child.parent_ = this;
        insert(child);
        if (running)
            child.onEnter();
        return this;
    }

    private void insert(CCNode child) {
        int i = 0;
        while (i < children_.size() && children_.get(i).zOrder_ <= child.zOrder_)
            i++;
        children_.add(i, child);
    }

    /** Cleanup also stops the child's (and its children's) actions and timers. */
    public void removeChild(CCNode child, boolean cleanup) {
        if (children_ == null || !children_.remove(child))
            return;
        detach(child, cleanup);
    }

    public void removeAllChildren(boolean cleanup) {
        if (children_ == null)
            return;
        List<CCNode> old = new ArrayList<>(children_);
        children_.clear();
        for (CCNode c : old)
            detach(c, cleanup);
    }

    private void detach(CCNode child, boolean cleanup) {
        if (child.running)
            child.onExit();
        if (cleanup)
            child.cleanup();
        child.parent_ = null;
    }

    public void removeFromParentAndCleanup(boolean cleanup) {
        if (parent_ != null)
            parent_.removeChild(this, cleanup);
    }

    public void reorderChild(CCNode child, int z) {
        if (children_ == null || !children_.remove(child))
            return;
        child.zOrder_ = z;
        insert(child);
    }

    public CCNode getChildByTag(int tag) {
        if (children_ != null)
            for (CCNode c : children_)
                if (c.tag_ == tag)
                    return c;
        return null;
    }

    /** Called when the node joins the running scene: its actions and timers run from now on. */
    public void onEnter() {
        running = true;
        paused = false;
        if (children_ != null)
            for (CCNode c : new ArrayList<>(children_))
                c.onEnter();
    }

    /** Called when the node leaves the running scene: its actions and timers wait. */
    public void onExit() {
        if (children_ != null)
            for (CCNode c : new ArrayList<>(children_))
                c.onExit();
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    /** True while the node's actions and timers advance: in the running scene and not paused. */
    public boolean isTicking() {
        return running && !paused;
    }

    /** Stops this node's and its children's actions and timers for good. */
    public void cleanup() {
        stopAllActions();
        CCScheduler.sharedScheduler().unscheduleAllSelectors(this);
        CCScheduler.sharedScheduler().unscheduleUpdate(this);
        if (children_ != null)
            for (CCNode c : new ArrayList<>(children_))
                c.cleanup();
    }

    public void pauseSchedulerAndActions() {
        paused = true;
    }

    public void resumeSchedulerAndActions() {
        paused = false;
    }

    /** Calls this node's public method(float dt) every interval seconds. */
    public void schedule(String selector, float interval) {
        CCScheduler.sharedScheduler().schedule(selector, this, interval, false);
    }

    public void unscheduleUpdate() {
        CCScheduler.sharedScheduler().unscheduleUpdate(this);
    }

    public CCAction runAction(CCAction action) {
        CCActionManager.sharedManager().addAction(action, this);
        return action;
    }

    public void stopAction(CCAction action) {
        CCActionManager.sharedManager().removeAction(action, this);
    }

    public void stopAllActions() {
        CCActionManager.sharedManager().removeAllActions(this);
    }

    /** No rendering in the stand-in. */
    public void draw(GL10 gl) {
    }

    /** A point of this node's space in the parent's space. */
    private CGPoint toParent(float x, float y) {
        float ax = anchorPoint_.x * contentSize_.width, ay = anchorPoint_.y * contentSize_.height;
        float dx = (x - ax) * scaleX_, dy = (y - ay) * scaleY_;
        double r = Math.toRadians(-rotation_);
        float c = (float) Math.cos(r), s = (float) Math.sin(r);
        float ox = isRelativeAnchorPoint_ ? 0 : ax, oy = isRelativeAnchorPoint_ ? 0 : ay;
        return CGPoint.ccp(position_.x + ox + c * dx - s * dy, position_.y + oy + s * dx + c * dy);
    }

    /** A point of the parent's space in this node's space. */
    private CGPoint fromParent(float x, float y) {
        float ax = anchorPoint_.x * contentSize_.width, ay = anchorPoint_.y * contentSize_.height;
        float ox = isRelativeAnchorPoint_ ? 0 : ax, oy = isRelativeAnchorPoint_ ? 0 : ay;
        float dx = x - position_.x - ox, dy = y - position_.y - oy;
        double r = Math.toRadians(rotation_);
        float c = (float) Math.cos(r), s = (float) Math.sin(r);
        return CGPoint.ccp((c * dx - s * dy) / scaleX_ + ax, (s * dx + c * dy) / scaleY_ + ay);
    }

    /** The node's rectangle (0,0)-(width,height), transformed, as a box in the parent's space. */
    public CGRect getBoundingBox() {
        float w = contentSize_.width, h = contentSize_.height;
        float[] xs = { 0, w, 0, w }, ys = { 0, 0, h, h };
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (int i = 0; i < 4; i++) {
            CGPoint p = toParent(xs[i], ys[i]);
            minX = Math.min(minX, p.x);
            maxX = Math.max(maxX, p.x);
            minY = Math.min(minY, p.y);
            maxY = Math.max(maxY, p.y);
        }
        return CGRect.make(minX, minY, maxX - minX, maxY - minY);
    }

    /** A point of this node's space in world (screen, y up) space. */
    public CGPoint convertToWorldSpace(float x, float y) {
        CGPoint p = CGPoint.ccp(x, y);
        for (CCNode n = this; n != null; n = n.parent_)
            p = n.toParent(p.x, p.y);
        return p;
    }

    public CGPoint convertToNodeSpace(float x, float y) {
        CGPoint p = parent_ == null ? CGPoint.ccp(x, y) : parent_.convertToNodeSpace(x, y);
        return fromParent(p.x, p.y);
    }

    /** A touch (view coordinates, y down) in this node's space (y up). */
    public CGPoint convertTouchToNodeSpace(MotionEvent event) {
        return convertToNodeSpace(event.getX(), CCDirector.sharedDirector().winSizeRef().height - event.getY());
    }
}
