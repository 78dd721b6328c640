/*
 * Robolectric tests that start level 0 of the game activity, place towers through the same
 * move-then-lift touch path the tower bar uses, and advance the main looper to run game time.
 * While watch runs, each enemy a tower lists gets a Probe at the front of its statuses. The probe
 * logs every hit with the current step, sums damage per enemy and gathers the status classes seen.
 * The fields step, enemies, hits and statuses hold that record within one test. Other tests apply
 * status setters straight to spawned enemies and read scheduler timers, or drive the wave
 * generator with zero-time updates to check wave makeup, restart and level unlocking.
 */
package com.beldevia.game.object.tower;

import static org.junit.Assert.*;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.beldevia.R;
import com.beldevia.game.GamePannel;
import com.beldevia.game.layer.Panel;
import com.beldevia.game.layer.TDworld;
import com.beldevia.game.object.enemy.Enemy;
import com.beldevia.game.object.enemy.EnemyGenerator;
import com.beldevia.game.object.enemy.Knight;
import com.beldevia.game.object.enemy.Peasant;
import com.beldevia.game.object.enemy.Soldier;
import com.beldevia.game.object.enemy.Warrior;
import com.beldevia.game.object.enemy.status.*;
import com.brivevik.utils.Utils;

import java.util.*;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.cocos2d.actions.CCScheduler;
import org.cocos2d.actions.base.CCSpeed;
import org.cocos2d.layers.CCTMXLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGPoint;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TowersTest {
    /**
     * The world layer of the running scene, looked up by tag in startGame; placement, restart and
     * child searches all go through it.
     */
    private TDworld world;
    /**
     * Number of 0.1 s steps watch has run; Probe prefixes each logged hit with it, so two equal
     * entries mean the same damage landed twice within one step.
     */
    private int step;
    /**
     * Insertion-ordered map from each watched enemy to its own probe; its keys give the kill count
     * and the enemies swept for statuses after each step.
     */
    private final Map<Enemy, Probe> enemies = new LinkedHashMap<>();
    private final List<String> hits = new ArrayList<>();
    /**
     * Collected both inside processDam and after every step, so a status counts if it is on an
     * enemy at a hit or at any step boundary.
     */
    private final Set<Class<?>> statuses = new HashSet<>();

    @Before
    public void startGame() {
        // Every media source gets a 1000 ms duration and no preparation delay, so the players the
        // game creates can be prepared without real audio.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        CCDirector.sharedDirector().end();
        Panel.purge();
        // setup runs the activity through create, start and resume, which builds the running
        // cocos2d scene for level 0.
        Robolectric.buildActivity(GamePannel.class, new Intent().putExtra(GamePannel.LEVEL, 0)).setup();
        // The cast fails at once if the child tagged GamePannel.WORLD is not a TDworld.
        world = (TDworld) CCDirector.sharedDirector().getRunningScene().getChildByTag(GamePannel.WORLD);
    }

    @After
    public void endGame() {
        CCDirector.sharedDirector().end();
        Panel.purge();
    }

    /** Drops tower t on the centre of tile (x, y), as a drag from the tower bar does (move, then lift). */
    private BaseTower place(BaseTower t, int x, int y) {
        // The tile layer is the first child of the node tagged 1; positionAt gives a tile's
        // position in that layer's coordinates.
        CCTMXLayer layer = (CCTMXLayer) world.getChildByTag(1).getChildren().get(0); // the tile map's layer
        CGPoint p = layer.positionAt(CGPoint.ccp(x, y));
        // The +32/+16 shift moves from the position positionAt returns toward the tile's centre
        // before converting to world space.
        p = world.convertToWorldSpace(p.x + 32, p.y + 16);
        // Android touch y counts from the top of the window while cocos2d y grows upward, so y is
        // flipped against the window height.
        MotionEvent e = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, p.x,
                CCDirector.sharedDirector().winSize().height - p.y, 0);
        // Moving first and then placing mirrors a drag that ends by lifting the finger.
        world.setTowerPosition(e, t);
        world.placeTower(e, t);
        return t;
    }

    private static void idle(long ms) {
        // Advances Robolectric's main-looper clock by ms and runs whatever is due in that span;
        // the tests rely on this to advance game time.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** First in an enemy's statuses: logs each hit as "step:damage", sums it, and notes the enemy's statuses. */
    private class Probe extends Status {
        float dealt;
        public void statusStart() {}
        public void statusEnd(float dt) {}
        public void reset(int level) {}
        public int getPriority() { return -1; }
        /**
         * Returns dam unchanged, so the probe records damage without altering it; its other hooks
         * do nothing.
         */
        public float processDam(float dam) {
            // Float damage prints with a decimal, e.g. step 12 and damage 25 give "12:25.0", which
            // hit matches by suffix.
            hits.add(step + ":" + dam);
            dealt += dam;
            for (Status s : enemy.getStatus())
                statuses.add(s.getClass());
            return dam;
        }
    }

    /** Runs the game in 0.1 s steps, watching the enemies of tower t, until done or n steps. */
    private void watch(BaseTower t, int n, BooleanSupplier done) {
        // done is checked before each step, so with () -> false exactly n steps run, e.g. 55 steps
        // advance 5.5 s.
        for (int i = 0; i < n && !done.getAsBoolean(); i++) {
            // Enemies new to the tower's list get a probe at index 0 of their statuses; hits that
            // land before an enemy is probed are not logged.
            for (Enemy en : new ArrayList<>(t.enemys))
                if (!enemies.containsKey(en)) {
                    Probe p = new Probe();
                    p.setEnemy(en);
                    en.getStatus().add(0, p);
                    enemies.put(en, p);
                }
            idle(100);
            step++;
            // Statuses are swept again after the step, catching effects that start without a hit
            // passing through processDam.
            for (Enemy en : enemies.keySet())
                for (Status s : en.getStatus())
                    statuses.add(s.getClass());
        }
    }

    private boolean hit(float damage) {
        // The leading colon keeps the match exact: ":2.0" does not match "3:12.0".
        return hits.stream().anyMatch(h -> h.endsWith(":" + damage));
    }

    @Test
    public void eachTowerHitsWithItsEffectAndKillsPayGold() {
        Vector<BaseTower> towers = world.getTowers();
        Panel.instance().addGold(350); // pays the five; 450 earned gives enemies 2.2 times the life, to show all
        BaseTower arrow = place(new T1_ArrowTower(towers), 8, 1), fire = place(new T2_FireTower(towers), 6, 1);
        place(new T3_LightningTower(towers), 8, 2);
        place(new T4_IceTower(towers), 6, 2);
        place(new T5_PoisonTower(towers), 6, 0);
        // Five towers in the vector shows each placement was accepted.
        assertEquals(5, towers.size());
        idle(3000);
        // Gold is read after placement and the 3 s idle, so any change from here comes from what
        // happens after the wave starts.
        int gold = Panel.instance().getTotalGold();
        // the first wave, as the wave banner starts it; watched until 8.5 s, before time pays gold (from 9 s)
        EnemyGenerator.getInstance().startGenerator();
        // The arrow tower's enemy list is the one watched; 3 s idle plus 55 steps of 0.1 s is the
        // 8.5 s named above.
        watch(arrow, 55, () -> false);
        for (BaseTower t : towers)
            assertTrue(t.getName(), hit(t.getPower()));
        List<String> fireHits = new ArrayList<>(hits);
        // Only hits whose damage equals the fire tower's power are kept.
        fireHits.removeIf(h -> !h.endsWith(":" + fire.getPower()));
        // A set drops repeats, so ["20:30.0", "20:30.0"] gives 1 < 2: two fire-power hits in the
        // same step.
        assertTrue("fire hits all in range at once", new HashSet<>(fireHits).size() < fireHits.size());
        assertTrue(statuses.containsAll(Arrays.asList(Status_Paralysis.class, Status_slow.class, Status_poison.class)));
        // Life lost is maxLife minus life; dealt counts only damage that passed through the probe,
        // so a gap above 0.1 on a living enemy means life was taken outside processDam.
        assertTrue("poison takes life between hits", enemies.entrySet().stream().anyMatch(e -> !e.getKey().isDead()
                && e.getKey().getMaxLife() - e.getKey().getLife() > e.getValue().dealt + 0.1f));
        long killed = enemies.keySet().stream().filter(Enemy::isDead).count();
        assertTrue(killed > 0);
        // Each enemy killed must add exactly one gold to the baseline, e.g. 3 kills make it gold +
        // 3.
        assertEquals(gold + killed, Panel.instance().getTotalGold());
    }

    @Test
    public void levelFourTowersBurnChainFreezeAndWeaken() {
        // burning (2.5 % of fire hits), chains (80 % of shots) and freezing (10 % of shots) are drawn at random
        Utils.random.setSeed(4);
        Vector<BaseTower> towers = world.getTowers();
        Panel.instance().addGold(4900); // 5000 earned: enemies get 4.3 times the life
        BaseTower[] ts = { place(new T2_FireTower(towers), 8, 1), place(new T3_LightningTower(towers), 6, 3),
                place(new T4_IceTower(towers), 6, 1), place(new T5_PoisonTower(towers), 8, 3) };
        for (int level = 1; level <= 4; level++) {
            idle(8000);
            for (BaseTower t : ts) { // as the popover's Upgrade does
                // consumeGold must succeed for every level's cost; a failed payment fails the test
                // before levelUp runs.
                assertTrue(Panel.instance().consumeGold(t.getLevelConsume()));
                t.levelUp();
            }
        }
        idle(8000);
        EnemyGenerator.getInstance().startGenerator();
        // With a power of 40 this is 30.0; hit then looks for that exact damage.
        float jump = ts[1].getPower() * 3 / 4; // a chain's first jump to the next enemy
        List<Class<?>> extras = Arrays.asList(Status_burning.class, Status_Freeze.class, Status_weak.class);
        // Up to 3000 steps (300 s) through the fire tower's list, ending early once all three
        // extra statuses and a chain jump have been seen.
        watch(ts[0], 3000, () -> statuses.containsAll(extras) && hit(jump));
        for (Class<?> k : extras)
            assertTrue(k.getSimpleName(), statuses.contains(k));
        assertTrue("chain", hit(jump));
    }

    private static long count(Enemy en, Class<?> kind) {
        return en.getStatus().stream().filter(kind::isInstance).count();
    }

    private static float elapsed(Enemy en, Class<?> kind) {
        Status s = en.getStatus().stream().filter(kind::isInstance).findFirst().get();
        return CCScheduler.sharedScheduler().getTimer("statusEnd", s).getElapsed();
    }

    @Test
    public void aSecondHitRefreshesAStatusInsteadOfStackingIt() {
        BaseTower far = place(new T1_ArrowTower(world.getTowers()), 1, 12); // holds the enemy list, out of reach
        EnemyGenerator g = EnemyGenerator.getInstance();
        g.startGenerator();
        // The two zero-time updates are what get(2) below relies on for three listed enemies.
        g.update(0);
        g.update(0);
        Enemy a = far.enemys.get(0), b = far.enemys.get(1), c = far.enemys.get(2);
        // c gets no slow, so its path from here is the yardstick for how far the slowed b moves.
        CGPoint start = c.getSprite().getPosition();
        T4_IceTower ice = new T4_IceTower(world.getTowers());
        T5_PoisonTower poison = new T5_PoisonTower(world.getTowers());
        // Levels are set directly; the setters take the tower, and later changes to level alter
        // what a new hit does.
        ice.level = poison.level = 2;
        StatusSetter[] onA = { new StatusSetter_Paralysis(), new StatusSetter_Freeze() };
        StatusSetter[] onB = { new StatusSetter_slow(ice), new StatusSetter_poison(poison) };
        Class<?>[] kinds = { Status_Paralysis.class, Status_Freeze.class, Status_slow.class, Status_poison.class };
        // The 200 ms between the two rounds lets each status's timer run before the second hit
        // lands.
        for (int hit = 0; hit < 2; hit++) {
            for (StatusSetter s : onA)
                s.setStatusToEnemy(a);
            for (StatusSetter s : onB)
                s.setStatusToEnemy(b);
            if (hit == 0)
                idle(200);
        }
        for (int i = 0; i < 4; i++) { // each kind once, its time started again by the second hit
            assertEquals(1, count(i < 2 ? a : b, kinds[i]));
            // elapsed reads the scheduler timer for statusEnd on that status; 0 after the second
            // hit means it was restarted, not left at 0.2.
            assertEquals(0, elapsed(i < 2 ? a : b, kinds[i]), 0);
        }
        idle(200);
        ice.level = poison.level = 1; // a lower level changes nothing
        for (StatusSetter s : onB)
            s.setStatusToEnemy(b);
        // The timer has gone on from the second round's hit: about 0.2 s, within 0.03.
        assertEquals(0.2, elapsed(b, Status_slow.class), 0.03);
        assertEquals(0.2, elapsed(b, Status_poison.class), 0.03);
        ice.level = poison.level = 4; // a higher one lasts as long as that level's (slow 2.5 s, poison 30 s)
        for (StatusSetter s : onB)
            s.setStatusToEnemy(b);
        // 2.4 s after the level-4 hit: slow (2.5 s) is still on.
        idle(2400);
        assertEquals(1, count(b, Status_slow.class));
        assertTrue("slowed", CGPoint.ccpDistance(start, b.getSprite().getPosition())
                < 0.6f * CGPoint.ccpDistance(start, c.getSprite().getPosition()));
        idle(200);
        // At 2.6 s the slow has ended.
        assertEquals(0, count(b, Status_slow.class));
        idle(23000);
        // Poison was applied at level 4 2.6 + 23 = 25.6 s ago, under its 30 s, so it is still
        // there.
        assertEquals(1, count(b, Status_poison.class));
        // burning and weak are never taken twice; weak doubles the damage that gets through
        StatusSetter burning = new StatusSetter_burning(), weak = StatusSetter_Weak.getInstance(far.enemys);
        for (int i = 0; i < 400; i++)
            burning.setStatusToEnemy(c);
        weak.setStatusToEnemy(c);
        weak.setStatusToEnemy(c);
        assertEquals(1, count(c, Status_burning.class));
        assertEquals(1, count(c, Status_weak.class));
        float life = c.getLife();
        c.lostLife(5);
        // With weak on, losing 5 takes 10 from life.
        assertEquals(life - 10, c.getLife(), 0.001);
        idle(100); // the aura takes weak from an enemy that no level-4 poison tower reaches
        assertEquals(0, count(c, Status_weak.class));
    }

    @Test
    public void anEffectEndingLeavesTheOthersInForce() throws Exception {
        BaseTower far = place(new T1_ArrowTower(world.getTowers()), 1, 12); // holds the enemy list, out of reach
        EnemyGenerator.getInstance().startGenerator();
        EnemyGenerator.getInstance().update(0);
        Enemy a = far.enemys.get(0), b = far.enemys.get(1);
        T4_IceTower ice = new T4_IceTower(world.getTowers());
        ice.level = 4;
        new StatusSetter_poison(new T5_PoisonTower(world.getTowers())).setStatusToEnemy(b); // 10 s
        // Poison has about 1 s left when the other effects go on.
        idle(9000);
        new StatusSetter_Freeze().setStatusToEnemy(a); // 1.5 to 2 s
        new StatusSetter_Paralysis().setStatusToEnemy(a); // 0.3 s
        new StatusSetter_slow(ice).setStatusToEnemy(b); // 2.5 s
        idle(1200);
        // At 10.2 s poison has ended, and paralysis (0.3 s) ended 0.9 s ago.
        assertEquals(0, count(b, Status_poison.class));
        // moveAction is private, so reflection reads the CCSpeed wrapping b's movement.
        java.lang.reflect.Field move = Enemy.class.getDeclaredField("moveAction");
        move.setAccessible(true);
        // A speed of 0.4 shows the slow is still applied after poison ended on the same enemy.
        assertEquals(0.4f, ((CCSpeed) move.get(b)).getSpeed(), 1e-6); // still slowed
        CGPoint at = a.getSprite().getPosition();
        idle(200);
        // 1.4 s after freezing, still under its 1.5 s minimum, a has not moved.
        assertTrue("still frozen", CGPoint.equalToPoint(at, a.getSprite().getPosition()));
    }

    @Test
    public void restartTakesTheTowersAwayAndSetsANewBase() {
        BaseTower t = place(new T1_ArrowTower(world.getTowers()), 7, 7);
        idle(3000);
        // After 3 s the placed tower's sprite hangs under the world itself.
        assertSame(world, t.getSprite().getParent());
        GoldrenBase old = base();
        // restart must detach both the old base and the tower sprite, empty the tower vector, and
        // leave one base at the same position.
        world.restart();
        assertNull(old.getParent());
        assertNull(t.getSprite().getParent());
        assertTrue(world.getTowers().isEmpty());
        assertEquals(1, world.getChildren().stream().filter(n -> n instanceof GoldrenBase).count());
        assertTrue(CGPoint.equalToPoint(old.getPosition(), base().getPosition()));
    }

    private GoldrenBase base() {
        // get throws if no GoldrenBase child is present.
        return (GoldrenBase) world.getChildren().stream().filter(n -> n instanceof GoldrenBase).findFirst().get();
    }

    @Test
    public void eachWaveBringsItsKindNumberPlusOneTimesWithLifeScaledByGold() {
        BaseTower far = place(new T1_ArrowTower(world.getTowers()), 1, 12); // holds the enemy list
        EnemyGenerator g = EnemyGenerator.getInstance();
        Resources res = CCDirector.sharedDirector().getActivity().getResources();
        Class<?>[] kinds = { Peasant.class, Soldier.class, Warrior.class, Knight.class };
        // Per kind, the count before the +1, e.g. wave 0 expects 9 + 1 = 10 peasants.
        int[] number = { 9, 14, 5, 9 };
        int[] life = { res.getInteger(R.attr.E1_BASE_LIFE), res.getInteger(R.attr.E2_BASE_LIFE),
                res.getInteger(R.attr.E3_BASE_LIFE), res.getInteger(R.attr.E4_BASE_LIFE) };
        for (int wave = 0; wave < 5; wave++) {
            if (wave == 4) // 450 gold earned: life times 2.2, and times 5 from wave 4 on
                Panel.instance().addGold(350);
            int before = far.enemys.size();
            g.startGenerator();
            // Zero-time updates run until the generator moves on to the next wave; the loop never
            // ends if the wave number never changes.
            while (g.getWave() == wave)
                g.update(0);
            // A view of only the enemies this wave added to the far tower's list.
            List<Enemy> spawned = far.enemys.subList(before, far.enemys.size());
            assertEquals(number[wave % 4] + 1, spawned.size());
            for (Enemy en : spawned) {
                assertEquals(kinds[wave % 4], en.getClass());
                // Wave 4 repeats kind 0, with life[0] times 11 (2.2 × 5).
                assertEquals(wave < 4 ? life[wave] : life[0] * 11, en.getMaxLife(), 0);
            }
        }
    }

    @Test
    public void reachingWaveTwentyUnlocksTheNextLevel() {
        EnemyGenerator g = EnemyGenerator.getInstance();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CCDirector.sharedDirector().getActivity());
        while (g.getWave() < 20) {
            // "passed" must stay unset until all 20 waves are through.
            assertFalse(prefs.contains("passed"));
            int wave = g.getWave();
            g.startGenerator(); // as each wave banner does
            while (g.getWave() == wave)
                g.update(0);
        }
        // Runs the tasks posted after the last wave, which the preference and toast checks below
        // depend on.
        ShadowLooper.idleMainLooper();
        assertEquals(1, prefs.getInt("passed", 0));
        assertEquals(CCDirector.sharedDirector().getActivity().getString(R.string.STR_LV_UNLOCKED, 1),
                ShadowToast.getTextOfLatestToast());
    }
}
