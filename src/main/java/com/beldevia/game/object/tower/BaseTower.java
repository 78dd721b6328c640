/*
 * Shared behaviour of a tower that fires at enemies: per-level stats, timed construction, firing
 * cadence, range testing and selling. Every per-level array is indexed by level, which levelUp
 * raises before build() starts a timed construction. The scheduler then calls built(), which swaps
 * the finished sprite in and starts update() every 0.2 s. update() adds up elapsed time and calls
 * the subclass's fire() once the cooldown is met, and fire() is expected to call setCD() to
 * restart it. The range shape is an ellipse twice as wide as tall; its geometry is cached on first
 * use and cleared on each rebuild.
 */
package com.beldevia.game.object.tower;

import com.brivevik.utils.Utils;
import com.beldevia.game.layer.Panel;
import com.beldevia.game.object.bullet.BulletManage;
import com.beldevia.game.object.enemy.Enemy;

import java.util.Vector;

import org.cocos2d.actions.CCScheduler;
import org.cocos2d.actions.CCTimer;
import org.cocos2d.actions.UpdateCallback;
import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.actions.interval.CCJumpBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public abstract class BaseTower implements UpdateCallback {

	public static enum TowerType {
		ARROW_TOWER, FIRE_TOWER, LIGHTNING_TOWER, ICE_TOWER, POISON_TOWER,
	};

	private static enum TowerStatus {
		STA_CONSTRUCTING, STA_BUILDED,
	};
	
	/**
	 * Per-level horizontal reach; the vertical reach is half of it, as inRange and RangeCircle use
	 * it.
	 */
	public float[] range;
	protected float[] power;

	/**
	 * Seconds since the last shot, compared against cdTime[level] in update.
	 */
	protected float cdCount;
	protected float[] cdTime;
	protected int[] cost;
	protected CCSprite sprite;
	protected int level;

	protected Vector<Enemy> enemys;
	protected BulletManage bm;
	protected Vector<BaseTower> towerManager;

	/**
	 * These arrays are static, so every tower instance reuses the five per-level images that
	 * initTextures loads once.
	 */
	protected static CCTexture2D[] t_arrow;
	protected static CCTexture2D[] t_poison;
	protected static CCTexture2D[] t_ice;
	protected static CCTexture2D[] t_fire;
	protected static CCTexture2D[] t_lightning;
	protected static CCTexture2D t_constructing;

	/**
	 * Scaffold shown while constructing; it is null again once built() has put the real sprite
	 * back.
	 */
	private CCSprite construct;
	protected float[] constructionTime;
	protected TowerStatus state;
	/**
	 * Bounding box of the range ellipse, built lazily in inRange and cleared in built() so that a
	 * level change recomputes it.
	 */
	private CGRect rect;
	// foci of the elliptic range area
	private CGPoint firstFocus, secondFocus;
	/**
	 * Allowed sum of the two focal distances, equal to 2 * range; 0 means it has not been computed
	 * yet.
	 */
	private float focusDis;
	private CGPoint placePos;

	protected RangeCircle rangeCircle;
	protected int life;

	public BaseTower(Vector<BaseTower> towers) {
		towerManager = towers;

	}

	/**
	 * Subclass constructors such as T1_ArrowTower index these arrays, so this must run first. Each
	 * array is loaded only while it is still null, so repeated calls do no further work.
	 */
	public static void initTextures() {
		int i;
		if (t_arrow == null) {
			t_arrow = new CCTexture2D[5];
			for (i = 0; i < t_arrow.length; i++) {
				t_arrow[i] = CCTextureCache.sharedTextureCache().addImage(
						"t_arrow" + i + ".png");
			}
		}
		if (t_poison == null) {
			t_poison = new CCTexture2D[5];
			for (i = 0; i < t_poison.length; i++) {
				t_poison[i] = CCTextureCache.sharedTextureCache().addImage(
						"t_poison" + i + ".png");
			}
		}
		if (t_ice == null) {
			t_ice = new CCTexture2D[5];
			for (i = 0; i < t_ice.length; i++) {
				t_ice[i] = CCTextureCache.sharedTextureCache().addImage(
						"t_ice" + i + ".png");
			}
		}

		if (t_fire == null) {
			t_fire = new CCTexture2D[5];
			for (i = 0; i < t_fire.length; i++) {
				t_fire[i] = CCTextureCache.sharedTextureCache().addImage(
						"t_fire" + i + ".png");
			}
		}

		if (t_lightning == null) {
			t_lightning = new CCTexture2D[5];
			for (i = 0; i < t_lightning.length; i++) {
				t_lightning[i] = CCTextureCache.sharedTextureCache()
						.addImage("t_lightning" + i + ".png");
			}
		}

		if (t_constructing == null) {
			t_constructing = CCTextureCache.sharedTextureCache().addImage(
					"t_constructing.png");
		}
	}

	/**
	 * Ignored while a construction is running, so the level rises by at most one per build.
	 */
	public void levelUp() {
		if (state == TowerStatus.STA_BUILDED) {
			level++;
			build();
		}
	}

	public boolean isBuilding() {
		return state == TowerStatus.STA_CONSTRUCTING;
	}

	/**
	 * Requires the sprite to have a parent. The current sprite is taken off the scene and replaced
	 * by the scaffold at the same z order. The subclass then creates the next level's sprite
	 * off-scene, firing is stopped, and built() is scheduled after constructionTime[level]
	 * seconds. Clearing the foci here makes inRange recompute them for the new range.
	 */
	public void build() {
		if (construct == null) {
			construct = getConstruct();
		}
		firstFocus = null;
		secondFocus = null;
		focusDis = 0;
		CCNode parent = sprite.getParent();
		sprite.removeFromParentAndCleanup(true);
		parent.addChild(construct, sprite.getZOrder());
		state = TowerStatus.STA_CONSTRUCTING;
		setLevelSprite();
		CCScheduler.sharedScheduler().unschedule(this, this);
		CCScheduler.sharedScheduler().schedule("built", this,
				constructionTime[level], false);
	}

	/**
	 * Builds a scaffold with two wood pieces drawn behind it. Each piece gets a random rotation
	 * and its own looping hop, and the scaffold is placed where the tower sprite stands. nextInt()
	 * % 360 may be negative, which still gives a valid rotation.
	 */
	private CCSprite getConstruct() {
		CCSprite construct = CCSprite.sprite(t_constructing);
		CCSprite wood = CCSprite.sprite("t_c_par.png");
		CCSprite wood2 = CCSprite.sprite(wood.getTexture());
		wood.runAction(getWoodAction());
		wood2.runAction(getWoodAction());
		construct.setAnchorPoint(0.5f, 0.125f);
		wood.setAnchorPoint(0.5f, 0f);
		wood2.setAnchorPoint(0.5f, 0f);
		wood.setRotation(Utils.random.nextInt() % 360);
		wood2.setRotation(Utils.random.nextInt() % 360);
		CGPoint anchor = construct.getAnchorPointInPixels();
		wood.setPosition(CGPoint.ccp(anchor.x, anchor.y + 10));
		wood2.setPosition(CGPoint.ccp(anchor.x, anchor.y + 10));
		construct.addChild(wood, -1);
		construct.addChild(wood2, -1);
		construct.setPosition(sprite.getPositionRef());

		return construct;
	}

	/**
	 * Makes one hop per second at a random height from 40 to 69, then pauses 0.8 s, repeating
	 * forever. The mask clears the sign bit, so the modulo is never negative.
	 */
	private CCAction getWoodAction() {
		CCFiniteTimeAction jump = CCJumpBy.action(1, CGPoint.zero(),
				(Utils.random.nextInt() & 0x7FFFFFFF) % 30 + 40, 1);
		CCIntervalAction woodMove = CCSequence.actions(jump, CCDelayTime
				.action(0.8f));
		return CCRepeatForever.action(woodMove);
	}

	/**
	 * Scheduled callback. It puts the new sprite where the scaffold was and unschedules itself so
	 * it runs only once. It then starts update() every 0.2 s. Setting cdCount to the full cooldown
	 * lets the first update shoot at once.
	 */
	public void built(float dt) {

		if (construct != null) {
			CCNode parent = construct.getParent();
			construct.removeFromParentAndCleanup(true);
			parent.addChild(sprite, construct.getZOrder());
			sprite.setPosition(construct.getPositionRef());
			construct = null;
		}
		rect=null;
		firstFocus = null;
		secondFocus = null;
		CCScheduler.sharedScheduler().unschedule("built", this);
		state = TowerStatus.STA_BUILDED;
		cdCount = cdTime[level];
		CCScheduler.sharedScheduler().schedule(this, this, 0.2f, false);

	}

	/**
	 * Below the cooldown nothing happens. Otherwise fire() runs on every tick until it calls
	 * setCD(), so a tower with no target retries every 0.2 s.
	 */
	public void update(float d) {
		cdCount += d;
		if (cdCount < cdTime[level]) {
			return;
		} else {
			fire();
		}
	}

	public abstract void fire();

	public void setCD() {
		cdCount = 0;
	}

	public CCSprite getSprite() {
		return sprite;
	}

	public void setEnemys(Vector<Enemy> enemys) {
		this.enemys = enemys;
	}

	protected abstract float getLevelImgY();

	protected abstract float getLevelImgH();

	/**
	 * Tests an ellipse centred on the sprite, with semi-axes range and range/2 and foci at
	 * ±range·1.73205/2 on the x axis. The rectangle check first rules out far-away enemies
	 * cheaply. Example with range 100: an enemy at (x+90, y) is inside the 200×100 box, its focal
	 * distances sum to 176.6 + 3.4 = 180 < 200, so it is in range. Dead enemies are never in
	 * range.
	 */
	public boolean inRange(Enemy en) {

		if (en.isDead()) {
			return false;
		}
		if (rect == null) {
			rect = CGRect.make(CGPoint.ccp(sprite.getPositionRef().x - range[level],
					sprite.getPositionRef().y - range[level] / 2),
					CGSize.make(range[level] * 2, range[level]));
		}
		if (CGRect.containsPoint(rect, en.getSprite().getPositionRef())) {
			if (firstFocus == null) {
				firstFocus = CGPoint.ccp(sprite.getPositionRef().x + range[level] / 2
						* 1.73205f, sprite.getPositionRef().y);
			}
			if (secondFocus == null) {
				secondFocus = CGPoint.ccp(sprite.getPositionRef().x - range[level] / 2
						* 1.73205f, sprite.getPositionRef().y);
			}
			if (focusDis == 0) {
				focusDis = range[level] * 2;
			}
			float dis = CGPoint.ccpDistance(firstFocus, en.getSprite()
					.getPositionRef())
					+ CGPoint.ccpDistance(secondFocus, en.getSprite().getPositionRef());
			if (dis < focusDis) {
				return true;
			}
		}
		return false;
	}

	protected abstract void setLevelSprite();

	public void setBulletManage(BulletManage bm) {
		this.bm = bm;
	}

	/**
	 * Attaches the circle to the sprite itself, so its position is in the sprite's local space,
	 * centred on the anchor.
	 */
	public void addRangeCircle() {
		if (rangeCircle == null) {
			rangeCircle = new RangeCircle();
			rangeCircle.setAnchorPoint(0.5f, 0.5f);
		}
		// Set each time, as showRangeCircle leaves a position in the parent's space.
		rangeCircle.setPosition(sprite.getAnchorPointInPixels());
		rangeCircle.setRange(range[level]);
		sprite.addChild(rangeCircle, 0);
	}

	/**
	 * Detaches the circle from whichever parent the add or show method gave it; the object is kept
	 * for reuse.
	 */
	public void removeRangeCircle() {
		if (rangeCircle != null) {
			rangeCircle.removeFromParentAndCleanup(true);
		}
	}

	/**
	 * Works only for finished towers. It adds the circle to the sprite's parent at the sprite's
	 * position, so the circle is a sibling rather than a child.
	 */
	public void showRangeCircle() {
		if (state == TowerStatus.STA_BUILDED) {
			if (rangeCircle == null) {
				rangeCircle = new RangeCircle();
				rangeCircle.setAnchorPoint(0.5f, 0.5f);
			}
			rangeCircle.setPosition(sprite.getPositionRef());
			rangeCircle.setRange(range[level]);
			sprite.getParent().addChild(rangeCircle);
		}
	}

	/**
	 * Returns the fraction of construction done: 1.5 s elapsed of 3 s gives 0.5. With no pending
	 * "built" timer it reports 1.0.
	 */
	public float getBuildProgress() {
		CCTimer timer = CCScheduler.sharedScheduler().getTimer("built", this);
		return timer == null ? 1.0f : timer.getElapsed()
				/ constructionTime[level];
	}

	public int getLevel() {
		return level;
	}

	/**
	 * While constructing, returns the scaffold's box, which build has set. Once built, returns the
	 * sprite's box raised by getLevelImgY and cut to the height from getLevelImgH.
	 */
	public CGRect getBoundingBox() {
		CGRect rect;
		if (state == TowerStatus.STA_CONSTRUCTING) {
			rect = construct.getBoundingBox();
		} else {
			rect = sprite.getBoundingBox();
			rect.origin.y += getLevelImgY();
			rect.size.height = getLevelImgH();
		}
		return rect;
	}

	/**
	 * Takes the tower off the scene and the scheduler and removes it from the shared tower list.
	 * It then refunds half of all costs paid up to the current level: costs 70, 110 and 160 at
	 * level 2 sum to 340, so the refund is 170.
	 */
	public void removeTowerFromWorld() {
		removeRangeCircle();
		sprite.removeFromParentAndCleanup(true);
		if (construct != null) {
			construct.removeFromParentAndCleanup(true);
		}
		CCScheduler.sharedScheduler().unscheduleAllSelectors(this);
		CCScheduler.sharedScheduler().unscheduleUpdate(this);
		towerManager.remove(this);
		int c = 0;
		for (int i = 0; i < level + 1; i++) {
			c += cost[i];
		}
		Panel.instance().selled(c >> 1);
	}

	public float getRange() {
		return range[level];
	}

	/**
	 * At the top level the index runs past the array and the text falls back to "--".
	 * getLevelConsume returns 0 in the same case.
	 */
	public String getNextLevelRange() {
		String s = "--";
		try {
			s = "" + (int) range[level + 1];
		} catch (ArrayIndexOutOfBoundsException e) {

		}
		return s;
	}

	public float getRate() {
		return cdTime[level];
	}

	public String getNextLevelRate() {
		String s = "--";
		try {
			s = cdTime[level + 1] + "s";
		} catch (ArrayIndexOutOfBoundsException e) {

		}
		return s;
	}

	public float getPower() {
		return power[level];
	}

	public String getNextLevelPower() {
		String s = "--";
		try {
			s = "" + (int) power[level + 1];
		} catch (ArrayIndexOutOfBoundsException e) {

		}
		return s;
	}

	public int getLevelConsume() {
		int i = 0;
		try {
			i = cost[level + 1];
		} catch (ArrayIndexOutOfBoundsException e) {

		}
		return i;
	}

	public int getBuildConsume() {
		return cost[0];
	}

	public void setPlacePos(CGPoint position) {
		placePos = position;
	}

	public CGPoint getPlacePos() {
		return placePos;
	}

	public abstract String getName();

	public abstract float getTransmittingPort();

}
