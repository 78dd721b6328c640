/*
 * Reuses the cocos2d flower particle effect with 30 particles by default, overriding only its
 * sizes, lifetimes and emission rate, so its particles start around 15 and shrink to nothing.
 */
package com.beldevia.game.object.effect;

import org.cocos2d.particlesystem.CCParticleFlower;
import org.cocos2d.types.ccBlendFunc;

public class CCParticleKill extends CCParticleFlower {

	/** creates a particle emitter */
	public static CCParticleFlower node() {
		return node_2();
	}

	/** creates a particle emitter */
	public static CCParticleKill node_2() {
		return new CCParticleKill();
	}

	protected CCParticleKill() {
		this(30);
	}

	protected CCParticleKill(int p) {
		super(p);

        this.startSize = 15.0f;
        this.startSizeVar = 5.0f;
        this.endSize = 0.0f;
        this.life = 0.5f;
        this.lifeVar = 0.5f;
        // The rate equals the particle count, 30 per second, while each particle lives anywhere
        // from 0 to 1 second.
        this.emissionRate = totalParticles;

	}

	@Override
	public ccBlendFunc getBlendFunc() {
		return null;
	}

	@Override
	public void setBlendFunc(ccBlendFunc blendFunc) {
	}
}
