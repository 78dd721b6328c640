/*
 * Base class for an enemy that walks a tile path across a CCTMXTiledMap toward the base. setPath
 * places the sprite on the first tile. moveTo then runs one timed leg per waypoint, and at the end
 * of each leg a callback to removeFromLeftPath starts the next one. When the path runs out,
 * collision damages the base and calls dead(). Damage from lostLife or lostLifePercent also
 * reaches dead(), which removes the enemy from the shared list, ends its statuses and plays a
 * fade-out. Subclasses must create the sprite, textures, animations and life bar before setPath is
 * called.
 */
package com.beldevia.game.object.enemy;

import android.graphics.Path;
import android.graphics.PathMeasure;

import com.beldevia.game.layer.Panel;
import com.beldevia.game.object.enemy.status.Status;
import com.beldevia.game.object.enemy.status.Status_burning;
import com.beldevia.game.object.tower.GoldrenBase;

import java.util.Vector;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCSpeed;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCTMXLayer;
import org.cocos2d.layers.CCTMXTiledMap;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;

public abstract class Enemy {
	
	protected Vector<CGPoint> totalPath;
	protected Vector<CGPoint> leftPath;
	protected CCSprite sprite;
	protected CCSprite lifeBar;
	protected CCTMXTiledMap worldmap;
	/**
	 * speed is in pixels per second: moveTo divides a leg's pixel distance by it to get the leg's
	 * duration.
	 */
	protected float life,maxLife,defense,cur_defense,speed;
	protected int attack;
	/**
	 * List shared with the generator and the other enemies; dead() removes this enemy from it.
	 */
	protected Vector<Enemy> enemys;
	protected int money;
	protected CCAction sprite_move_b,sprite_move_f;
	protected CCAction sprite_die_b,sprite_die_f;
	protected CCTexture2D sprite_text_b,sprite_text_f; 
	private GoldrenBase base;
	private boolean dead;
	protected Vector<Status> status;
	/**
	 * The CCSpeed wrapping the current leg; its rate is copied onto each new leg, so a slow lasts
	 * across waypoints.
	 */
	protected CCSpeed moveAction; 
	/**
	 * Last tile used for draw ordering, null until reorderInNode first runs.
	 */
	protected CGPoint tilePoint;
	protected int direct;
	/**
	 * Down directions use the front texture and Up directions the back one; left and right are the
	 * same art, mirrored by the sign of scaleX.
	 */
	protected static final int DownLeft=1;
	protected static final int DownRight=2;
	protected static final int UpLeft=3;
	protected static final int UpRight=4;
	
	public abstract float getShowHitPoint();
	
