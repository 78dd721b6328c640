/*
 * Builds the in-game HUD layer as one shared instance: a gold counter, an enemy counter, a wave
 * progress bar, a row of menu buttons and a series of centred banner sprites. Gold starts at 100
 * through restart, is spent through consumeGold and refills through addGold, selled and the
 * 0.1-second update tick. Each banner runs a fade chain whose CCCallFunc step calls the next
 * method by name: showStart leads to start and then ok, which schedules the supplied callback and
 * this layer; showEnd unschedules both and leads to go and then setGameOver; showWave ends in
 * createEnemy. The field showingHint holds whichever banner is on screen, so the no-money popup
 * only appears when nothing else is.
 */
package com.beldevia.game.layer;

import android.os.Message;

import com.brivevik.utils.Utils;
import com.beldevia.R;
import com.beldevia.game.GamePannel;
import com.beldevia.game.object.enemy.EnemyGenerator;

import org.cocos2d.actions.CCScheduler;
import org.cocos2d.actions.UpdateCallback;
import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.ccColor3B;

/**
 * 游戏界面的面板
 */
public class Panel extends CCLayer implements UpdateCallback
{
	private CCMenu ccmenu;
	private CCSprite gold;
	private CCSprite enemyLeft;
	private CCLabel goldLab;
	private CCLabel enemyLab;
	private CCSprite e_bar;// 敌人进度条
	private CCSprite e_h;

	/**
	 * Shared instance returned by instance() and node(); purge() clears it so the next call builds
	 * a fresh panel.
	 */
	private static Panel _instance;

	public static CCLayer node()
	{
		return instance();
	}

	public static Panel instance()
	{
		if (_instance == null)
			_instance = new Panel();
		return _instance;
	}

	/**
	 * Unlike goldLeft, spending and selled() never change it; only restart and addGold do.
	 */
	private int totalGold;// 累计获得的金币数量
	private int goldLeft;// 剩余的金币数量

	private CCSprite hintbg;
	private CCLabel hintString;
	/**
	 * The banner or popup currently attached; null means none is showing, which showNoMoney checks
	 * and restart clears.
	 */
	private CCNode showingHint;
	private CCSprite protect;
	private CCSprite start;
	private CCSprite go;
	private CCSprite end;
	private CCSprite str_wave;
	private boolean gameover;
	/**
	 * Callback passed to showStart; ok() schedules it every 60 seconds, and its timer drives the
	 * progress marker in update.
	 */
	private UpdateCallback ucb;
	/**
	 * Digit sprites of the current wave number, rebuilt on each showWave.
	 */
	private CCSprite[] num;

