/*
 * A scrollable, zoomable play layer for one tower-defence level. The constructor loads a
 * foreground and a background tile map, places the golden base at the end of the enemy path and
 * starts an EnemyGenerator that fills the shared enemy list; restart rebuilds that state but keeps
 * the maps. Towers are previewed on a highlight sprite while dragged (setTowerPosition), then
 * committed by placeTower, which checks the tile, its occupancy and the gold. Pan, fling, tap and
 * pinch handlers move or scale this layer, and every action run here is copied onto a separate
 * symbol layer so the two stay aligned. setSymbolLayer must be called before any touch, fling or
 * runAction, because all of them use that layer.
 */
package com.beldevia.game.layer;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.brivevik.NodeGesture;
import com.brivevik.utils.PinchListener;
import com.brivevik.utils.PinchZoomRecognizer;
import com.brivevik.utils.Utils;
import com.beldevia.game.object.bullet.BulletManage;
import com.beldevia.game.object.enemy.Enemy;
import com.beldevia.game.object.enemy.EnemyGenerator;
import com.beldevia.game.object.tower.BaseTower;
import com.beldevia.game.object.tower.GoldrenBase;

import java.util.Iterator;
import java.util.Vector;

import org.cocos2d.actions.CCScheduler;
import org.cocos2d.actions.UpdateCallback;
import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.ease.CCEaseBackOut;
import org.cocos2d.actions.ease.CCEaseIn;
import org.cocos2d.actions.ease.CCEaseOut;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCTMXLayer;
import org.cocos2d.layers.CCTMXTiledMap;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

/**
 * Serves as its own touch layer, gesture node, pinch listener and update callback.
 */
public class TDworld extends CCLayer implements NodeGesture, PinchListener, UpdateCallback {

    /**
     * Zoom limits that handlePinchGesture clamps every new scale to.
     */
    public static final float kMinScale = 0.5f;
    public static final float kMaxScale = 5.0f;

    private static final int kTagTileMap = 1;
    private static final int kTagTileMap_bg = 2;
    private static final Log log = null;

    /**
     * Foreground map. Its first child layer answers every tile query: buildable GID, tile under a
     * point, tile position.
     */
    private CCTMXTiledMap tmap;
    private CCTMXTiledMap tmapbg;
    /**
     * The highlight sprite sel shows one of these two textures while a tower is being dragged.
     */
    private CCTexture2D can_place;
    private CCTexture2D no_place;
    private CCSprite sel;
    /**
     * Shared by reference with the EnemyGenerator and with every placed tower through setEnemys.
     */
    private Vector<Enemy> enemys;
    /**
     * Kept in non-increasing sprite z-order by placeTower, so a front-most tower comes first in a
     * hit test.
     */
    private Vector<BaseTower> towers;
    private BulletManage bulletManage;
    private CCLayer symbolLayer;

    /**
     * The one popover instance, reused for whichever tower was last tapped and shown on the symbol
     * layer.
     */
    private TowerSelectPopover pop;
    private GestureDetector.SimpleOnGestureListener sgl;
    /**
     * Recognizer scale seen at the previous pinch event. It is reset to 1 when the recognizer
     * reports UNDEFINED, so each gesture starts from a neutral ratio.
     */
    private float lastScale = 1.0f;
    private int level;
    private EnemyGenerator eg;

    private GoldrenBase base;

    public static TDworld node(int level) {
        return new TDworld(level);
    }

