/*
 * Spawns waves of enemies along a path read from an XML file and sets each wave's strength.
 * startGenerator picks the enemy type, count, speed, life and gold from the wave number and the
 * player's total gold. It spawns one enemy at once and schedules update to spawn the rest. When a
 * wave ends, the wave counter advances, and at set waves a level-unlock message is shown and the
 * unlock count is saved to shared preferences. The constructor stores itself as the static
 * instance.
 */
package com.beldevia.game.object.enemy;

import android.content.SharedPreferences;
import android.os.Message;
import android.preference.PreferenceManager;

import com.brivevik.path.PathParser;
import com.brivevik.utils.Utils;
import com.beldevia.R;
import com.beldevia.game.GamePannel;
import com.beldevia.game.layer.Panel;
import com.beldevia.game.layer.TDworld;
import com.beldevia.game.object.tower.GoldrenBase;

import java.util.Vector;

import org.cocos2d.actions.CCScheduler;
import org.cocos2d.actions.UpdateCallback;
import org.cocos2d.layers.CCTMXLayer;
import org.cocos2d.layers.CCTMXTiledMap;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGPoint;

public class EnemyGenerator implements UpdateCallback{
	
	/**
	 * Assigned by the constructor; null until an EnemyGenerator is built.
	 */
	private static EnemyGenerator _instance;
	private int number,wave;

	private int attack,gold; 
	private float speed;
	private Vector<CGPoint> enemyPath;
	private Vector<Enemy> enemys;
	private TDworld world;
	private CCTMXTiledMap tilemap;
	private CGPoint basePoint;
	private GoldrenBase base;
	private int life;
	/**
	 * Wave numbers that unlock levels, indexed by the saved passed count.
	 */
	private static int[] unlock={20,  40, 60,80};
	private static float[] LifeState = {1.0f,2.2f,2.9f,3.5f,4f,4.3f};
	/**
	 * Total-gold limits that choose a LifeState entry. Gold 1200 is not below 450 or 1000 but is
	 * below 1800, so it gets LifeState[2], 2.9. Gold of 5000 or more gets LifeState[5], 4.3.
	 */
	private static float[] GoldStep = {450f,1000f,1800f,3000f,5000f};
	private int passed;
	
