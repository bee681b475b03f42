/*
 * Builds the screen shown after a level-up and waits for a tap to move on to EndScene. The
 * constructor stores the game parameters and experience, then builds a full-screen background
 * button and the level texts and medal, in that order. The level comes from the player's
 * experience, and it sets the bonus percentage (level times ten) in the bottom message, the rank
 * title and which medal image is loaded. A tap on the background only sets a flag, and UpdateScene
 * acts on it by switching to EndScene with the same GameParams.
 */
package pl.fenvolin.crashcourse.scenes;

import android.graphics.Color;
import android.graphics.Typeface;

import org.andengine.entity.particle.SpriteParticleSystem;
import org.andengine.entity.particle.emitter.PointParticleEmitter;
import org.andengine.entity.particle.initializer.AccelerationParticleInitializer;
import org.andengine.entity.particle.initializer.ColorParticleInitializer;
import org.andengine.entity.particle.initializer.RotationParticleInitializer;
import org.andengine.entity.particle.initializer.VelocityParticleInitializer;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.StrokeFont;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.region.ITextureRegion;

import pl.fenvolin.crashcourse.activities.Game;
import pl.fenvolin.crashcourse.global.GlobalVariables;
import pl.fenvolin.crashcourse.helpers.ButtonMaker;
import pl.fenvolin.crashcourse.helpers.GraphicsManager;
import pl.fenvolin.crashcourse.interfaces.GameScene;
import pl.fenvolin.crashcourse.logic.GameParams;
import pl.fenvolin.turtlesonice.R;

/**
 * The scene displayed when the player levels up.
 * 
 */
public class LevelUpScene extends Scene implements GameScene {

	/**
	 * Only read by initEntities, where it is turned into the level that drives every
	 * level-dependent value on the screen.
	 */
	private int playerExperience;
	/**
	 * Cached singleton, used for the texture, font, asset and vertex buffer managers and for the
	 * scene change.
	 */
	private Game game;

	/**
	 * Not read or changed here; it is handed to EndScene as is.
	 */
	private GameParams gameParams;

	// A check to see if the player pressed the screen
	private boolean pressedToQuit = false;

	// All the text on the screen
	private Text txtBonus, txtNewLevel, txtLevelLabel, txtLevel;
	private Text txtRankLabel, txtRank, txtTapScreen;
	/**
	 * Medal chosen by level in initEntities, shown at 234 by 300 whatever the source region size.
	 */
	Sprite spriteMedal;

	public LevelUpScene(GameParams params, int playerExperience) {
		// Getting a handy instance of the game, so we don't have to call that
		// method every time.
		game = Game.GetInstance();

		// Both fields must be set before initEntities runs, since it reads playerExperience to
		// compute the level.
		gameParams = params;
		this.playerExperience = playerExperience;

		// Clear colour given as red, green and blue fractions in the 0 to 1 range.
		this.setBackground(new Background(0.09804f, 0.7274f, 0.8f));

		// The background button is attached before any other entity, so the texts and medal added
		// by initEntities come after it among the children.
		initBackground();

		// Initialize everything
		initEntities();
	}

	/**
	 * The elapsed time is not used; the scene only polls the flag set by the background's touch
	 * callback, so the switch to EndScene happens during the update, not inside the touch handler.
	 */
	public void UpdateScene(float pSecondsElapsed) {
		if (pressedToQuit)
			game.ChangeScene(new EndScene(gameParams, false));
	}
	
	public void onTaskCompleted() {

	}

