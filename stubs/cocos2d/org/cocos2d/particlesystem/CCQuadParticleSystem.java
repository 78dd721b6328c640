/* Stand-in for cocos2d for Android: the quad-drawn emitter; here the same as CCParticleSystem. */
package org.cocos2d.particlesystem;

public class CCQuadParticleSystem extends CCParticleSystem {
    protected CCQuadParticleSystem(int numberOfParticles) {
        super(numberOfParticles);
    }
}
