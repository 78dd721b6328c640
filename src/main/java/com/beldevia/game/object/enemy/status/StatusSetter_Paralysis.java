/*
 * Paralyses a living enemy; a repeat hit restarts the running paralysis's 0.3 s timer instead of
 * stacking a second one.
 */
package com.beldevia.game.object.enemy.status;

import com.beldevia.game.object.enemy.Enemy;

public class StatusSetter_Paralysis implements StatusSetter{

	@Override
	public void setStatusToEnemy(Enemy en) {
		if (en.isDead())
			return;

		for (Status st : en.getStatus()) {
			if (st instanceof Status_Paralysis) {
				st.reset(0);
				return;
			}
		}

		Status s = new Status_Paralysis();
		en.addStatus(s);
		s.setEnemy(en);
		s.statusStart();
	}

}
