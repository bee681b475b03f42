// Stand-in for AndEngine's ITexture.
package org.andengine.opengl.texture;

import org.andengine.opengl.util.GLState;

public interface ITexture {
	void load();

	/** -1 until loaded. */
	int getHardwareTextureID();

	void bind(GLState pGLState);
}
