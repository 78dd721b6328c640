/*
 * Freezes a living enemy: an existing freeze gets its timer restarted through reset; otherwise a
 * new one is attached, bound and started.
 */
package com.beldevia.game.object.enemy.status;

import com.beldevia.game.object.enemy.Enemy;

public class StatusSetter_Freeze implements StatusSetter {

	@Override
	public void setStatusToEnemy(Enemy en) {
		if (en.isDead())
			return;

		for (Status st : en.getStatus()) {
			if (st instanceof Status_Freeze) {
				st.reset(0);
				return;
			}
		}

		Status s = new Status_Freeze();
		en.addStatus(s);
		s.setEnemy(en);
		s.statusStart();
	}

}
