/*
 * Applies one kind of status to a given enemy.
 */
package com.beldevia.game.object.enemy.status;

import com.beldevia.game.object.enemy.Enemy;

public interface StatusSetter {
	void setStatusToEnemy(Enemy en);
}
