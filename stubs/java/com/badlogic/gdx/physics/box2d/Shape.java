// Stand-in for the Box2D fork's Shape over a JBox2D shape (copied into each fixture made from it).
package com.badlogic.gdx.physics.box2d;

public abstract class Shape {
	final org.jbox2d.collision.shapes.Shape shape;

	Shape(org.jbox2d.collision.shapes.Shape shape) {
		this.shape = shape;
	}

	public void setRadius(float radius) {
		shape.setRadius(radius);
	}

	// JBox2D shapes hold no native memory, so there is nothing to free.
	public void dispose() {
	}
}
