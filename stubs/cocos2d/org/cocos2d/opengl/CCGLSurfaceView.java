/* Stand-in for cocos2d for Android: the game's view; draws nothing and hands its touches to the director. */
package org.cocos2d.opengl;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import org.cocos2d.nodes.CCDirector;

public class CCGLSurfaceView extends View {
    public CCGLSurfaceView(Context context) {
        super(context);
        setFocusableInTouchMode(true);
    }

    /** Every touch goes to the running scene's layers; the view takes them all. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        CCDirector.sharedDirector().dispatchTouch(event);
        return true;
    }
}
