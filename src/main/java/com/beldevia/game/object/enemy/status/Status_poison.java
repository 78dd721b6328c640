package com.beldevia.game.object.enemy.status;

import org.cocos2d.actions.CCScheduler;
import org.cocos2d.actions.interval.CCTintBy;
import org.cocos2d.types.ccColor3B;

public class Status_poison extends Status {

	// 等級0-4中毒期間總共損失的 HP 比例與中毒持續秒數
	private static final float[] POISON_LIFEPERCENT = { 0.1f, 0.2f, 0.3f, 0.5f, 0.7f };
	private static final float[] POISON_DURATION = { 10f, 15f, 20f, 25f, 30f };

	private float damPercent;
	private int level;

	// 毒的優先權
	private static final int PRIORITY = 9;
	private CCTintBy tintAction;

	/* 毒的效果流程
	 * 
	 * 1.由 StatusSetter_poison 將毒的狀態加到怪物身上
	 * 2.statusStart() 開始變色，並啟動每 0.1 秒扣血的 timer
	 * 3.再次中毒時呼叫 reset()：等級相同則重新計時，
	 *   等級較高則更新扣血量並重新計時，等級較低則不處理
	 * 4.毒狀態結束時停止變色、重設怪物速度(仍緩速時除外)並移除此狀態
	 * */ 
	
	public Status_poison(int level) {
		// The level must be 0-4, since it indexes both tables.
		this.level = level;
		// 此狀態每秒扣血的血量百分比 = (毒造成的總血量減少 / 毒存在的秒數 ) * 100 but it execute 10 times per second,so we divide 10 more
		damPercent = (POISON_LIFEPERCENT[level] / POISON_DURATION[level]) 
		                * 100 / 10; 

		color = ccColor3B.ccc3(-128, -1, -128);
		tintAction = CCTintBy.action(0.5f, color);
	}

	@Override
	public void statusStart() {
		if (getShowingStatus() == this) {
			enemy.getSprite().setColor(new ccColor3B(255, 255, 255));
			enemy.getSprite().runAction(tintAction);
		}

		// poisonHit keeps running across resets; only statusEnd unschedules it.
		CCScheduler.sharedScheduler().schedule("poisonHit", this, 0.1f, false);

		setScheduler();
	}

	@Override
	public void statusEnd(float dt) {
		// stop the cur action by the tint action
		enemy.getSprite().stopAction(tintAction);
		// back to the original speed, unless a slow still holds it
		boolean slowed = false;
		for (Status st : enemy.getStatus())
			if (st instanceof Status_slow)
				slowed = true;
		if (!slowed)
			enemy.setSpeed(1f);
		// remove the status from the enemy
		enemy.removeStatus(this);
		// unschedule the hit
		CCScheduler.sharedScheduler().unschedule("poisonHit", this);
		CCScheduler.sharedScheduler().unschedule("statusEnd", this);

		try {
			getShowingStatus().showing();
		} catch (NullPointerException e) {
			enemy.getSprite().setColor(new ccColor3B(255, 255, 255));
		}
	}

	public void poisonHit(float dt) {
		enemy.lostLifePercent(damPercent);
	}

	@Override
	public void reset(int level) {
		if (level < this.level)
			return;

		// The same level restarts the full duration without changing the damage.
		if (level == this.level) {
			CCScheduler.sharedScheduler().unschedule("statusEnd", this);
			CCScheduler.sharedScheduler().schedule("statusEnd", this,
					POISON_DURATION[level], false);
			
		} else { 
		    // level > this.level
			this.level = level;
			// Upgrading changes both the per-tick damage and the duration to those of the new
			// level.
			damPercent = (POISON_LIFEPERCENT[level] / POISON_DURATION[level]) * 100 / 10;
			CCScheduler.sharedScheduler().unschedule("statusEnd", this);
			setScheduler();
		}

	}

	public int getPriority() {
		return PRIORITY;
	}

	public void setScheduler() {
		CCScheduler.sharedScheduler().schedule("statusEnd", this,
				POISON_DURATION[level], false);
	}

}
