// Stand-in for the Box2D fork's Manifold: only passed to ContactListener.preSolve; the app reads nothing from it.
package com.badlogic.gdx.physics.box2d;

public class Manifold {
	Manifold() {
	}
}
