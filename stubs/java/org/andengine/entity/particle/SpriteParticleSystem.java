// Stand-in for AndEngine's SpriteParticleSystem: a plain entity. Particles are not simulated
// (nothing is drawn).
package org.andengine.entity.particle;

import org.andengine.entity.Entity;
import org.andengine.entity.particle.emitter.PointParticleEmitter;
import org.andengine.entity.particle.initializer.IParticleInitializer;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class SpriteParticleSystem extends Entity {
	public SpriteParticleSystem(PointParticleEmitter pEmitter, float pRateMinimum, float pRateMaximum, int pParticlesMaximum, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(0, 0);
	}

	/**
	 * Initializers are dropped in this stub; AndEngine's particle system applies each one to every
	 * particle it spawns.
	 */
	public void addParticleInitializer(IParticleInitializer<Sprite> pInitializer) {
	}

	public void setParticlesSpawnEnabled(boolean pEnabled) {
	}
}
