/*
 * Launches a slower poison shot trailing particles, flying in one hop to the enemy's predicted
 * position. On landing it stops the particles, applies the poison status and deals the tower's
 * power as damage.
 */
package com.beldevia.game.object.bullet;

import com.beldevia.R;
import com.beldevia.game.object.effect.CCParticlePoisonFrog;
import com.beldevia.game.object.enemy.Enemy;
import com.beldevia.game.object.enemy.status.StatusSetter_poison;
import com.beldevia.game.object.tower.BaseTower;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCJumpTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.config.ccMacros;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.particlesystem.CCParticleSystem;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;

public class B_poison extends BaseBullet {
	private StatusSetter_poison statusSetter;
	private CCParticleSystem poisonFrog;

	public B_poison(BaseTower start, Enemy end, StatusSetter_poison statusSetter) {
		super(start, end);

		SoundEngine
		.sharedEngine()
		.playEffect(CCDirector.sharedDirector().getActivity(),
				R.raw.arrow);
		
		this.statusSetter = statusSetter;
		speed = 60;
		sprite = CCNode.node();
		// At speed 60, a target 120 away takes 2 seconds to reach.
		float td = CGPoint.ccpDistance(end.getSprite().getPositionRef(), start
				.getSprite().getPositionRef())
				/ speed;

		// Aim at where the enemy will be when the shot lands
		CGPoint ep = end.getMovingAhead(td);
		if (ep == null) {
			// Construction fails when no predicted position is available.
			throw new NullPointerException();
		}

		// The launch point is raised by the transmitting port minus 11, as for arrows.
		CGPoint sp = CGPoint.ccp(start.getSprite().getPositionRef().x, start.getSprite()
				.getPositionRef().y
				+ start.getTransmittingPort() - 11);

		CGPoint nep = CGPoint.ccpSub(ep, sp);
		float angle = ccMacros.CC_RADIANS_TO_DEGREES(CGPoint.ccpToAngle(nep));

		sprite.setPosition(sp);
		CCSprite arr = CCSprite.sprite("b_arrow.png");
		arr.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
		arr.setRotation(-angle);
		poisonFrog = CCParticlePoisonFrog.node_2();
		poisonFrog.setPosition(CGPoint.zero());
		sprite.addChild(arr);
		sprite.addChild(poisonFrog);

		// Jump height 5 with one hop; removeBullet is then called by name.
		sprite.runAction(CCSequence.actions(CCJumpTo.action_3(td, ep, 5, 1),
				CCCallFunc.action(this, "removeBullet")));
	}

	@Override
	public void removeBullet() {
		super.removeBullet();
		// Particles stop after the parent call has detached the node.
		poisonFrog.unscheduleUpdate();
		// The status is applied before the damage.
		statusSetter.setStatusToEnemy(goal);
		if (goal != null) {
			goal.lostLife(start.getPower());
		}
	}
}
