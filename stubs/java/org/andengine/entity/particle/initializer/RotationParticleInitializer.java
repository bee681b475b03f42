// Stand-in for AndEngine's RotationParticleInitializer: a random start rotation within a range.
package org.andengine.entity.particle.initializer;

import org.andengine.entity.Entity;

public class RotationParticleInitializer<T extends Entity> implements IParticleInitializer<T> {
	public RotationParticleInitializer(float pMinRotation, float pMaxRotation) {
	}
}
