/*
 * Keeps the live bullets and adds each bullet's node to the world layer at the given z-order.
 * Removal drops the bullet from the list and detaches its node with cleanup.
 */
package com.beldevia.game.object.bullet;

import java.util.Vector;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCNode;

public class BulletManage {
	private Vector<BaseBullet> bullets = new Vector<BaseBullet>();
	private CCLayer world;

	public BulletManage(CCLayer world) {
		this.world = world;
	}

	public Vector<BaseBullet> getBullets() {
		return bullets;
	}

	public void addBullet(BaseBullet b, int zOrder) {
		bullets.add(b);
		world.addChild(b.getSprite(), zOrder);
	}

	public void removeBullet(BaseBullet b) {
		bullets.remove(b);
		b.getSprite().removeFromParentAndCleanup(true);
	}

	public CCNode getWorld() {
		return world;
	}

}