	public static EnemyGenerator getInstance(){
		return _instance;
	   } 
	public EnemyGenerator(String enemyPathFile,Vector<Enemy> enemys,TDworld world,CCTMXTiledMap tmap,GoldrenBase base){
		PathParser pp =  PathParser.parseXMLFile(enemyPathFile);
		this.enemyPath = pp.getPath();
		this.basePoint = pp.getBasePoint();
		this.enemys = enemys;
		this.world = world;
		this.tilemap = tmap;
		_instance = this;
		this.base = base;  
		passed = PreferenceManager.getDefaultSharedPreferences(CCDirector.sharedDirector().getActivity()).getInt("passed", 0);
		}
	public void startGenerator(){
		float interval = 0;
		float lifeScale = LifeState[5];
		
		if(Panel.instance().getTotalGold()<GoldStep[0])
			lifeScale = LifeState[0];
		else if(Panel.instance().getTotalGold()<GoldStep[1])
			lifeScale = LifeState[1];
		else if(Panel.instance().getTotalGold()<GoldStep[2])
			lifeScale = LifeState[2];
		else if(Panel.instance().getTotalGold()<GoldStep[3])
			lifeScale = LifeState[3];
		else if(Panel.instance().getTotalGold()<GoldStep[4])
			lifeScale = LifeState[4];

				
		switch(wave%4){
		case 0:
			number = 9;
			// wave/4*4+1 is integer arithmetic. Waves 0–3 give 1 and waves 4–7 give 5, so life
			// rises each four-wave cycle.
			life = (int) ((CCDirector.sharedDirector().getActivity().getResources().getInteger(R.attr.E1_BASE_LIFE))*lifeScale*(wave/4*4+1));  
			speed = 15+(wave/4*0.8f);  
			// The spawn interval shrinks as speed grows, keeping the spacing along the path
			// roughly fixed. Wave 0 gives 18/15 = 1.2 s.
			interval = 18/speed;  
			attack = 5; 
			gold = (int) (Utils.log(wave+1, 2));
			break; 
		case 1: 
			number = 14;
			life = (int) ((CCDirector.sharedDirector().getActivity().getResources().getInteger(R.attr.E2_BASE_LIFE))*lifeScale*(wave/4*4+1));
			speed = 15+(wave/4*1.2f);
			interval = 21f/speed;
			attack = 8;
			gold = (int) (Utils.log(wave+1, 2)*1.3f);
			break;   
		case 2:
			number = 5;
			life = (int) ((CCDirector.sharedDirector().getActivity().getResources().getInteger(R.attr.E3_BASE_LIFE))*lifeScale*(wave/4*4+1));
			speed = 10+(wave/4*0.5f);
			interval = 20f/speed;
			attack = 20;
			gold = (int) (Utils.log(wave+1, 2)*1.8f);
			break;  
		case 3:
			number = 9;
			life = (int) ((CCDirector.sharedDirector().getActivity().getResources().getInteger(R.attr.E4_BASE_LIFE))*lifeScale*(wave/4*4+1));
			speed = 20+(wave/4*2);
			interval = 34f/speed;
			attack = 15;
			gold = (int) (Utils.log(wave+1, 2)*1.5f);
			break;  
		}
		if(gold<1) gold = 1;
		// One spawn here, plus one for each update until number hits 0, gives number+1 enemies.
		// The first wave therefore has 10.
		addEnemy(null); 
		CCScheduler.sharedScheduler().schedule(this, this, interval, false); 
		   }
	@Override
	public void update(float d) {
		--number;
		addEnemy(null);
		if(number==0){  
			CCScheduler.sharedScheduler().unschedule(this, this); 
			++wave;
			// Say passed is 0: when wave reaches 20, level 1 is announced and passed becomes 1.
			if(passed<unlock.length&&wave==unlock[passed]){
				Message msg = new Message();
				msg.arg1 = GamePannel.SHOWMSG;
				msg.obj = String.format(CCDirector.sharedDirector().getActivity().getResources().getString(R.string.STR_LV_UNLOCKED), passed+1);
				CCDirector.sharedDirector().getActivityHandler().sendMessage(msg);
				++passed;
				SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(CCDirector.sharedDirector().getActivity());
				SharedPreferences.Editor ed = mPrefs.edit();
				ed.putInt("passed", passed);
				ed.commit();
				}
			}
	     }
	/**
	 * The parameter is not used. createEnemy relies on the fields set by startGenerator for the
	 * current wave.
	 */
	private void addEnemy(Enemy en){
		Enemy enemy = createEnemy(wave);  
		enemys.addElement(enemy); 
		enemy.setPath(enemyPath, tilemap);
		world.addChild(enemy.getSprite());
		// Gives the enemy the shared list so dead() can remove it; the panel count is then taken
		// from the list size.
		enemy.setEnemyList(enemys);
		Panel.instance().setEnemyLeft(enemys.size());
		}
	/**
	 * Unlike the enemies' waypoints, this point adds only the layer offset and no half-tile shift.
	 */
	public CGPoint getEndOfTheRoad(){
		CCTMXLayer ccTmx = (CCTMXLayer)tilemap.getChildren().get(0);  
		CGPoint p = ccTmx.positionAt(basePoint);
		p.x = p.x + ccTmx.getPositionRef().x;   
		p.y = p.y + ccTmx.getPositionRef().y;
		return p;
		}
	public CGPoint getEndOfTheRoadTile(){
		return basePoint;
		}
	
	/**
	 * Enemy type cycles every four waves, and defense is always 2.
	 */
	public Enemy createEnemy(int wave){
		Enemy enemy = null;
		switch((wave%4)){
			case 0: 
				enemy = new Peasant(life,2,speed,attack,gold,base);
				break;
			case 1: 
				enemy = new Soldier(life,2,speed,attack,gold,base);
				break;
			case 2:  
				enemy = new Warrior(life,2,speed,attack,gold,base);
				break;
			case 3:  
				enemy = new Knight(life,2,speed,attack,gold,base);
				break; 
			}
		return enemy;
	   }
	public int getWave(){
		return wave;
		}
	 
}
