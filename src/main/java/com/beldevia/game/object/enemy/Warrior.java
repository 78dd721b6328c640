/*
 * Builds a warrior enemy the same way as the soldier: still textures and two-frame walking loops
 * for back and front facings, fade-then-remove death sequences, the given stats and a life bar.
 * Its anchor sits slightly higher, at 13% of the height, which shifts where the sprite stands
 * relative to its position.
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

public class Warrior extends Enemy{
    public Warrior(int life, int defense, float speed, int attack, int gold, GoldrenBase base) {
        super(base);
        sprite_text_b = CCTextureCache.sharedTextureCache().addImage("warrior_b3.png");
        sprite_text_f = CCTextureCache.sharedTextureCache().addImage("warrior_f3.png");
        sprite =  CCSprite.sprite(sprite_text_f);
        sprite.setAnchorPoint(0.5f,0.13f);
        int i;
        CCAnimation runa = new CCAnimation("warrior_b"+this.hashCode(),0.2f);
        for(i=0;i<2;i++)
            runa.addFrame("warrior_b"+(i+1)+".png");
        sprite_move_b = CCRepeatForever.action(CCAnimate.action(runa));

        // The front loop reuses the local variable, and the hashCode suffix keeps this name
        // distinct from other warriors' animations.
        runa = new CCAnimation("warrior_f"+this.hashCode(),0.2f);
        for(i=0;i<2;i++)
            runa.addFrame("warrior_f"+(i+1)+".png");
        sprite_move_f = CCRepeatForever.action(CCAnimate.action(runa));

        sprite_die_b = CCSequence.actions(CCFadeOut.action_3(0.5f), CCCallFunc.action(this,"removeFromWorld"));
        sprite_die_f = CCSequence.actions(CCFadeOut.action_3(0.5f), CCCallFunc.action(this,"removeFromWorld"));

        this.life = life;
        this.maxLife = life;
        this.defense = defense;
        // cur_defense starts equal to the base defense, and maxLife equal to the starting life.
        this.cur_defense = defense;
        this.speed = speed;
        this.attack = attack;
        this.money = gold;
        lifeBar = CCSprite.sprite("e_life.png");

        lifeBar.setAnchorPoint(0.5f,0);
        // Anchored bottom-centre at half the width and full height, the bar rests centred on the
        // sprite's top edge.
        lifeBar.setPosition(sprite.getBoundingBox().size.width/2, sprite.getBoundingBox().size.height);

    }

    @Override
    public float getShowHitPoint() {
        return 0.635294f*sprite.getContentSizeRef().height;
    }


}
