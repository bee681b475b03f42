// Stand-in for AndEngine's VelocityParticleInitializer: a random start velocity within ranges.
package org.andengine.entity.particle.initializer;

import org.andengine.entity.Entity;

public class VelocityParticleInitializer<T extends Entity> implements IParticleInitializer<T> {
	public final float mMinVelocityX, mMaxVelocityX, mMinVelocityY, mMaxVelocityY;

	public VelocityParticleInitializer(float pMinVelocityX, float pMaxVelocityX, float pMinVelocityY, float pMaxVelocityY) {
		mMinVelocityX = pMinVelocityX;
		mMaxVelocityX = pMaxVelocityX;
		mMinVelocityY = pMinVelocityY;
		mMaxVelocityY = pMaxVelocityY;
	}
}
