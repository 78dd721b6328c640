/*
 * Defines a tower that sprays a cone of frost toward one target, slowing and damaging every
 * in-range enemy within 50 degrees of the aim; at level 4 it sometimes freezes all enemies in
 * range instead. fire() keeps a target while it stays in range. normalAttack() hits the cone once,
 * starts the spray emitter, and schedules adjustShotAngle every 0.1 s and stopFire after 2 s.
 * During the spray, adjustShotAngle turns the emitter toward the target and hits enemies that
 * newly enter the cone, using aims so each enemy is hit at most once per spray. stopFire() ends
 * both schedules and the emitter, and removeTowerFromWorld() calls it.
 */
package com.beldevia.game.object.tower;

import com.brivevik.utils.Utils;
import com.beldevia.R;
import com.beldevia.game.object.effect.CCParticleIceFrog;
import com.beldevia.game.object.effect.CCParticleIceRing;
import com.beldevia.game.object.enemy.Enemy;
import com.beldevia.game.object.enemy.status.StatusSetter_Freeze;
import com.beldevia.game.object.enemy.status.StatusSetter_slow;

import java.util.Vector;

import org.cocos2d.actions.CCScheduler;
import org.cocos2d.config.ccMacros;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.particlesystem.CCParticleSystem;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;

public class T4_IceTower extends BaseTower {
	
	
	
	/*==================================FIELDS============================================*/
	private static final float[] trPort = {45f/74,  55f/74 , 0.878378f , 62f/74, 0.9054f};
	private static float[] tRange;
	private static float[] tPower;
	private static float[] tCdTime;
	private static float[] tBuildTime;
	/**
	 * Made in the constructor with this tower, so slow applies at every level.
	 */
	private StatusSetter_slow sss;
	/**
	 * Created on the first freeze field and reused after that.
	 */
	private StatusSetter_Freeze ssf;
	private Enemy target;
	/**
	 * Emitter of the running spray; null when none is active, and normalAttack checks this to
	 * decide whether to make a new one.
	 */
	private CCParticleSystem iceFrog;
	/**
	 * Enemies already hit during the current spray; cleared at the start of each normalAttack.
	 */
	private Vector<Enemy> aims;
	
	/**
	 * At level 4, freezeField runs only when this is greater than the random draw in fire();
	 * otherwise the normal spray is used.
	 */
	private static final float FreezeFieldRate = 0.1f;
	
	/*==================================CONSTRUCTOR============================================*/
	public T4_IceTower(Vector<BaseTower> towers) {
		super(towers);
		
		life = 100;
		
		sss = new StatusSetter_slow(this);
		
		String[] array;
		if(tRange == null){
			array = CCDirector.sharedDirector().getActivity().getResources().getStringArray(R.array.T_ICE_RANGE);
			tRange = new float[array.length];
			for(int i = 0; i < array.length; i++){
				tRange[i] = Float.parseFloat(array[i]);
			}
		}
		range = tRange;
		
		if(tPower == null){
			array = CCDirector.sharedDirector().getActivity().getResources().getStringArray(R.array.T_ICE_POWER);
			tPower = new float[array.length];
			for(int i = 0; i < array.length; i++){
				tPower[i] = Float.parseFloat(array[i]);
			}
		}
		power = tPower;
		
		this.cost = CCDirector.sharedDirector().getActivity().getResources().getIntArray(R.array.T_ICE_COST);		
		
		if(tCdTime == null){
			array = CCDirector.sharedDirector().getActivity().getResources().getStringArray(R.array.T_ICE_RATE);
			tCdTime = new float[array.length];
			for(int i = 0; i < array.length; i++){
				tCdTime[i] = Float.parseFloat(array[i]);
			}
		}
		cdTime = tCdTime;
		
		if(tBuildTime == null){
			array = CCDirector.sharedDirector().getActivity().getResources().getStringArray(R.array.T_ICE_BUILD_TIME);
			tBuildTime = new float[array.length];
			for(int i = 0; i < array.length; i++){
				tBuildTime[i] = Float.parseFloat(array[i]);
			}
		}
		this.constructionTime = tBuildTime;
		
		sprite = CCSprite.sprite(t_ice[level]);		
		sprite.setAnchorPoint(0.5f, 0.148649f);
	}
	

