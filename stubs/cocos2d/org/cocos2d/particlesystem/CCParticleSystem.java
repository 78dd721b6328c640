/* Stand-in for cocos2d for Android: an emitter that holds its settings (no particles, no drawing). */
package org.cocos2d.particlesystem;

import org.cocos2d.actions.CCScheduler;
import org.cocos2d.actions.UpdateCallback;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccBlendFunc;
import org.cocos2d.types.ccColor4F;

/**
 * Its update, scheduled every frame while it is in the running scene, only tells when it has finished: once
 * it emits no more (emission rate 0, or its duration, unless -1, is over) and its last particles would have
 * died (life + lifeVar later). A finished emitter set to auto-remove leaves its parent.
 */
public class CCParticleSystem extends CCNode implements UpdateCallback {
    protected int totalParticles;
    protected float duration = -1;
    protected int emitterMode;
    protected float angle, angleVar;
    protected CGPoint posVar = CGPoint.zero();
    protected float life, lifeVar;
    protected float startSize, startSizeVar, endSize;
    protected float emissionRate;
    protected ccColor4F startColor = new ccColor4F(), startColorVar = new ccColor4F();
    protected ccColor4F endColor = new ccColor4F(), endColorVar = new ccColor4F();
    protected CGPoint gravity = CGPoint.zero();
    protected float speed, speedVar, radialAccel, radialAccelVar, tangentialAccel, tangentialAccelVar;
    protected float transform;
    protected CCTexture2D texture;
    protected ccBlendFunc blendFunc = new ccBlendFunc(1, 0x0303);
    protected boolean blendAdditive, autoRemoveOnFinish;
    private float elapsed, idle;

    protected CCParticleSystem(int numberOfParticles) {
        totalParticles = numberOfParticles;
        CCScheduler.sharedScheduler().schedule(this, this, 0, false);
    }

    public void update(float dt) {
        elapsed += dt;
        boolean emitting = emissionRate > 0 && (duration == -1 || elapsed < duration);
        idle = emitting ? 0 : idle + dt;
        if (!emitting && autoRemoveOnFinish && idle >= life + lifeVar)
            removeFromParentAndCleanup(true);
    }

    public void setGravity(CGPoint g) {
        gravity = CGPoint.ccp(g.x, g.y);
    }

    public void setSpeed(float v) {
        speed = v;
    }

    public void setSpeedVar(float v) {
        speedVar = v;
    }

    public void setRadialAccel(float v) {
        radialAccel = v;
    }

    public void setRadialAccelVar(float v) {
        radialAccelVar = v;
    }

    public void setTangentialAccel(float v) {
        tangentialAccel = v;
    }

    public void setTangentialAccelVar(float v) {
        tangentialAccelVar = v;
    }

    public void setTransform(float v) {
        transform = v;
    }

    public void setTexture(CCTexture2D t) {
        texture = t;
    }

    public void setBlendAdditive(boolean additive) {
        blendAdditive = additive;
    }

    public ccBlendFunc getBlendFunc() {
        return blendFunc;
    }

    public void setBlendFunc(ccBlendFunc f) {
        blendFunc = f;
    }

    public void setAutoRemoveOnFinish(boolean on) {
        autoRemoveOnFinish = on;
    }

    public void setEmissionRate(float rate) {
        emissionRate = rate;
    }

    public void setAngle(float degrees) {
        angle = degrees;
    }
}
