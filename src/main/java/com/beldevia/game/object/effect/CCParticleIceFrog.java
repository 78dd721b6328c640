/*
 * Sets up an endless cocos2d quad particle emitter that shoots a narrow stream of blue particles
 * to the right from the middle of the window; each particle grows and fades out over about one and
 * a half seconds. The static factories only wrap the constructors, and the default uses 30
 * particles. All settings are assigned after the superclass constructor, so the emission rate can
 * be derived from totalParticles.
 */
package com.beldevia.game.object.effect;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccBlendFunc;

public class CCParticleIceFrog extends CCQuadParticleSystem {

	/** creates a particle emitter */
	public static CCNode node() {
		return node_2();
	}

	/** creates a particle emitter */
	public static CCParticleIceFrog node_2() {
		return new CCParticleIceFrog();
	}

	/** creates a particle emitter with a certain number of particles */
	public static CCParticleIceFrog node(int p) {
		return new CCParticleIceFrog(p);
	}

	protected CCParticleIceFrog() {
		this(30);
	}

	protected CCParticleIceFrog(int p) {
		super(p);

        duration = -1.0f;

        // Gravity Mode
        emitterMode = 0;
        // Gravity Mode: gravity
        this.setGravity(CGPoint.ccp(0,0));

        // Gravity Mode: speed of particles
        this.setSpeed(30.0f);

        this.setSpeedVar(15.0f);

        // Gravity Mode: radial acceleration
        this.setRadialAccel(0.0f);
        this.setRadialAccelVar(0.0f);

        // Gravity Mode: tangential acceleration
        this.setTangentialAccel(00.0f);
        this.setTangentialAccelVar(0.0f);

        angle = 0f;
        // Angle 0 points along the positive x axis, and the variance keeps launch directions
        // within 5 degrees either side of it.
        angleVar = 5.0f;

        CGSize winSize = CCDirector.sharedDirector().winSize();
        setPosition( CGPoint.ccp(winSize.width/2, winSize.height/2) );
        // Start positions are jittered only vertically, by up to 5 points.
        posVar = CGPoint.ccp(0, 5);

        life = 1.5f;
        lifeVar = 0.25f;

        startSize = 10.0f;
        startSizeVar = 5.0f;
        // Particles grow from 10 (give or take 5) to 50 over their life, so the stream widens as
        // it travels.
        endSize = 50.0f;

        // 30 particles over a 1.5-second life gives 20 per second.
        emissionRate = totalParticles/life;


		startColor.r = 0.2f;        // red
		startColor.g = 0.4f;        // green
		startColor.b = 0.7f;        // blue
		startColor.a = 1.0f;        // alpha

		startColorVar.r = 0.0f;
		startColorVar.g = 0.0f;
		startColorVar.b = 0.0f;
		startColorVar.a = 0.0f;

		endColor.r = 0.2f;
		endColor.g = 0.4f;
		endColor.b = 0.7f;
		// Only alpha differs from the start colour, so particles keep their blue and fade to
		// transparent.
		endColor.a = 0.0f;

		endColorVar.r = 0.0f;
		endColorVar.g = 0.0f;
		endColorVar.b = 0.0f;
		endColorVar.a = 0.0f;

        this.setTexture(CCTextureCache.sharedTextureCache().addImage("fire.png"));

        this.setTransform(2f);

		this.setBlendAdditive(true);
	}

	@Override
	public ccBlendFunc getBlendFunc() {
		return null;
	}

	@Override
	public void setBlendFunc(ccBlendFunc blendFunc) {
	}
}