	private Panel()
	{
		// The no-money popup is built once here and is not added to the layer until showNoMoney
		// runs.
		hintbg = Utils.spriteWithDpi("popbg.png");
		hintbg.setAnchorPoint(0.5f, 0.5f);
		hintbg.setPosition(
				CCDirector.sharedDirector().winSizeRef().width / 2,
				CCDirector.sharedDirector().winSizeRef().height / 4);

		hintString = CCLabel.makeLabel(CCDirector.sharedDirector().getActivity()
				.getString(R.string.NO_MONEY), "hint", CCDirector.sharedDirector()
				.getActivity().getResources()
				.getInteger(R.attr.POPOVER_FONTSIZE));
		hintString.setAnchorPoint(0.5f, 0.5f);
		hintString.setPosition(
				hintbg.getContentSizeRef().width / 2,
				hintbg.getContentSizeRef().height / 2);
		hintbg.addChild(hintString);

		// Resource offsets applied to both counter icons.
		int dx = CCDirector.sharedDirector().getActivity().getResources()
				.getInteger(R.attr.PANELDX);
		int dy = CCDirector.sharedDirector().getActivity().getResources()
				.getInteger(R.attr.PANELDY);

		// Anchored at its top-right corner, so it sits at the layer's right edge (plus dx) and
		// PADING/2 below the window top (plus dy).
		gold = Utils.spriteWithDpi("vault.png");
		gold.setAnchorPoint(1, 1);
		gold.setPosition(
				getContentSizeRef().width + dx,
				CCDirector.sharedDirector().winSizeRef().height
						- CCDirector.sharedDirector().getActivity()
								.getResources().getInteger(R.attr.PADING)
						/ 2 + dy);

		// The right edge lies PADING plus the gold icon's width left of the gold icon's right
		// edge, leaving a gap of PADING between the two icons.
		enemyLeft = Utils.spriteWithDpi("enemy.png");
		enemyLeft.setAnchorPoint(1, 1);
		enemyLeft
				.setPosition(
						getContentSizeRef().width
								- CCDirector.sharedDirector().getActivity()
										.getResources()
										.getInteger(R.attr.PADING)
								- gold.getContentSizeRef().width + dx,
						CCDirector.sharedDirector().winSizeRef().height
								- CCDirector.sharedDirector().getActivity()
										.getResources()
										.getInteger(R.attr.PADING)
								/ 2 + dy);

		// Both labels use the same local centre point because each is a child of its own icon, so
		// each sits at the same spot on its icon.
		enemyLab = CCLabel.makeLabel("0", "enemy", CCDirector.sharedDirector()
				.getActivity().getResources().getInteger(R.attr.GAME_FONTSIZE));
		enemyLab.setAnchorPoint(0.5f, 0.5f);
		enemyLab
				.setPosition(
						CCDirector.sharedDirector().getActivity().getResources()
								.getInteger(R.attr.PanelLabelCentreX),
						CCDirector.sharedDirector().getActivity()
								.getResources()
								.getInteger(R.attr.PanelLabelCentreY));
		enemyLab.setColor(ccColor3B.ccWHITE);

		goldLab = CCLabel.makeLabel("" + goldLeft, "enemy",
				CCDirector.sharedDirector().getActivity().getResources()
						.getInteger(R.attr.GAME_FONTSIZE));
		goldLab.setAnchorPoint(0.5f, 0.5f);
		goldLab
				.setPosition(
						CCDirector.sharedDirector().getActivity().getResources()
								.getInteger(R.attr.PanelLabelCentreX),
						CCDirector.sharedDirector().getActivity()
								.getResources()
								.getInteger(R.attr.PanelLabelCentreY));
		goldLab.setColor(ccColor3B.ccWHITE);

		addChild(gold);
		gold.addChild(goldLab);
		addChild(enemyLeft);
		enemyLeft.addChild(enemyLab);

		// The last argument of each item is a method name called on this panel when the button is
		// pressed, so renaming info, speed, sound or replay would break that button.
		CCMenuItem infoBtn = CCMenuItemImage.item(
				Utils.spriteWithDpi("btn_info0.png"),
				Utils.spriteWithDpi("btn_info1.png"),
				Utils.spriteWithDpi("btn_info1.png"), this, "info");

		CCMenuItem speedBtn = CCMenuItemImage.item(
				Utils.spriteWithDpi("btn_speed0.png"),
				Utils.spriteWithDpi("btn_speed1.png"),
				Utils.spriteWithDpi("btn_speed1.png"), this, "speed");

		CCMenuItem soundBtn = CCMenuItemImage.item(
				Utils.spriteWithDpi("btn_sound0.png"),
				Utils.spriteWithDpi("btn_sound1.png"),
				Utils.spriteWithDpi("btn_sound1.png"), this, "sound");

		CCMenuItem replay = CCMenuItemImage.item(
				Utils.spriteWithDpi("btn_replay0.png"),
				Utils.spriteWithDpi("btn_replay1.png"),
				Utils.spriteWithDpi("btn_replay1.png"), this, "replay");

		ccmenu = CCMenu.menu(infoBtn, speedBtn, soundBtn, replay);
		// Must run before the menu position is computed below, since that reads the first item's
		// aligned x.
		ccmenu.alignItemsHorizontally();
		// 敌人进度条
		e_bar = Utils.spriteWithDpi("enemy_bar.png");
		e_bar.setAnchorPoint(0.5f, 1);
		e_bar.setPosition(CCDirector.sharedDirector().winSizeRef().width
				/ 2
				+ CCDirector.sharedDirector().getActivity().getResources()
						.getInteger(R.attr.ENEMYBAR_DX),
				CCDirector.sharedDirector().winSizeRef().height
						- CCDirector.sharedDirector().getActivity()
								.getResources().getInteger(R.attr.PADING)
						+ CCDirector.sharedDirector().getActivity()
								.getResources().getInteger(R.attr.ENEMYBAR_DY));
		addChild(e_bar);
		// Marker anchored at its bottom-centre; update slides its x across the bar's width.
		e_h = Utils.spriteWithDpi("eh.png");
		e_h.setAnchorPoint(0.5f, 0);
		e_bar.addChild(e_h);
		// Runs only after goldLab, enemyLab and e_h exist, since restart writes to all three.
		restart();
		ccmenu.setAnchorPoint(0, 0);
		// The x term reduces to -x0 + w/2 for a first item at x0 with width w, putting that item's
		// left edge at x = 0; the y places the row's centre half a button below the window top.
		ccmenu
				.setPosition(-ccmenu.getChildren().get(0).getPositionRef().x
						+ ccmenu.getChildren().get(0).getContentSizeRef().width
						- ccmenu.getChildren().get(0).getContentSizeRef().width
						/ 2, CCDirector.sharedDirector().winSizeRef().height
						- ccmenu.getChildren().get(0).getContentSizeRef().height
						/ 2);
		addChild(ccmenu);
	}

