/*
 * Halts an enemy for 0.3 s by pausing its sprite, drawn dark grey when it is the top-priority
 * status, and resumes it from a one-shot statusEnd timer. Priority 9 ranks it below freeze, so a
 * concurrent freeze's tint shows instead.
 */
package com.beldevia.game.object.enemy.status;

import org.cocos2d.actions.CCScheduler;
import org.cocos2d.types.ccColor3B;

public class Status_Paralysis extends Status{

	// 麻痺秒數
	private static final float Paralysis_DURATION = 0.3f;
	// 麻痺的優先權
	private static final int PRIORITY = 9;

	@Override
	public void statusStart() {
	   
	    if (getShowingStatus() == this)
	        enemy.getSprite().setColor(new ccColor3B(64, 64, 64));
	    setScheduler();
	}

	@Override
	public void statusEnd(float dt) {
		// Resumes what setScheduler paused, so this must run for the enemy to move again. A freeze
		// that still runs keeps the sprite paused.
		boolean frozen = false;
		for (Status st : enemy.getStatus())
			if (st instanceof Status_Freeze)
				frozen = true;
		if (!frozen)
			enemy.getSprite().resumeSchedulerAndActions();
        enemy.removeStatus(this);
        // Without this, the repeating timer would call statusEnd again every 0.3 s.
        CCScheduler.sharedScheduler().unschedule("statusEnd", this);
        
        try {
            getShowingStatus().showing();
        } catch (NullPointerException e) {
            enemy.getSprite().setColor(new ccColor3B(255, 255, 255));
        }
	}

	@Override
	public void reset(int level) {
		// Any level restarts the full 0.3 s from now; the level itself is ignored.
		CCScheduler.sharedScheduler().unschedule("statusEnd", this);
        CCScheduler.sharedScheduler().schedule("statusEnd", this, Paralysis_DURATION, false);
	}

    @Override
	public int getPriority() {
		return PRIORITY;
	}
	
	public void setScheduler() {
        enemy.getSprite().pauseSchedulerAndActions();
        
        CCScheduler.sharedScheduler().schedule("statusEnd", this, Paralysis_DURATION, false);
    }
}
