/*
 * Sets up an Enemy as a knight. It loads the front and back textures, builds two-frame walk loops
 * and a fade-out death that removes the sprite, copies in the stats, and places a life bar above
 * the sprite. getShowHitPoint raises the hit point to a fixed share of the sprite's height.
 */
package com.beldevia.game.object.enemy;

import com.beldevia.game.object.tower.GoldrenBase;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;

public class Knight extends Enemy {
	
	  public Knight(int life,int defense,float speed,int attack,int gold,GoldrenBase base){
		  super(base);
			sprite_text_b = CCTextureCache.sharedTextureCache().addImage("knight_b3.png");
			sprite_text_f = CCTextureCache.sharedTextureCache().addImage("knight_f3.png");
			sprite = CCSprite.sprite(sprite_text_f);
			sprite.setAnchorPoint(0.5f, 0.2f); 
			
			// The animation name includes hashCode so each instance gets its own name. Frames
			// switch every 0.2 s.
			CCAnimation runa = new CCAnimation("knight_b"+hashCode(),0.2f);  
			for(int i=0;i<2;i++) 
				runa.addFrame("knight_b"+(i+1)+".png");
			sprite_move_b = CCRepeatForever.action(CCAnimate.action(runa));
			runa = new CCAnimation("knight_f"+hashCode(),0.2f);  
			for(int i=0;i<2;i++) 
				runa.addFrame("knight_f"+(i+1)+".png");
			sprite_move_f = CCRepeatForever.action(CCAnimate.action(runa));
			
			// A 0.5 s fade, after which removeFromWorld detaches the sprite; the same fade serves
			// both facings.
			sprite_die_b = CCSequence.actions(CCFadeOut.action_3(0.5f),CCCallFunc.action(this, "removeFromWorld"));
			sprite_die_f = CCSequence.actions(CCFadeOut.action_3(0.5f),CCCallFunc.action(this, "removeFromWorld"));
		
			this.maxLife = this.life = life;
			this.defense = this.cur_defense = defense;
			this.speed = speed;
			this.attack = attack;
			this.money = gold;
			
			lifeBar = CCSprite.sprite("e_life.png");
			lifeBar.setAnchorPoint(0.5f,0.0f);
			// The anchor (0.5, 0) centres the bar horizontally and sits its bottom on the sprite's
			// top edge.
			lifeBar.setPosition(sprite.getBoundingBox().size.width/2, sprite.getBoundingBox().size.height); 
	        }
	@Override
	public float getShowHitPoint() { 
		// getHitPoint adds this to the bottom of the bounding box, so the fraction is of the
		// content height above the feet.
		return sprite.getContentSizeRef().height*0.635294f;
		}
	   }