	public void restart()
	{
		// Resets gold to 100 and both counters, returns the marker to the bar's start and removes
		// any banner still showing; schedules and gameover are left untouched.
		goldLeft = 100;
		totalGold = goldLeft;
		goldLab.setString(goldLeft + "");
		enemyLab.setString("0");
		e_h.setPosition(0, 0);
		if (showingHint != null)
		{
			showingHint.removeFromParentAndCleanup(true);
			showingHint = null;
		}
	}

	/**
	 * 说明
	 */
	public void info(Object sender)
	{
		// The activity's handler receives the request; the GamePannel code in arg1 selects the
		// action, as in sound and replay.
		Message msg = new Message();
		msg.arg1 = GamePannel.SHOWINFO;
		CCDirector.sharedDirector().getActivityHandler().sendMessage(msg);
	}

	/**
	 * 加速
	 */
	public void speed(Object sender)
	{
		// Toggles the shared scheduler between normal and double time, which also speeds update
		// and the wave timer; any scale other than 1 goes back to 1. The images are swapped on the
		// pressed item itself.
		if (CCScheduler.sharedScheduler().getTimeScale() == 1)
		{
			CCScheduler.sharedScheduler().setTimeScale(2);
			((CCMenuItemSprite)sender).setNormalImage(Utils
					.spriteWithDpi("btn_play0.png"));
			((CCMenuItemSprite)sender).setSelectedImage(Utils
					.spriteWithDpi("btn_play1.png"));
		}
		else
		{
			CCScheduler.sharedScheduler().setTimeScale(1);
			((CCMenuItemSprite)sender).setNormalImage(Utils
					.spriteWithDpi("btn_speed0.png"));
			((CCMenuItemSprite)sender).setSelectedImage(Utils
					.spriteWithDpi("btn_speed1.png"));
		}
	}

	/**
	 * 声音开关
	 */
	public void sound(Object sender)
	{
		Message msg = new Message();
		msg.arg1 = GamePannel.SETSOUND;
		CCDirector.sharedDirector().getActivityHandler().sendMessage(msg);
	}

	/**
	 * 重新开始
	 */
	public void replay(Object sender)
	{
		Message msg = new Message();
		msg.arg1 = GamePannel.REPLAY;
		CCDirector.sharedDirector().getActivityHandler().sendMessage(msg);
	}

	/**
	 * 消耗金币
	 */
	public boolean consumeGold(int gold)
	{
		// When the cost exceeds the balance, goldLeft stays unchanged, the no-money popup is shown
		// and false is returned. Negative costs always pass while goldLeft is non-negative, which
		// addGold and selled rely on: with goldLeft 100, consumeGold(-5) leaves 105.
		if (goldLeft >= gold)
		{
			goldLeft -= gold;
			goldLab.setString(goldLeft + "");
		}
		else
		{
			showNoMoney();
			return false;
		}
		return true;
	}

	/**
	 * 设置剩余的敌人数量
	 * 
	 */
	public void setEnemyLeft(int num)
	{
		enemyLab.setString(num + "");
	}

