// Stand-in for the Box2D fork's Body over a JBox2D body (which holds this wrapper as its user data); vectors are copied in and out.
package com.badlogic.gdx.physics.box2d;

import com.badlogic.gdx.math.Vector2;
import org.jbox2d.common.Vec2;

public class Body {
	final World world;
	final org.jbox2d.dynamics.Body body;
	private Object userData;

	Body(World world, org.jbox2d.dynamics.Body body) {
		this.world = world;
		this.body = body;
		body.setUserData(this);
	}

	public Fixture createFixture(FixtureDef def) {
		org.jbox2d.dynamics.FixtureDef d = new org.jbox2d.dynamics.FixtureDef();
		d.shape = def.shape.shape;
		d.density = def.density;
		d.friction = def.friction;
		d.restitution = def.restitution;
		Fixture fixture = new Fixture(this);
		body.createFixture(d).setUserData(fixture);
		return fixture;
	}

	public Vector2 getPosition() {
		Vec2 p = body.getPosition();
		return new Vector2(p.x, p.y);
	}

	public float getAngle() {
		return body.getAngle();
	}

	public void setTransform(Vector2 position, float angle) {
		body.setTransform(World.vec(position), angle);
	}

	public void setTransform(float x, float y, float angle) {
		body.setTransform(new Vec2(x, y), angle);
	}

	public Vector2 getLinearVelocity() {
		Vec2 v = body.getLinearVelocity();
		return new Vector2(v.x, v.y);
	}

	public void setLinearVelocity(Vector2 v) {
		body.setLinearVelocity(World.vec(v));
	}

	public void setAngularVelocity(float omega) {
		body.setAngularVelocity(omega);
	}

	public void applyForce(Vector2 force, Vector2 point) {
		body.applyForce(World.vec(force), World.vec(point));
	}

	public void applyLinearImpulse(Vector2 impulse, Vector2 point) {
		body.applyLinearImpulse(World.vec(impulse), World.vec(point));
	}

	// Box2D ignores this while the world steps (e.g. from a contact callback); center and inertia are zero.
	public void setMassData(MassData data) {
		if (body.getWorld().isLocked())
			return;
		org.jbox2d.collision.shapes.MassData d = new org.jbox2d.collision.shapes.MassData();
		d.mass = data.mass;
		body.setMassData(d);
	}

	public void setBullet(boolean bullet) {
		body.setBullet(bullet);
	}

	// From a contact callback this takes effect when the current step ends.
	public void setActive(boolean active) {
		if (body.getWorld().isLocked())
			world.afterStep.add(() -> body.setActive(active));
		else
			body.setActive(active);
	}

	public Object getUserData() {
		return userData;
	}

	public void setUserData(Object userData) {
		this.userData = userData;
	}
}
