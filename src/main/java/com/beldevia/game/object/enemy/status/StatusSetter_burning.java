/*
 * Sets a living enemy burning with a 2.5% chance per call; an enemy already burning is left
 * unchanged.
 */
package com.beldevia.game.object.enemy.status;

import com.brivevik.utils.Utils;
import com.beldevia.game.object.enemy.Enemy;

public class StatusSetter_burning implements StatusSetter {

	// 製造燃燒怪的機率
	private static final float AppearRate = 0.025f;

	@Override
	public void setStatusToEnemy(Enemy en) {
		if (en.isDead())
			return;

		// Only draws up to 0.025 get through, about 1 call in 40.
		if (Utils.random.nextFloat() > AppearRate)
			return;

		for (Status st : en.getStatus()) {
			if (st instanceof Status_burning)
				return;
		}

		Status s = new Status_burning();
		en.addStatus(s);
		s.setEnemy(en);
		s.statusStart();
	}

}
