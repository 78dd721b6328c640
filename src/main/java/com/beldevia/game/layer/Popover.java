/*
 * Shows a popup bubble sprite inside a given layer, first scrolling a world node when the bubble
 * would run past the window edges. setPopPosition must run before popAppear, because it sets the
 * container that popAppear adds the bubble to; when a scroll is needed, popAppear is passed by
 * name to the world's runAction. popAppear plays one of two entrance animations, and
 * dismissAnimated removes the bubble with or without a fade.
 */
package com.beldevia.game.layer;

import com.brivevik.utils.Utils;

import org.cocos2d.actions.ease.CCEaseOut;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class Popover extends CCSprite
{

	private CCLayer container;

	enum Anim
	{
		CMPopTipAnimationSlide, CMPopTipAnimationPop
	}

	/**
	 * Entrance style for the next popAppear; null means one is picked at random, and popAppear
	 * resets it to null after each use.
	 */
	private Anim animation;

	public static CCNode node()
	{
		return create();
	}

	public static Popover create()
	{
		return new Popover();
	}

	public Popover()
	{
		super(Utils.convertToDpiPath("pop_bg.png"));
	}

	public void setPopPosition(CGPoint pos, TDworld world, boolean animated,
			CCLayer container)
	{
		this.container = container;
		// The position is pos minus the world's offset, so the bubble is placed in the world's
		// unscrolled coordinates.
		setPosition(CGPoint.ccpSub(pos, world.getPositionRef()));
		CGPoint moveBy = CGPoint.zero();
		// 是否有部分超出右界，
		if (CCDirector.sharedDirector().winSizeRef().width - pos.x < getContentSizeRef().width / 2)
		{
			// Example: window width 800, pos.x 780, bubble width 100: only 20 of the needed 50
			// pixels remain, so moveBy.x = -30 and the world shifts left by 30.
			moveBy.x = CCDirector.sharedDirector().winSizeRef().width - pos.x
					- getContentSizeRef().width / 2;
		}
		// 是否有部分超出左界
		else if (getContentSizeRef().width / 2 > pos.x)
		{
			moveBy.x = getContentSizeRef().width / 2 - pos.x;
		}
		// 判断是否有部分图形超出上界
		if (pos.y + getContentSizeRef().height > CCDirector.sharedDirector()
				.winSizeRef().height)
		{
			// Only the top edge is checked vertically: the bubble's full height sits above pos,
			// and moveBy.y is the negative overflow.
			moveBy.y = -pos.y - getContentSizeRef().height
					+ CCDirector.sharedDirector().winSizeRef().height;
		}
		// 世界需要移动的距离
		if (!CGPoint.equalToPoint(moveBy, CGPoint.zero()))
		{
			float scrollDuration = 0.25f;
			// Ease-out with rate 3 over 0.25 seconds; popAppear is passed by name, so renaming it
			// breaks this path.
			CCIntervalAction movePassive = CCEaseOut.action_3(CCMoveBy
					.action_3(scrollDuration, moveBy), 3.0f);
			world.runAction(movePassive, this, "popAppear");
		}
		else
		{
			popAppear();
		}
	}

	public void didAppeared()
	{

	}

	public void popAppear()
	{
		if (animation == null)
		{
			// The low bit of a random int picks either style with equal odds.
			if ((Utils.random.nextInt() & 1) == 1)
			{
				animation = Anim.CMPopTipAnimationSlide;
			}
			else
			{
				animation = Anim.CMPopTipAnimationPop;
			}
		}
		if (animation == Anim.CMPopTipAnimationSlide)
		{
			this.setOpacity(0);
			CCFadeIn fadein = CCFadeIn.action_3(.2f);
			// Slide: starts 10 units lower and rises 10 while fading in over 0.2 seconds.
			setPosition(CGPoint.ccp(position_.x, position_.y - 10));
			CCMoveBy moveby = CCMoveBy.action_3(.2f, CGPoint.ccp(0, 10));
			CCSpawn spawn = CCSpawn.actions(fadein, moveby);
			this.runAction(CCSequence.actions(spawn, CCCallFunc.action(this,
					"didAppeared")));
		}
		else if (animation == Anim.CMPopTipAnimationPop)
		{
			// Pop: starts at half opacity and 0.75 scale, grows to 1.1 while reaching full opacity
			// in 0.15 s, then settles to 1.0 in 0.1 s.
			this.setOpacity(255 / 2);
			CCFadeTo fadeto = CCFadeTo.action(.15f, 255);
			this.setScale(0.75f);
			CCScaleTo scaleto = CCScaleTo.action(.15f, 1.1f);
			CCScaleTo scaleback = CCScaleTo.action(.1f, 1.0f);
			CCSequence seq = CCSequence.actions(CCSpawn.actions(fadeto,
					scaleto), scaleback, CCCallFunc.action(this, "didAppeared"));
			this.runAction(seq);
		}
		animation = null;
		// Adds itself to container after starting the animation; container is null unless
		// setPopPosition ran first.
		container.addChild(this);
	}

	public void finaliseDismiss()
	{
		this.removeFromParentAndCleanup(true);
	}

	public void dismissAnimationDidStop()
	{
		finaliseDismiss();
	}

	public void dismissAnimated(boolean animated)
	{
		// The animated path reverses the slide: it fades out while dropping 10 units over 0.2
		// seconds, then removes itself with cleanup.
		if (animated)
		{
			CCFadeOut fadeout = CCFadeOut.action_3(.2f);
			CCMoveBy moveby = CCMoveBy.action_3(.2f, CGPoint.ccp(0, -10));
			CCSpawn spawn = CCSpawn.actions(fadeout, moveby);
			this.runAction(CCSequence.actions(spawn, CCCallFunc.action(this,
					"dismissAnimationDidStop")));
		}
		else
		{
			finaliseDismiss();
		}
	}
}