	public Enemy(GoldrenBase base){
		this.base = base;
		status = new Vector<Status>();
	}
	/**
	 * The walk loop of the old direction, held in this.direct, is stopped before switching. While
	 * direct is still 0, no case matches and nothing is stopped.
	 */
	private void setDirect(int direct){
		switch(this.direct){
		case DownLeft: sprite.stopAction(sprite_move_f); break;
		case DownRight: sprite.stopAction(sprite_move_f); break;
		case UpLeft: sprite.stopAction(sprite_move_b); break;
		case UpRight: sprite.stopAction(sprite_move_b); break;
		}
		
		this.direct = direct;
		switch(direct){
		case DownLeft:	
			sprite.setTexture(sprite_text_f);
			sprite.setScaleX(1.0f);
			sprite.runAction(sprite_move_f);
			break;
		case DownRight:
			sprite.setTexture(sprite_text_f);
			sprite.setScaleX(-1.0f);
			sprite.runAction(sprite_move_f);
			break;
			
		case UpLeft: 
			sprite.setTexture(sprite_text_b);  
			sprite.setScaleX(-1.0f);
			sprite.runAction(sprite_move_b);
			break;
			
		case UpRight: 
			sprite.setTexture(sprite_text_b);
			sprite.setScaleX(1.0f);
			sprite.runAction(sprite_move_b);
			break;
		}
		}
	/**
	 * stopAllActions also stops moveAction, so no later removeFromLeftPath callback fires for a
	 * dead enemy. The die action keeps the current mirroring.
	 */
	private void setDieAnimation(){
		sprite.stopAllActions();
		switch(direct){
		case DownLeft:	
			sprite.setScaleX(1.0f);	
			sprite.runAction(sprite_die_f); 
			break;
			
		case DownRight: 
			sprite.setScaleX(-1.0f);	
			sprite.runAction(sprite_die_f); break;
			
		case UpLeft: 
			sprite.setScaleX(-1.0f);	
			sprite.runAction(sprite_die_b); break;
			
		case UpRight: 
			sprite.setScaleX(1.0f);	
			sprite.runAction(sprite_die_b); break;
		}
		}
	/**
	 * Chooses the facing from the quadrant the goal lies in, seen from the current position: first
	 * gives UpRight, second UpLeft, third DownLeft and fourth DownRight.
	 */
	private void setDirect(CGPoint goalPoint){
		CGPoint.Quadrant qu;
		qu = CGPoint.getRefenectQuadrant(sprite.getPositionRef(), goalPoint);
		
		if(qu==CGPoint.Quadrant.First_Quadrant)	{	 
			setDirect(UpRight); 
		}else if(qu==CGPoint.Quadrant.Second_Quadrant){		  
			setDirect(UpLeft);
		}else if(qu==CGPoint.Quadrant.Third_Quadrant){
			setDirect(DownLeft); 
		}else if(qu==CGPoint.Quadrant.Fourth_Quadrant){
			setDirect(DownRight); 
		}
	}
	/**
	 * leftPath is a copy that gets consumed, so totalPath keeps every point. The path must not be
	 * empty, and child 0 of the map must be a CCTMXLayer.
	 */
	public void setPath(Vector<CGPoint> path,CCTMXTiledMap world){
		worldmap = world;
		totalPath = path;
		leftPath = (Vector<CGPoint>)path.clone();
		sprite.setPosition(convertToPixelPoint(leftPath.get(0),(CCTMXLayer)worldmap.getChildren().get(0)));
		// The first point is the spawn tile. Removing it starts the first leg toward the second
		// point.
		removeFromLeftPath();
	}
	/**
	 * Called once by setPath, then by the action sequence at the end of each leg, by name, so the
	 * name and public access must stay.
	 */
	public void removeFromLeftPath(){
		leftPath.remove(0);
		if(leftPath.isEmpty()==true)
			collision();
		else{
			CCTMXLayer maplayer = (CCTMXLayer)worldmap.getChildren().get(0); 
			CGPoint goalPoint = convertToPixelPoint(leftPath.get(0),maplayer);
			moveTo(goalPoint); 
			}
	   }
	private void moveTo(CGPoint goalPoint){
		float distance = CGPoint.ccpDistance(goalPoint, sprite.getPositionRef());
		// For example, 30 px at speed 15 gives a 2 s leg before the CCSpeed rate is applied.
		float t = distance / speed;
		CCMoveTo moveTo = CCMoveTo.action(t, goalPoint);
		setDirect(goalPoint);
		float speedRate = 1;
		if(moveAction!=null)
			speedRate = moveAction.getSpeed();
		moveAction = CCSpeed.action(CCSequence.actions(moveTo,CCCallFunc.action(this, "removeFromLeftPath")),speedRate);
		sprite.runAction(moveAction);
		}
	/**
	 * Integer division: attack 15 becomes 1 and attack 5 becomes 0. The break applies the cut only
	 * once, however many burning statuses there are.
	 */
	public void collision(){
		for(Status sta:status)
			if(sta instanceof Status_burning){
				attack /=10;
				break;
			}
		base.attack(attack);
		dead();
	   }
	public CCSprite getSprite(){
		return sprite;
	}
	private CGPoint convertToPixelPoint(CGPoint tilePoint,CCTMXLayer mapLayer){
		CGPoint pixelPoint = mapLayer.positionAt(tilePoint);
		// positionAt gives the tile's corner. Half a tile in each axis moves it to the centre, and
		// the layer's own position is added on.
		return CGPoint.ccpAdd(pixelPoint, CGPoint.ccp((worldmap.getTileSize().width / 2)+mapLayer.getPositionRef().x, worldmap.getTileSize().height / 2+mapLayer.getPositionRef().y));
	   }
	/**
	 * Predicts where the hit point will be after dt seconds at the base speed; the CCSpeed rate is
	 * ignored. It builds a polyline from the hit point through the remaining waypoints and stops
	 * once it is longer than dt*speed. For example, dt 2 at speed 15 measures 30 px along that
	 * line.
	 */
	public CGPoint getMovingAhead(float dt){
		if(sprite==null)
			return null; 
		CCTMXLayer maplayer = (CCTMXLayer)worldmap.getChildren().get(0);
		float distance = dt*speed;  
		Path enemyMovePath = new Path();
		CGPoint lastPoint= getHitPoint();
		enemyMovePath.moveTo(lastPoint.x,lastPoint.y); 
		float tempDistance = 0;
		for(int i=0;i<leftPath.size();i++){
			CGPoint goalPoint = convertToPixelPoint(leftPath.get(i),maplayer);
			tempDistance+=CGPoint.ccpDistance(goalPoint, lastPoint);
			enemyMovePath.lineTo(goalPoint.x, goalPoint.y);
			// If the last waypoint is reached within the distance, the enemy would finish its path
			// first, so null is returned.
			if(tempDistance>distance) 
				break;
			else if(i==leftPath.size()-1)
				return null;
			else
				lastPoint = goalPoint;
		}
		
		PathMeasure movePathMeasure = new PathMeasure(enemyMovePath,false);
		float pos[] = new float[2];
		float tan[]= new float[2]; 
		movePathMeasure.getPosTan(distance, pos, tan);
		return CGPoint.ccp(pos[0], pos[1]);  
	   }
	
