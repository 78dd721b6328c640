/* Stand-in for cocos2d for Android: nodes with an opacity and a colour, which fade and tint actions change. */
package org.cocos2d.protocols;

import org.cocos2d.types.ccColor3B;

public interface CCRGBAProtocol {
    void setOpacity(int opacity);

    int getOpacity();

    void setColor(ccColor3B color);

    ccColor3B getColor();
}
