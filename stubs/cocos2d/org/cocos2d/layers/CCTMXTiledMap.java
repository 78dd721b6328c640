/* Stand-in for cocos2d for Android: reads an isometric TMX map (Tiled's XML) from the assets; its layers are its children. */
package org.cocos2d.layers;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Base64;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGSize;

/**
 * Each layer's data is base64, zlib or gzip compressed or not; each tile id is four bytes, read big-endian
 * (so Tiled's little-endian gid 4 reads as 0x04000000). Layers are added in file order, z = their index.
 */
public class CCTMXTiledMap extends CCNode {
    private final CGSize mapSize, tileSize;

    protected CCTMXTiledMap(String file) {
        try (InputStream in = CCDirector.sharedDirector().getActivity().getAssets().open(file)) {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            Element map = f.newDocumentBuilder().parse(in).getDocumentElement();
            int w = Integer.parseInt(map.getAttribute("width")), h = Integer.parseInt(map.getAttribute("height"));
            mapSize = CGSize.make(w, h);
            tileSize = CGSize.make(Float.parseFloat(map.getAttribute("tilewidth")),
                    Float.parseFloat(map.getAttribute("tileheight")));
            setContentSize(CGSize.make((w + h) * tileSize.width / 2, (w + h) * tileSize.height / 2));
            NodeList layers = map.getElementsByTagName("layer");
            for (int i = 0; i < layers.getLength(); i++) {
                Element l = (Element) layers.item(i);
                int lw = Integer.parseInt(l.getAttribute("width")), lh = Integer.parseInt(l.getAttribute("height"));
                Element data = (Element) l.getElementsByTagName("data").item(0);
                addChild(new CCTMXLayer(lw, lh, tileSize.width, tileSize.height,
                        readTiles(data, lw * lh)), i);
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read tile map " + file, e);
        }
    }

    public static CCTMXTiledMap tiledMap(String file) {
        return new CCTMXTiledMap(file);
    }

    private static int[] readTiles(Element data, int count) throws Exception {
        if (!"base64".equals(data.getAttribute("encoding")))
            throw new IllegalArgumentException("only base64 layer data is read");
        InputStream in = new ByteArrayInputStream(Base64.getMimeDecoder().decode(data.getTextContent().trim()));
        String compression = data.getAttribute("compression");
        if ("zlib".equals(compression))
            in = new InflaterInputStream(in);
        else if ("gzip".equals(compression))
            in = new GZIPInputStream(in);
        int[] gids = new int[count];
        DataInputStream din = new DataInputStream(in);
        for (int i = 0; i < count; i++)
            gids[i] = din.readInt();
        return gids;
    }

    /** Width and height in tiles. */
    public CGSize getMapSize() {
        return CGSize.make(mapSize.width, mapSize.height);
    }

    /** Tile width and height in pixels. */
    public CGSize getTileSize() {
        return CGSize.make(tileSize.width, tileSize.height);
    }
}