	public void addGold(int gold)
	{
		// Counts earned gold in totalGold, then credits it through consumeGold with a negative
		// cost.
		totalGold += gold;
		consumeGold(-gold);
	}

	public void selled(int gold)
	{
		// Selling credits goldLeft only, so these refunds are not counted in getTotalGold.
		consumeGold(-gold);
	}

	public void showStart(UpdateCallback callback)
	{
		// Stores the callback for ok() to schedule, then fades the protect banner in for 1 s,
		// holds 3 s, fades out for 1 s and calls start() by name.
		this.ucb = callback;
		protect = Utils.spriteWithDpi("protect.png");
		protect.setOpacity(0);
		protect.setAnchorPoint(0.5f, 0.5f);
		protect
				.setPosition(
						CCDirector.sharedDirector().winSizeRef().width / 2,
						CCDirector.sharedDirector().winSizeRef().height / 2);
		showingHint = protect;
		addChild(protect);
		protect.runAction(CCSequence.actions(CCFadeIn.action_3(1),
				CCDelayTime.action_3(3), CCFadeOut.action_3(1),
				CCCallFunc.action(this, "start")));
	}

	public void start()
	{
		// Relies on showStart having set protect; the g_s banner then runs a 1-1-1 second fade and
		// calls ok().
		protect.removeFromParentAndCleanup(true);
		protect = null;

		start = Utils.spriteWithDpi("g_s.png");
		start.setOpacity(0);
		start.setAnchorPoint(0.5f, 0.5f);
		start.setPosition(
				CCDirector.sharedDirector().winSizeRef().width / 2,
				CCDirector.sharedDirector().winSizeRef().height / 2);
		showingHint = start;
		addChild(start);
		start.runAction(CCSequence.actions(CCFadeIn.action_3(1),
				CCDelayTime.action_3(1), CCFadeOut.action_3(1),
				CCCallFunc.action(this, "ok")));
	}

	public void ok()
	{
		start.removeFromParentAndCleanup(true);
		showingHint = null;
		start = null;

		// From here ucb runs every 60 seconds and update every 0.1 seconds, both scaled by the
		// scheduler's time scale.
		CCScheduler.sharedScheduler().schedule(ucb, ucb, 60, false);
		CCScheduler.sharedScheduler().schedule(this, this, 0.1f, false);
	}

	public void showEnd(boolean dead)
	{
		// Stops gold income and the wave timer before the end banners run; end is chosen now so
		// go() can show it after the go banner fades.
		CCScheduler.sharedScheduler().unschedule(this, this);
		CCScheduler.sharedScheduler().unschedule(ucb, ucb);

		go = Utils.spriteWithDpi("go.png");
		if (dead)
			end = Utils.spriteWithDpi("go_lose.png");
		else
			end = Utils.spriteWithDpi("go_win.png");
		go.setOpacity(0);
		go.setAnchorPoint(0.5f, 0.5f);
		go.setPosition(
				CCDirector.sharedDirector().winSizeRef().width / 2,
				CCDirector.sharedDirector().winSizeRef().height / 2);
		showingHint = go;
		addChild(go);
		go.runAction(CCSequence.actions(CCFadeIn.action_3(1),
				CCDelayTime.action_3(1), CCFadeOut.action_3(1),
				CCCallFunc.action(this, "go")));
	}

	public void go()
	{
		// The end banner fades in and stays; after 3 seconds setGameOver pauses the director, so
		// nothing fades it out.
		go.removeFromParentAndCleanup(true);
		go = null;
		end.setOpacity(0);
		end.setAnchorPoint(0.5f, 0.5f);
		end.setPosition(
				CCDirector.sharedDirector().winSizeRef().width / 2,
				CCDirector.sharedDirector().winSizeRef().height / 2);
		showingHint = end;
		addChild(end);
		end.runAction(CCSequence.actions(CCFadeIn.action_3(1),
				CCDelayTime.action_3(3), CCCallFunc.action(this,
						"setGameOver")));
	}

