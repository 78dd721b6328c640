/*
 * Slows a living enemy at the owning tower's current level; a repeat hit passes that level to the
 * existing slow's reset, which ignores lower levels.
 */
package com.beldevia.game.object.enemy.status;

import com.beldevia.game.object.enemy.Enemy;
import com.beldevia.game.object.tower.BaseTower;

public class StatusSetter_slow implements StatusSetter {

	private BaseTower bt;
	
	public StatusSetter_slow(BaseTower bt) {
		this.bt = bt;
	}

	@Override
	public void setStatusToEnemy(Enemy en) {
		if (en.isDead())
			return;

		for (Status st : en.getStatus()) {
			if (st instanceof Status_slow) {
				st.reset(bt.getLevel());
				return;
			}
		}

		Status s = new Status_slow(bt.getLevel());
		en.addStatus(s);
		s.setEnemy(en);
		s.statusStart();
	}

}
