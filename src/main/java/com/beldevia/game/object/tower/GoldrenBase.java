/*
 * Base sprite that loses hit points when attacked and loops a three-frame flash. After each hit it
 * briefly shows a life bar. On its first drop to zero it plays a six-frame explosion, calls
 * Panel.showEnd(true) and then switches to the destroyed texture.
 */
package com.beldevia.game.object.tower;

import com.beldevia.R;
import com.beldevia.game.layer.Panel;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;

public class GoldrenBase extends CCSprite {
	private float maxLife;
	private float life;
	private boolean exploded;
	private CCSprite lifeBar;
	private CCSprite flash;

	public GoldrenBase() {
		super("hbg.png");
		// Starting life comes from an integer resource, so life/maxLife starts at 1.
		maxLife = CCDirector.sharedDirector().getActivity().getResources()
				.getInteger(R.attr.BASE_LIFE);
		life = maxLife;
		lifeBar = CCSprite.sprite("b_life.png");
		lifeBar.setAnchorPoint(0.5F, 0);
		lifeBar.setPosition(getContentSizeRef().width / 2,
				getContentSizeRef().height);

		CCAnimation runa = new CCAnimation("" + hashCode(), 0.2F);
		for (int i = 0; i < 3; i++) {
			runa.addFrame("h" + i + ".png");
		}
		CCAction sprite_flash = CCRepeatForever.action(CCAnimate
				.action(runa));

		flash = CCSprite.sprite("h0.png");
		flash.runAction(sprite_flash);
		flash.setAnchorPoint(0.5F, 0.5F);
		flash.setPosition(getContentSizeRef().width / 2,
				getContentSizeRef().height / 2);
		addChild(flash);

	}

	/**
	 * Scales the bar to the remaining fraction (life 15 of 20 gives 0.75) and keeps it visible for
	 * 4 s after the latest hit. If the bar is already shown, its pending removal is cancelled and
	 * restarted.
	 */
	public void showLife() {
		if (life <= 0) {
			lifeBar.removeFromParentAndCleanup(true);
		} else {
			lifeBar.setScaleX(life / maxLife);
			if (getChildren()!=null&&getChildren().contains(lifeBar)) {
				lifeBar.stopAllActions();
				lifeBar.runAction(CCSequence.actions(CCDelayTime.action(4),
						CCCallFunc.action(this, "removelife")));
			} else {
				lifeBar.runAction(CCSequence.actions(CCDelayTime.action(4),
						CCCallFunc.action(this, "removelife")));
				addChild(lifeBar);
			}
		}
	}

	public void removelife() {
		lifeBar.stopAllActions();
		lifeBar.removeFromParentAndCleanup(true);
	}

	/**
	 * The exploded flag makes the explosion and the end notice run only once, even if hits keep
	 * arriving. gameOver runs after the 0.6 s explosion animation.
	 */
	public void attack(int damage) {
		this.life -= damage;
		showLife();
		if (this.life <= 0 && !exploded) {
			exploded = true;
			CCAnimation runa = new CCAnimation("exp" + hashCode(), 0.1F);
			for (int i = 0; i < 6; i++) {
				runa.addFrame("b" + i + ".png");
			}
			CCAction explosion = CCSequence.actions(CCAnimate
					.action(runa), CCCallFunc.action(this,
					"gameOver"));
			CCSprite node = CCSprite.sprite("b0.png");
			node.setAnchorPoint(0.5F, 0.5F);
			node.setPosition(getContentSizeRef().width / 2,
					getContentSizeRef().height / 2);
			node.runAction(explosion);
			addChild(node);
			Panel.instance().showEnd(true);
		}
	}

	/**
	 * Removes the flash, bar and explosion children and shows the destroyed texture.
	 */
	public void gameOver() {
		this.removeAllChildren(true);
		this.setTexture(CCTextureCache.sharedTextureCache().addImage("hbg_b.png"));

	}
}