    public TDworld(int level) {
        super();

        isTouchEnabled_ = true;

        this.level = level;

        // For level 3 this loads "level3.tmx" and, below, "level3_bg.tmx".
        tmap = CCTMXTiledMap.tiledMap("level" + level + ".tmx");
        addChild(tmap, 0, kTagTileMap);

        tmapbg = CCTMXTiledMap.tiledMap("level" + level + "_bg.tmx");
        addChild(tmapbg, 0, kTagTileMap_bg);

        // The layer takes the foreground map's size, which boundLayerPos and the centring below
        // both rely on.
        this.setContentSize(tmap.getContentSize());

        sel = CCSprite.sprite("n_place.png");
        no_place = CCTextureCache.sharedTextureCache().addImage("n_place.png");
        can_place = CCTextureCache.sharedTextureCache().addImage("c_place.png");

        // Center the tile map
        CGSize winSize = CCDirector.sharedDirector().winSizeRef();

        // The offset is negative when the map is larger than the window, for example a window 800
        // wide and a map 1280 wide give -240, so the map overhangs both sides equally.
        float centerX = (winSize.width - this.getContentSizeRef().width) / 2;
        float centerY = (winSize.height - this.getContentSizeRef().height) / 2;
        this.setPosition(centerX, centerY);

        enemys = new Vector<Enemy>();
        towers = new Vector<BaseTower>();
        BaseTower.initTextures();
        bulletManage = new BulletManage(this);
        // Refreshes enemy draw order ten times a second.
        this.schedule("repositionEnemys", 0.1f);
        
        pop = TowerSelectPopover.node();
        pop.setAnchorPoint(0.5f, 0);
        base = new GoldrenBase();
        
        // The generator is not stored here. The following lines read the end of the road back
        // through EnemyGenerator.getInstance().
        new EnemyGenerator("level"+level+".pth", enemys,this,tmap,base);
        base.setAnchorPoint(1.0f, 0);
        CGPoint cgp = EnemyGenerator.getInstance().getEndOfTheRoad();
        // With anchor (1, 0), the base's bottom-right corner sits one tile width to the right of
        // the road's end point.
        base.setPosition(cgp.x + tmap.getTileSize().width, cgp.y);
        // The z-order is tile x + tile y - 1, the same depth rule towers use, so tile (5, 7) gives
        // z 11.
        addChild(base,(int) (EnemyGenerator.getInstance().getEndOfTheRoadTile().x + EnemyGenerator.getInstance().getEndOfTheRoadTile().y - 1));

        Panel.instance().showStart(TDworld.this);
    }

    public void restart() {
        // The old towers stop and leave the layer with the old base.
        for (BaseTower t : towers) {
            // Each tower's sprite leaves the layer, and the tower object itself is unscheduled,
            // because it is a scheduler target separate from its sprite.
            t.getSprite().removeFromParentAndCleanup(true);
            CCScheduler.sharedScheduler().unscheduleAllSelectors(t);
            CCScheduler.sharedScheduler().unscheduleUpdate(t);
        }
        removeChild(base, true);
        // Fresh lists replace the old ones, so towers and bullets built after the restart share
        // nothing with the previous round.
        enemys = new Vector<Enemy>();
        towers = new Vector<BaseTower>();
        bulletManage = new BulletManage(this);
        base = new GoldrenBase();
        new EnemyGenerator("level"+level+".pth", enemys,this,tmap,base);
        base.setAnchorPoint(1.0f, 0);
        CGPoint cgp = EnemyGenerator.getInstance().getEndOfTheRoad();
        base.setPosition(cgp.x + tmap.getTileSize().width, cgp.y);
        addChild(base,(int) (EnemyGenerator.getInstance().getEndOfTheRoadTile().x + EnemyGenerator.getInstance().getEndOfTheRoadTile().y - 1));
        Panel.instance().showStart(TDworld.this);
    }

    @Override
    public boolean ccTouchesBegan(MotionEvent event) {
        // Halts any fling or snap-back on both layers so the map stops where the finger lands.
        stopAllActions();
        symbolLayer.stopAllActions();
        return true;
    }

    @Override
    public boolean ccTouchesEnded(MotionEvent event) {
        final float scrollDuration = 0.25f;
        // If the layer has been dragged past its limits, it eases back over 0.25 s. Otherwise the
        // event goes to the default handling.
        stopAllActions();

        // Bound the layers maximum scrolling extent
        CGPoint newPos = boundLayerPos(getPosition());


        boolean ret = false;
        if (!CGPoint.equalToPoint(newPos, getPosition())) {
            CCMoveTo move = CCMoveTo.action(scrollDuration, newPos);                
            runAction(CCEaseOut.action(move, 3.0f));
            ret = true;
        } else {
            ret = super.ccTouchesEnded(event);
        }
        return ret;
    }

    @Override
    public boolean ccTouchesCancelled(MotionEvent event) {
        return super.ccTouchesCancelled(event);
    }

    @Override
    public boolean ccTouchesMoved(MotionEvent event) {
        return super.ccTouchesMoved(event);
    }

