// Stand-in for AndEngine's IParticleInitializer: sets up each new particle (particles are not simulated here).
package org.andengine.entity.particle.initializer;

import org.andengine.entity.Entity;

public interface IParticleInitializer<T extends Entity> {
}
