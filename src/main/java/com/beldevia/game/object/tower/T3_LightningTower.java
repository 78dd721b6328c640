/*
 * Defines a single-target tower that keeps shooting one enemy while it stays in range, paralysing
 * and damaging it with a lightning bolt drawn from the tower top. Per-level stats are read from
 * resources into static tables shared by all instances. At level 4 a shot may instead draw a ring
 * of four bolts around the tower. Through a cocos2d action, chain() is then called 0.5 s later to
 * launch a B_chainLightning bullet at the target captured when the shot was fired. A normal shot's
 * bolt is kept in le and removed by removeLight() after 0.5 s; the ring bolts are kept in les, and
 * removeTowerFromWorld() clears both.
 */
package com.beldevia.game.object.tower;

import com.brivevik.utils.Utils;
import com.beldevia.R;
import com.beldevia.game.object.bullet.B_chainLightning;
import com.beldevia.game.object.effect.LightningEffect;
import com.beldevia.game.object.enemy.Enemy;
import com.beldevia.game.object.enemy.status.StatusSetter_Paralysis;

import java.util.Vector;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCCallFuncND;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;

public class T3_LightningTower extends  BaseTower{

	
	
	/*==================================FIELDS============================================*/
	private static final float[] trPort = {36f/54,  0.728395f , 0.728395f,  0.814815f, 0.814815f};
	private static float[] tRange;
	private static float[] tPower;
	/**
	 * Fractions of the sprite size for the ring points: entries 0 and 1 are heights of efs[0] and
	 * efs[2], entry 2 is the height of the side points, and entry 3 is their side offset as a
	 * share of width.
	 */
	private static final float[] ChainEffectPoint = {0.2716f, 0.555555f, 0.419753f, 0.43243f};
	private static float[] tCdTime;
	private static float[] tBuildTime;
	/**
	 * Compared with a random float in fire(): at level 4 the ring and chain run only when the draw
	 * is not above 0.8.
	 */
	private static final float ChainRate = 0.8f;
	/**
	 * Kept across calls so the tower sticks to one enemy until that enemy leaves range.
	 */
	private Enemy target;
	/**
	 * Bolt of the latest normal shot; removeLight() removes it and sets it to null.
	 */
	private LightningEffect le;
	private StatusSetter_Paralysis ssp;
	/**
	 * The four ring bolts of the latest chain shot; replaced on each chain shot and cleared by
	 * chain().
	 */
	private Vector<LightningEffect> les;
	
	
	/*==================================CONSTRUCTOR============================================*/
	public T3_LightningTower(Vector<BaseTower> towers) {
		super(towers);
		
		life = 100;
		
		String[] array;
		if(tRange == null){
			array = CCDirector.sharedDirector().getActivity().getResources().getStringArray(R.array.T_LIGHTNING_RANGE);
			tRange = new float[array.length];
			for(int i = 0; i < array.length; i++){
				tRange[i] = Float.parseFloat(array[i]);
			}
		}
		range = tRange;
		
		if(tPower == null){
			array = CCDirector.sharedDirector().getActivity().getResources().getStringArray(R.array.T_LIGHTNING_POWER);
			tPower = new float[array.length];
			for(int i = 0; i < array.length; i++){
				tPower[i] = Float.parseFloat(array[i]);
			}
		}
		power = tPower;
		
		this.cost = CCDirector.sharedDirector().getActivity().getResources().getIntArray(R.array.T_LIGHTNING_COST);		
		
		if(tCdTime == null){
			array = CCDirector.sharedDirector().getActivity().getResources().getStringArray(R.array.T_LIGHTNING_RATE);
			tCdTime = new float[array.length];
			for(int i = 0; i < array.length; i++){
				tCdTime[i] = Float.parseFloat(array[i]);
			}
		}
		cdTime = tCdTime;
		
		if(tBuildTime == null){
			array = CCDirector.sharedDirector().getActivity().getResources().getStringArray(R.array.T_LIGHTNING_BUILD_TIME);
			tBuildTime = new float[array.length];
			for(int i = 0; i < array.length; i++){
				tBuildTime[i] = Float.parseFloat(array[i]);
			}
		}
		this.constructionTime = tBuildTime;
		
		sprite = CCSprite.sprite(t_lightning[level]);		
		sprite.setAnchorPoint(0.5f, 0.1358f);
		
		// Created once per tower and used on every hit and chain bullet at all levels, unlike the
		// fire tower, which adds its status only at level 4.
		ssp = new StatusSetter_Paralysis();
	}
	
