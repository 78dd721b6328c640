/* Stand-in for cocos2d for Android: an image from the assets, of which only the size is read (no pixels, no GL). */
package org.cocos2d.opengl;

import java.io.IOException;
import java.io.InputStream;

import android.graphics.BitmapFactory;

import org.cocos2d.nodes.CCDirector;

public class CCTexture2D {
    private final int width, height;

    /** Reads the bounds of the image at path in the director's activity's assets. */
    public CCTexture2D(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        try (InputStream in = CCDirector.sharedDirector().getActivity().getAssets().open(path)) {
            BitmapFactory.decodeStream(in, null, o);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read image " + path, e);
        }
        width = Math.max(0, o.outWidth);
        height = Math.max(0, o.outHeight);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
