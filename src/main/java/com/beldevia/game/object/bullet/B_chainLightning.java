/*
 * Strikes the first enemy at once and then, every 0.1 s, tries to jump to another enemy inside an
 * ellipse around the last one hit. Each hit applies the paralysis status. Every bolt is a new
 * LightningEffect node that removes itself after 0.5 s, and the sprite field always holds the
 * newest one. The bullet is unregistered when no enemy is in range, when the previous bolt has
 * lost its parent, or after MaxChain jumps.
 */
package com.beldevia.game.object.bullet;

import com.beldevia.R;
import com.beldevia.game.object.effect.LightningEffect;
import com.beldevia.game.object.enemy.Enemy;
import com.beldevia.game.object.enemy.status.StatusSetter_Paralysis;
import com.beldevia.game.object.tower.BaseTower;

import java.util.Vector;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCCallFuncND;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class B_chainLightning extends BaseBullet {

	private static final int MaxChain = 4;
	private static final float range = 50;
	private int chainCount;
	private Enemy currentEnemy;
	private Vector<Enemy> nextEnemies;
	private StatusSetter_Paralysis statusSetter;

	public B_chainLightning(BaseTower start, Enemy end, Vector<Enemy> enemys,
			StatusSetter_Paralysis statusSetter) {
		super(start, end);

		SoundEngine
				.sharedEngine()
				.playEffect(CCDirector.sharedDirector().getActivity(),
						R.raw.ch_lightning1);

		this.statusSetter = statusSetter;
		
		// Working on a copy lets hit enemies be removed without changing the caller's list, so
		// each enemy is struck at most once.
		nextEnemies = (Vector<Enemy>) enemys.clone();
		nextEnemies.remove(end);
		currentEnemy = end;
		currentEnemy.lostLife(start.getPower());
		statusSetter.setStatusToEnemy(currentEnemy);
		
		CGPoint sp = CGPoint.ccp(start.getSprite().getPositionRef().x, start.getSprite()
				.getBoundingBox().origin.y
				+ start.getTransmittingPort());
		CGPoint ep = end.getHitPoint();
		normalLightning(sp, ep);
	}

	private void normalLightning(CGPoint sp, CGPoint ep) {
		sprite = LightningEffect.node(sp, ep,
				CGPoint.ccpDistance(sp, ep) / 9);
		sprite.runAction(CCSequence.actions(
				CCDelayTime.action_3(0.5f),
				CCCallFuncND.action(this, "removeLight", null)));
		// Each bolt schedules addChain, and each successful jump creates a new bolt that schedules
		// the next call.
		sprite.runAction(CCSequence.actions(CCDelayTime.action_3(0.1f),
				CCCallFunc.action(this, "addChain")));

	}

	public void removeLight(Object node, Object data) {
		((CCNode) node).removeFromParentAndCleanup(true);
	}

	// Jumps to the next enemy in range, dealing less damage with each jump
	public void addChain() {
		// chainCount counts jumps, so calls one to four may jump and the fifth call unregisters
		// the bullet.
		if (chainCount < MaxChain) {
			chainCount++;
		} else {
			removeBullet();
			return;
		}
		for (Enemy e : nextEnemies) {
			if (inRange(currentEnemy, e)) {
				CCNode father = sprite.getParent();
				if (father != null) {
					
					SoundEngine
							.sharedEngine()
							.playEffect(CCDirector.sharedDirector().getActivity(),
									R.raw.lightning);
					
					normalLightning(currentEnemy.getHitPoint(), e.getHitPoint());
					// The new bolt joins the old bolt's parent at the target's z-order.
					father.addChild(sprite,e.getSprite().getZOrder());
					currentEnemy = e;
					// Damage shrinks with each jump. With power 20 and integer math, the jumps
					// deal 15, 10, 5 and then 0 on the fourth.
					currentEnemy.lostLife(start.getPower()
							* (MaxChain - chainCount) / MaxChain);
					statusSetter.setStatusToEnemy(currentEnemy);
					// Returning right after the removal keeps the for-each loop from stepping over
					// the changed Vector.
					nextEnemies.remove(e);
				} else {
					removeBullet();
				}
				return;
			}
		}
		removeBullet();
	}

	// True if the target lies inside an ellipse around the source enemy
	public boolean inRange(Enemy from, Enemy to) {
		boolean result = false;
		// A quick reject using a 100 by 50 rectangle centred on the source enemy.
		CGRect tr = CGRect.make(CGPoint.ccp(from.getSprite().getPositionRef().x
				- range, from.getSprite().getPositionRef().y - range / 2),
				CGSize.make(range * 2, range));
		if (CGRect.containsPoint(tr, to.getSprite().getPositionRef())) {
			CGPoint right = CGPoint.ccp(from.getSprite().getPositionRef().x + range
					* 0.866025f, from.getSprite().getPositionRef().y);
			CGPoint left = CGPoint.ccp(from.getSprite().getPositionRef().x - range
					* 0.866025f, from.getSprite().getPositionRef().y);

			// A point lies inside the ellipse when its distances to the foci at ±43.3 add up to
			// less than 100. The semi-minor axis is sqrt(50² − 43.3²) = 25, so the ellipse exactly
			// fills the rectangle.
			float f = range * 2;
			float d = (CGPoint.ccpDistance(right, to.getSprite().getPositionRef()) + CGPoint.ccpDistance(
					left, to.getSprite().getPositionRef()));
			if (d < f) {
				result = true;
			}
		}
		return result;
	}

	@Override
	public void removeBullet() {
		// Only unregisters the bullet; the manager detaches the current bolt, and earlier bolts
		// remove themselves through removeLight.
		if (bulletManage != null) {
			bulletManage.removeBullet(this);
		}
	}

}
