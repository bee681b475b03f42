// Stand-in for AndEngine's PointParticleEmitter: particles start at one point.
package org.andengine.entity.particle.emitter;

public class PointParticleEmitter {
	public PointParticleEmitter(float pCenterX, float pCenterY) {
	}
}