    /**
     * retval is the same object as newPos, so the argument is changed in place as well as
     * returned.
     */
    public CGPoint boundLayerPos(CGPoint newPos) {
        CGSize winSize = CCDirector.sharedDirector().winSize();

        CGPoint retval = newPos;
        // This reduces to width*(scale-1)/2. With width 1000, scale 2 and window 800, x is kept in
        // [-700, 500].
        float c = ((getContentSize().width * getScale()) - winSize.width - getContentSize().width + winSize.width) / (float) 2.0;
        retval.x = Utils.min(retval.x, c);
        // When the scaled map is narrower than the window, x is fixed to the centred value
        // instead. Width 1000 and window 800 give -100.
        if (contentSize_.width * getScale() < winSize.width) {
            retval.x = -(getContentSize().width - winSize.width) / (float) 2.0;
        } else {
            retval.x = Utils.max(retval.x, -getContentSize().width + winSize.width - c);
        }

        c = ((contentSize_.height * getScale()) - winSize.height - contentSize_.height + winSize.height) / (float) 2.0;
        // The lower y limit is pushed a further 70*scale units down compared with the x rule, so
        // the layer can move that much lower.
        retval.y = Utils.max(-contentSize_.height + winSize.height - c - 70 * getScale(), retval.y);
        if (contentSize_.height * getScale() < winSize.height) {
            retval.y = -(getContentSize().height - winSize.height) / (float) 2.0;
        } else {
            retval.y = Utils.min(retval.y, c);
        }

        return retval;
    }

    public int getNodeZ() {
        return getZOrder();
    }

    /**
     * Built once and cached in sgl, so every caller gets the same listener.
     */
    public GestureDetector.SimpleOnGestureListener getSimpleGL() {
        if (sgl != null) {
            return sgl;
        }
        sgl = new GestureDetector.SimpleOnGestureListener() {

            // Scrolling and dragging
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Stop any running actions
                final float FLING_FRICTION = 0.5f;
                final float flingDuration = 0.25f;
                stopAllActions();
                symbolLayer.stopAllActions();

                CCMoveTo move;
                boolean ret = true;

                // A fling that starts out of bounds returns false without moving, leaving the
                // snap-back to ccTouchesEnded.
                CGPoint newPos = boundLayerPos(getPosition());

                if (!CGPoint.equalToPoint(newPos, getPosition())) {
                    ret = false;
                } else {
                    // Android y grows downward and cocos2d y upward, hence the sign flip. Velocity
                    // (400, -200) over 0.25 s moves the layer by (100, 50).
                    CGPoint velocity = CGPoint.ccp(velocityX, -1.0f * velocityY);

                    CGPoint newPos1 = CGPoint.ccpAdd(getPosition(), CGPoint.ccpMult(velocity, flingDuration));
                    // A fresh point is passed because boundLayerPos modifies its argument, and
                    // newPos1 must stay unclamped for the comparison below.
                    CGPoint newPos2 = boundLayerPos(CGPoint.ccp(newPos1.x, newPos1.y));


                    // A target inside the limits glides there. A target outside is clamped and
                    // reached with a back-out overshoot.
                    if (CGPoint.equalToPoint(newPos1, newPos2)) {
                        runAction(CCEaseIn.action(CCMoveTo.action(flingDuration, newPos1), FLING_FRICTION));
                    } else {
                        move = CCMoveTo.action(flingDuration, newPos2);
                        runAction(CCEaseBackOut.action(move));
                    }

                }

                return ret;
            }

            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scroll distances are previous minus current position, so x is negated while the
                // screen-to-GL flip cancels the sign for y. No bounds are applied until the touch
                // ends.
                CGPoint translation = CGPoint.ccp(-distanceX, distanceY);
                CGPoint newPos = CGPoint.ccpAdd(getPosition(), translation);
                setPosition(newPos);
                symbolLayer.setPosition(newPos);

                return true;
            }

            public boolean onSingleTapUp(MotionEvent e) {
                // A tap inside the open popover returns false and leaves the popover in place.
                if (symbolLayer.getChildren() != null&& symbolLayer.getChildren().contains(pop)){
                    CGPoint tp = symbolLayer.convertTouchToNodeSpace(e);
                    if (pop.getBoundingBox().contains(tp.x, tp.y))
                        return false;
                }
                    
                CGPoint p = convertTouchToNodeSpace(e);
                // Any tap elsewhere closes the popover before hit-testing the towers.
                removePop();
                boolean ret = false;
                Iterator<BaseTower> i = towers.iterator();
                while(i.hasNext()){
                    BaseTower bt = i.next();
                    if(CGRect.containsPoint(bt.getBoundingBox(), p)){
                        pop.setTower(bt);
                        CGRect rect = bt.getBoundingBox();
                        // The popover is anchored at the top centre of the tower's bounding box,
                        // converted to world space.
                        p = TDworld.this.convertToWorldSpace(rect.origin.x+rect.size.width/2, rect.origin.y+rect.size.height);
                        pop.setPopPosition(p,TDworld.this,true,symbolLayer);
                        ret = true;
                        break;
                    }
                }
                return ret || super.onSingleTapUp(e);
            }

            public boolean onDown(MotionEvent e) {
                return super.onDown(e);
            }

            public boolean onDoubleTap(MotionEvent e) {
                return super.onDoubleTap(e);
            }

