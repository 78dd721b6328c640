/*
 * Fires an arrow that flies in one hop to where the target is predicted to be, then deals its
 * damage on landing. The node is an empty layer holding the rotated arrow image and, for a killing
 * shot, a star particle emitter. A CCJumpTo followed by a callback to removeBullet drives the
 * flight.
 */
package com.beldevia.game.object.bullet;

import com.beldevia.R;
import com.beldevia.game.object.effect.CCParticleKill;
import com.beldevia.game.object.enemy.Enemy;
import com.beldevia.game.object.tower.BaseTower;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCJumpTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.config.ccMacros;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.particlesystem.CCParticleSystem;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;

public class B_arrow extends BaseBullet {
	private CCParticleSystem emitter;
	private boolean kill;

	public B_arrow(BaseTower start, Enemy end, boolean kill) {
		super(start, end);

		SoundEngine
				.sharedEngine()
				.playEffect(CCDirector.sharedDirector().getActivity(),
						R.raw.arrow);

		speed = 150;
		sprite = CCLayer.node();
		this.kill = kill;
		// Flight time in seconds: a tower and enemy 300 apart at speed 150 give 2.
		float td = CGPoint.ccpDistance(end.getSprite().getPositionRef(), start
				.getSprite().getPositionRef())
				/ speed;

		// Aim at where the enemy will be when the arrow lands
		CGPoint ep = end.getMovingAhead(td);
		if (ep == null) {
			// Construction fails when no predicted position is available.
			throw new NullPointerException();
		}
		// The arrow starts above the tower, raised by its transmitting port minus 11.
		CGPoint sp = CGPoint.ccp(start.getSprite().getPositionRef().x, start.getSprite()
				.getPositionRef().y
				+ start.getTransmittingPort() - 11);

		CGPoint nep = CGPoint.ccpSub(ep, sp);
		float angle = ccMacros.CC_RADIANS_TO_DEGREES(CGPoint.ccpToAngle(nep));

		sprite.setPosition(sp);
		CCSprite arr = CCSprite.sprite("b_arrow.png");
		arr.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
		// The angle is negated because cocos2d rotation turns clockwise, while ccpToAngle measures
		// counterclockwise.
		arr.setRotation(-angle);
		sprite.addChild(arr);

		if (kill) {
			emitter = CCParticleKill.node_2();
			emitter.setPosition(CGPoint.zero());
			emitter.setTexture(CCTextureCache.sharedTextureCache().addImage(
					"stars_grayscale.png"));
			sprite.addChild(emitter);
		}

		// Jump height 5 with a single hop, lasting the flight time computed above.
		sprite.runAction(CCSequence.actions(CCJumpTo.action_3(td, ep, 5, 1),
				CCCallFunc.action(this, "removeBullet")));
	}

	@Override
	public void removeBullet() {
		super.removeBullet();
		// The emitter exists only for killing shots.
		if (emitter != null) {
			emitter.unscheduleUpdate();
		}
		if (goal != null) {
			if (!kill) {
				goal.lostLife(start.getPower());
			} else {
				// A killing shot passes the enemy's whole remaining life as damage instead of the
				// tower's power.
				goal.lostLife(goal.getLife());
			}
		}
	}
}
