/*
 * Stops an enemy for 1.5 to 2 seconds by pausing its sprite's scheduler and actions, then resumes
 * it from a one-shot statusEnd timer. Priority 10 lets its blue tint win over lower-priority
 * effects such as paralysis.
 */
package com.beldevia.game.object.enemy.status;

import com.brivevik.utils.Utils;

import org.cocos2d.actions.CCScheduler;
import org.cocos2d.types.ccColor3B;

public class Status_Freeze extends Status {

	// 凍結的基本秒數 (另加 0~0.5 秒隨機值)
	private static final float Freeze_DURATION = 1.5f;
	// 凍結的優先權
	private static final int PRIORITY = 10;

	@Override
	public void statusStart() {
		if (getShowingStatus() == this)
			enemy.getSprite().setColor(new ccColor3B(128, 128, 255));

		setScheduler();
	}

	@Override
	public void statusEnd(float dt) {
		// Undoes the pause from setScheduler so movement and animation continue, unless a
		// paralysis still runs.
		boolean paralysed = false;
		for (Status st : enemy.getStatus())
			if (st instanceof Status_Paralysis)
				paralysed = true;
		if (!paralysed)
			enemy.getSprite().resumeSchedulerAndActions();
		enemy.removeStatus(this);
		// Unscheduling makes the repeating timer act only once.
		CCScheduler.sharedScheduler().unschedule("statusEnd", this);

		try {
			// With no status left this is null, and the catch restores plain white.
			getShowingStatus().showing();
		} catch (NullPointerException e) {
			enemy.getSprite().setColor(new ccColor3B(255, 255, 255));
		}
	}

	@Override
	public void reset(int level) {
		float dur = Freeze_DURATION+Utils.random.nextFloat()/2;
		float elapsed = CCScheduler.sharedScheduler().getTimer("statusEnd",
				this).getElapsed();

		// reschedule only when the elapsed time does not exceed the new duration
		if (elapsed > dur)
			return;

		// For example, 1.8 s elapsed against a new 1.6 s keeps the old timer, while 0.4 s elapsed
		// against 1.7 s restarts the full 1.7 s from now.
		CCScheduler.sharedScheduler().unschedule("statusEnd", this);
		CCScheduler.sharedScheduler().schedule("statusEnd", this, dur, false);
	}

	public int getPriority() {
		return PRIORITY;
	}

	public void setScheduler() {
		enemy.getSprite().pauseSchedulerAndActions();

		CCScheduler.sharedScheduler().schedule("statusEnd", this,
				Freeze_DURATION+Utils.random.nextFloat()/2, false);
	}

}
