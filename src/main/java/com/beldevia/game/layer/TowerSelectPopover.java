/*
 * Builds and drives the pop-up shown for a selected tower: three attribute bars with labels, sell
 * and upgrade buttons, the tower's image, name and level, the gold cost of the next level, and a
 * build-progress bar. The constructor creates and positions every node once, mostly from integer
 * resources of the hosting activity. setTower attaches the nodes for one tower and decides whether
 * upgrading is allowed. didAppeared fills in the texts, animates the bars and, while the tower is
 * building, schedules buildTime every half second. All methods share the bt field, so setTower
 * with a non-null tower must run before didAppeared, sell, upgrade or buildTime.
 */
package com.beldevia.game.layer;

import com.brivevik.utils.Utils;
import com.beldevia.R;
import com.beldevia.game.object.tower.BaseTower;

import org.cocos2d.actions.CCScheduler;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.ccColor3B;

/** 塔点击弹框 */
public class TowerSelectPopover extends Popover
{
    /**
     * Holds both buttons and is added last in setTower, after the bars and labels.
     */
    private CCMenu                      ccmenu;

    /**
     * The tower being shown, set only by setTower when its argument is non-null.
     */
    private BaseTower                   bt;

    /**
     * Each attribute has a background sprite, a fill sprite attached inside it and a label, and
     * the fill's x scale shows the value.
     */
    private CCSprite                    powerBar_bg;
    private CCSprite                    powerBar;
    private CCLabel                     lab_power;

    private CCSprite                    rangeBar_bg;
    private CCSprite                    rangeBar;
    private CCLabel                     lab_range;

    private CCSprite                    rateBar_bg;
    private CCSprite                    rateBar;
    private CCLabel                     lab_rate;

    private CCMenuItem                  sellBtn;
    private CCMenuItem                  upgradeBtn;

    /**
     * Recreated from the tower's current texture on every didAppeared call.
     */
    private CCSprite                    towerImage;

    /**
     * The fill and icon live inside this background, which is attached to the popover only while
     * the tower is building.
     */
    private CCSprite                    buildbar_bg;
    private CCSprite                    buildbar;
    private CCSprite                    buildicon;

    private CCLabel                     lab_t_upgrade;
    private CCLabel                     lab_t_name;

    /**
     * Row showing the gold cost of the next level: a prefix text, a coin sprite and the amount.
     */
    private CCLabel                     lab_nextLevel;
    private CCSprite                    gold;
    private CCLabel                     lab_cost;

    public static TowerSelectPopover node()
    {
        return new TowerSelectPopover();
    }

