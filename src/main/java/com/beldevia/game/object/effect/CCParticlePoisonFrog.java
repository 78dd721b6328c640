/*
 * Sets up an endless cocos2d quad particle emitter that releases slow green particles in every
 * direction from a single point in the middle of the window, each fading to transparent within a
 * second. The static factories only wrap the constructors, and the no-argument path uses 20
 * particles. Settings follow the superclass constructor so the emission rate can use
 * totalParticles.
 */
package com.beldevia.game.object.effect;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccBlendFunc;

public class CCParticlePoisonFrog extends CCQuadParticleSystem {

	/** creates a particle emitter */
	public static CCNode node() {
		return node_2();
	}

	public static CCParticlePoisonFrog node_2() {
		return new CCParticlePoisonFrog();
	}

	/** creates a particle emitter with a certain number of particles */
	public static CCParticlePoisonFrog node(int p) {
		return new CCParticlePoisonFrog(p);
	}

	protected CCParticlePoisonFrog() {
		this(20);

	}

	protected CCParticlePoisonFrog(int p) {
		super(p);

		this.setBlendAdditive(true);

        duration = -1.0f;

        // Gravity Mode
        emitterMode = 0;
        // Gravity Mode: gravity
        this.setGravity(CGPoint.ccp(0,0));

        // Gravity Mode: radial acceleration
        this.setRadialAccel(0.0f);

        this.setRadialAccelVar(0.0f);

        // Gravity Mode: speed of particles
        this.setSpeed(20.0f);

        this.setSpeedVar(5.0f);

        angle = 90.0f;
        // A 360-degree variance around 90 degrees lets particles leave in any direction.
        angleVar = 360.0f;

        CGSize winSize = CCDirector.sharedDirector().winSize();
        setPosition( CGPoint.ccp(winSize.width/2, winSize.height/2) );
        // A zero position variance makes every particle start from exactly the emitter position.
        posVar = CGPoint.zero();

        life = 0.5f;
        // Lifetimes range from 0 to 1 second around the 0.5-second mean.
        lifeVar = 0.5f;

        startSize = 30.0f;
        startSizeVar = 10.0f;
        endSize = -1.0f;

        // 20 particles over a 0.5-second mean life gives 40 per second.
        emissionRate = totalParticles/life;


		startColor.r = 0.2f;    // red
		startColor.g = 0.7f;    // green
		startColor.b = 0.2f;    // blue
		startColor.a = 1.0f;    // alpha

		startColorVar.r = 0.0f;
		startColorVar.g = 0.0f;
		startColorVar.b = 0.0f;
		startColorVar.a = 0.0f;

		endColor.r = 0.2f;
		endColor.g = 0.7f;
		endColor.b = 0.2f;
		// The end colour keeps the green and only drops alpha to 0, so particles fade out.
		endColor.a = 0.0f;

		endColorVar.r = 0.0f;
		endColorVar.g = 0.0f;
		endColorVar.b = 0.0f;
		endColorVar.a = 0.0f;

        this.setTexture(CCTextureCache.sharedTextureCache().addImage("fire.png"));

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