	/*==================================FUNCTIONS============================================*/
	/**Tower behaviors*/
	@Override
	public void fire() {
		if(enemys.isEmpty()){target = null; return;}
		
		if(target != null && !inRange(target)) target = null;
		
		if(target == null){
			for(Enemy en : this.enemys){
				if(inRange(en)){
					target = en;
					break;
				}
			}
		}
		if(target == null) return;
		
		setCD();
		
		if(level == 4 &&FreezeFieldRate > Utils.random.nextFloat()){
			freezeField();
		}else
			normalAttack();
	}
	/**
	 * Needs target and iceFrog as normalAttack leaves them. The cone test here still measures
	 * enemy angles from the sprite position, while the aim is taken from the emitter point.
	 */
	public void adjustShotAngle(float dt){
		// Aims from where normalAttack put the emitter.
		CGPoint cp = CGPoint.ccpAdd(sprite.getPositionRef(), CGPoint.ccp(0, getTransmittingPort() - 11));
		float angle = getAngle(target.getSprite().getPositionRef(), cp);
		iceFrog.setAngle(angle);
		// With an empty enemy list the emitter still turns, but nothing is hit.
		if(enemys.isEmpty()) return;
		Vector<Enemy> enemyInRange = new Vector<Enemy>();
		for(Enemy en : enemys){
			if(!aims.contains(en)){
				if(getAngleDifference(angle, getAngle(en.getSprite().getPositionRef(), sprite.getPositionRef())) <= 50 && inRange(en)){
					enemyInRange.add(en);
				}
			}
		}
		if(enemyInRange.isEmpty()) return;
		else {
			for(Enemy en : enemyInRange){
				aims.add(en);
				sss.setStatusToEnemy(en);
				en.lostLife(power[level]);
			}
		}
	}
	/**
	 * Unschedules both callbacks first, so they stop even when the emitter is already null.
	 */
	public void stopFire(float dt){
		CCScheduler.sharedScheduler().unschedule("adjustShotAngle", this);
		CCScheduler.sharedScheduler().unschedule("stopFire", this);
		// not firing: nothing to stop
		if(iceFrog == null) return;
		iceFrog.setEmissionRate(0);
		iceFrog = null;
	}
	
	@Override
	public float getTransmittingPort() {
		// For example, a content height of 74 at level 0 gives 74 × 45/74 = 45.
		return sprite == null ? 0 : sprite.getContentSizeRef().height * trPort[level];
	}

	
	/**
	 * Angle in degrees of the vector from 'from' to 'to'; an offset of (0, 10) gives 90 and (-10,
	 * 0) gives 180.
	 */
	private float getAngle(CGPoint to, CGPoint from){
		CGPoint offset = CGPoint.ccpSub(to, from);
		
		return ccMacros.CC_RADIANS_TO_DEGREES(CGPoint.ccpToAngle(offset));
	}
	private float getAngleDifference(float a, float b){
		// The angles lie in (-180, 180], so the short way round is taken across the seam.
		float d = Math.abs(a - b);
		// For 170 and -170 the raw gap is 340, so 20 is returned.
		return d > 180 ? 360 - d : d;
	}
	@Override
	protected float getLevelImgY() {
		// Vertical offset of the level image for each level; levels outside 0 to 4 give 0.
		switch(level){
		case 0:
			return 7;
		case 1:
		case 2:
			return 6;
		case 3:
			return 1;
		case 4:
			return 0;
		}
		return 0;
	}
	@Override
	protected float getLevelImgH() {
		switch(level){
		case 0:
			return 49;
		case 1:
			return 59;
		case 2: 
			return 66;
		case 3:
			return 69;
		case 4:
			// Level 4 uses the current sprite's bounding-box height instead of a fixed number.
			return sprite.getBoundingBox().size.height;
		}
		return 0;
	}
	@Override
	protected void setLevelSprite() {
		this.sprite = null;
		sprite = CCSprite.sprite(t_ice[level]);		
		sprite.setAnchorPoint(0.5f, 0.148649f);
	}
	
