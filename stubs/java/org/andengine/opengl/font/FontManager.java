// Stand-in for AndEngine's FontManager: keeps the loaded fonts.
package org.andengine.opengl.font;

import java.util.ArrayList;
import java.util.List;

public class FontManager {
	private final List<Font> mLoadedFonts = new ArrayList<>();

	public void loadFont(Font pFont) {
		if (!mLoadedFonts.contains(pFont)) mLoadedFonts.add(pFont);
	}

	public List<Font> getLoadedFonts() { return mLoadedFonts; }
}