	/**
	 * Z order is tile x+y-1, so tile (3,4) gets 6. The node is only reordered when the tile
	 * changes.
	 */
	public void reorderInNode(CCLayer tDworld,CGPoint tilePoint){
		if(this.tilePoint==null||CGPoint.equalToPoint(this.tilePoint, tilePoint)==false){
			this.tilePoint = tilePoint;
			tDworld.reorderChild(sprite, (int) (tilePoint.x + tilePoint.y - 1));
		}
	   }
	public void addStatus(Status status){
		this.status.add(status);
	   }
	/**
	 * Needs moveAction, which exists only after setPath has started a leg.
	 */
	public void setSpeed(float speedRate){
		moveAction.setSpeed(speedRate);
	   }
	public void setDefense(float defense){
		cur_defense = defense;
	   }
	public float getDefense(){
		return defense;
	   }
	public void removeStatus(Status status){
		this.status.remove(status);
	   }
	public Vector<Status> getStatus(){
		return status;
	   }
	public float getMaxLife(){
		return maxLife;
	   }
	/**
	 * Each status may reshape the damage in list order before it is subtracted. Gold is paid only
	 * on this path to death.
	 */
	public void lostLife(float dam){
		if(dead!=true){
			for(Status state:status)
				dam = state.processDam(dam);
			life = life - dam;
			showLife();
			if(life<=0){
				Panel.instance().addGold(money); 
				dead();
			}
		}
	   }
	public float getLife(){
		return life;
	   }
	/**
	 * percent 100 sets life to exactly 0. Otherwise maxLife 200 at 25 removes 50. No gold is added
	 * here.
	 */
	public void lostLifePercent(float percent){
		if(dead!=true){
			if(percent==100)
				life = 0;
			else
				life = life-(maxLife*percent/100);
			showLife();
			if(life<=0)
				dead();
		}
	}
	/**
	 * The loop runs from the last index down, so indices stay valid if a status removes itself
	 * from the list while ending.
	 */
	public void dead(){
		dead = true;
		enemys.remove(this);
		if(status!=null&&status.isEmpty()==false)
			for(int i=status.size()-1;i>=0;i--)
				status.get(i).statusEnd(0);
		setDieAnimation();
		Panel.instance().setEnemyLeft(enemys.size());   
	   }
	public boolean isDead(){
		return dead;
	   }
	public void setEnemyList(Vector<Enemy> enemys){
		this.enemys = enemys;
	   }
	public void removeFromWorld(){
		sprite.removeFromParentAndCleanup(true);
	   }
	/**
	 * A bar already shown gets its 4 s hide timer restarted at full opacity. A new bar is attached
	 * along with its timer. At zero life the bar is removed at once.
	 */
	public void showLife(){
		if(life<=0)
			lifeBar.removeFromParentAndCleanup(true);
		else{
			lifeBar.setScaleX(life/maxLife);
			if(sprite.getChildren()!=null&&sprite.getChildren().contains(lifeBar)){
				lifeBar.stopAllActions();
				lifeBar.setOpacity(255);
				lifeBar.runAction(CCSequence.actions(CCDelayTime.action_3(4),CCCallFunc.action(this , "removelife")));
			}else{
				lifeBar.runAction(CCSequence.actions(CCDelayTime.action_3(4),CCCallFunc.action(this , "removelife")));
				sprite.addChild(lifeBar);
			}
		}
	   }
	public void removelife(){
		lifeBar.stopAllActions();
		lifeBar.removeFromParentAndCleanup(true);
	   }
	/**
	 * x is the sprite's anchor x. y is the bottom of its bounding box raised by the subclass's
	 * getShowHitPoint offset.
	 */
	public CGPoint getHitPoint(){
		return CGPoint.ccp(getSprite().getPositionRef().x, getSprite().getBoundingBox().origin.y+getShowHitPoint());
	   }
}