	/**
	 * The cone is centred on the angle from the tower to the target. The target itself is always
	 * taken; every other enemy must be in range and no more than 50 degrees off that angle.
	 */
	private void normalAttack(){
		float angle = getAngle(target.getSprite().getPositionRef(), sprite.getPositionRef());
		
		Vector<Enemy> resultEnemy = new Vector<Enemy>();
		
		for(Enemy en : enemys){
				if(en == target){resultEnemy.add(en);continue;}
				if(getAngleDifference(angle, getAngle(en.getSprite().getPositionRef(), sprite.getPositionRef())) <= 50 && inRange(en)){
					resultEnemy.add(en);
				}
		}
		if(resultEnemy.isEmpty()) return;
		else {
			// Reset so that adjustShotAngle starts the new spray with only these enemies marked as
			// hit.
			if(aims == null) aims = new Vector<Enemy>();
			else aims.clear();
			for(Enemy en : resultEnemy){
				aims.add(en);
				sss.setStatusToEnemy(en);
				en.lostLife(power[level]);
			}
			// An emitter left from an unfinished spray is reused instead of making a second one.
			if(iceFrog == null){
				iceFrog = CCParticleIceFrog.node(30);
			}
			
			SoundEngine.sharedEngine().playEffect(CCDirector.sharedDirector().getActivity(), R.raw.ice);
			// The emitter sits 11 below the port height above the tower position and is aimed at
			// the target from that point.
			CGPoint cp = CGPoint.ccpAdd(sprite.getPositionRef(), CGPoint.ccp(0, getTransmittingPort() - 11));
			angle = getAngle(target.getSprite().getPositionRef(), cp);
			iceFrog.setPosition(cp);
			iceFrog.setAutoRemoveOnFinish(true);
			iceFrog.setAngle(angle);
			bm.getWorld().addChild(iceFrog, target.getSprite().getZOrder());
			
			// stopFire ends the spray after 2 s; until then adjustShotAngle re-aims and hits
			// newcomers every 0.1 s.
			CCScheduler.sharedScheduler().schedule("stopFire", this, 2, false);
			CCScheduler.sharedScheduler().schedule("adjustShotAngle", this, 0.1f, false);
		}
	}
	
	private void freezeField(){
		// Freezes every in-range enemy regardless of direction and deals no damage.
		for(Enemy en : enemys){
			if(inRange(en)){
				if(ssf == null) ssf = new StatusSetter_Freeze();
				ssf.setStatusToEnemy(en);
			}
		}
		
		SoundEngine.sharedEngine().playEffect(CCDirector.sharedDirector().getActivity(), R.raw.freeze);
		
		// The ring is a child of the sprite at its anchor point in pixels, drawn around the tower
		// base and removed once it finishes.
		CCParticleSystem emitter = CCParticleIceRing.node(30);
		emitter.setPosition(sprite.getAnchorPointInPixels());
		emitter.setAutoRemoveOnFinish(true);
		sprite.addChild(emitter);
		emitter.setEmissionRate(10000);
	}
	
	@Override
	public String getName() {
		return  CCDirector.sharedDirector().getActivity().getString(R.string.STR_ICE_TOWER);
	}

	
	public static int towerCost(){
		return CCDirector.sharedDirector().getActivity().getResources().getIntArray(R.array.T_ICE_COST)[0];
	}
	
	@Override
	public void removeTowerFromWorld() {
		super.removeTowerFromWorld();
		// Cancels the schedules and the spray so no callback keeps acting for a removed tower.
		stopFire(0);
	}
}
