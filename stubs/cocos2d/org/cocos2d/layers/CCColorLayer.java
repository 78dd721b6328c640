/* Stand-in for cocos2d for Android: a layer filled with a colour (held, not drawn). */
package org.cocos2d.layers;

import org.cocos2d.protocols.CCRGBAProtocol;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;

public class CCColorLayer extends CCLayer implements CCRGBAProtocol {
    protected ccColor3B color_;
    protected int opacity_;

    public CCColorLayer(ccColor4B color) {
        color_ = new ccColor3B(color.r, color.g, color.b);
        opacity_ = color.a;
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
