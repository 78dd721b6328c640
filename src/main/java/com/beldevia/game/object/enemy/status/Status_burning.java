/*
 * Tints the enemy red over 0.5 s when it is the top-priority status; no end timer is set and reset
 * does nothing.
 */
package com.beldevia.game.object.enemy.status;

import org.cocos2d.actions.interval.CCTintBy;
import org.cocos2d.types.ccColor3B;

public class Status_burning extends Status {

	private CCTintBy tintAction;
	private static final int PRIORITY = 3;

	public Status_burning() {
		color = ccColor3B.ccc3(-1, -128, -128);
		tintAction = CCTintBy.action(0.5f, color);
	}

	@Override
	public void statusStart() {
		if (getShowingStatus() == this) {
			// Starting from white makes the tint land at (254,127,127).
			enemy.getSprite().setColor(new ccColor3B(255, 255, 255));
			enemy.getSprite().runAction(tintAction);
		}
	}

	@Override
	public void statusEnd(float dt) {

	}

	@Override
	public void reset(int level) {

	}

	public int getPriority() {
		return PRIORITY;
	}

}