	// The particle system that simulates confetti falling.
	private void initParticleSystem() {
		ITextureRegion particleTexture1 = GraphicsManager.GetInstance()
				.GetTexture("confetti1.png",
						TextureOptions.BILINEAR_PREMULTIPLYALPHA, 0, 0, 128,
						128);
		ITextureRegion particleTexture2 = GraphicsManager.GetInstance()
				.GetTexture("confetti2.png",
						TextureOptions.BILINEAR_PREMULTIPLYALPHA, 0, 0, 128,
						128);

		ITextureRegion particleTexture3 = GraphicsManager.GetInstance()
				.GetTexture("confetti3.png",
						TextureOptions.BILINEAR_PREMULTIPLYALPHA, 0, 0, 128,
						128);

		ITextureRegion particleTexture4 = GraphicsManager.GetInstance()
				.GetTexture("confetti4.png",
						TextureOptions.BILINEAR_PREMULTIPLYALPHA, 0, 0, 128,
						128);

		ITextureRegion particleTexture5 = GraphicsManager.GetInstance()
				.GetTexture("confetti5.png",
						TextureOptions.BILINEAR_PREMULTIPLYALPHA, 0, 0, 128,
						128);
		ShootConfetti(particleTexture1, 0, 0, 50f, 200f, 300f, 400f);
		ShootConfetti(particleTexture2, 0, 0, 50f, 200f, 300f, 400f);
		ShootConfetti(particleTexture3, 0, 0, 50f, 200f, 300f, 400f);
		ShootConfetti(particleTexture4, 0, 0, 50f, 200f, 300f, 400f);
		ShootConfetti(particleTexture5, 0, 0, 50f, 200f, 300f, 400f);
		
		ShootConfetti(particleTexture1, 800, 0, -50f, -200f, 300f, 400f);
		ShootConfetti(particleTexture2, 800, 0, -50f, -200f, 300f, 400f);
		ShootConfetti(particleTexture3, 800, 0, -50f, -200f, 300f, 400f);
		ShootConfetti(particleTexture4, 800, 0, -50f, -200f, 300f, 400f);
		ShootConfetti(particleTexture5, 800, 0, -50f, -200f, 300f, 400f);
	}

