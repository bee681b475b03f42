// Stand-in for the Box2D fork's MassData: the mass given to Body.setMassData.
package com.badlogic.gdx.physics.box2d;

public class MassData {
	public float mass;
}
