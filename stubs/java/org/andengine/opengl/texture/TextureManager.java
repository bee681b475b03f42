// Stand-in for AndEngine's TextureManager: keeps the loaded textures and hands out their ids.
package org.andengine.opengl.texture;

import java.util.ArrayList;
import java.util.List;

public class TextureManager {
	private final List<ITexture> mLoadedTextures = new ArrayList<>();

	/** Returns the texture's id (1 + its place among the loaded ones). */
	public int loadTexture(ITexture pTexture) {
		if (!mLoadedTextures.contains(pTexture)) mLoadedTextures.add(pTexture);
		return mLoadedTextures.indexOf(pTexture) + 1;
	}
}
