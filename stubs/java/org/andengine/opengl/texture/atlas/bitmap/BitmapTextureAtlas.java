// Stand-in for AndEngine's BitmapTextureAtlas: a texture of a given size that asset regions are placed on.
package org.andengine.opengl.texture.atlas.bitmap;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.util.GLState;

public class BitmapTextureAtlas implements ITexture {
	private final TextureManager mTextureManager;
	private int mHardwareTextureID = -1;

	public BitmapTextureAtlas(TextureManager pTextureManager, int pWidth, int pHeight, TextureOptions pTextureOptions) {
		mTextureManager = pTextureManager;
	}

	@Override
	public void load() {
		mHardwareTextureID = mTextureManager.loadTexture(this);
	}

	@Override
	public int getHardwareTextureID() { return mHardwareTextureID; }

	/** Nothing to bind: no GL. */
	@Override
	public void bind(GLState pGLState) {
	}
}
