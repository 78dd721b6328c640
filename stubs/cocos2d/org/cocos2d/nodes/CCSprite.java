/* Stand-in for cocos2d for Android: a node showing a texture; its size is the texture's. Draws nothing. */
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.protocols.CCRGBAProtocol;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class CCSprite extends CCNode implements CCRGBAProtocol {
    protected CCTexture2D texture_;
    protected int opacity_ = 255;
    protected ccColor3B color_ = new ccColor3B(255, 255, 255);

    protected CCSprite() {
        setAnchorPoint(0.5f, 0.5f);
    }

    /** From an image in the assets. */
    public CCSprite(String path) {
        this(CCTextureCache.sharedTextureCache().addImage(path));
    }

    public CCSprite(CCTexture2D texture) {
        this();
        setTexture(texture);
    }

    public static CCSprite sprite(String path) {
        return new CCSprite(path);
    }

    public static CCSprite sprite(CCTexture2D texture) {
        return new CCSprite(texture);
    }

    public CCTexture2D getTexture() {
        return texture_;
    }

    /** Shows another texture; the sprite takes its size. */
    public void setTexture(CCTexture2D texture) {
        texture_ = texture;
        if (texture != null)
            setContentSize(CGSize.make(texture.getWidth(), texture.getHeight()));
    }

    public void setOpacity(int opacity) {
        opacity_ = opacity;
    }

    public int getOpacity() {
        return opacity_;
    }

    public void setColor(ccColor3B c) {
        color_ = new ccColor3B(c.r, c.g, c.b);
    }

    public ccColor3B getColor() {
        return new ccColor3B(color_.r, color_.g, color_.b);
    }
}
