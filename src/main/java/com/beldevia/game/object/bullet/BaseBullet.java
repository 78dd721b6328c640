/*
 * Holds the state every bullet shares: firing tower, target, speed and display node. Subclasses
 * must assign sprite in their constructor, because setBulletManage adds it to the world and
 * removeBullet detaches it.
 */
package com.beldevia.game.object.bullet;

import com.beldevia.game.object.enemy.Enemy;
import com.beldevia.game.object.tower.BaseTower;

import org.cocos2d.nodes.CCNode;

public class BaseBullet {	

	protected float speed;
	protected BaseTower start;
	protected Enemy goal;
	protected BulletManage bulletManage;
	protected CCNode sprite;

	public BaseBullet(BaseTower start, Enemy end) {
		this.start = start;
		goal = end;
	}
	public CCNode getSprite() {
		return sprite;
	}
	public void setBulletManage(BulletManage bulletManage, int zOrder) {
		this.bulletManage = bulletManage;
		bulletManage.addBullet(this,zOrder);
	}
	public void removeBullet() {
		sprite.removeFromParentAndCleanup(true);
		if (bulletManage != null) {
			bulletManage.removeBullet(this);
		}
	}
}
