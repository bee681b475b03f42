// Stand-in for AndEngine's TiledTextureRegion: columns x rows tiles of equal size.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public class TiledTextureRegion extends TextureRegion implements ITiledTextureRegion {
	private final int mTileColumns, mTileRows;

	public TiledTextureRegion(ITexture pTexture, float pX, float pY, float pWidth, float pHeight, int pTileColumns, int pTileRows) {
		super(pTexture, pX, pY, pWidth, pHeight);
		mTileColumns = pTileColumns;
		mTileRows = pTileRows;
	}

	/**
	 * Every tile has this one fixed size, whereas AndEngine's tiled region reports the size of its
	 * current tile.
	 */
	@Override public float getWidth() { return super.getWidth() / mTileColumns; }
	@Override public float getHeight() { return super.getHeight() / mTileRows; }
}
