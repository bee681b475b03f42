package pl.fenvolin.crashcourse.helpers;

import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.region.ITextureRegion;

import pl.fenvolin.crashcourse.activities.Game;

public class ButtonMaker {
	
	/*
	 * Creates ButtonSprite with specified textureName, position, size of object, size of the texture, on click action.
	 */
	public static ButtonSprite CreateButton(String textureName, float atX,
			float atY, int width, int height, int textureWidth,
			int textureHeight, ButtonSprite.OnClickListener onClick) {

		// Textures are cached by name, so the first request for a name fixes its atlas size; the
		// region always starts at 0,0.
		ITextureRegion textureRegion = GraphicsManager.GetInstance()
				.GetTexture(
						textureName, 
						TextureOptions.BILINEAR_PREMULTIPLYALPHA, 
						0, 0,
						textureWidth, textureHeight);
		
		// Requires Game.GetInstance() to be set up before any button is created.
		ButtonSprite button = new ButtonSprite(atX, atY,textureRegion, Game.GetInstance().getVertexBufferObjectManager(),	onClick);
		
		return button;
	}
	
	/*
	 * Creates ButtonSprite with specified textureName, position, size of object, size of the texture, on click action.
	 * Uses simple Runnable object instead of OnClickListener.
	 */
	public static ButtonSprite CreateButton(String textureName, float atX,
			float atY, int width, int height, int textureWidth,
			int textureHeight, final Runnable onClick) {
		

		ITextureRegion textureRegion = GraphicsManager.GetInstance()
				.GetTexture(
						textureName, 
						TextureOptions.BILINEAR_PREMULTIPLYALPHA, 
						0, 0,
						textureWidth, textureHeight);
		
		ButtonSprite button = new ButtonSprite(atX, atY,textureRegion, Game.GetInstance().getVertexBufferObjectManager(), new ButtonSprite.OnClickListener()
		{

            @Override
            public void onClick(ButtonSprite pButtonSprite,
                    float pTouchAreaLocalX, float pTouchAreaLocalY) 
            {
            	// Touch coordinates are dropped; the Runnable takes no arguments.
            	onClick.run();
            }
    	});
		
		// Only this overload resizes the button to width and height.
		button.setWidth(width);
		button.setHeight(height);
		return button;
	}

}