	// Here we initialize all the elements of the level up scene
	private void initEntities() {

		// Each StrokeFont gets its own atlas: 256 by 256 for sizes 14, 75 and 45, and 512 by 512
		// for size 60. All use the same asset typeface, fill colour and black outline, with a
		// stroke width of 2 except the size 45 font, which has 1.
		ITexture fontTexture = new BitmapTextureAtlas(game.getTextureManager(), 256, 256, TextureOptions.BILINEAR);
		Font small = new StrokeFont(game.getFontManager(), fontTexture,
				Typeface.create(
						Typeface.createFromAsset(game.getAssets(),
								"playtime.ttf"), Typeface.NORMAL), 14, true,
				Color.rgb(33, 99, 67), 2, Color.BLACK);

		// And we do the same for all other fonts
		ITexture fontTexture2 = new BitmapTextureAtlas(game.getTextureManager(), 256, 256, TextureOptions.BILINEAR);
		Font big = new StrokeFont(game.getFontManager(), fontTexture2,
				Typeface.create(
						Typeface.createFromAsset(game.getAssets(),
								"playtime.ttf"), Typeface.NORMAL), 75, true,
				Color.rgb(33, 99, 67), 2, Color.BLACK);

		ITexture fontTexture3 = new BitmapTextureAtlas(game.getTextureManager(), 512, 512, TextureOptions.BILINEAR);
		Font medium = new StrokeFont(game.getFontManager(), fontTexture3,
				Typeface.create(
						Typeface.createFromAsset(game.getAssets(),
								"playtime.ttf"), Typeface.NORMAL), 60, true,
				Color.rgb(33, 99, 67), 2, Color.BLACK);

		ITexture fontTexture4 = new BitmapTextureAtlas(game.getTextureManager(), 256, 256, TextureOptions.BILINEAR);
		Font verysmall = new StrokeFont(game.getFontManager(), fontTexture4,
				Typeface.create(
						Typeface.createFromAsset(game.getAssets(),
								"playtime.ttf"), Typeface.NORMAL), 45, true,
				Color.rgb(33, 99, 67), 1, Color.BLACK);
		
		// load() hands each font's texture to the engine; it is done before the Text objects below
		// are built from these fonts.
		small.load();
		medium.load();
		big.load();
		verysmall.load();
		
		// Every level-dependent value below comes from this one level. Example: level 3 gives
		// pizzaBonus 3 * 10f = 30.0, cast to 30, so the bottom message reads description one, then
		// "30%", then description two.
		int actualLevel = GlobalVariables.GetLevelFromExperience(playerExperience);
		int pizzaBonus = (int) (actualLevel * 10f);
		

		// Strings come from Android resources, so their wording depends on the device locale;
		// level 4, for example, gives the new-level message followed by " 4!".
		CharSequence newLevelMessageString = game.getResources().getText(R.string.newLevelMessage) + " " + actualLevel + "!";
		CharSequence levelLabelString = game.getResources().getText(R.string.newLevelLabel);
		CharSequence newRankString = game.getResources().getText(R.string.newRankLabel);
		CharSequence descriptionString1 = game.getResources().getText(R.string.newLevelDescription1);
		CharSequence descriptionString2 = game.getResources().getText(R.string.newLevelDescription2);
		CharSequence tapScreenString = game.getResources().getText(R.string.newLevelTapScreen);
		
		CharSequence bottomMessage = descriptionString1  + " " +pizzaBonus + "% " + descriptionString2;
		// The rank title is looked up from the same level, not from the raw experience.
		CharSequence newRank = GlobalVariables.GetTitleBasedOnLevel(actualLevel);
		
		// Let's create the texts for the new level and rank.
				txtNewLevel = new Text(400, 425, medium, newLevelMessageString, game.getVertexBufferObjectManager());

				txtLevelLabel = new Text(0, 0, medium, levelLabelString, game.getVertexBufferObjectManager());
				// Anchor x 0 makes x 410 the left edge of the label rather than its centre.
				txtLevelLabel.setAnchorCenterX(0);
				txtLevelLabel.setPosition(410, 350);
				
				txtLevel = new Text(0, 0, medium, actualLevel + "", game.getVertexBufferObjectManager());
				// The value is centred at 400 plus half the label width, so it sits under the
				// label's middle: a 200 wide label puts it at x 500.
				txtLevel.setPosition(400+txtLevelLabel.getWidth()/2, 290);
				
				txtRankLabel = new Text(0, 0, medium, newRankString, game.getVertexBufferObjectManager());
				txtRankLabel.setAnchorCenterX(0);
				// Same left-edge placement as the level label, 120 units lower.
				txtRankLabel.setPosition(410, 230);
				
				txtRank = new Text(0, 0, medium, newRank, game.getVertexBufferObjectManager());
				// Centred under the rank label the same way the level value is centred under its
				// label.
				txtRank.setPosition(400+txtRankLabel.getWidth()/2, 170);
				
				
				// The bonus line and the tap hint use the size 45 font and sit at the bottom, at y
				// 90 and y 40.
				txtBonus = new Text(400, 90, verysmall, bottomMessage, game.getVertexBufferObjectManager());
				
				txtTapScreen = new Text(400, 40, verysmall, tapScreenString, game.getVertexBufferObjectManager());
				
		ITextureRegion textureMedal;
		// Levels 1 to 14 each map to their own image; any other value, including 0, negatives and
		// 15 or more, falls through to the last one. Each region is the 200 by 256 pixel area from
		// the image's top-left corner.
		if(actualLevel == 1) {
			textureMedal = GraphicsManager.GetInstance().GetTexture("t1m1.png", TextureOptions.REPEATING_NEAREST_PREMULTIPLYALPHA, 0, 0, 200, 256);
		}
		else if(actualLevel == 2) {
			textureMedal = GraphicsManager.GetInstance().GetTexture("t1m2.png", TextureOptions.REPEATING_NEAREST_PREMULTIPLYALPHA, 0, 0, 200, 256);
		}
		else if(actualLevel == 3) {
			textureMedal = GraphicsManager.GetInstance().GetTexture("t1m3.png", TextureOptions.REPEATING_NEAREST_PREMULTIPLYALPHA, 0, 0, 200, 256);
		}
		else if(actualLevel == 4) {
			textureMedal = GraphicsManager.GetInstance().GetTexture("t1m4.png", TextureOptions.REPEATING_NEAREST_PREMULTIPLYALPHA, 0, 0, 200, 256);
		}
		else if(actualLevel == 5) {
			textureMedal = GraphicsManager.GetInstance().GetTexture("t1m5.png", TextureOptions.REPEATING_NEAREST_PREMULTIPLYALPHA, 0, 0, 200, 256);
		}
		else if(actualLevel == 6) {
			textureMedal = GraphicsManager.GetInstance().GetTexture("t2m6.png", TextureOptions.REPEATING_NEAREST_PREMULTIPLYALPHA, 0, 0, 200, 256);
		}
		else if(actualLevel == 7) {
			textureMedal = GraphicsManager.GetInstance().GetTexture("t2m7.png", TextureOptions.REPEATING_NEAREST_PREMULTIPLYALPHA, 0, 0, 200, 256);
		}
		else if(actualLevel == 8) {
			textureMedal = GraphicsManager.GetInstance().GetTexture("t2m8.png", TextureOptions.REPEATING_NEAREST_PREMULTIPLYALPHA, 0, 0, 200, 256);
		}
		else if(actualLevel == 9) {
			textureMedal = GraphicsManager.GetInstance().GetTexture("t3m9.png", TextureOptions.REPEATING_NEAREST_PREMULTIPLYALPHA, 0, 0, 200, 256);
		}
		else if(actualLevel == 10) {
			textureMedal = GraphicsManager.GetInstance().GetTexture("t3m10.png", TextureOptions.REPEATING_NEAREST_PREMULTIPLYALPHA, 0, 0, 200, 256);
		}
		else if(actualLevel == 11) {
			textureMedal = GraphicsManager.GetInstance().GetTexture("t3m11.png", TextureOptions.REPEATING_NEAREST_PREMULTIPLYALPHA, 0, 0, 200, 256);
		}
		else if(actualLevel == 12) {
			textureMedal = GraphicsManager.GetInstance().GetTexture("t4m12.png", TextureOptions.REPEATING_NEAREST_PREMULTIPLYALPHA, 0, 0, 200, 256);
		}
		else if(actualLevel == 13) {
			textureMedal = GraphicsManager.GetInstance().GetTexture("t4m13.png", TextureOptions.REPEATING_NEAREST_PREMULTIPLYALPHA, 0, 0, 200, 256);
		}
		else if(actualLevel == 14) {
			textureMedal = GraphicsManager.GetInstance().GetTexture("t4m14.png", TextureOptions.REPEATING_NEAREST_PREMULTIPLYALPHA, 0, 0, 200, 256);
		} else {
			textureMedal = GraphicsManager.GetInstance().GetTexture("t5m15.png", TextureOptions.REPEATING_NEAREST_PREMULTIPLYALPHA, 0, 0, 200, 256);
		}
		
		// Centred at 400, 255 and then scaled from the 200 by 256 region to 234 by 300, a factor
		// of 1.17 both ways, so the proportions stay nearly the same.
		spriteMedal = new Sprite(400, 255, textureMedal, game.getVertexBufferObjectManager());		
				
		spriteMedal.setSize(234, 300);
		attachChild(txtNewLevel);
		attachChild(txtBonus);
		attachChild(txtTapScreen);

		attachChild(spriteMedal);
	}

