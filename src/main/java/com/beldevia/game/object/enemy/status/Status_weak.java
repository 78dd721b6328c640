/*
 * Doubles every damage figure passed through processDam, so 30 becomes 60, and shows a df_down
 * icon at the sprite's top-right corner until statusEnd removes it.
 */
package com.beldevia.game.object.enemy.status;

import org.cocos2d.nodes.CCSprite;

public class Status_weak extends Status {

	private CCSprite df_down;

	@Override
	public void statusStart() {
		// The null check stops a second icon from being added.
		if (df_down == null) {
			df_down = CCSprite.sprite("df_down.png");
			df_down.setPosition(enemy.getSprite().getContentSizeRef().width,
					enemy.getSprite().getContentSizeRef().height);
			df_down.setAnchorPoint(1, 1);
			enemy.getSprite().addChild(df_down);
			
		}
	}

	@Override
	public void statusEnd(float dt) {
		df_down.removeFromParentAndCleanup(true);
	}

	@Override
	public void reset(int level) {

	}

	public int getPriority() {
		return 0;
	}

	@Override
	public float processDam(float dam) {
		return dam * 2;
	}
	
	

}
