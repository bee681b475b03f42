package pl.fenvolin.crashcourse.helpers;

import java.util.Random;

import org.andengine.engine.camera.Camera;

/**
 * Camera that can shake: while a shake lasts, the view's centre moves randomly by up to the
 * intensity in pixels each update, then comes back to rest.
 */
public class ShakeCamera extends Camera {
	
	private final float restX;
	private final float restY;
	private float duration;
	private float intensity;
	private final Random random = new Random();

	public ShakeCamera(float pX, float pY, float pWidth, float pHeight) {
		super(pX, pY, pWidth, pHeight);
		restX = getCenterX();
		restY = getCenterY();
	}
	
	//shake(0, 0) stops a shake at once
	public void shake(float inDuration, float inIntensity) {
		duration = inDuration;
		intensity = inIntensity;
		if (duration <= 0) setCenter(restX, restY);
	}
	
	@Override
	public void onUpdate(float pSecondsElapsed) {
		super.onUpdate(pSecondsElapsed);
		if (duration <= 0) return;
		duration -= pSecondsElapsed;
		if (duration <= 0) {
			setCenter(restX, restY);
			return;
		}
		setCenter(restX + (random.nextFloat() * 2 - 1) * intensity, restY + (random.nextFloat() * 2 - 1) * intensity);
	}
}