	public void showWave(int wave)
	{

		// The wave sprite is created once and reused; on later waves only its old digit children
		// are dropped.
		if (str_wave == null)
		{
			str_wave = Utils.spriteWithDpi("wave.png");
			str_wave.setAnchorPoint(0, 0.5f);
		}
		else
			str_wave.removeAllChildren(true);
		float width = str_wave.getContentSizeRef().width;

		// Each decimal digit maps to an image named w plus the digit, so wave 12 uses w1.png then
		// w2.png; width sums the label and all digits so the whole row is centred horizontally.
		String ws = wave + "";
		num = new CCSprite[ws.length()];
		for (int i = 0; i < num.length; i++)
		{
			num[i] = Utils.spriteWithDpi("w" + ws.charAt(i) + ".png");
			width += num[i].getContentSizeRef().width;
		}
		float dx = (CCDirector.sharedDirector().winSizeRef().width - width) / 2;
		float dy = CCDirector.sharedDirector().winSizeRef().height / 2;
		str_wave.setPosition(dx, dy);

		// Digits start right after the label, in its local coordinates, each placed at the running
		// x.
		dx = str_wave.getContentSize().width;
		CCFiniteTimeAction waveAction = CCSequence.actions(CCFadeIn
				.action_3(1), CCDelayTime.action_3(1), CCFadeOut.action_3(1));
		for (CCSprite s : num)
		{
			s.setAnchorPoint(0, 0);
			s.setPosition(dx, 0);
			s.setOpacity(0);
			// Each digit gets its own copy, while the original instance runs on str_wave below,
			// followed by createEnemy.
			s.runAction(waveAction.copy());
			dx += s.getContentSizeRef().width;
			str_wave.addChild(s);
		}
		str_wave.setOpacity(0);
		str_wave.runAction(CCSequence.actions(waveAction, CCCallFunc.action(
				this, "createEnemy")));
		showingHint = str_wave;
		addChild(str_wave);
	}

	public void setGameOver()
	{
		// Pausing the director halts scheduled updates and running actions.
		this.gameover = true;
		CCDirector.sharedDirector().pause();
	}

	public void showNoMoney()
	{
		// Skipped while another banner is showing, so a failed purchase during a wave banner shows
		// no popup.
		if (showingHint == null)
		{
			// Detaching first keeps hintbg from being added twice if it is still attached.
			removeChild(hintbg, true);
			hintbg.setOpacity(0);
			showingHint = hintbg;
			addChild(hintbg);
			hintbg.runAction(CCSequence.actions(CCFadeIn.action_3(1),
					CCDelayTime.action_3(1), CCFadeOut.action_3(1),
					CCCallFunc.action(this, "removeNoMoney")));
		}
	}

	public void removeNoMoney()
	{
		hintbg.removeFromParentAndCleanup(true);
		showingHint = null;
	}

	public boolean isGameOver()
	{
		return this.gameover;
	}

	public static void purge()
	{
		// The next instance() call builds a new panel with fresh sprites.
		_instance = null;
	}

	private int goldCount;

	@Override
	public void update(float dt)
	{
		// Adds one gold every GOLD_COUNT + 1 ticks: with GOLD_COUNT 10 and the 0.1-second
		// interval, that is one gold per 1.1 seconds at normal speed.
		if (goldCount < CCDirector.sharedDirector().getActivity().getResources()
				.getInteger(R.attr.GOLD_COUNT))
			goldCount++;
		else
		{
			goldCount = 0;
			addGold(1);
		}

		try
		{
			// Fraction of the 60-second callback interval that has elapsed, so 30 seconds in puts
			// the marker halfway along the bar; a NullPointerException here only leaves the marker
			// where it was.
			float f = CCScheduler.sharedScheduler().getTimer(ucb, ucb)
					.getElapsed()
					/ 60;
			e_h.setPosition(e_bar.getContentSizeRef().width * f, e_h
					.getPositionRef().y);
		}
		catch (NullPointerException e)
		{
		}
	}

	public void createEnemy()
	{
		// Removes the wave banner, frees the hint slot, then starts the shared EnemyGenerator.
		str_wave.removeFromParentAndCleanup(true);
		showingHint = null;
		EnemyGenerator.getInstance().startGenerator();
	}

	/**
	 * Gold earned since restart, including the 100 starting gold.
	 */
	public int getTotalGold()
	{
		return totalGold;
	}
}