	/*==================================FUNCTIONS============================================*/
	/**Tower behaviors*/
	@Override
	public void fire() {
		// With no enemies the target is dropped, so a new one is chosen on a later call.
		if(this.enemys.isEmpty()){target = null; return;}
		
		if(target != null && !inRange(target)) target = null;
		
		// The first in-range enemy in enemys order becomes the new target.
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


		if(this.level != 4) normalFire();
		else{
			if(Utils.random.nextFloat() > ChainRate) normalFire();
			else{
				// A ring still on screen from an earlier chain shot is removed before a new one is
				// drawn.
				if(les != null){
					for(LightningEffect le : les){
						le.removeFromParentAndCleanup(true);
					}
					les.removeAllElements();
					les = null;
				}
				les = new Vector<LightningEffect>();
				
				// Four points around the sprite position, each lowered by 11: two on the vertical
				// axis at height fractions 0 and 1, and two shifted left and right by width times
				// entry 3 at height fraction 2.
				CGPoint[] efs = new CGPoint[4];
				//뒤
				efs[0] = CGPoint.ccp(sprite.getPositionRef().x,sprite.getPositionRef().y - 11f + sprite.getContentSizeRef().height * ChainEffectPoint[0]); 
				//왼
				efs[1] = CGPoint.ccp(sprite.getPositionRef().x - sprite.getContentSizeRef().width * ChainEffectPoint[3], 
									sprite.getPositionRef().y - 11f + sprite.getContentSizeRef().height * ChainEffectPoint[2]);
				//앞
				efs[2] = CGPoint.ccp(sprite.getPositionRef().x,sprite.getPositionRef().y - 11f + sprite.getContentSizeRef().height * ChainEffectPoint[1]);
				//오른
				efs[3] = CGPoint.ccp(sprite.getPositionRef().x + sprite.getContentSizeRef().width * ChainEffectPoint[3], 
									sprite.getPositionRef().y - 11f + sprite.getContentSizeRef().height * ChainEffectPoint[2]);
				
				// The bolts join the points in a loop from 3 to 0 to 1 to 2 and back to 3; the
				// last two go one z-order below the sprite, so they are drawn behind it.
				LightningEffect let = LightningEffect.node(efs[3], efs[0], 6+2.1f, 0.1f * 10f);;
				les.add(let);
				bm.getWorld().addChild(let, sprite.getZOrder());
				let = LightningEffect.node(efs[0], efs[1], 6+2.1f, 0.1f * 10f);
				les.add(let);
				bm.getWorld().addChild(let, sprite.getZOrder());
				let = LightningEffect.node(efs[1], efs[2], 6+2.1f, 0.1f * 10f);
				les.add(let);
				bm.getWorld().addChild(let, sprite.getZOrder() - 1, 1);
				let = LightningEffect.node(efs[2], efs[3], 6+2.1f, 0.1f * 10f);
				les.add(let);
				bm.getWorld().addChild(let, sprite.getZOrder() - 1);
				
				SoundEngine.sharedEngine().playEffect(CCDirector.sharedDirector().getActivity(), R.raw.ch_lightning0);

				// Only the last bolt carries the delay. After 0.5 s, chain receives the target
				// captured now, even if target changes later.
				let.runAction(CCSequence.actions(CCDelayTime.action(0.5f), 
						CCCallFuncND.action(this, "chain", target))
				);
			}
		}
	}
	/**
	 * Runs 0.5 s after normalFire creates a bolt, through the action normalFire attaches to that
	 * bolt.
	 */
	public void removeLight(){
		le.removeFromParentAndCleanup(true);
		le = null;
		
	}
	/**
	 * Called by CCCallFuncND with the node that ran the action as n and the target captured in
	 * fire() as en. The ring bolts are removed first; then the bullet gets this tower, that enemy,
	 * the enemy list and ssp.
	 */
	public void chain(Object n, Object en){
		if(les != null){
			for(LightningEffect le : les){
				le.removeFromParentAndCleanup(true);
			}
			les = null;
		}
		
		try{
		new B_chainLightning(this, (Enemy)en, enemys, ssp).setBulletManage(bm, ((Enemy)en).getSprite().getZOrder());
		}catch(NullPointerException e){}
	}
	
	@Override
	public float getTransmittingPort() {
		// Height above the sprite bottom where a bolt starts: the content height times the level's
		// fraction. For example, a height of 81 at level 1 gives 81 × 0.728395 ≈ 59.
		return sprite == null ? 0 : sprite.getContentSizeRef().height * trPort[level];
	}
	@Override
	protected float getLevelImgY() {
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
			return 63;
		case 1:
		case 2: 
			return 68;
		case 3:
			// Levels 3 and 4 use the current sprite's bounding-box height instead of a fixed
			// number.
			return sprite.getBoundingBox().size.height;
		case 4:
			return sprite.getBoundingBox().size.height;
		}
		
		return 0;
	}
	@Override
	protected void setLevelSprite() {
		this.sprite = null;
		sprite = CCSprite.sprite(t_lightning[level]);		
		sprite.setAnchorPoint(0.5f, 0.1358f);
	}

	private void normalFire(){
		ssp.setStatusToEnemy(target);
		target.lostLife(power[level]);
		// The bolt starts at the tower's x, at the bounding-box bottom plus the port height, and
		// ends at the target's hit point. Its third argument is the tower-to-target distance
		// divided by 9, so a target 90 units away gives 10.
		le = LightningEffect.node(CGPoint.ccp(sprite.getPositionRef().x, sprite.getBoundingBox().origin.y + getTransmittingPort())
				,target.getHitPoint(),CGPoint.ccpDistance(sprite.getPositionRef(), target.getSprite().getPositionRef()) / 9f);
		le.runAction(CCSequence.actions(CCDelayTime.action(0.5f), CCCallFunc.action(this, "removeLight")));
		bm.getWorld().addChild(le, target.getSprite().getZOrder());
		
		
		SoundEngine.sharedEngine().playEffect(CCDirector.sharedDirector().getActivity(), R.raw.lightning);
	}
	
	@Override
	public String getName() {
		return  CCDirector.sharedDirector().getActivity().getString(R.string.STR_LIGHTNING_TOWER);
	}


	public static int towerCost(){
		return CCDirector.sharedDirector().getActivity().getResources().getIntArray(R.array.T_LIGHTNING_COST)[0];
	}

	
	@Override
	public void removeTowerFromWorld() {
		// Removes any bolts still on screen so they do not outlive the tower.
		super.removeTowerFromWorld();
		if(le != null)
			le.removeFromParentAndCleanup(true);
		if(les != null){
			for(CCNode node : les){
				node.removeFromParentAndCleanup(true);
			}
			
		}
	}
}
