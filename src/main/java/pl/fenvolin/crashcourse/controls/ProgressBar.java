/*
 * Draws a segmented energy bar: a border sprite plus a row of slices cut from one filling image.
 * The number of visible slices follows currentValue as a fraction of maxValue. The constructor
 * attaches all sprites to the scene and applies the starting value. ChangeProgress updates the
 * slices while the bar is visible, and SetVisibility toggles the border and either shows or
 * empties the fill.
 */
package pl.fenvolin.crashcourse.controls;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;

import pl.fenvolin.crashcourse.activities.Game;
import pl.fenvolin.crashcourse.helpers.GraphicsManager;
import pl.fenvolin.crashcourse.scenes.MainScene;

public class ProgressBar {
	
	Game game;
	MainScene scene;
	float maxValue;
	float currentValue;
	ITextureRegion textureBorder;
	Sprite textureBorderSprite;
	ITiledTextureRegion textureFill;
	List<TiledSprite> textureFillSpriteList;
	/**
	 * Number of slices. The fill texture is cut into this many columns, and one TiledSprite is
	 * made per column.
	 */
	int divider = 50;
	/**
	 * While false, ChangeProgress returns early without storing the value.
	 */
	boolean visibility = true;

	public ProgressBar(MainScene scene, Game game, int x, int y, int width, int height, float currentValue, float maxValue) {		
		this.currentValue = currentValue;
		this.maxValue = maxValue;
		this.game = game;
		this.scene = scene;
		
		textureBorder = GraphicsManager.GetInstance().GetTexture("energyBarBorder.png", TextureOptions.REPEATING_NEAREST_PREMULTIPLYALPHA, 0, 0, 350, 88);
		textureBorderSprite = new Sprite(x, y, textureBorder,  this.game.getVertexBufferObjectManager());
		textureBorderSprite.setAnchorCenter(0f, 0f);
		textureBorderSprite.setSize(width, height);
		textureBorderSprite.setPosition(x, y);
		textureBorderSprite.setVisible(false);
		
		this.scene.attachChild(textureBorderSprite);
		
		BitmapTextureAtlas textureAtlas = new BitmapTextureAtlas(game.getTextureManager(), 350, 88, TextureOptions.REPEATING_NEAREST_PREMULTIPLYALPHA);
		// Cuts the filling image into divider tiles in a single row, so tile i is the i-th
		// vertical strip.
		textureFill = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(textureAtlas, game, "energyBarFilling.png", 0, 0, divider, 1); 
		textureAtlas.load();
		
		textureFillSpriteList = new ArrayList<TiledSprite>();
		for (int index = 0; index < divider; index++){
			TiledSprite newTiledSprite = new TiledSprite(x,  y, textureFill, this.game.getVertexBufferObjectManager());
			newTiledSprite.setAnchorCenter(0f,  0f);
			newTiledSprite.setSize(width / divider, height);
			// width / divider is integer division. With width 350 each slice is 7 wide, so slice 3
			// starts at x + 20 after the one-pixel shift.
			newTiledSprite.setPosition((width / divider) * index - 1 + x, y);
			newTiledSprite.setCurrentTileIndex(index);
			newTiledSprite.setVisible(false);
			newTiledSprite.setAlpha(1f);
			textureFillSpriteList.add(newTiledSprite);
			
	        this.scene.attachChild(newTiledSprite);
		}
        
        // Visibility is still true here, so the slices for the starting value become visible while
        // the border stays hidden until SetVisibility(true).
        ChangeProgress(this.currentValue);
	}
	
	public void ChangeProgress(float value){
		
		if (this.visibility == false)
			return;
		
		this.currentValue = value;
		
		// With maxValue 0, the float division gives Infinity for a positive value (every slice
		// shown) or NaN for 0 (no slice shown).
		float actualPercentage =  this.currentValue / this.maxValue;
		// 50 of 100 with 50 slices gives 25 slices.
		float spritesVisible = actualPercentage * divider;
		
		for (int i = 0;i < textureFillSpriteList.size();i++){
			
			// Slice i shows when i is below the fractional count, so a count of 12.5 shows slices
			// 0 to 12.
			if (i < spritesVisible){
				textureFillSpriteList.get(i).setVisible(true);				
			}
			else {
				textureFillSpriteList.get(i).setVisible(false);	
			}
		}
	}
	
	public void SetVisibility(boolean visibility){
		textureBorderSprite.setVisible(visibility);
		
		// The fill is redrawn before the flag below changes: showing draws the kept value, and
		// hiding empties the fill but keeps the value.
		float value = this.currentValue;
		// Forced true so that ChangeProgress does not return early during the redraw.
		this.visibility = true;
		if (visibility)
			ChangeProgress(this.currentValue);
		else
			ChangeProgress(0);
		
		// ChangeProgress(0) overwrote currentValue, so the saved value is put back.
		this.currentValue = value;
		this.visibility = visibility;
	}
}