    /**
     * The popover itself gets no children here; setTower and didAppeared attach them, so these
     * nodes can be reused across towers.
     */
    public TowerSelectPopover()
    {
        // The bars are stacked with rate at ATTR_START_Y, range one ATTR_DY above it and power two
        // ATTR_DY above it.
        powerBar_bg = Utils.spriteWithDpi("attr_bar_bg.png");
        powerBar_bg.setAnchorPoint(0, 0);
        powerBar_bg.setPosition(CCDirector.sharedDirector().getActivity().getResources().getInteger(R.attr.ATTR_BAR),
                                CCDirector.sharedDirector().getActivity().getResources().getInteger(R.attr.ATTR_START_Y)
                                        + CCDirector.sharedDirector().getActivity().getResources().getInteger(R.attr.ATTR_DY) * 2);
        powerBar = Utils.spriteWithDpi("attr_bar.png");
        powerBar.setAnchorPoint(0, 0);
        // With anchor (0, 0) and a 1-unit offset inside its background, the fill grows from the
        // left edge as its x scale rises.
        powerBar.setPosition(1, 1);

        rangeBar_bg = Utils.spriteWithDpi("attr_bar_bg.png");
        rangeBar_bg.setAnchorPoint(0, 0);
        rangeBar_bg.setPosition(CCDirector.sharedDirector().getActivity().getResources().getInteger(R.attr.ATTR_BAR),
                                CCDirector.sharedDirector().getActivity().getResources().getInteger(R.attr.ATTR_START_Y)
                                        + CCDirector.sharedDirector().getActivity().getResources().getInteger(R.attr.ATTR_DY));
        rangeBar = Utils.spriteWithDpi("attr_bar.png");
        rangeBar.setAnchorPoint(0, 0);
        rangeBar.setPosition(1, 1);

        rateBar_bg = Utils.spriteWithDpi("attr_bar_bg.png");
        rateBar_bg.setAnchorPoint(0, 0);
        rateBar_bg.setPosition(CCDirector.sharedDirector().getActivity().getResources().getInteger(R.attr.ATTR_BAR),
                               CCDirector.sharedDirector().getActivity().getResources().getInteger(R.attr.ATTR_START_Y));
        rateBar = Utils.spriteWithDpi("attr_bar.png");
        rateBar.setAnchorPoint(0, 0);
        rateBar.setPosition(1, 1);

        lab_power = CCLabel.makeLabel("p", "power",
                                      CCDirector.sharedDirector().getActivity().getResources().getInteger(R.attr.POPOVER_FONTSIZE));
        // Centered vertically at barY + (ATTR_DY + barHeight) / 2, the label sits midway between
        // its bar's top and the next bar's base; with ATTR_DY 30 and height 10 that is 20 above
        // the bar's base, halfway between 10 and 30.
        lab_power.setAnchorPoint(0, 0.5f);
        lab_power.setPosition(CCDirector.sharedDirector().getActivity().getResources().getInteger(R.attr.ATTR_BAR),
                              CCDirector.sharedDirector().getActivity().getResources().getInteger(R.attr.ATTR_START_Y)
                                      + CCDirector.sharedDirector().getActivity().getResources().getInteger(R.attr.ATTR_DY) * 2
                                      + (CCDirector.sharedDirector().getActivity().getResources().getInteger(R.attr.ATTR_DY)
                                         + rateBar.getContentSizeRef().height) / 2);
        lab_power.setColor(ccColor3B.ccWHITE);
        lab_range = CCLabel.makeLabel("r", "range",
                                      CCDirector.sharedDirector().getActivity().getResources().getInteger(R.attr.POPOVER_FONTSIZE));
        lab_range.setAnchorPoint(0, 0.5f);
        lab_range.setPosition(CCDirector.sharedDirector().getActivity().getResources().getInteger(R.attr.ATTR_BAR),
                              CCDirector.sharedDirector().getActivity().getResources().getInteger(R.attr.ATTR_START_Y)
                                      + CCDirector.sharedDirector().getActivity().getResources().getInteger(R.attr.ATTR_DY)
                                      + (CCDirector.sharedDirector().getActivity().getResources().getInteger(R.attr.ATTR_DY)
                                         + rateBar.getContentSizeRef().height) / 2);
        lab_range.setColor(ccColor3B.ccWHITE);
        lab_rate = CCLabel.makeLabel("r", "rate",
                                     CCDirector.sharedDirector().getActivity().getResources().getInteger(R.attr.POPOVER_FONTSIZE));
        lab_rate.setAnchorPoint(0, 0.5f);
        lab_rate.setPosition(CCDirector.sharedDirector().getActivity().getResources().getInteger(R.attr.ATTR_BAR),
                             CCDirector.sharedDirector().getActivity().getResources().getInteger(R.attr.ATTR_START_Y)
                                     + (CCDirector.sharedDirector().getActivity().getResources().getInteger(R.attr.ATTR_DY)
                                        + rateBar.getContentSizeRef().height) / 2);
        lab_rate.setColor(ccColor3B.ccWHITE);

        // button
        sellBtn = CCMenuItemImage.item(Utils.spriteWithDpi("sbtn_sell.png"),
Utils.spriteWithDpi("sbtn_sell0.png"),
Utils.spriteWithDpi("sbtn_sell0.png"),
                                       this,
                                       "sell");
        // The three images are the normal, selected and disabled states, and the selector "sell"
        // is resolved by name to sell(Object) when tapped.
        sellBtn.setAnchorPoint(0, 0);
        sellBtn.setPosition(CCDirector.sharedDirector().getActivity().getResources().getInteger(R.attr.BTN_DX),
                            CCDirector.sharedDirector().getActivity().getResources().getInteger(R.attr.BTN_DY));

        // A separate disabled image is shown whenever setTower, upgrade or buildTime turns this
        // button off.
        upgradeBtn = CCMenuItemImage.item(Utils.spriteWithDpi("sbtn_upgrade.png"),
Utils.spriteWithDpi("sbtn_upgrade0.png"),
Utils.spriteWithDpi("sbtn_upgrade1.png"),
                                          this,
                                          "upgrade");
        // Anchored at its right edge, this button sits BTN_DX in from the popover's right side,
        // mirroring the sell button's left inset; it uses contentSize_ as it stands when the
        // constructor runs.
        upgradeBtn.setAnchorPoint(1, 0);
        upgradeBtn.setPosition(contentSize_.width
                                       - CCDirector.sharedDirector().getActivity().getResources().getInteger(R.attr.BTN_DX),
                               CCDirector.sharedDirector().getActivity().getResources().getInteger(R.attr.BTN_DY));

        ccmenu = CCMenu.menu(upgradeBtn, sellBtn);
        ccmenu.setPosition(getPositionRef());

        buildbar_bg = Utils.spriteWithDpi("build_barbg.png");
        buildbar_bg.setAnchorPoint(0, 0);
        buildbar_bg.setPosition(CCDirector.sharedDirector().getActivity().getResources().getInteger(R.attr.TowerBuildingBarBGDX),
                                CCDirector.sharedDirector().getActivity().getResources().getInteger(R.attr.TowerBuildingBarBGDY));

        buildbar = Utils.spriteWithDpi("build_bar.png");
        buildbar.setAnchorPoint(0, 0);
        buildbar.setPosition(CCDirector.sharedDirector().getActivity().getResources().getInteger(R.attr.TowerBuildingBarDX),
                             CCDirector.sharedDirector().getActivity().getResources().getInteger(R.attr.TowerBuildingBarDY));

        buildicon = Utils.spriteWithDpi("build_icon.png");
        buildicon.setAnchorPoint(0.5f, 0.5f);
        // Centers the icon in the build bar background.
        buildicon.setPosition(buildbar_bg.getContentSizeRef().width / 2, buildbar_bg.getContentSizeRef().height / 2);

        buildbar_bg.addChild(buildbar);
        buildbar_bg.addChild(buildicon);

        lab_t_upgrade = CCLabel.makeLabel("s", "upgrade",
                                          CCDirector.sharedDirector().getActivity().getResources().getInteger(R.attr.POPOVER_FONTSIZE));
        lab_t_upgrade.setAnchorPoint(0.5f, 0);
        // Name above upgrade label above build bar background, all centered horizontally on
        // TowerInPopDX, so the label heights set the stacking.
        lab_t_upgrade.setPosition(CCDirector.sharedDirector().getActivity().getResources().getInteger(R.attr.TowerInPopDX),
                                  CCDirector.sharedDirector().getActivity().getResources().getInteger(R.attr.TowerBuildingBarBGDY)
                                          + buildbar_bg.getContentSizeRef().height);
        lab_t_upgrade.setColor(ccColor3B.ccWHITE);
        lab_t_name = CCLabel.makeLabel("s", "tower name",
                                       CCDirector.sharedDirector().getActivity().getResources().getInteger(R.attr.POPOVER_FONTSIZE));
        lab_t_name.setAnchorPoint(0.5f, 0);
        lab_t_name.setPosition(CCDirector.sharedDirector().getActivity().getResources().getInteger(R.attr.TowerInPopDX),
                               CCDirector.sharedDirector().getActivity().getResources().getInteger(R.attr.TowerBuildingBarBGDY)
                                       + buildbar_bg.getContentSizeRef().height
                                       + lab_t_upgrade.getContentSizeRef().height);
        lab_t_name.setColor(ccColor3B.ccWHITE);

        // 显示花费
        lab_nextLevel = CCLabel.makeLabel(CCDirector.sharedDirector().getActivity().getString(R.string.STR_NEXT_LEVEL),
                                          "gold",
                                          CCDirector.sharedDirector().getActivity().getResources().getInteger(R.attr.POPOVER_FONTSIZE));
        lab_nextLevel.setAnchorPoint(0, 0);
        lab_nextLevel.setPosition(CCDirector.sharedDirector().getActivity().getResources().getInteger(R.attr.ATTR_BAR),
                                  CCDirector.sharedDirector().getActivity().getResources().getInteger(R.attr.NEXT_LEVEL_COST_DY));
        lab_nextLevel.setColor(ccColor3B.ccWHITE);

        gold = Utils.spriteWithDpi("gold.png");
        gold.setAnchorPoint(0, 0);
        // The coin starts PADING / 2 past the end of the prefix text.
        gold.setPosition(CCDirector.sharedDirector().getActivity().getResources().getInteger(R.attr.ATTR_BAR)
                                 + lab_nextLevel.getContentSizeRef().width
                                 + CCDirector.sharedDirector().getActivity().getResources().getInteger(R.attr.PADING) / 2,
                         CCDirector.sharedDirector().getActivity().getResources().getInteger(R.attr.NEXT_LEVEL_COST_DY));

        lab_cost = CCLabel.makeLabel("s", "cost",
                                     CCDirector.sharedDirector().getActivity().getResources().getInteger(R.attr.POPOVER_FONTSIZE));
        lab_cost.setAnchorPoint(0, 0);
        // PADING * 5 / 6 uses integer division, so with PADING 12 the coin starts 6 past the text
        // and the amount 10 past it plus the coin's width, leaving a gap of 4 after the coin.
        lab_cost.setPosition(CCDirector.sharedDirector().getActivity().getResources().getInteger(R.attr.ATTR_BAR)
                                     + lab_nextLevel.getContentSizeRef().width + gold.getContentSizeRef().width
                                     + CCDirector.sharedDirector().getActivity().getResources().getInteger(R.attr.PADING)
                                     * 5
                                     / 6,
                             CCDirector.sharedDirector().getActivity().getResources().getInteger(R.attr.NEXT_LEVEL_COST_DY));
    }

