// Stand-in for AndEngine's ColorParticleInitializer: a random colour within per-channel ranges.
package org.andengine.entity.particle.initializer;

import org.andengine.entity.Entity;

public class ColorParticleInitializer<T extends Entity> implements IParticleInitializer<T> {
	public final float mMinRed, mMaxRed, mMinGreen, mMaxGreen, mMinBlue, mMaxBlue;

	public ColorParticleInitializer(float pMinRed, float pMaxRed, float pMinGreen, float pMaxGreen, float pMinBlue, float pMaxBlue) {
		mMinRed = pMinRed;
		mMaxRed = pMaxRed;
		mMinGreen = pMinGreen;
		mMaxGreen = pMaxGreen;
		mMinBlue = pMinBlue;
		mMaxBlue = pMaxBlue;
	}
}
