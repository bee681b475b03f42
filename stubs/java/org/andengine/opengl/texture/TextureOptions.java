// Stand-in for AndEngine's TextureOptions: filtering, wrapping and alpha premultiplication.
package org.andengine.opengl.texture;

public class TextureOptions {
	public static final TextureOptions BILINEAR = new TextureOptions(true, false, false);
	public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions(true, false, true);
	public static final TextureOptions REPEATING_NEAREST_PREMULTIPLYALPHA = new TextureOptions(false, true, true);

	public final boolean mBilinear, mRepeating, mPreMultiplyAlpha;

	private TextureOptions(boolean pBilinear, boolean pRepeating, boolean pPreMultiplyAlpha) {
		mBilinear = pBilinear;
		mRepeating = pRepeating;
		mPreMultiplyAlpha = pPreMultiplyAlpha;
	}
}
