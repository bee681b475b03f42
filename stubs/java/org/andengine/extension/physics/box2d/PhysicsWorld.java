// Stand-in for AndEngine's PhysicsWorld: an update handler that steps a Box2D World by the elapsed
// time, then moves the shapes of its registered connectors to their bodies.
package org.andengine.extension.physics.box2d;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.World;

import java.util.ArrayList;
import java.util.List;

import org.andengine.engine.handler.IUpdateHandler;

public class PhysicsWorld implements IUpdateHandler {
	public static final int VELOCITY_ITERATIONS_DEFAULT = 8;
	public static final int POSITION_ITERATIONS_DEFAULT = 8;

	protected final World mWorld;
	private final List<PhysicsConnector> mPhysicsConnectors = new ArrayList<>();

	public PhysicsWorld(Vector2 pGravity, boolean pAllowSleep) {
		mWorld = new World(pGravity, pAllowSleep);
	}

	@Override
	public void onUpdate(float pSecondsElapsed) {
		mWorld.step(pSecondsElapsed, VELOCITY_ITERATIONS_DEFAULT, POSITION_ITERATIONS_DEFAULT);
		updateConnectors(pSecondsElapsed);
	}

	protected void updateConnectors(float pSecondsElapsed) {
		for (int i = 0; i < mPhysicsConnectors.size(); i++) {
			mPhysicsConnectors.get(i).onUpdate(pSecondsElapsed);
		}
	}

	@Override
	public void reset() {
	}

	/**
	 * This stub has no way to unregister a connector, unlike AndEngine's PhysicsWorld, so each
	 * registered shape follows its body for the world's whole life.
	 */
	public void registerPhysicsConnector(PhysicsConnector pPhysicsConnector) { mPhysicsConnectors.add(pPhysicsConnector); }

	public Body createBody(BodyDef pDef) { return mWorld.createBody(pDef); }
	public void destroyBody(Body pBody) { mWorld.destroyBody(pBody); }
	public void setGravity(Vector2 pGravity) { mWorld.setGravity(pGravity); }
	public void clearForces() { mWorld.clearForces(); }
	public void setContactListener(ContactListener pListener) { mWorld.setContactListener(pListener); }
}
