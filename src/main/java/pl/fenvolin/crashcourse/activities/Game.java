/*
 * Hosts the AndEngine game: it builds the camera and engine options, loads three stroke fonts, and
 * creates a MainScene from either a challenge JSON extra or ball-count and game-mode extras. The
 * static instance, set while the engine options are built, gives other code the camera, fonts and
 * current scene. The activity registers itself as an update handler, so every engine frame calls
 * onUpdate, which passes the elapsed time to whichever GameScene is current. ChangeScene swaps the
 * engine scene and that reference together.
 */
package pl.fenvolin.crashcourse.activities;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.opengl.GLES20;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.Surface;
import android.view.WindowManager;

import com.facebook.Session;
import com.facebook.SessionState;

import java.io.IOException;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.StrokeFont;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

import pl.fenvolin.crashcourse.global.GlobalVariables;
import pl.fenvolin.crashcourse.helpers.ShakeCamera;
import pl.fenvolin.crashcourse.interfaces.GameScene;
import pl.fenvolin.crashcourse.logic.GameParams;
import pl.fenvolin.crashcourse.online.dto.GameData;
import pl.fenvolin.crashcourse.scenes.MainScene;

public class Game extends FacebookGameActivity implements IUpdateHandler {
	/**
	 * Assigned in onCreateEngineOptions, so GetInstance returns null before the engine has started
	 * creating.
	 */
	public static Game instance = null;

	public ShakeCamera camera;
	public GameScene currentScene;
	public Font font;
	public Font mediumFont;
	public Font bigFont;
	public boolean IsTablet = false;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}
	
	public static Game GetInstance()
	{
		return instance;
	}

	@Override
	public EngineOptions onCreateEngineOptions() {
		instance = this;
		// The camera covers the whole map, and the ratio policy below scales it to the screen
		// while keeping the map's aspect ratio.
		camera = new ShakeCamera(0, 0, GlobalVariables.MAP_WIDTH, GlobalVariables.MAP_HEIGHT);
		fixTablets();
		return new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED, new RatioResolutionPolicy(GlobalVariables.MAP_WIDTH, GlobalVariables.MAP_HEIGHT), camera);
	}
	 
	 
	private void fixTablets()
	{
	    // A device whose natural orientation is landscape is treated as a tablet.
	    if(getDeviceDefaultOrientation() == Configuration.ORIENTATION_LANDSCAPE)
	    {
	    	// tablet
	        IsTablet = true;
	        Log.d(TAG, "Tablet detected");
	    }
	    else
	    {
	    	// phone
	        IsTablet = false;
	    }
	}
	 
	/**
	 * Works out the natural orientation from the current rotation and configuration. A device held
	 * landscape that reports rotation 0 is naturally landscape, while one reporting rotation 90
	 * while portrait is also naturally landscape; every other case gives portrait.
	 */
	public int getDeviceDefaultOrientation() {
	        
	    WindowManager windowManager =  (WindowManager) getSystemService(WINDOW_SERVICE);
	        
	    Configuration config = getResources().getConfiguration();
	        
	    int rotation = windowManager.getDefaultDisplay().getRotation();
	        
	    return ( ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) &&
	                config.orientation == Configuration.ORIENTATION_LANDSCAPE)
	                || ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) &&
	                        config.orientation == Configuration.ORIENTATION_PORTRAIT)) ?
	                          Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
	}

	@Override
	protected void onCreateResources() throws IOException {
        // Each font gets its own 256x256 atlas, and all three share the same fill colour and a
        // 1-pixel black outline, at sizes 20, 40 and 27.
        final ITexture fontTexture = new BitmapTextureAtlas(this.getTextureManager(), 256, 256, TextureOptions.BILINEAR);
        font = new StrokeFont(this.getFontManager(), fontTexture, Typeface.create(Typeface.createFromAsset(this.getAssets(), "playtime.ttf"), Typeface.NORMAL), 20, true, Color.rgb(33, 99, 67) , 1, Color.BLACK);

        final ITexture fontTexture2 = new BitmapTextureAtlas(this.getTextureManager(), 256, 256, TextureOptions.BILINEAR);
        bigFont = new StrokeFont(this.getFontManager(), fontTexture2, Typeface.create(Typeface.createFromAsset(this.getAssets(), "playtime.ttf"), Typeface.NORMAL), 40, true, Color.rgb(33, 99, 67) , 1, Color.BLACK);

        final ITexture fontTexture3 = new BitmapTextureAtlas(this.getTextureManager(), 256, 256, TextureOptions.BILINEAR);
        mediumFont = new StrokeFont(this.getFontManager(), fontTexture3, Typeface.create(Typeface.createFromAsset(this.getAssets(), "playtime.ttf"), Typeface.NORMAL), 27, true, Color.rgb(33, 99, 67) , 1, Color.BLACK);
		 
		// Fonts are loaded here so they are ready before onCreateScene builds any scene that draws
		// text.
		font.load();
		bigFont.load();
		mediumFont.load();
	}

	 
	@Override
	protected Scene onCreateScene() {
		
		// Only an exact renderer string of "Adreno" clears the ES2 flag.
		if ("Adreno".equals(GLES20.glGetString(GLES20.GL_RENDERER)))
		{
			GlobalVariables.SUPPORTSES2 = false;
		}
		
		int numberOfBalls = 0;
		int gameModeIdFromIntent = 0;
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			numberOfBalls = extras.getInt("numberOfBalls");
			gameModeIdFromIntent = extras.getInt("gameModeId");
		}
		// Any mode id other than gyro, including the 0 used when extras are missing, falls back to
		// waves.
		int selectedGameMode = (gameModeIdFromIntent == GameParams.GAMEMODE_GYRO) ? GameParams.GAMEMODE_GYRO : GameParams.GAMEMODE_WAVES;
		
		String challengeJson = getIntent().getStringExtra("ChallengeJson");
		// A challenge JSON takes precedence over the ball-count and mode extras and carries its
		// own seed, score to beat, high scorer name and guid.
		if (challengeJson != null)
		{
			try {
				GameData gd = GameData.DecodeString(challengeJson);
				GameParams gp = new GameParams(gd.BallsAmount, gd.GameMode, gd.Seed, (int)gd.Points, gd.HighScorerName, gd.Guid, null);
				gp.IsPrivate = gd.IsPrivate;
				currentScene = new MainScene(gp);
			}
			catch (Exception ex) {
				// On a decode failure the activity finishes with no scene, and no frame reaches onUpdate.
				finish();
				return null;
			}
		}
		
		else
		{
			currentScene = new MainScene(new GameParams(numberOfBalls, selectedGameMode));
		}
		
		// Registered only after currentScene is set, so onUpdate always has a scene to forward to.
		mEngine.registerUpdateHandler(this);
		return (Scene)currentScene;
	}
	

	/**
	 * The scene passed in must also implement GameScene, or the cast below throws.
	 */
	public void ChangeScene(Scene sceneToChangeTo)
	{
		mEngine.setScene(sceneToChangeTo);
		currentScene = (GameScene)sceneToChangeTo;
	}

	@Override
	public void onUpdate(float pSecondsElapsed) {
		currentScene.UpdateScene(pSecondsElapsed);
		
	}

	@Override
	public void reset() {
	}

    @Override
    protected void onSessionStateChange(Session session, SessionState state,
                                        Exception exception) {
        // Super is called first so the base Facebook activity handles the state change.
        super.onSessionStateChange(session, state, exception);
        if (state.isOpened()) {
        } else if (state.isClosed()) {
        }
    }
}
