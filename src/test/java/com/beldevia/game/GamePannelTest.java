/*
 * Drives a full GamePannel activity under Robolectric and checks the game only through its cocos2d
 * node tree and through touches sent to the activity's content view. Each test builds a new
 * activity in start, then moves game time forward by idling the main looper. It reads state back
 * by matching sprite textures from the shared texture cache, by reading label strings through
 * reflection, and by finding tagged children of the running scene. The director, Panel and the
 * sound levels live for the whole JVM, so reset runs both before each activity is built and after
 * each test.
 */
package com.beldevia.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.beldevia.LORApplication;
import com.beldevia.R;
import com.beldevia.game.layer.Panel;
import com.beldevia.game.layer.TDworld;
import com.beldevia.game.layer.TowerSelectPopover;
import com.beldevia.game.layer.TrashLayer;
import com.beldevia.game.object.enemy.EnemyGenerator;
import com.beldevia.game.object.tower.BaseTower;
import com.beldevia.game.object.tower.GoldrenBase;
import com.brivevik.NodeGesture;
import com.brivevik.Sound;
import com.brivevik.path.PathParser;
import com.brivevik.utils.Utils;
import com.gallaTor.screen.ScoreBoard;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.cocos2d.actions.CCScheduler;
import org.cocos2d.layers.CCTMXLayer;
import org.cocos2d.layers.CCTMXTiledMap;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Game start, building, the tower popover, the base, the game buttons and the in-game sound
 * settings, played through GamePannel's view.
 */
@RunWith(RobolectricTestRunner.class)
public class GamePannelTest {
    /**
     * The activity under test; its dialogs, string resources and started intents are read from
     * here.
     */
    private GamePannel game;
    /**
     * The first child of the content frame; every touch helper dispatches its events to this view.
     */
    private View view;

