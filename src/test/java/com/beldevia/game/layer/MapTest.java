package com.beldevia.game.layer;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.beldevia.game.GamePannel;
import com.brivevik.path.PathParser;

import java.io.StringReader;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.SAXParserFactory;

import org.cocos2d.layers.CCTMXLayer;
import org.cocos2d.layers.CCTMXTiledMap;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.xml.sax.InputSource;

@RunWith(RobolectricTestRunner.class)
public class MapTest {
    private View view;
    private TDworld world;
    private long down;

    @Before
    public void startGame() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        CCDirector.sharedDirector().end();
        Panel.purge();
        Activity game = Robolectric.buildActivity(GamePannel.class, new Intent().putExtra(GamePannel.LEVEL, 0))
                .setup().get();
        view = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        world = (TDworld) CCDirector.sharedDirector().getRunningScene().getChildByTag(GamePannel.WORLD);
    }

    @After
    public void endGame() {
        CCDirector.sharedDirector().end();
        Panel.purge();
    }

    /** Sends a touch to the game's view: action, ms after the gesture began, then x, y of each finger. */
    private void touch(int action, long ms, float... xy) {
        if (action == MotionEvent.ACTION_DOWN)
            down = SystemClock.uptimeMillis();
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            pp[i] = new MotionEvent.PointerProperties();
            pp[i].id = i;
            pp[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            pc[i] = new MotionEvent.PointerCoords();
            pc[i].x = xy[2 * i];
            pc[i].y = xy[2 * i + 1];
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + ms, action, n, pp, pc, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    /** Two fingers on a line through the centre, from `from` px apart to `to` px apart. */
    private void pinch(float from, float to) {
        float x = 60, y = 300;
        touch(MotionEvent.ACTION_DOWN, 0, x, y);
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, x, y, x + from, y);
        touch(MotionEvent.ACTION_MOVE, 20, x, y, x + to, y);
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 30, x, y, x + to, y);
        touch(MotionEvent.ACTION_UP, 40, x, y);
    }

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private boolean inBounds() {
        return CGPoint.equalToPoint(world.boundLayerPos(world.getPosition()), world.getPosition());
    }

    @Test
    public void pinchZoomsDragAndFlingScrollAndTheMapStaysOnIt() {
        CGPoint start = world.getPosition();
        // a drag moves the map with the finger (screen y grows down, map y up)
        touch(MotionEvent.ACTION_DOWN, 0, 160, 235);
        touch(MotionEvent.ACTION_MOVE, 100, 180, 245);
        touch(MotionEvent.ACTION_MOVE, 200, 210, 265);
        assertEquals(start.x + 50, world.getPosition().x, 0.01);
        assertEquals(start.y - 30, world.getPosition().y, 0.01);
        touch(MotionEvent.ACTION_UP, 1200, 210, 265);
        // dragged past the map's corner, it is eased back to the corner once the finger lifts
        touch(MotionEvent.ACTION_DOWN, 0, 160, 235);
        touch(MotionEvent.ACTION_MOVE, 100, 360, 135);
        touch(MotionEvent.ACTION_MOVE, 200, 560, 35);
        touch(MotionEvent.ACTION_UP, 1200, 560, 35);
        assertFalse(inBounds());
        idle(500);
        assertEquals(0, world.getPosition().x, 0.01);
        assertEquals(0, world.getPosition().y, 0.01);
        // a fling carries the map on after the finger lifts, and stops inside the bounds
        touch(MotionEvent.ACTION_DOWN, 0, 200, 235);
        touch(MotionEvent.ACTION_MOVE, 10, 190, 235);
        touch(MotionEvent.ACTION_MOVE, 20, 170, 235);
        touch(MotionEvent.ACTION_MOVE, 30, 150, 235);
        touch(MotionEvent.ACTION_UP, 40, 140, 235);
        float lifted = world.getPosition().x;
        idle(500);
        assertTrue(world.getPosition().x < lifted - 100);
        assertTrue(inBounds());
        // spreading two fingers from 100 to 150 px apart zooms by half of that change, the first pinch too
        pinch(100, 150);
        assertEquals(1.25f, world.getScale(), 0.001);
        pinch(100, 2000);
        assertEquals(TDworld.kMaxScale, world.getScale(), 0);
        for (int i = 0; i < 4; i++)
            pinch(200, 11);
        assertEquals(TDworld.kMinScale, world.getScale(), 0);
        idle(500);
        assertTrue(inBounds());
    }

    /** At each scale the bounded map covers the screen, but for 70 px (scaled) left at the top for the panel. */
    @Test
    public void boundLayerPosKeepsTheScreenOnTheMap() {
        CGSize win = CCDirector.sharedDirector().winSize();
        for (float s : new float[] { 1, 2 }) {
            world.setScale(s);
            world.setPosition(world.boundLayerPos(CGPoint.ccp(5000, 5000)));
            CGRect r = world.getBoundingBox();
            assertEquals(0, r.origin.x, 0.01);
            assertEquals(0, r.origin.y, 0.01);
            world.setPosition(world.boundLayerPos(CGPoint.ccp(-5000, -5000)));
            r = world.getBoundingBox();
            assertEquals(win.width, r.origin.x + r.size.width, 0.01);
            assertEquals(win.height - 70 * s, r.origin.y + r.size.height, 0.01);
            CGPoint inside = CGPoint.ccp(-100 * s, -20 * s);
            assertTrue(CGPoint.equalToPoint(CGPoint.ccp(-100 * s, -20 * s), world.boundLayerPos(inside)));
        }
        // a map lower than the screen is centred on it
        world.setScale(0.5f);
        world.setPosition(world.boundLayerPos(CGPoint.ccp(-5000, 5000)));
        CGRect r = world.getBoundingBox();
        assertEquals(win.height / 2, r.origin.y + r.size.height / 2, 0.01);
        assertEquals(win.width, r.origin.x + r.size.width, 0.01);
    }

    /** Each level's path parses with its len of items, step by step along the road to its base. */
    @Test
    public void levelPathsMatchTheirCountAndRoad() throws Exception {
        for (int level = 1; level <= 5; level++) {
            PathParser pp = PathParser.parseXMLFile("level" + level + ".pth");
            assertNotNull("level " + level, pp);
            CCTMXLayer tiles = (CCTMXLayer) CCTMXTiledMap.tiledMap("level" + level + ".tmx").getChildren().get(0);
            CGPoint last = null;
            for (CGPoint p : pp.getPath()) {
                assertNotEquals(0x04000000, tiles.tileGIDAt(p));
                if (last != null)
                    assertEquals(1, Math.abs(p.x - last.x) + Math.abs(p.y - last.y), 0);
                last = p;
            }
            assertTrue(CGPoint.equalToPoint(last, pp.getBasePoint()));
        }
        assertNull(PathParser.parseXMLFile("level6.pth"));
        // a len that differs from the number of items fails the parse
        SAXParserFactory f = SAXParserFactory.newInstance();
        f.setNamespaceAware(true);
        try {
            f.newSAXParser().parse(new InputSource(new StringReader(
                    "<level><enemypath len=\"3\"><item x=\"0\" y=\"0\"/><item x=\"0\" y=\"1\"/></enemypath></level>")),
                    new PathParser());
            fail("len 3 with two items parsed");
        } catch (IllegalStateException expected) {
        }
    }
}
