// Stand-in for the Box2D fork's World: hands the simulation on to a JBox2D world and turns its contact callbacks into this API's types.
package com.badlogic.gdx.physics.box2d;

import com.badlogic.gdx.math.Vector2;
import java.util.ArrayList;
import java.util.List;
import org.jbox2d.common.Vec2;

public class World {
	final org.jbox2d.dynamics.World world;
	// Changes asked for while JBox2D is stepping (from a contact callback), done once the step ends.
	final List<Runnable> afterStep = new ArrayList<>();

	public World(Vector2 gravity, boolean doSleep) {
		world = new org.jbox2d.dynamics.World(vec(gravity));
		world.setAllowSleep(doSleep);
	}

	static Vec2 vec(Vector2 v) {
		return new Vec2(v.x, v.y);
	}

	public void step(float timeStep, int velocityIterations, int positionIterations) {
		world.step(timeStep, velocityIterations, positionIterations);
		// Unlike the library's step, this also runs the changes queued during the step, in order,
		// and then empties the queue.
		for (Runnable r : afterStep)
			r.run();
		afterStep.clear();
	}

	public Body createBody(BodyDef def) {
		org.jbox2d.dynamics.BodyDef d = new org.jbox2d.dynamics.BodyDef();
		d.type = org.jbox2d.dynamics.BodyType.values()[def.type.ordinal()];
		d.position.set(def.position.x, def.position.y);
		d.angle = def.angle;
		return new Body(this, world.createBody(d));
	}

	public void destroyBody(Body body) {
		world.destroyBody(body.body);
	}

	public void setGravity(Vector2 gravity) {
		world.setGravity(vec(gravity));
	}

	public void clearForces() {
		world.clearForces();
	}

	public void setContactListener(ContactListener listener) {
		Manifold manifold = new Manifold();
		ContactImpulse impulse = new ContactImpulse();
		world.setContactListener(new org.jbox2d.callbacks.ContactListener() {
			public void beginContact(org.jbox2d.dynamics.contacts.Contact c) {
				listener.beginContact(new Contact(c));
			}

			public void endContact(org.jbox2d.dynamics.contacts.Contact c) {
				listener.endContact(new Contact(c));
			}

			public void preSolve(org.jbox2d.dynamics.contacts.Contact c, org.jbox2d.collision.Manifold m) {
				// Every preSolve gets the same empty Manifold, whatever JBox2D passed; the
				// library's holds the previous contact points.
				listener.preSolve(new Contact(c), manifold);
			}

			public void postSolve(org.jbox2d.dynamics.contacts.Contact c, org.jbox2d.callbacks.ContactImpulse i) {
				listener.postSolve(new Contact(c), impulse);
			}
		});
	}
}
