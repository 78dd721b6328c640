/*
 * Sets up an endless cocos2d quad particle emitter that sprays orange-red particles outward in
 * every direction from the middle of the window, each fading to transparent within half a second.
 * The static factories only call the constructors, and the no-argument path uses 30 particles.
 * Every setting is assigned after the superclass constructor has taken the particle count, so the
 * emission rate can be derived from totalParticles.
 */
package com.beldevia.game.object.effect;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccBlendFunc;

public class CCParticleFireRing extends CCQuadParticleSystem {

	/** creates a particle emitter */
	public static CCNode node() {
		return node_2();
	}

	/** creates a particle emitter */
	public static CCParticleFireRing node_2() {
		return new CCParticleFireRing();
	}

	/** creates a particle emitter with a certain number of particles */
	public static CCParticleFireRing node(int p) {
		return new CCParticleFireRing(p);
	}

	protected CCParticleFireRing() {
		this(30);
	}

	protected CCParticleFireRing(int p) {
		super(p);

        // A negative duration is the cocos2d marker for an emitter that keeps running until it is
        // stopped.
        duration = -1.0f;

        // Gravity Mode
        emitterMode = 0;
        // Gravity Mode: gravity
        this.setGravity(CGPoint.ccp(0,0));

        // Gravity Mode: speed of particles
        this.setSpeed(50.0f);

        this.setSpeedVar(15.0f);

        // Gravity Mode: radial acceleration
        this.setRadialAccel(0.0f);
        this.setRadialAccelVar(0.0f);

        // Gravity Mode: tangential acceleration
        this.setTangentialAccel(00.0f);
        this.setTangentialAccelVar(0.0f);

        angle = 90.0f;
        // A 360-degree variance around 90 degrees spreads launch directions over the whole circle,
        // which is what forms the ring.
        angleVar = 360.0f;

        CGSize winSize = CCDirector.sharedDirector().winSize();
        setPosition( CGPoint.ccp(winSize.width/2, winSize.height/2) );
        posVar = CGPoint.ccp(0, 5);

        life = 0.5f;
        lifeVar = 0;

        startSize = 30.0f;
        startSizeVar = 5.0f;
        // An end size of -1 tells cocos2d to keep each particle at its start size.
        endSize = -1.0f;

        // With 30 particles and a fixed life of 0.5 seconds this gives 60 per second, which
        // replaces each particle as it expires.
        emissionRate = totalParticles/life;


		startColor.r = 0.76f;		// red
		startColor.g = 0.25f;		// green
		startColor.b = 0.12f;		// blue
		startColor.a = 1.0f;		// alpha

		startColorVar.r = 0.0f;
		startColorVar.g = 0.0f;
		startColorVar.b = 0.0f;
		startColorVar.a = 0.0f;

		endColor.r = 0.76f;
		endColor.g = 0.25f;
		endColor.b = 0.12f;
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
