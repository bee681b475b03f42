// Stand-in for AndEngine's ColorParticleInitializer: a random colour within per-channel ranges.
package org.andengine.entity.particle.initializer;

import org.andengine.entity.Entity;

public class ColorParticleInitializer<T extends Entity> implements IParticleInitializer<T> {
	public ColorParticleInitializer(float pMinRed, float pMaxRed, float pMinGreen, float pMaxGreen, float pMinBlue, float pMaxBlue) {
	}
}
