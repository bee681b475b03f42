package pl.fenvolin.crashcourse.logic;

import org.andengine.entity.sprite.Sprite;
import org.andengine.util.adt.color.Color;

import pl.fenvolin.crashcourse.global.GlobalVariables;
import pl.fenvolin.crashcourse.shaders.ShockwaveShaderProgram;

public class Wave {
	/**
	 * Wave ellipse (graphics)
	 */
	public Sprite WaveEllipse;

	/**
	 * Radius of the ellipse.
	 */
	public float Radius = 1;

	/**
	 * Whether this ellipse is used or not.
	 */
	public boolean IsUsed = false;
	
	/**
	 * Shockwave shader for the ellipse
	 */
	ShockwaveShaderProgram shader;
	
	/**
	 * The shader is attached only when GLES2 is supported; the blue colour is applied either way.
	 */
	public Wave(Sprite inWaveEllipse)
	{
		WaveEllipse = inWaveEllipse;		
		shader = new ShockwaveShaderProgram();
		if (GlobalVariables.SUPPORTSES2) {
			WaveEllipse.setShaderProgram(shader);
		}
		WaveEllipse.setColor(Color.BLUE);
	}
	
	/**
	 * Updates wave.
	 * @param pSecondsElapsed Seconds elapsed since the last update.
	 */
	public void Update(float pSecondsElapsed) {
		// The radius grows 500 px per second: from 1, after 0.5 s it is 251 and the sprite is 502
		// px wide.
		Radius += GlobalVariables.WAVE_SPEED * pSecondsElapsed;
		WaveEllipse.setSize(Radius * 2, Radius * 2);
		// The shader follows the sprite's position and the current radius.
		shader.position.x = WaveEllipse.getX();
		shader.position.y = WaveEllipse.getY();
		shader.radius = Radius;
	}	
}
