// Stand-in for AndEngine's ITexture.
package org.andengine.opengl.texture;

import org.andengine.opengl.util.GLState;

public interface ITexture {
	int getWidth();

	int getHeight();

	void load();

	/** -1 until loaded. */
	int getHardwareTextureID();

	void bind(GLState pGLState);
}
