// Stand-in for the Box2D fork's Fixture: the JBox2D fixture holds it as user data, and it knows its Body.
package com.badlogic.gdx.physics.box2d;

public class Fixture {
	private final Body body;

	Fixture(Body body) {
		this.body = body;
	}

	public Body getBody() {
		return body;
	}
}
