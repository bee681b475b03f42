/*
 * Contract for scenes advanced every frame by the elapsed seconds.
 */
package pl.fenvolin.crashcourse.interfaces;

public interface GameScene {

	public void UpdateScene(float pSecondsElapsed);
}
