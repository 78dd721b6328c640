/*
 * Defines a tower that, when fired, damages every enemy in its range at once and shows a fire ring
 * on its own sprite. The constructor reads per-level range, power, cooldown and build time from
 * string resources into static tables the first time any instance is made, then points the
 * inherited fields at them, so all instances share one copy. The cost is read as an int array on
 * each construction. The level field indexes all these tables. Once a build reaches level 4,
 * built() adds a burning setter, so later fire() calls also set that status on each enemy hit.
 */
package com.beldevia.game.object.tower;

import com.beldevia.R;
import com.beldevia.game.object.effect.CCParticleFireRing;
import com.beldevia.game.object.enemy.Enemy;
import com.beldevia.game.object.enemy.status.StatusSetter_burning;

import java.util.Vector;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.particlesystem.CCParticleSystem;
import org.cocos2d.sound.SoundEngine;

public class T2_FireTower extends BaseTower {
	
	
	
	/*==================================FIELDS============================================*/
	private static float[] tRange;
	/**
	 * Filled once from resources and shared by every instance; the same null check guards each of
	 * the four tables.
	 */
	private static float[] tPower;
	private static float[] tCdTime;
	private static float[] tBuildTime;
	/**
	 * Stays null below level 4; built() sets it once the level is 4, and from then on fire() also
	 * burns each enemy it hits.
	 */
	private StatusSetter_burning ssb;
	
	/*==================================CONSTRUCTOR============================================*/
	public T2_FireTower(Vector<BaseTower> towers) {
		super(towers);
		
		life = 100;
		
		String[] array;
		// Each string entry goes through Float.parseFloat, so an entry that is not a number throws
		// NumberFormatException here.
		if(tRange == null){
			array = CCDirector.sharedDirector().getActivity().getResources().getStringArray(R.array.T_FIRE_RANGE);
			tRange = new float[array.length];
			for(int i = 0; i < array.length; i++){
				tRange[i] = Float.parseFloat(array[i]);
			}
		}
		range = tRange;
		
		if(tPower == null){
			array = CCDirector.sharedDirector().getActivity().getResources().getStringArray(R.array.T_FIRE_POWER);
			tPower = new float[array.length];
			for(int i = 0; i < array.length; i++){
				tPower[i] = Float.parseFloat(array[i]);
			}
		}
		power = tPower;
		
		this.cost = CCDirector.sharedDirector().getActivity().getResources().getIntArray(R.array.T_FIRE_COST);		
		
		if(tCdTime == null){
			array = CCDirector.sharedDirector().getActivity().getResources().getStringArray(R.array.T_FIRE_RATE);
			tCdTime = new float[array.length];
			for(int i = 0; i < array.length; i++){
				tCdTime[i] = Float.parseFloat(array[i]);
			}
		}
		cdTime = tCdTime;
		
		if(tBuildTime == null){
			array = CCDirector.sharedDirector().getActivity().getResources().getStringArray(R.array.T_FIRE_BUILD_TIME);
			tBuildTime = new float[array.length];
			for(int i = 0; i < array.length; i++){
				tBuildTime[i] = Float.parseFloat(array[i]);
			}
		}
		this.constructionTime = tBuildTime;
		
		sprite = CCSprite.sprite(t_fire[level]);		
		sprite.setAnchorPoint(0.5f, 11f/92);
	}
	

	/*==================================FUNCTIONS============================================*/
	/**Tower behaviors*/
	@Override
	public void fire() {
		if(enemys.isEmpty()) return;
		
		// Every enemy passing inRange is gathered first, and the cooldown starts only if at least
		// one is found, so an empty range costs no cooldown.
		Vector<Enemy> eInR = new Vector<Enemy>();
		
		for(Enemy en : enemys){
			if(inRange(en))
				eInR.add(en);
		}
		
		if(eInR.isEmpty()) return;
		
		
		setCD();
		
		for(Enemy en : eInR){
			if(ssb != null) ssb.setStatusToEnemy(en);
			// Each enemy takes the same power[level]; with three enemies in range and a power of
			// 10, each loses 10.
			en.lostLife(power[level]);
		}
		
		SoundEngine.sharedEngine().playEffect(CCDirector.sharedDirector().getActivity(), R.raw.fire);
		
		// The ring is a child of the sprite, placed at its anchor point in pixels so it surrounds
		// the tower base, and is removed once it finishes.
		CCParticleSystem emitter = CCParticleFireRing.node(30);
		emitter.setPosition(sprite.getAnchorPointInPixels());
		emitter.setAutoRemoveOnFinish(true);
		sprite.addChild(emitter);
		emitter.setEmissionRate(10000);
	}

	@Override
	public float getTransmittingPort() {return 0;}
	@Override
	protected float getLevelImgY() {
		// Vertical offset of the level image for each level; levels outside 0 to 4 give 0.
		switch(level){
		case 0:
		case 1:
		case 2:
			return 6;
		case 3:
			return 0;
		case 4:
			return 0;
		}
		return 0;
	}
	@Override
	protected float getLevelImgH() {
		switch(level){
		case 0:
		case 1:
			return 71;
		case 2: 
			return 81;
		case 3:
			return 84;
		case 4:
			return 87;
		}
		return 0;
	}
	@Override
	protected void setLevelSprite() {
		this.sprite = null;
		sprite = CCSprite.sprite(t_fire[level]);		
		sprite.setAnchorPoint(0.5f, 22f/180);
	}



	@Override
	public void built(float dt) {
		super.built(dt);
		if(this.level == 4) ssb = new StatusSetter_burning();
	}
	
	
	@Override
	public String getName() {
		return  CCDirector.sharedDirector().getActivity().getString(R.string.STR_FIRE_TOWER);
	}



	/**
	 * Static, so the level-0 price can be read before any instance exists; it takes the first
	 * entry of the cost array.
	 */
	public static int towerCost(){
		return CCDirector.sharedDirector().getActivity().getResources().getIntArray(R.array.T_FIRE_COST)[0];
	}
	
	@Override
	public void removeTowerFromWorld() {
		super.removeTowerFromWorld();
	}
}