	// Create the background for the scene
	private void initBackground() {
		// Full-screen button centred at 400, 240 with size 800 by 480, covering the whole layout
		// so a tap anywhere on it runs the callback.
		ButtonSprite newSprite = ButtonMaker.CreateButton("background.png", 400,
				240, 800, 480, 1170, 1165, new Runnable() {
					public void run() {
						// Only sets the flag; the scene change itself is left to the next
						// UpdateScene call.
						pressedToQuit = true;
					}
				});
		newSprite.setSize(800, 480);
		// Lower z-index than every other child here, so after any z-sort it stays behind the texts
		// and medal.
		newSprite.setZIndex(-99);
		this.attachChild(newSprite);

		// Without registering the touch area the scene never passes touches to the button, the
		// callback never runs, and the player cannot leave this screen.
		this.registerTouchArea(newSprite);
	}
	
	private void ShootConfetti(ITextureRegion particleTexture, float placementX, float placementY, float velocityXMin, float velocityXMax, float velocityYMin, float velocityYMax)
	{
		PointParticleEmitter particleEmitter = new PointParticleEmitter(placementX, placementY);
		SpriteParticleSystem particleSystem = new SpriteParticleSystem(
				particleEmitter, 15, 15, 15, particleTexture,
				game.getVertexBufferObjectManager());

		particleSystem
				.addParticleInitializer(new VelocityParticleInitializer<Sprite>(
						velocityXMin, velocityXMax, velocityYMin,
						velocityYMax));
		particleSystem
				.addParticleInitializer(new AccelerationParticleInitializer<Sprite>(
						0, -100));

		particleSystem
				.addParticleInitializer(new RotationParticleInitializer<Sprite>(
						0.0f, 360.0f));
		particleSystem
				.addParticleInitializer(new ColorParticleInitializer<Sprite>(0,
						255, 0, 255, 0, 255));

		this.attachChild(particleSystem);

		particleSystem.setParticlesSpawnEnabled(true);
	}
}
