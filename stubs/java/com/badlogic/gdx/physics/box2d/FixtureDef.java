// Stand-in for the Box2D fork's FixtureDef: plain settings read by Body.createFixture.
package com.badlogic.gdx.physics.box2d;

public class FixtureDef {
	public Shape shape;
	public float density;
	public float friction = 0.2f;
	public float restitution;
}
