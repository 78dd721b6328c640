/*
 * A poison tower that parses its per-level range, power, cooldown and build-time tables from
 * Android string resources on first construction, keeping them in static arrays that later
 * instances reuse. When it fires, it picks an in-range enemy that has no poison status and
 * launches a poison bullet carrying this tower's status setter. The level selects the sprite
 * image, the bullet launch height and the level-indicator offsets. At level 4, built registers the
 * tower with the weak-status setter and removeTowerFromWorld unregisters it.
 */
package com.beldevia.game.object.tower;

import com.beldevia.R;
import com.beldevia.game.object.bullet.B_poison;
import com.beldevia.game.object.enemy.Enemy;
import com.beldevia.game.object.enemy.status.Status;
import com.beldevia.game.object.enemy.status.StatusSetter_Weak;
import com.beldevia.game.object.enemy.status.StatusSetter_poison;
import com.beldevia.game.object.enemy.status.Status_poison;

import java.util.Vector;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;

public class T5_PoisonTower extends BaseTower {
	private Enemy target;
	private static float[] tRange;
	private static float[] tPower;
	private static float[] tCdTime;
	private static float[] tBuildTime;
	private StatusSetter_poison ssp;
	/**
	 * Launch height as a fraction of sprite height, indexed by level 0 to 4; for example, level 1
	 * with a sprite 83 high gives 0.6144578 × 83 ≈ 51.
	 */
	private static final float[] trPort = { 0.457831f, 0.6144578f, 0.578313f,
			0.59036f, 0.59036f };

	public T5_PoisonTower(Vector<BaseTower> towers) {
		super(towers);
		this.life = 100;
		// Only the first tower pays the parsing cost; each later tower points at the same cached
		// array.
		if (tRange == null) {
			final String[] array = CCDirector.sharedDirector().getActivity()
					.getResources().getStringArray(R.array.T_POISON_RANGE);
			tRange = new float[array.length];
			for (int i = 0; i < array.length; i++)
				tRange[i] = Float.parseFloat(array[i]);
		}
		this.range = tRange;
		if (tPower == null) {
			final String[] array = CCDirector.sharedDirector().getActivity()
					.getResources().getStringArray(R.array.T_POISON_POWER);
			tPower = new float[array.length];
			for (int i = 0; i < array.length; i++)
				tPower[i] = Float.parseFloat(array[i]);
		}
		this.power = tPower;
		// Cost is read fresh as an int array on every construction rather than cached.
		this.cost = CCDirector.sharedDirector().getActivity().getResources()
				.getIntArray(R.array.T_POISON_COST);
		if (tCdTime == null) {
			final String[] array = CCDirector.sharedDirector().getActivity()
					.getResources().getStringArray(R.array.T_POISON_RATE);
			tCdTime = new float[array.length];
			for (int i = 0; i < array.length; i++)
				tCdTime[i] = Float.parseFloat(array[i]);
		}
		this.cdTime = tCdTime;
		if (tBuildTime == null) {
			final String[] array = CCDirector.sharedDirector().getActivity()
					.getResources().getStringArray(R.array.T_POISON_BUILD_TIME);
			tBuildTime = new float[array.length];
			for (int i = 0; i < array.length; i++)
				tBuildTime[i] = Float.parseFloat(array[i]);
		}
		this.constructionTime = tBuildTime;

		this.sprite = CCSprite.sprite(t_poison[this.level]);
		this.sprite.setAnchorPoint(0.5f, 0.072289f);
		// One setter per tower, shared by every bullet it fires.
		this.ssp = new StatusSetter_poison(this);
	}

	@Override
	public void fire() {
		if (!this.enemys.isEmpty()) {
			this.target = null;

			// Takes the first enemy in list order that is in range and unpoisoned, so shots spread
			// poison rather than stacking it on one enemy.
			for (final Enemy en : this.enemys)
				if (this.inRange(en) && !this.isPoisoned(en)) {
					this.target = en;
					break;
				}

			// Returning here skips setCD, so the tower retries on the next call instead of waiting
			// out a cooldown.
			if (this.target == null)
				return;
		} else {
			this.target = null;
			return;
		}
		// The cooldown starts before the bullet is built, so a NullPointerException caught below
		// still uses up the shot.
		this.setCD();
		try {
			new B_poison(this, this.target, this.ssp)
					.setBulletManage(this.bm, this.target.getSprite()
							.getZOrder());
		} catch (final NullPointerException e) {
		}
	}

	@Override
	public float getTransmittingPort() {
		// Before a sprite exists, the launch height is 0.
		if (this.sprite == null)
			return 0f;
		return trPort[this.level] * this.sprite.getContentSizeRef().height;
	}

	@Override
	protected float getLevelImgY() { // 精確調整用
		float gap = 6;// 1 2 3
		// Levels 0 to 2 keep the gap of 6; case 3 falls through to case 4, so every other level
		// gets 0.
		switch (this.level) {
		case 0:
		case 1:
		case 2:
			break;
		case 3:
			gap = 0;
		case 4:
			gap = 0;
			break;
		default:
			gap = 0;
		}
		return gap;
	}

	@Override
	protected float getLevelImgH() {
		float h = 0;
		// Levels 0 to 2 use fixed heights, 3 and 4 measure the current sprite, and any other level
		// yields 0.
		switch (this.level) {
		case 0:
			h = 55;
			break;
		case 1:
			h = 66;
			break;
		case 2:
			h = 76;
			break;
		case 3:
			h = this.sprite.getBoundingBox().size.height;
			break;
		case 4:
			h = this.sprite.getBoundingBox().size.height;
			break;
		}
		return h;
	}

	@Override
	protected void setLevelSprite() {
		this.sprite = null;
		this.sprite = CCSprite.sprite(t_poison[this.level]);
		// Same anchor as the constructor, so the base stays in place across upgrades.
		this.sprite.setAnchorPoint(0.5f, 0.072289f);
	}

	@Override
	public void removeTowerFromWorld() {
		super.removeTowerFromWorld();
		if (this.level == 4)
			StatusSetter_Weak.getInstance(this.enemys).removePoisonTower(this);
	}

	@Override
	public void built(final float t) {
		super.built(t);
		if (this.level == 4)
			StatusSetter_Weak.getInstance(this.enemys).addPoisonTower(this);
	}

	@Override
	public String getName() {
		return CCDirector.sharedDirector().getActivity()
				.getString(R.string.STR_POISION_TOWER);
	}

	public boolean isPoisoned(final Enemy en) {
		// Any Status_poison entry counts, whichever tower applied it.
		for (final Status s : en.getStatus())
			if (s instanceof Status_poison)
				return true;
		return false;
	}

	/**
	 * Static so the level-0 price can be shown before any tower instance exists.
	 */
	public static int towerCost() {
		return CCDirector.sharedDirector().getActivity().getResources()
				.getIntArray(R.array.T_POISON_COST)[0];
	}
}
