/*
 * Builds a soldier enemy for the Enemy base class: back- and front-facing still textures, a
 * looping two-frame walk for each facing, and fade-then-remove death sequences, followed by the
 * given stats and a life bar. The sprite starts on the front texture.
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

public class Soldier extends Enemy{
    public Soldier(int life, int defense, float speed, int attack, int gold, GoldrenBase base) {
        super(base);
        sprite_text_b = CCTextureCache.sharedTextureCache().addImage("soldier_b3.png");
        sprite_text_f=CCTextureCache.sharedTextureCache().addImage("soldier_f3.png");
        sprite =  CCSprite.sprite(sprite_text_f);
        sprite.setAnchorPoint(0.5f,0.1f);
        int i;
        // Appending hashCode keeps the animation name unique per instance; frames soldier_b1 and
        // soldier_b2 at 0.2 s each give a 0.4 s cycle that is repeated forever.
        CCAnimation runa = new CCAnimation("soldier_b"+this.hashCode(),0.2f);
        for(i=0;i<2;i++)
            runa.addFrame("soldier_b"+(i+1)+".png");
        sprite_move_b = CCRepeatForever.action(CCAnimate.action(runa));
        
      runa = new CCAnimation("soldier_f"+this.hashCode(),0.2f);
        for(i=0;i<2;i++)
            runa.addFrame("soldier_f"+(i+1)+".png");
        sprite_move_f = CCRepeatForever.action(CCAnimate.action(runa));

        // A 0.5 s fade, then removeFromWorld is called by name on this enemy; each facing gets its
        // own sequence.
        sprite_die_b = CCSequence.actions(CCFadeOut.action_3(0.5f), CCCallFunc.action(this,"removeFromWorld"));
        sprite_die_f = CCSequence.actions(CCFadeOut.action_3(0.5f), CCCallFunc.action(this,"removeFromWorld"));

        this.life = life;
        this.maxLife = life;
        this.defense = defense;
        this.cur_defense = defense;
        this.speed = speed;
        this.attack = attack;
        this.money = gold;
        lifeBar = CCSprite.sprite("e_life.png");

        lifeBar.setAnchorPoint(0.5f,0);
        lifeBar.setPosition(sprite.getBoundingBox().size.width/2, sprite.getBoundingBox().size.height);

    }

    @Override
    public float getShowHitPoint() {
        return 0.635294f*sprite.getContentSizeRef().height;
    }
}
