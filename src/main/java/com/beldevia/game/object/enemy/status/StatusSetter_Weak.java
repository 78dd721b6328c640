/*
 * Keeps the weak status in step with poison-tower ranges, using one shared instance per enemy
 * list, registered towers, and a scheduler callback every 0.1 s. On each tick, an enemy inside any
 * registered tower's range gets the status and every other enemy loses it, so it lasts only while
 * the enemy stays in range.
 */
package com.beldevia.game.object.enemy.status;

import com.beldevia.game.object.enemy.Enemy;
import com.beldevia.game.object.tower.T5_PoisonTower;

import java.util.Vector;

import org.cocos2d.actions.CCScheduler;
import org.cocos2d.actions.UpdateCallback;

public class StatusSetter_Weak implements StatusSetter, UpdateCallback{

	private static StatusSetter_Weak _instance;
	private Vector<Enemy> enemys;
	private Vector<T5_PoisonTower> towers;

	public StatusSetter_Weak(Vector<Enemy> enemys) {
		this.enemys = enemys;
		if (towers == null)
			towers = new Vector<T5_PoisonTower>();

		CCScheduler.sharedScheduler().schedule(this, this, 0.1f, false);

	}

	@Override
	public void setStatusToEnemy(Enemy en) {
		if (en.isDead())
			return;

		for (Status st : en.getStatus()) {
			// An existing weak status is left as is, since it has no timer to refresh.
			if (st instanceof Status_weak) {
				return;
			}
		}

		Status s = new Status_weak();
		en.addStatus(s);
		s.setEnemy(en);
		s.statusStart();
	}

	private void removeStatusFromEnemy(Enemy en) {
		for (Status st : en.getStatus()) {
			if (st instanceof Status_weak) {
				st.statusEnd(0);
				en.getStatus().remove(st);
				// Stopping after the single removal keeps the loop from iterating the list it just
				// changed.
				break;
			}
		}
	}

	/**
	 * A new enemy list (a new or restarted game) gets a new setter; otherwise the current one is kept.
	 */
	public static StatusSetter_Weak getInstance(Vector<Enemy> enemys) {
		if (_instance == null || _instance.enemys != enemys)
			_instance = new StatusSetter_Weak(enemys);

		return _instance;
	}

	public void addPoisonTower(T5_PoisonTower pt) {
		towers.add(pt);
	}

	public void removePoisonTower(T5_PoisonTower pt) {
		towers.remove(pt);
	}

	@Override
	public void update(float dt) {
		boolean weak;
		for (Enemy e : enemys) {
			weak = false;
			for (T5_PoisonTower pt : towers) {
				if (pt.inRange(e)) {
					weak = true;
					setStatusToEnemy(e);
					break;
				}
			}

			if (weak == false)
				removeStatusFromEnemy(e);

		}
	}

}
