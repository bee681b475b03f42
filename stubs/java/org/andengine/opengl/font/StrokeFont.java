// Stand-in for AndEngine's StrokeFont: a Font with an outline of a width and colour.
package org.andengine.opengl.font;

import android.graphics.Typeface;

import org.andengine.opengl.texture.ITexture;

public class StrokeFont extends Font {
	private final float mStrokeWidth;

	public StrokeFont(FontManager pFontManager, ITexture pTexture, Typeface pTypeface, float pSize, boolean pAntiAlias, int pColor, float pStrokeWidth, int pStrokeColor) {
		super(pFontManager, pTexture, pTypeface, pSize, pAntiAlias, pColor);
		mStrokeWidth = pStrokeWidth;
	}

	/** The outline widens the text by the stroke on both sides. */
	@Override
	public float measureText(CharSequence pText) {
		return pText.length() == 0 ? 0 : super.measureText(pText) + 2 * mStrokeWidth;
	}
}
