/* Stand-in for cocos2d for Android: one tile layer of an isometric TMX map (tile ids only, nothing drawn). */
package org.cocos2d.layers;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * Tile (x, y) of a W x H map with tiles tw x th: Tiled's isometric layout, tile (0,0) at the top corner, x
 * running down-right and y down-left. positionAt gives the lower-left corner of the tile's tw x th box in the
 * layer (y up): ((H + x - y - 1) * tw / 2, (W + H - x - y - 2) * th / 2); that box's centre is the tile's
 * centre. selectTileWithPoint is its inverse: the tile whose diamond holds the point.
 */
public class CCTMXLayer extends CCNode {
    private final int width, height;
    private final float tileW, tileH;
    private final int[] gids;

    public CCTMXLayer(int width, int height, float tileW, float tileH, int[] gids) {
        this.width = width;
        this.height = height;
        this.tileW = tileW;
        this.tileH = tileH;
        this.gids = gids;
        setContentSize(CGSize.make((width + height) * tileW / 2, (width + height) * tileH / 2));
    }

    /** The id stored for a tile (four bytes read big-endian); IndexOutOfBoundsException outside the map. */
    public int tileGIDAt(CGPoint tile) {
        int x = (int) Math.floor(tile.x), y = (int) Math.floor(tile.y);
        if (x < 0 || y < 0 || x >= width || y >= height)
            throw new IndexOutOfBoundsException("tile " + x + "," + y + " outside " + width + "x" + height);
        return gids[y * width + x];
    }

    public CGPoint positionAt(CGPoint tile) {
        return CGPoint.ccp((height + tile.x - tile.y - 1) * tileW / 2,
                (width + height - tile.x - tile.y - 2) * tileH / 2);
    }

    public CGPoint selectTileWithPoint(CGPoint p) {
        float fx = p.x / tileW - p.y / tileH + (width - 1) / 2f;
        float fy = -p.x / tileW - p.y / tileH + (width - 1) / 2f + height;
        return CGPoint.ccp((float) Math.floor(fx + 0.5f), (float) Math.floor(fy + 0.5f));
    }
}
