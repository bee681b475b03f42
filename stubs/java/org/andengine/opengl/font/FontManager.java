// Stand-in for AndEngine's FontManager: fonts are loaded through it (nothing is kept or rendered).
package org.andengine.opengl.font;

public class FontManager {
	public void loadFont(Font pFont) {
	}
}
