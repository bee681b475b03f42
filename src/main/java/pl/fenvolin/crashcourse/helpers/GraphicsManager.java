/*
 * Caches textures for a single process-wide instance, keyed by asset path. `Init` must run before
 * `GetTexture`, because loading needs the stored texture manager and context. Each path maps to
 * one atlas and one region, so a later request for the same path with other coordinates or sizes
 * gets the region built by the first request.
 */
package pl.fenvolin.crashcourse.helpers;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;

public class GraphicsManager {

	/**
	 * Created lazily by `GetInstance` with no locking, so concurrent first calls could each build
	 * an instance.
	 */
	private static GraphicsManager instance = null;
	private Map<String, BitmapTextureAtlas> bitmapTextureAtlasLibrary = new HashMap<String, BitmapTextureAtlas>();
	private Map<String, ITextureRegion> textureRegionAtlasLibrary = new HashMap<String, ITextureRegion>();
	private TextureManager textureManager;
	private Context context;

	private GraphicsManager() {
	}
	
	/**
	 * Returns instance of GraphicsManager.
	 * @return
	 */
	public static GraphicsManager GetInstance() {
		if (instance == null) {
			instance = new GraphicsManager();
		}
		return instance;
	}
	
	/**
	 * On the first call, both fields are filled. Later calls with an equal context keep the
	 * original texture manager even if a new one is passed. A different context replaces both and
	 * empties the caches, so regions built against the old manager are not handed out again.
	 */
	public void Init(TextureManager textureManager, Context context) {
		if (this.textureManager == null)
			this.textureManager = textureManager;

		if (this.context == null)
			this.context = context;
		else if (!this.context.equals(context)) {
			this.context = context;
			this.textureManager = textureManager;
			bitmapTextureAtlasLibrary.clear();
			textureRegionAtlasLibrary.clear();
		}
	}

	public ITextureRegion GetTexture(String texturePath,
			TextureOptions textureOptions, int x, int y,
			int width, int height) {
		
		TextureOptions defaultTextureOptions = TextureOptions.BILINEAR_PREMULTIPLYALPHA;

		// On a hit, the atlas is loaded again before the cached region is returned, and the size
		// and position arguments are not read.
		if (textureRegionAtlasLibrary.containsKey(texturePath)) {
			BitmapTextureAtlas textureAtlas = bitmapTextureAtlasLibrary.get(texturePath);
			textureAtlas.load();
			return textureRegionAtlasLibrary.get(texturePath);
		} else {
			// On a miss, an atlas of exactly the width and height given is built, the asset is
			// placed at (x, y) inside it, and it is loaded before both are cached under the path.
			final BitmapTextureAtlas textureAtlas = new BitmapTextureAtlas(textureManager, width, height,
					defaultTextureOptions); // TODO : manage the TextureOptions
			bitmapTextureAtlasLibrary.put(texturePath, textureAtlas);
			
			final ITextureRegion textureRegion = BitmapTextureAtlasTextureRegionFactory
					.createFromAsset(textureAtlas, context, texturePath, x, y);

			textureAtlas.load();
			textureRegionAtlasLibrary.put(texturePath, textureRegion);
			return textureRegionAtlasLibrary.get(texturePath);
		}
	}
}
