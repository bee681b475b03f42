// Stand-in for AndEngine's GLState: only the model-view-projection matrix the shaders read (identity; nothing renders).
package org.andengine.opengl.util;

public class GLState {
	private final float[] mModelViewProjectionGLMatrix = { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 };

	public float[] getModelViewProjectionGLMatrix() { return mModelViewProjectionGLMatrix; }
}
