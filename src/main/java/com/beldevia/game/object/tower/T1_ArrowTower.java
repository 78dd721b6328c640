/*
 * Arrow tower that reads its per-level stats from resources, keeps one target until it leaves
 * range and fires arrow bullets at it. The stats parsed from string arrays are cached in static
 * fields that every arrow tower shares, while cost is read for each instance. At level 4 each shot
 * may carry a kill flag with probability specialRate. That rate is a static value recomputed
 * whenever an arrow tower finishes reaching level 4.
 */
package com.beldevia.game.object.tower;

import com.brivevik.utils.Utils;
import com.beldevia.R;
import com.beldevia.game.object.bullet.B_arrow;
import com.beldevia.game.object.enemy.Enemy;

import java.util.Vector;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;

public class T1_ArrowTower extends BaseTower {

	private static float[] tRange, tPower, tCdTime, tBuildTime;
	private static float specialRate;
	private Enemy target;
	/**
	 * Fraction of the sprite height that getTransmittingPort returns for each level; at level 0 a
	 * 90-pixel sprite gives 38.
	 */
	private static final float[] trPort = { 76.0f / 180, 76.0f / 180,
		96.0f / 180, 132.0f / 180, 132.0f / 180 };

	public T1_ArrowTower(Vector<BaseTower> towers) {
		super(towers);
		life = 100;
		String[] r;

		if (tRange == null) {
			r = CCDirector.sharedDirector().getActivity().getResources()
					.getStringArray(R.array.T_ARROW_RANGE);
			tRange = new float[r.length];
			for (int i = 0; i < r.length; i++) {
				tRange[i] = Float.parseFloat(r[i]);
			}
		}

		range = tRange;

		if (tPower == null) {
			r = CCDirector.sharedDirector().getActivity().getResources()
					.getStringArray(R.array.T_ARROW_POWER);
			tPower = new float[r.length];
			for (int i = 0; i < r.length; i++) {
				tPower[i] = Float.parseFloat(r[i]);
			}
		}
		power = tPower;

		cost = CCDirector.sharedDirector().getActivity().getResources()
				.getIntArray(R.array.T_ARROW_COST);

		if (tCdTime == null) {
			r = CCDirector.sharedDirector().getActivity().getResources()
					.getStringArray(R.array.T_ARROW_RATE);
			tCdTime = new float[r.length];
			for (int i = 0; i < r.length; i++) {
				tCdTime[i] = Float.parseFloat(r[i]);
			}
		}
		cdTime = tCdTime;

		if (tBuildTime == null) {
			r = CCDirector.sharedDirector().getActivity().getResources()
					.getStringArray(R.array.T_ARROW_BUILD_TIME);
			tBuildTime = new float[r.length];
			for (int i = 0; i < r.length; i++) {
				tBuildTime[i] = Float.parseFloat(r[i]);
			}
		}
		constructionTime = tBuildTime;
		// Needs initTextures() to have run first; level is still 0 here.
		sprite = CCSprite.sprite(t_arrow[level]);
		sprite.setAnchorPoint(0.5f, 0.12222222f);
	}

	@Override
	public void fire() {
		if (enemys.isEmpty()) {
			target = null;
		} else {
			if (target != null) {
				if (!inRange(target)) {
					target = null;
				}
			}
			if (target == null) {
				for (Enemy en : enemys) {
					if (inRange(en)) {
						target = en;
						break;
					}
				}
			}
			if (target != null) {
				setCD();
				boolean kill = false;
				if (level == 4) {
					if (Utils.random.nextFloat() < specialRate) {
						kill = true;
					} else {
						kill = false;
					}
				}
				try {
					new B_arrow(this, target, kill).setBulletManage(
							bm, target.getSprite().getZOrder());
				} catch (NullPointerException e) {

				}
			}

		}

	}

	/**
	 * Per-level vertical offset and height that BaseTower.getBoundingBox uses to trim the box;
	 * level 4 uses no offset and the whole sprite height.
	 */
	@Override
	protected float getLevelImgY() {
		float r = 4;
		switch (level) {
		case 0:
			r = 4;
			break;
		case 1:
			r = 4;
			break;
		case 2:
			r = 4;
			break;
		case 3:
			r = 3;
			break;
		case 4:
			r = 0;
			break;
		default:
			r = 0;
			break;
		}
		return r;
	}

	@Override
	protected float getLevelImgH() {
		float r = 57;
		switch (level) {
		case 0:
			r = 57;
			break;
		case 1:
			r = 57;
			break;
		case 2:
			r = 71;
			break;
		case 3:
			r = 86;
			break;
		case 4:
			r = sprite.getBoundingBox().size.height;
			break;
		default:
			r = 0;
			break;
		}
		return r;
	}

	/**
	 * Called by build() after the old sprite was removed, so the new sprite stays off-scene until
	 * built() adds it.
	 */
	@Override
	protected void setLevelSprite() {
		sprite = null;
		sprite = CCSprite.sprite(t_arrow[level]);
		sprite.setAnchorPoint(0.5f, 0.12222222f);
	}

	@Override
	public String getName() {
		return CCDirector.sharedDirector().getActivity()
				.getString(R.string.STR_ARROW_TOWER);
	}

	@Override
	public void built(float dt) {
		super.built(dt);
		// With n level-4 arrow towers in the shared list, the rate is the mean of 5·q^k for k =
		// 0..n−1 with q = 0.94736844, divided by 100. For n = 1 this gives 0.05; for n = 2 it
		// gives (5 + 4.737) / 2 = 4.87, so 0.0487. The static rate then applies to every arrow
		// tower.
		if (level == 4) {
			int num = 0;
			for (BaseTower bt : towerManager) {
				if (bt instanceof T1_ArrowTower) {
					if (bt.level == 4) {
						num++;
					}
				}
			}
			// average of a geometric series over all top-level arrow towers
			specialRate = (float) (((Math.pow(0.94736844F, num) - 1) * 5) / (0.94736844F - 1F)
					/ num) / 100f;
		}
	}

	/**
	 * Gives the build cost of a level-0 tower without needing an instance; it reads the resource
	 * on every call.
	 */
	public static int towerCost() {
		return CCDirector.sharedDirector().getActivity().getResources()
				.getIntArray(R.array.T_ARROW_COST)[0];
	}

	@Override
	public float getTransmittingPort() {
		return sprite == null ? 0 : sprite.getContentSizeRef().height
				* trPort[level];
	}
}
