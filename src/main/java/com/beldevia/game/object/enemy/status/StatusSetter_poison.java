/*
 * Poisons a living enemy at the owning tower's level, read at each call; an existing poison is
 * handed that level through reset rather than stacked.
 */
package com.beldevia.game.object.enemy.status;

import com.beldevia.game.object.enemy.Enemy;
import com.beldevia.game.object.tower.BaseTower;

public class StatusSetter_poison implements StatusSetter{

	private BaseTower bt;

	public StatusSetter_poison(BaseTower bt) {
		this.bt = bt;
	}

	@Override
	public void setStatusToEnemy(Enemy en) {
		if (en.isDead())
			return;

		for (Status st : en.getStatus()) {
			if (st instanceof Status_poison) {
				st.reset(bt.getLevel());
				return;
			}
		}

		Status s = new Status_poison(bt.getLevel());
		en.addStatus(s);
		s.setEnemy(en);
		s.statusStart();
	}

}
