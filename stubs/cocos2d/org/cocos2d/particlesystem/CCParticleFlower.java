/* Stand-in for cocos2d for Android: an endless burst of particles around the emitter, settings only. */
package org.cocos2d.particlesystem;

public class CCParticleFlower extends CCQuadParticleSystem {
    protected CCParticleFlower(int numberOfParticles) {
        super(numberOfParticles);
        duration = -1;
        angle = 90;
        angleVar = 360;
        setSpeed(80);
        setSpeedVar(10);
        life = 4;
        lifeVar = 1;
        startSize = 30;
        startSizeVar = 10;
        endSize = -1;
        emissionRate = totalParticles / life;
        startColor.r = startColor.g = startColor.b = startColor.a = 1;
        endColor.a = 0;
        setBlendAdditive(true);
    }
}
