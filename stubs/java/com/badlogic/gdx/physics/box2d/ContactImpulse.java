// Stand-in for the Box2D fork's ContactImpulse: only passed to ContactListener.postSolve; the app reads nothing from it.
package com.badlogic.gdx.physics.box2d;

public class ContactImpulse {
	ContactImpulse() {
	}
}
