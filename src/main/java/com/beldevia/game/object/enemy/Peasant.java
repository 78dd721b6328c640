/*
 * Sets up an Enemy as a peasant, built the same way as the other enemy types. It uses two-frame
 * front and back walk loops, a 0.5 s fade-out death that removes the sprite, and a life bar on the
 * sprite's top edge. Its anchor sits lower, at 0.1 of the height, and getShowHitPoint gives the
 * height share used to aim at it.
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

public class Peasant extends Enemy {
	
	  public Peasant(int life,int defense,float speed,int attack,int gold,GoldrenBase base){
		  super(base);
			sprite_text_b = CCTextureCache.sharedTextureCache().addImage("peasant_b3.png");
			sprite_text_f = CCTextureCache.sharedTextureCache().addImage("peasant_f3.png");
			sprite = CCSprite.sprite(sprite_text_f);
			// Anchor y of 0.1 sets the point placed on the tile centre at a tenth of the sprite's
			// height.
			sprite.setAnchorPoint(0.5f, 0.1f);
			
			// The hashCode suffix keeps the animation name apart from other peasants'. Each of the
			// two frames lasts 0.2 s.
			CCAnimation runa = new CCAnimation("peasant_b"+hashCode(),0.2f);   
			for(int i=0;i<2;i++) 
				runa.addFrame("peasant_b"+(i+1)+".png");
			sprite_move_b = CCRepeatForever.action(CCAnimate.action(runa));
			
			runa = new CCAnimation("peasant_f"+hashCode(),0.2f);  
			for(int i=0;i<2;i++) 
				runa.addFrame("peasant_f"+(i+1)+".png");
			sprite_move_f = CCRepeatForever.action(CCAnimate.action(runa));
			
			sprite_die_b = CCSequence.actions(CCFadeOut.action_3(0.5f),CCCallFunc.action(this, "removeFromWorld"));
			sprite_die_f = CCSequence.actions(CCFadeOut.action_3(0.5f),CCCallFunc.action(this, "removeFromWorld"));
			
			// maxLife is fixed here and used by showLife and lostLifePercent for ratios; life
			// drops from it.
			this.maxLife = this.life = life;
			this.defense = this.cur_defense = defense;
			this.speed = speed;
			this.attack = attack;
			this.money = gold;
			
			
			lifeBar = CCSprite.sprite("e_life.png");
			lifeBar.setAnchorPoint(0.5f,0.0f);
			lifeBar.setPosition(sprite.getBoundingBox().size.width/2, sprite.getBoundingBox().size.height); 
	        }
	@Override
	public float getShowHitPoint() { 
		// getHitPoint measures this offset up from the bounding box's bottom.
		return sprite.getContentSizeRef().height*0.635294f;
		}
}
