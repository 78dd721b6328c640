/* Stand-in for cocos2d for Android: a line of text; its size is the text's, measured with an Android Paint. */
package org.cocos2d.nodes;

import android.graphics.Paint;

import org.cocos2d.types.CGSize;

public class CCLabel extends CCSprite {
    private final float fontSize;
    private String string;

    protected CCLabel(String string, String fontName, float fontSize) {
        this.fontSize = fontSize;
        setString(string);
    }

    /** The font name is only a label's name in the game; the default typeface measures the text. */
    public static CCLabel makeLabel(String string, String fontName, float fontSize) {
        return new CCLabel(string, fontName, fontSize);
    }

    public void setString(String s) {
        string = s == null ? "" : s;
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float h = fm.descent - fm.ascent;
        setContentSize(CGSize.make((float) Math.ceil(paint.measureText(string)),
                (float) Math.ceil(h > 0 ? h : fontSize)));
    }
}
