package com.beldevia.game.object.enemy.status;

import org.cocos2d.actions.CCScheduler;
import org.cocos2d.actions.interval.CCTintBy;
import org.cocos2d.types.ccColor3B;

public class Status_slow extends Status {

	// 等級0-4的緩速秒數與減速比率
	private static final float[] SLOW_PERCENTAGE = { 0.30f, 0.375f, 0.45f,
			0.525f, 0.60f };
	private static final float[] SLOW_DURATION = { 2.0f, 2.125f, 2.25f,
			2.325f, 2.5f };

	// 目前的緩速等級
	private int level;
	// 緩速的優先權
	private static final int PRIORITY = 10;
	private CCTintBy tintAction;

	/* 緩速的效果流程
	 * 
	 * 1.由 StatusSetter_slow 將緩速的狀態加到怪物身上
	 * 2.statusStart() 開始變色，並由 setScheduler() 減速及啟動結束的 timer
	 * 3.再次緩速時呼叫 reset()：等級相同則重新計時，
	 *   等級較高則重新執行 setScheduler()，等級較低則不處理
	 * 4.緩速結束時停止變色、重設怪物速度並移除此狀態
     * */ 
	
	public Status_slow(int level) {
		// The level must be 0-4, since it indexes both tables.
		this.level = level;

		color = ccColor3B.ccc3(-128, -128, -31);
		tintAction = CCTintBy.action(0.5f, color);
	}

	@Override
	public void statusStart() {
		// Only tints when slow is the top-priority status. Ties with freeze go to whichever was
		// added first.
		if (getShowingStatus() == this) {
			enemy.getSprite().setColor(new ccColor3B(255, 255, 255));
			enemy.getSprite().runAction(tintAction);
		}

		setScheduler();
	}

	@Override
	public void statusEnd(float dt) {
        // stop the cur action by the tint action
		enemy.getSprite().stopAction(tintAction);
		// back to the original speed
		enemy.setSpeed(1);
		// remove the status from the enemy
		enemy.removeStatus(this);
		// unschedule the end timer
		CCScheduler.sharedScheduler().unschedule("statusEnd", this);

		try {
            getShowingStatus().showing();
        } catch (NullPointerException e) {
            enemy.getSprite().setColor(new ccColor3B(255, 255, 255));
        }
	}

	public int getPriority() {
		return PRIORITY;
	}

	@Override
	public void reset(int level) {
		if (level < this.level)
			return;

		// reset its duration time to full
		if (level == this.level) {
			// The same level restarts the full duration and keeps the current speed.
			CCScheduler.sharedScheduler().unschedule("statusEnd", this);
			CCScheduler.sharedScheduler().schedule("statusEnd", this,
					SLOW_DURATION[level], false);
		} else { 
		    // level > this.level
			this.level = level;
			// A higher level applies the stronger slow and its longer duration.
			CCScheduler.sharedScheduler().unschedule("statusEnd", this);
			setScheduler();
		}
	}

	public void setScheduler() {
		// Speed is a multiplier, e.g. level 2 gives 1 - 0.45 = 0.55 of normal speed.
		enemy.setSpeed(1 - SLOW_PERCENTAGE[level]);

		CCScheduler.sharedScheduler().schedule("statusEnd", this,
				SLOW_DURATION[level], false);
	}
	
}
