// Stand-in for AndEngine's AccelerationParticleInitializer: a constant acceleration.
package org.andengine.entity.particle.initializer;

import org.andengine.entity.Entity;

public class AccelerationParticleInitializer<T extends Entity> implements IParticleInitializer<T> {
	public AccelerationParticleInitializer(float pAccelerationX, float pAccelerationY) {
	}
}