            public boolean onDoubleTapEvent(MotionEvent e) {
                return super.onDoubleTapEvent(e);
            }

            public void onShowPress(MotionEvent e) {
                super.onShowPress(e);
            }

            public boolean onSingleTapConfirmed(MotionEvent e) {
                return super.onSingleTapConfirmed(e);
            }
        };

        return sgl;
    }

    /**
     * Called on every tap outside the popover, whether or not it is showing.
     */
    public void removePop(){
        if (pop != null){
            pop.setTower(null);
            pop.removeAllChildren(true);
            pop.removeFromParentAndCleanup(true);
        }
    }

    /**
     * The offset of the first map layer, which setTowerPosition also adds to tile positions.
     */
    public CGPoint getTmxDelta(){
        CCTMXLayer ccTmx = (CCTMXLayer) tmap.getChildren().get(0);
        return ccTmx.getPositionRef();
    }
    
    public void setTowerPosition(MotionEvent e2, BaseTower selected_t) {
        CCTMXLayer ccTmx = (CCTMXLayer) tmap.getChildren().get(0);
        CGPoint p = ccTmx.selectTileWithPoint(tmap.convertTouchToNodeSpace(e2));
        int tileBlock = 0;


        try {
            // An out-of-range tile leaves tileBlock at 0, so the check below also shows the
            // no-place texture.
            tileBlock = ccTmx.tileGIDAt(p);
        } catch (java.lang.IndexOutOfBoundsException ex) {
            sel.setTexture(no_place);
        }
        // Only a tile whose GID equals exactly 0x04000000 counts as buildable.
        if(tileBlock != 0x04000000){
            sel.setTexture(no_place);
        }else{
            sel.setTexture(can_place);
        }
                
        // positionAt gives the tile's corner in map-layer space. Adding the layer's offset
        // converts it into this layer's space.
        p = ccTmx.positionAt(p);
        p.x += ccTmx.getPositionRef().x;
        p.y += ccTmx.getPositionRef().y;
        sel.setPosition(p);
        sel.setAnchorPoint(0, 0);
        if (!this.children_.contains(sel)) {
            // mapWidth + mapHeight + 1 exceeds x + y - 1 for every tile, so the preview draws
            // above all towers and enemies. A 20x20 map gives 41, against a highest tile z of 37.
            addChild(sel, (int) (tmap.getMapSize().width+tmap.getMapSize().height+1));
        }
        // The tower sprite is attached once per drag, centred on sel, and blinks by fading out and
        // in over one second each.
        if(sel.getChildren()==null || sel.getChildren().isEmpty()){
            selected_t.getSprite().setPosition(sel.getContentSizeRef().width/2, sel.getContentSizeRef().height/2);
            sel.addChild(selected_t.getSprite());
            selected_t.getSprite().runAction(CCRepeatForever.action(CCSequence.actions(CCFadeOut.action(1),CCFadeIn.action(1))));
        }

    }

    public void removeTowerPosition() {
        if (sel != null) {
            sel.removeAllChildren(true);
            sel.removeFromParentAndCleanup(true);
        }
    }

    public void placeTower(MotionEvent e, BaseTower selected_t) {
        if (this.getChildren().contains(sel)) {
            CCTMXLayer ccTmx = (CCTMXLayer) tmap.getChildren().get(0);
            // The tile is taken from the centre of the preview sprite rather than from the event.
            CGPoint p = ccTmx.selectTileWithPoint(CGPoint.ccp(sel.getPositionRef().x + sel.getContentSizeRef().width / 2, sel.getPositionRef().y + sel.getContentSizeRef().height / 2));
            // The preview is removed before any check, so it disappears whether or not the tower
            // is built.
            sel.removeAllChildren(true);
            sel.removeFromParentAndCleanup(true);
            int tileBlock = 0;
            try {
                tileBlock = ccTmx.tileGIDAt(p);
            } catch (java.lang.IndexOutOfBoundsException ex) {
                return;
            }
            
            if(tileBlock != 0x04000000)
                return;
            
            if(!towers.isEmpty()){
                for (int i = 0; i < towers.size(); i++) {
                    // A tile already holding a tower is rejected.
                    if(CGPoint.equalToPoint(p, towers.get(i).getPlacePos()))
                        return;
                }
            }

            // If the gold is insufficient, nothing further happens.
            if(Panel.instance().consumeGold(selected_t.getBuildConsume())){
                selected_t.setPlacePos(p);
                selected_t.setEnemys(enemys);
                selected_t.setBulletManage(bulletManage);
                selected_t.getSprite().setOpacity(255);
                selected_t.getSprite().setPosition(sel.getPositionRef().x + sel.getContentSizeRef().width / 2 ,sel.getPositionRef().y + sel.getContentSizeRef().height / 2);
                // Inserts before the first tower with a lower z to keep descending order. With
                // z-orders [12, 9, 5] and a new z of 8, the list becomes [12, 9, 8, 5]. With [12,
                // 9] and a new z of 4, the last-index branch appends it.
                if(!towers.isEmpty()){
                    for (int i = 0; i < towers.size(); i++) {
                        if(towers.get(i).getSprite().getZOrder()<(int) (p.x + p.y-1)){
                            towers.add(i, selected_t);
                            break;
                        }else if (i == towers.size()-1){
                            towers.add(selected_t);
                            break;
                        }
                    }
                }else{
                    towers.add(selected_t);
                }
                addChild(selected_t.getSprite(), (int) (p.x + p.y-1));
                selected_t.removeRangeCircle();
                selected_t.build();
            }            
        }
    }

    public void handlePinchGesture(PinchZoomRecognizer gestureRecognizer) {
        if (gestureRecognizer.getState() == PinchZoomRecognizer.Mode.UNDEFINED) {
            lastScale = 1.0f;
        } else {
            // Halves pinch sensitivity. With lastScale 1.0 and a recognizer scale of 1.2, the
            // factor is 1.1, so a layer scale of 2 becomes 2.2 before clamping.
            float scale = 1 - (lastScale - gestureRecognizer.getScale()) * 0.5f;
            float newScale = getScale() * scale;
            newScale = Utils.min(kMaxScale, newScale);
            newScale = Utils.max(kMinScale, newScale);

            setScale(newScale);
            // Keeps an open popover above its tower at the new zoom.
            setScaleForSymbol(newScale);


            lastScale = gestureRecognizer.getScale();
        }
    }


    /**
     * Passes each enemy's current tile to reorderInNode so its depth follows the same tile-based
     * ordering as towers.
     */
    public void repositionEnemys(float dt){
        CCTMXLayer ccTmx = (CCTMXLayer) tmap.getChildren().get(0);
        for (int i = enemys.size()-1; i >= 0; i--) {
            enemys.get(i).reorderInNode(this, ccTmx.selectTileWithPoint(enemys.get(i).getSprite().getPositionRef()));
        }
    }

    /**
     * Matches the symbol layer's size and position to this layer so later mirrored actions keep
     * them aligned.
     */
    public void setSymbolLayer(CCLayer symbolLayer) {
        this.symbolLayer = symbolLayer;
        symbolLayer.setContentSize(this.getContentSize());
        symbolLayer.setPosition(this.getPosition());
    }

    public void setScaleForSymbol(float scale){
        if(symbolLayer.getChildren() != null){
            for (int i = 0; i < symbolLayer.getChildren().size(); i++){
                // Stops at the first popover whose tower is null, leaving any later popover
                // unmoved.
                if(symbolLayer.getChildren().get(i) instanceof Popover){
                    TowerSelectPopover pop = (TowerSelectPopover) symbolLayer.getChildren().get(i);
                    BaseTower bt = pop.getTower();
                    if (bt == null)
                        return;
                    else{
                        CGRect rect = bt.getBoundingBox();
                        CGPoint p = TDworld.this.convertToWorldSpace(rect.origin.x+rect.size.width/2, rect.origin.y+rect.size.height);
                        // Subtracting this layer's position turns the world point into coordinates
                        // relative to the symbol layer, which sits at the same position.
                        pop.setPosition(CGPoint.ccpSub(p,this.getPositionRef()));
                    }
                }
            }
        }
        
    }

    @Override
    public CCAction runAction(CCAction action) {
        // The copy is run on the symbol layer because one action instance drives only one target.
        symbolLayer.runAction(action.copy());
        return super.runAction(action);
    }

    public CCAction runAction(CCAction action, Object target, String selector) {
        if(target != null){
            // The callback goes only on the symbol layer's copy, so it fires once. A non-null target
            // requires an interval action.
            symbolLayer.runAction(CCSequence.actions((CCIntervalAction) action.copy(), CCCallFunc.action(target, selector)));
        }else {
            symbolLayer.runAction(action.copy());
        }
        // Only the symbol layer's run carries the callback. This layer runs the plain action.
        return super.runAction(action);
    }

    /**
     * Returns the live list, not a copy.
     */
    public Vector<BaseTower> getTowers() {
        return towers;
    }

    @Override
    public void update(float d) {
        // Shows the generator's wave number plus one.
        Panel.instance().showWave(EnemyGenerator.getInstance().getWave()+1);
    }

}
