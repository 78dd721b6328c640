/*
 * Base for effects on one enemy: setEnemy must come before statusStart, and getShowingStatus picks
 * the enemy's highest-priority effect to colour it.
 */
package com.beldevia.game.object.enemy.status;

import com.beldevia.game.object.enemy.Enemy;

import org.cocos2d.types.ccColor3B;

public abstract class Status {

	protected ccColor3B color;
	protected Enemy enemy;

	public abstract void statusStart();
	public abstract void statusEnd(float dt);
	public abstract void reset(int level);
	public abstract int getPriority();

	public void setEnemy(Enemy en) {
		enemy = en;
	}

	public float processDam(float dam) {
		return dam;
	}

	public Status getShowingStatus() {
		if(enemy == null)
			return null;

		Status sta = null;
		int max = -1;

		for(Status st: enemy.getStatus()) {
			// Strict > means a tie keeps the earlier status in the list, and an empty list yields
			// null.
			if(st.getPriority() > max) {
				sta = st;
				max = st.getPriority();
			}
		}

		return sta;
	}

	public void showing() {
		if(enemy != null) {
			// Adds 255 to each tint delta, so burning's (-1,-128,-128) becomes (254,127,127).
			enemy.getSprite().setColor(new ccColor3B(color.r+255, color.g+255, color.b+255));

		}

	}

}