    @Before
    public void start() {
        // Reports each media data source as 1000 ms long with no preparation delay, so the game's
        // sounds have media to prepare.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Called here as well as after each test, so a director, panel or sound level left by an
        // earlier test class does not leak into this activity.
        reset();
        // setup() runs create, start and resume, so the game scene is already running when the
        // helpers look for it.
        game = Robolectric.buildActivity(GamePannel.class).setup().get();
        view = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The director, the panel and the sound levels are shared by every test in the JVM. */
    @After
    public void reset() {
        CCDirector.sharedDirector().end();
        Panel.purge();
        // Undoes what the sound test stores with OK: both levels go back to 50 and the engine is
        // unmuted.
        Sound.getInstance().setSoundV(50);
        Sound.getInstance().setMusicV(50);
        SoundEngine.sharedEngine().unmute();
    }

    @Test
    public void gameStartShowsTheBannersThenAWaveWalksThePath() {
        // No LEVEL extra was given, so the world is compared against level 1's path file.
        TDworld world = world();
        Vector<CGPoint> path = PathParser.parseXMLFile("level1.pth").getPath();
        // The width is the world's content size, unscaled, not its size on screen.
        assertEquals(960, world.getContentSizeRef().width, 0);
        // Enemies must head for the last point of the parsed path.
        assertTrue(CGPoint.equalToPoint(path.lastElement(), EnemyGenerator.getInstance().getEndOfTheRoadTile()));
        assertTrue(world.getChildren().stream().anyMatch(c -> c instanceof GoldrenBase));

        // Banner timeline: protect.png shows at 1 s and is gone by 6 s, then g_s.png shows until
        // about 10 s. Gold starts at 100.
        run(1);
        assertTrue(shows(Panel.instance(), "protect.png"));
        assertEquals(100, gold());
        run(5);
        assertFalse(shows(Panel.instance(), "protect.png"));
        assertTrue(shows(Panel.instance(), "g_s.png"));
        run(4);
        assertFalse(shows(Panel.instance(), "g_s.png"));
        int g = gold();
        run(59); // 8 s of banners, then the 60 s wave timer
        // Gold rises by one a second. The tolerance of one covers a tick that lands on either side
        // of the 59 s boundary.
        assertTrue(Math.abs(gold() - g - 59) <= 1);
        CCNode wave = child(Panel.instance(), "wave.png");
        assertTrue(shows(wave, "w1.png"));
        assertTrue(enemies().isEmpty());

        run(6); // the banner's 3 s, then one enemy at once and one every 1.2 s
        List<CCNode> enemies = enemies();
        assertEquals(4, enemies.size());
        // The enemy counter on the panel must agree with the enemy sprites counted in the world.
        assertEquals("4", label(child(Panel.instance(), "enemy.png")));
        CCNode first = enemies.get(0);
        // pathIndex is -1 off the path, so the check below proves the enemy stands on the road and
        // has moved further along it.
        int at = pathIndex(path, first);
        run(8);
        assertTrue(at >= 0 && pathIndex(path, first) > at);
    }

    @Test
    public void towerDraggedOntoABuildableTileIsChargedAndBuilt() {
        run(9); // after the banners, so hints can show
        TDworld world = world();
        // The tower bar is tagged USERCONTROL, and its buttons are tagged by the TowerType
        // ordinal.
        CCNode ubl = scene().getChildByTag(GamePannel.USERCONTROL);
        CCNode arrow = ubl.getChildByTag(BaseTower.TowerType.ARROW_TOWER.ordinal());
        float[] tile = tile(7, 7);
        int g = gold();

        drag(arrow, tile, new float[] { 310, tile[1] }); // shown on the tile, dropped on the trash strip
        drag(arrow, tile(7, 3)); // the road
        // Neither of the two drops charges gold or builds, and the bar is shown again once the
        // finger lifts.
        assertEquals(g, gold());
        assertTrue(world.getTowers().isEmpty());
        assertTrue(ubl.visible_);

        drag(arrow, tile);
        // An arrow tower costs 60.
        assertEquals(g - 60, gold());
        BaseTower t = world.getTowers().get(0);
        assertTrue(t.isBuilding());
        // While it is building, the tower's own sprite is not attached. A construction node sits
        // at the tile instead and is found by its position.
        assertNull(t.getSprite().getParent());
        // tile() gives screen y, which grows downward, so height() - y turns it back into
        // cocos2d's upward y before the world conversion.
        CGPoint place = world.convertToNodeSpace(tile[0], height() - tile[1]);
        CCNode construct = world.getChildren().stream()
                .filter(c -> CGPoint.equalToPoint(c.getPositionRef(), place)).findFirst().get();
        run(2.5f); // arrow level 0 builds in 2 s
        assertFalse(t.isBuilding());
        // When the build finishes, the construction node is removed and the tower sprite takes its
        // exact position.
        assertNull(construct.getParent());
        assertSame(world, t.getSprite().getParent());
        assertTrue(CGPoint.equalToPoint(place, t.getSprite().getPositionRef()));

        // Twenty seconds restore enough gold (at least 60), so the next drag fails because the
        // tile is taken, not because money is short.
        run(20);
        g = gold();
        assertTrue(g >= 60);
        drag(arrow, tile); // occupied
        assertEquals(g, gold());
        assertEquals(1, world.getTowers().size());
        // An occupied tile is refused without any popbg message.
        assertFalse(shows(Panel.instance(), "popbg.png"));

        drag(ubl.getChildByTag(BaseTower.TowerType.LIGHTNING_TOWER.ordinal()), tile(8, 7)); // costs 100
        assertEquals(g, gold());
        assertEquals(1, world.getTowers().size());
        // The refusal for lack of gold is shown as the NO_MONEY string on the popbg sprite.
        assertEquals(game.getString(R.string.NO_MONEY), label(child(Panel.instance(), "popbg.png")));

        g = gold(); // a drag that the system cancels builds nothing and leaves the buttons working
        CGPoint p = arrow.convertToWorldSpace(arrow.getContentSizeRef().width / 2, arrow.getContentSizeRef().height / 2);
        touch(MotionEvent.ACTION_DOWN, p.x, height() - p.y);
        touch(MotionEvent.ACTION_MOVE, tile(8, 7)[0], tile(8, 7)[1]);
        touch(MotionEvent.ACTION_MOVE, tile(8, 7)[0] + 1, tile(8, 7)[1]);
        // The bar hides as soon as a drag is under way. The cancel must bring it back and remove
        // the trash layer.
        assertFalse(ubl.visible_);
        touch(MotionEvent.ACTION_CANCEL, tile(8, 7)[0] + 1, tile(8, 7)[1]);
        assertTrue(ubl.visible_);
        assertNull(find(scene(), TrashLayer.class));
        drag(arrow, tile(8, 7));
        assertEquals(g - 60, gold());
        assertEquals(2, world.getTowers().size());
    }

    @Test
    public void popoverShowsStatsUpgradesUpToLevelFourAndSells() {
        run(9);
        TDworld world = world();
        // Tag 0 is the first bar button. Its 60 is the first term of the sell refund checked
        // below.
        drag(scene().getChildByTag(GamePannel.USERCONTROL).getChildByTag(0), tile(7, 7));
        run(2.5f);
        BaseTower t = world.getTowers().get(0);
        Panel.instance().addGold(400); // enough for every upgrade (330) before the first wave

        CGRect box = t.getBoundingBox();
        // The tap goes to the centre of the tower's bounding box, converted from world space to
        // the window and then flipped for screen y.
        CGPoint c = world.convertToWorldSpace(box.origin.x + box.size.width / 2, box.origin.y + box.size.height / 2);
        tap(c.x, height() - c.y);
        // One second lets the popover appear before its labels are read.
        run(1);
        TowerSelectPopover pop = find(scene(), TowerSelectPopover.class);
        List<String> texts = labels(pop, new ArrayList<>());
        // Each stat shows its current value against the next level's value, and "50" is the cost
        // of the first upgrade.
        assertTrue(texts.toString(), texts.containsAll(List.of("Power: 10 >> 16", "Range: 100 >> 110",
                "Rate: 1.0s >> 0.9s", "Level 1", "50")));

        CCMenuItem upgrade = popButton(pop, "sbtn_upgrade.png"), sell = popButton(pop, "sbtn_sell.png");
        // Build time in seconds for levels 1 to 4. Each wait below adds 0.6 s of margin.
        int[] build = { 3, 4, 5, 6 };
        for (int level = 1; level <= 4; level++) {
            int g = gold();
            tap(upgrade);
            assertEquals(g - new int[] { 50, 70, 90, 120 }[level - 1], gold());
            assertTrue(t.isBuilding());
            // The upgrade button stays disabled while the tower builds.
            assertFalse(upgrade.getIsEnabled());
            run(build[level - 1] + 0.6f);
            assertFalse(t.isBuilding());
            assertEquals(level, t.getLevel());
        }
        // At level 4 no next value exists, so the popover shows "--". A further tap on upgrade
        // then costs nothing and changes nothing.
        assertTrue(labels(pop, new ArrayList<>()).contains("Power: 46 >> --"));
        assertFalse(upgrade.getIsEnabled());
        int g = gold();
        tap(upgrade);
        assertEquals(g, gold());
        assertEquals(4, t.getLevel());

        tap(sell);
        // Selling refunds half of all that was spent, rounded down: 60+50+70+90+120 = 390, and 390
        // >> 1 = 195.
        assertEquals(g + ((60 + 50 + 70 + 90 + 120) >> 1), gold());
        assertTrue(world.getTowers().isEmpty());
        assertNull(t.getSprite().getParent());
        // Selling also removes the popover from the scene.
        assertNull(pop.getParent());

        // the popover turned from a tower being built to a built one
        drag(scene().getChildByTag(GamePannel.USERCONTROL).getChildByTag(0), tile(8, 7));
        run(2.5f);
        BaseTower built = world.getTowers().get(0);
        drag(scene().getChildByTag(GamePannel.USERCONTROL).getChildByTag(0), tile(7, 7));
        // setTower and didAppeared are called directly. A tower still building (index 1) shows the
        // build_barbg.png bar; after a switch to a built one, the bar is gone.
        pop.setTower(world.getTowers().get(1));
        pop.didAppeared();
        assertTrue(child(pop, "build_barbg.png") != null);
        pop.setTower(built);
        pop.didAppeared();
        assertNull(child(pop, "build_barbg.png"));
    }

    @Test
    public void undefendedBaseFallsAndATapOpensTheScoreBoardWithTheScore() {
        GoldrenBase base = find(world(), GoldrenBase.class);
        // Runs at most 200 s until the base gains a second child, its life bar.
        for (int s = 0; s < 200 && base.getChildren().size() < 2; s++)
            run(1);
        // b_life.png is looked up at the asset root, not under a density folder.
        CCNode life = child(base, "b_life.png", false);
        // A scale below 1 means the bar has shrunk, so the base has taken damage.
        assertTrue(life.getScaleX() < 1);
        for (int s = 0; s < 100 && !Panel.instance().isGameOver(); s++)
            run(1);
        assertTrue(Panel.instance().isGameOver());
        assertTrue(shows(Panel.instance(), "go_lose.png"));
        int g = gold();
        run(5);
        // Once the game is over, gold stops rising.
        assertEquals(g, gold());

        int wave = EnemyGenerator.getInstance().getWave();
        assertTrue(wave >= 1);
        // After game over, a tap anywhere opens ScoreBoard and finishes this activity.
        tap(100, 100);
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(ScoreBoard.class.getName(), next.getComponent().getClassName());
        // The score extra is the wave reached plus one.
        assertEquals(wave + 1, next.getIntExtra("score", 0));
        assertTrue(game.isFinishing());
    }

    @Test
    public void speedInfoReplayAndBackButtons() {
        run(9);
        // Index 1 is the speed button, per the index list in panelButton's comment.
        CCMenuItem speed = panelButton(1);
        tap(speed);
        // The first tap doubles the scheduler's time scale and swaps the icon. The second tap sets
        // it back to 1.
        assertEquals(2, CCScheduler.sharedScheduler().getTimeScale(), 0);
        assertTrue(shows(speed, "btn_play0.png"));
        int g = gold();
        run(5);
        // At double speed, 5 s of looper time yield about 10 gold instead of 5.
        assertTrue(Math.abs(gold() - g - 10) <= 1);
        tap(speed);
        assertEquals(1, CCScheduler.sharedScheduler().getTimeScale(), 0);
        assertTrue(shows(speed, "btn_speed0.png"));

        tap(panelButton(0));
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(info.isShowing());
        assertEquals(game.getString(R.string.STR_INTSTRUCTION), shadowOf(info).getTitle().toString());
        g = gold();
        run(5);
        // Gold stays the same while the info dialog is open, so the game is paused until OK.
        assertEquals(g, gold()); // paused
        click(info, DialogInterface.BUTTON_POSITIVE);
        run(5);
        assertTrue(gold() > g);

        run(70); // wave 1 has come and gone past its spawns
        // By now all ten of wave 1's enemies have been counted.
        assertEquals("10", label(child(Panel.instance(), "enemy.png")));
        TDworld old = world();
        tap(panelButton(3));
        AlertDialog replay = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(game.getString(R.string.STR_REPLAY), shadowOf(replay).getTitle().toString());
        click(replay, DialogInterface.BUTTON_POSITIVE);
        // Replay builds a new world and restores the starting gold and the opening banner.
        assertTrue(world() != old);
        assertEquals(100, gold());
        assertTrue(shows(Panel.instance(), "protect.png"));
        run(2);
        assertTrue(enemies().isEmpty());
        assertEquals("0", label(child(Panel.instance(), "enemy.png")));

        tap(panelButton(3)); // the replay and exit dialogs closed by the back key leave the game running
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        // The back key opens the exit dialog, and cancelling it also keeps the game going.
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        // Runs the dismiss callbacks before game time moves on.
        shadowOf(Looper.getMainLooper()).idle();
        run(12);
        // Gold above the starting 100 proves the game resumed after both cancelled dialogs.
        assertTrue(gold() > 100);

        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(ScoreBoard.class.getName(), next.getComponent().getClassName());
        // Quitting through the exit dialog opens ScoreBoard with score 1 here.
        assertEquals(1, next.getIntExtra("score", 0));
    }

    @Test
    public void soundButtonSliderOkStoresAndMutesCancelKeeps() throws Exception {
        tap(panelButton(2));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The slider is found in the dialog's own view. Its start value 50 matches the level that
        // reset stores.
        SeekBar bar = d.findViewById(R.id.seekBar1);
        assertEquals(50, bar.getProgress());
        bar.setProgress(0);
        click(d, DialogInterface.BUTTON_NEUTRAL); // Cancel
        assertEquals(50, Sound.getInstance().getSoundV());
        // The engine's mute state and effect volume are private, so they are read by reflection.
        assertFalse((Boolean) engine("muted"));

        tap(panelButton(2));
        // The same dialog object shows again, so d and bar still point at the live views.
        assertTrue(d.isShowing());
        bar.setProgress(0);
        click(d, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, Sound.getInstance().getSoundV());
        // OK stores the slider value as both the sound and the music level. A value of 0 mutes the
        // engine and sets the effects volume to 0.
        assertEquals(0, Sound.getInstance().getMusicV());
        assertTrue((Boolean) engine("muted"));
        assertEquals(0f, (Float) engine("effectsVolume"), 0);
        LORApplication.getInstance().releaseSound();
    }

    @Test
    public void aGestureListenerBelowTheWorldIsKeptBehindIt() {
        List<MotionEvent> got = new ArrayList<>();
        // onDown returns true and records each event it receives, so the list tells whether this
        // listener was reached.
        GestureDetector.SimpleOnGestureListener gl = new GestureDetector.SimpleOnGestureListener() {
            public boolean onDown(MotionEvent e) {
                return got.add(e);
            }
        };
        game.addNodeGestListener(new NodeGesture() {
            public GestureDetector.SimpleOnGestureListener getSimpleGL() {
                return gl;
            }

            public int getNodeZ() {
                // The listener sits below the world, which is the reason the first tap never
                // reaches it.
                return -1;
            }
        });
        tap(100, 100);
        assertTrue(got.isEmpty()); // the world, above it, takes the touch
        // The world is itself a registered gesture listener; removing it lets the tap fall through
        // to the one below.
        game.removeNodeGestListener(world());
        tap(100, 100);
        assertFalse(got.isEmpty());
    }

    // --- the game's nodes

    private static CCNode scene() {
        return CCDirector.sharedDirector().getRunningScene();
    }

    private static TDworld world() {
        // The world is the running scene's child tagged WORLD; the cast fails if that tag holds
        // anything else.
        return (TDworld) scene().getChildByTag(GamePannel.WORLD);
    }

    /** Panel's buttons: 0 info, 1 speed, 2 sound, 3 replay. */
    private static CCMenuItem panelButton(int i) {
        // The index is the item's position in the first CCMenu under the panel.
        return (CCMenuItem) find(Panel.instance(), CCMenu.class).getChildren().get(i);
    }

    private static CCMenuItem popButton(TowerSelectPopover pop, String image) {
        // Returns the menu item whose sprite child shows the image, or null if none does.
        for (CCNode item : find(pop, CCMenu.class).getChildren())
            if (child(item, image) != null)
                return (CCMenuItem) item;
        return null;
    }

    /**
     * Searches depth-first, checking the node before its children, and returns the first match or
     * null.
     */
    private static <T> T find(CCNode n, Class<T> type) {
        if (type.isInstance(n))
            return type.cast(n);
        if (n.getChildren() != null)
            for (CCNode c : n.getChildren()) {
                T t = find(c, type);
                if (t != null)
                    return t;
            }
        return null;
    }

    /** The child of parent showing the image (an asset under the screen's density folder, or at the root). */
    private static CCNode child(CCNode parent, String image, boolean dpi) {
        // addImage returns the cached texture for the path, so an identity comparison with each
        // sprite's texture finds the direct child showing that image.
        Object tex = CCTextureCache.sharedTextureCache().addImage(dpi ? Utils.convertToDpiPath(image) : image);
        if (parent.getChildren() != null)
            for (CCNode c : parent.getChildren())
                if (c instanceof CCSprite && ((CCSprite) c).getTexture() == tex)
                    return c;
        return null;
    }

    private static CCNode child(CCNode parent, String image) {
        return child(parent, image, true);
    }

    private static boolean shows(CCNode parent, String image) {
        CCNode c = child(parent, image);
        // The image counts as shown only if its sprite exists and has visible_ set.
        return c != null && c.visible_;
    }

    private static String label(CCNode n) {
        // Reads the first CCLabel found depth-first under the node.
        return text(find(n, CCLabel.class));
    }

    private static List<String> labels(CCNode n, List<String> out) {
        if (n instanceof CCLabel)
            out.add(text(n));
        if (n.getChildren() != null)
            for (CCNode c : n.getChildren())
                labels(c, out);
        return out;
    }

    private static int gold() {
        // Gold is the label under the vault sprite. parseInt throws if it holds anything but a
        // number.
        return Integer.parseInt(label(child(Panel.instance(), "vault.png")));
    }

    private static List<CCNode> enemies() {
        // Any world sprite with one of these six peasant textures counts as an enemy.
        List<Object> looks = new ArrayList<>();
        for (String s : new String[] { "b1", "b2", "b3", "f1", "f2", "f3" })
            looks.add(CCTextureCache.sharedTextureCache().addImage("peasant_" + s + ".png"));
        List<CCNode> out = new ArrayList<>();
        for (CCNode c : world().getChildren())
            if (c instanceof CCSprite && looks.contains(((CCSprite) c).getTexture()))
                out.add(c);
        return out;
    }

    private static CCTMXLayer ground() {
        // The world's child tagged 1 is the tiled map, and its first child is taken as the ground
        // layer.
        return (CCTMXLayer) world().getChildByTag(1).getChildren().get(0);
    }

    /** Screen point of a tile's centre. */
    private static float[] tile(int x, int y) {
        CCTMXTiledMap map = (CCTMXTiledMap) world().getChildByTag(1);
        CGPoint p = ground().positionAt(CGPoint.ccp(x, y));
        // positionAt gives a tile's corner in layer space, so half a tile is added to reach the
        // centre before the world conversion.
        p = ground().convertToWorldSpace(p.x + map.getTileSize().width / 2, p.y + map.getTileSize().height / 2);
        return new float[] { p.x, height() - p.y };
    }

    private static int pathIndex(Vector<CGPoint> path, CCNode n) {
        // The node's position is taken into world space through its parent, then into ground
        // space, and the tile there is found; -1 if that tile is not on the path.
        CGPoint w = n.getParent().convertToWorldSpace(n.getPositionRef().x, n.getPositionRef().y);
        CGPoint t = ground().selectTileWithPoint(ground().convertToNodeSpace(w.x, w.y));
        for (int i = 0; i < path.size(); i++)
            if (CGPoint.equalToPoint(path.get(i), t))
                return i;
        return -1;
    }

    private static Object engine(String field) throws Exception {
        return read(SoundEngine.class, field, SoundEngine.sharedEngine());
    }

    /** The text a label shows (the stand-in draws nothing, so it is read from the label). */
    private static String text(CCNode label) {
        try {
            // Any reflection failure becomes an AssertionError, so the test fails rather than
            // having to declare the checked exception.
            return (String) read(CCLabel.class, "string", label);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static Object read(Class<?> c, String field, Object o) throws Exception {
        // getDeclaredField finds only fields declared on that exact class, so the class that
        // declares the field must be passed, not a subclass.
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(o);
    }

    // --- time and touches

    private static float height() {
        // Used to flip y between cocos2d, where y grows upward, and the screen, where y grows
        // downward.
        return CCDirector.sharedDirector().winSizeRef().height;
    }

    private static void run(float seconds) {
        // Advances the looper's clock and runs whatever falls due. Fractions of a millisecond are
        // dropped, so 2.5 s becomes 2500 ms.
        ShadowLooper.idleMainLooper((long) (seconds * 1000), TimeUnit.MILLISECONDS);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Each event uses the current time for both its down time and its event time, with no meta
        // state.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(e);
        // Idling after each event runs posted work before the next event is sent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    private void tap(CCNode n) {
        // Taps the centre of the node's content, converted to world space and flipped to screen y.
        CGPoint p = n.convertToWorldSpace(n.getContentSizeRef().width / 2, n.getContentSizeRef().height / 2);
        tap(p.x, height() - p.y);
    }

    /** Drags from a bar button so that the tower shows at each point in turn (the finger is Finger px below). */
    private void drag(CCNode button, float[]... at) {
        CGPoint p = button.convertToWorldSpace(button.getContentSizeRef().width / 2,
                button.getContentSizeRef().height / 2);
        touch(MotionEvent.ACTION_DOWN, p.x, height() - p.y);
        // dy is the negated Finger integer, added to each target's y for the finger.
        float dy = -game.getResources().getInteger(R.attr.Finger), x = 0, y = 0;
        for (float[] a : at) {
            touch(MotionEvent.ACTION_MOVE, x = a[0], y = a[1] + dy);
            // Each point gets two MOVE events; the second is one pixel to the right, and the
            // finger finally lifts there.
            touch(MotionEvent.ACTION_MOVE, x = a[0] + 1, y);
        }
        // With no points given, x and y stay 0 and the finger lifts at the origin.
        touch(MotionEvent.ACTION_UP, x, y);
    }

    private static void click(AlertDialog d, int button) {
        // Idling afterwards lets the button's handlers and the dialog dismissal run before the
        // test checks the result.
        d.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