    /**
     * Switching towers first cancels any pending build-bar callback, clears the popover and hides
     * the old tower's range circle. A null tower only clears; a non-null one resets the bars to
     * zero width so didAppeared grows them from empty.
     */
    public void setTower(BaseTower _bt)
    {
        //取消建造调度
        CCScheduler.sharedScheduler().unschedule(buildTime, this);
        // The popover may have no children yet, for example before the first tower is set.
        if (getChildren() != null)
        {
            // The old tower's bars, labels, image and build bar go with the menu, so none is
            // left behind or added twice.
            removeAllChildren(true);
            powerBar_bg.removeChild(powerBar, true);
            rangeBar_bg.removeChild(rangeBar, true);
            rateBar_bg.removeChild(rateBar, true);
        }
        // The old tower's range circle is hidden before bt changes. A null argument leaves bt on
        // the previous tower.
        if (bt != null)
        {
            bt.removeRangeCircle();
        }
        if (_bt != null)
        {
            bt = _bt;

            powerBar.setScaleX(0);
            rangeBar.setScaleX(0);
            rateBar.setScaleX(0);

            powerBar_bg.addChild(powerBar);
            rangeBar_bg.addChild(rangeBar);
            rateBar_bg.addChild(rateBar);

            addChild(powerBar_bg);
            addChild(rangeBar_bg);
            addChild(rateBar_bg);

            addChild(lab_power);
            addChild(lab_range);
            addChild(lab_rate);

            bt.showRangeCircle();

            // Upgrading is allowed only when the level is not 4 and the tower is not building;
            // buildTime repeats the same test once a build ends.
            if (bt.getLevel() == 4)
            {
                upgradeBtn.setIsEnabled(false);
            }
            else
            {
                if (bt.isBuilding())
                {
                    upgradeBtn.setIsEnabled(false);
                }
                else
                {
                    upgradeBtn.setIsEnabled(true);
                }
            }

            addChild(ccmenu);
        }
    }

