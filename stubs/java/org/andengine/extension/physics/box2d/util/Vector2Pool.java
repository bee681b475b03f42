// Stand-in for AndEngine's Vector2Pool: reuses Vector2 objects (obtain, then recycle when done).
package org.andengine.extension.physics.box2d.util;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayDeque;

public final class Vector2Pool {
	private static final ArrayDeque<Vector2> POOL = new ArrayDeque<>();

	private Vector2Pool() {
	}

	public static synchronized Vector2 obtain() {
		Vector2 vector = POOL.poll();
		return vector == null ? new Vector2() : vector.set(0, 0);
	}

	public static Vector2 obtain(float pX, float pY) {
		return obtain().set(pX, pY);
	}

	public static synchronized void recycle(Vector2 pVector) {
		POOL.push(pVector);
	}
}