    /**
     * Removes the tower from the world, then detaches this popover with cleanup, which stops its
     * running actions and scheduled callbacks.
     */
    public void sell(Object sender)
    {
        bt.removeTowerFromWorld();
        removeFromParentAndCleanup(true);
    }

    /**
     * The cost is read before levelUp, so the gold charged is that of the current level. The
     * button stays off after a successful upgrade, and didAppeared refreshes everything; if the
     * tower then reports isBuilding, buildTime later turns the button back on when progress
     * reaches 1. If consumeGold fails, nothing changes.
     */
    public void upgrade(Object sender)
    {
        if (Panel.instance().consumeGold(bt.getLevelConsume()))
        {
            bt.levelUp();
            upgradeBtn.setIsEnabled(false);
            didAppeared();
        }
    }

    /**
     * Returns the last non-null tower passed to setTower.
     */
    public BaseTower getTower()
    {
        return bt;
    }

    /**
     * Runs again after each upgrade, so every step either replaces its node or checks before
     * adding it.
     */
    @Override
    public void didAppeared()
    {
        // 显示文字
        String powerText = CCDirector.sharedDirector().getActivity().getString(R.string.STR_POWER) + (int) bt.getPower()
                + " >> "
                + bt.getNextLevelPower();
        String rangeText = CCDirector.sharedDirector().getActivity().getString(R.string.STR_RANGE) + (int) bt.getRange()
                + " >> "
                + bt.getNextLevelRange();
        String rateText = CCDirector.sharedDirector().getActivity().getString(R.string.STR_RATE) + bt.getRate() + "s >> "
                + bt.getNextLevelRate();
        // Each label reads a prefix, the current value, " >> " and the next-level value, for
        // example the power prefix followed by 30 >> 45. Current power and range are cast to int,
        // and the rate is shown in seconds.
        lab_power.setString(powerText);
        lab_range.setString(rangeText);
        lab_rate.setString(rateText);

        // 显示bar
        // 我们假定最大值为 MAX_RAGER/MAX_POWER/MAX_RATE
        powerBar.runAction(CCScaleTo.action(0.5f,
                                            bt.getPower()
                                                    / CCDirector.sharedDirector().getActivity().getResources().getInteger(R.attr.MAX_POWER),
                                            1));
        // Over 0.5 s each fill scales from its current scale to value / resource maximum; range 60
        // with MAX_RAGER 120 gives 0.5. setTower resets the scale to 0, so the first animation
        // starts from empty.
        rangeBar.runAction(CCScaleTo.action(0.5f,
                                            bt.getRange()
                                                    / CCDirector.sharedDirector().getActivity().getResources().getInteger(R.attr.MAX_RAGER),
                                            1));
        // Removes the previous image so repeated calls do not stack several.
        if (towerImage != null)
        {
            removeChild(towerImage, true);
        }
        // A lower rate fills more: (MIN_RATE - rate) / (MIN_RATE - MAX_RATE). With MIN_RATE 3 and
        // MAX_RATE 1, a rate of 2 gives 0.5 and a rate of 1 gives a full bar.
        rateBar.runAction(CCScaleTo.action(0.5f,
                                           (CCDirector.sharedDirector().getActivity().getResources().getInteger(R.attr.MIN_RATE)
                                            - bt.getRate())
                                                   / (CCDirector.sharedDirector().getActivity().getResources().getInteger(R.attr.MIN_RATE)
                                                      - CCDirector.sharedDirector().getActivity().getResources().getInteger(R.attr.MAX_RATE)),
                                           1));

        // 显示塔前景图
        towerImage = CCSprite.sprite(bt.getSprite().getTexture());
        // Anchored at its bottom center at TowerInPopDX, the image stands on the same vertical
        // line as the name and upgrade labels.
        towerImage.setPosition(CCDirector.sharedDirector().getActivity().getResources().getInteger(R.attr.TowerInPopDX),
                          CCDirector.sharedDirector().getActivity().getResources().getInteger(R.attr.TowerInPopDY));
        towerImage.setAnchorPoint(0.5f, 0);
        addChild(towerImage);

        // 显示文字
        removeChild(lab_t_name, true);
        // Both labels are detached before their text changes and then added again, so they are
        // never attached twice.
        lab_t_name.setString(bt.getName());
        addChild(lab_t_name);

        removeChild(lab_t_upgrade, true);
        // The label shows the level after the next upgrade; level 2 gives the upgrade prefix plus
        // "3".
        lab_t_upgrade.setString(CCDirector.sharedDirector().getActivity().getString(R.string.STR_UPGRADE)
                + (bt.getLevel() + 1));
        addChild(lab_t_upgrade);

        //显示下一级花费
        if (!getChildren().contains(lab_nextLevel))
        {
            // These checks keep the cost row from being added twice when didAppeared runs again
            // after an upgrade.
            addChild(lab_nextLevel);
        }
        if (!getChildren().contains(gold))
        {
            addChild(gold);
        }

        // Read after any levelUp, this shows the cost of the next upgrade.
        lab_cost.setString(bt.getLevelConsume() + "");
        if (!getChildren().contains(lab_cost))
        {
            addChild(lab_cost);
        }

        // 显示建造状态
        if (bt.isBuilding())
        {
            //每0.5秒调用刷新建造条
            CCScheduler.sharedScheduler().schedule(buildTime, this, 0.5f, false);
            // The fill is set right away, clamped to at least 0, so the bar is correct before the
            // first half-second tick.
            buildbar.setScaleX(Utils.max(0.0f, bt.getBuildProgress()));
            //显示build bar
            addChild(buildbar_bg);
        }
    }

    /** schedule 回调 */
    public void buildTime(float dt)
    {
        // The fill's x scale equals the progress directly, so 0.4 shows 40% of the bar.
        float progress = bt.getBuildProgress();
        buildbar.setScaleX(progress);
        // The build counts as finished when getBuildProgress returns 1. The bar is then removed, the
        // upgrade button re-checked with the same rule as setTower, and this callback stops.
        if (progress == 1)
        {
            buildbar_bg.removeFromParentAndCleanup(true);
            if (bt.getLevel() == 4)
            {
                upgradeBtn.setIsEnabled(false);
            }
            else
            {
                if (bt.isBuilding())
                {
                    upgradeBtn.setIsEnabled(false);
                }
                else
                {
                    upgradeBtn.setIsEnabled(true);
                }
            }
            CCScheduler.sharedScheduler().unschedule(buildTime, this);
        }
    }

    /**
     * The scheduler looks the callback up by this name, so it must match the method
     * buildTime(float).
     */
    private static final String buildTime = "buildTime";

    /**
     * Returns a new instance through node(), typed as Popover.
     */
    public static Popover node_2()
    {
        return node();
    }
}
