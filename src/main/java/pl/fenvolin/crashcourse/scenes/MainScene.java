/*
 * Runs one round of the game: it builds a Box2D world with four edge walls, one player turtle and
 * a set of computer turtles drawn from a seedable Random, then advances them each frame through
 * UpdateScene. The round moves through changeState from READY to MOVEMENT to FINISHED: a touch
 * starts it, a contact between the player and a regular ball ends it, and after that gravity is
 * switched on and the walls are disabled so every body falls away until EndScene is shown.
 * Steering is either accelerometer force (gyro mode) or tap-spawned waves that cost energy (waves
 * mode). A pizza ball spawns at random intervals; touching it awards bonus points, and its body is
 * removed on the next frame. The score is rebuilt every frame from elapsed time, ball count and
 * accumulated pizza bonuses, and is written into the shared GameParams.
 */
package pl.fenvolin.crashcourse.scenes;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.util.Log;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.MassData;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.andengine.entity.primitive.Line;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.extension.physics.box2d.FixedStepPhysicsWorld;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.physics.box2d.util.Vector2Pool;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.adt.align.HorizontalAlign;
import org.andengine.util.adt.color.Color;

import pl.fenvolin.crashcourse.activities.Game;
import pl.fenvolin.crashcourse.controls.ProgressBar;
import pl.fenvolin.crashcourse.exceptions.NoSpaceForBallException;
import pl.fenvolin.crashcourse.global.GlobalVariables;
import pl.fenvolin.crashcourse.helpers.ButtonMaker;
import pl.fenvolin.crashcourse.helpers.GraphicsManager;
import pl.fenvolin.crashcourse.helpers.LocalStorage;
import pl.fenvolin.crashcourse.helpers.MyVector2;
import pl.fenvolin.crashcourse.helpers.RandomPositionGenerator;
import pl.fenvolin.crashcourse.helpers.Toaster;
import pl.fenvolin.crashcourse.interfaces.GameScene;
import pl.fenvolin.crashcourse.logic.Ball;
import pl.fenvolin.crashcourse.logic.GameParams;
import pl.fenvolin.crashcourse.logic.GoldenBall;
import pl.fenvolin.crashcourse.logic.PlayerBall;
import pl.fenvolin.crashcourse.logic.Wave;
import pl.fenvolin.turtlesonice.R;

/**
 * Acts as the scene, the physics contact listener and the sensor listener, so contacts and tilt
 * events arrive here directly and change the same state that UpdateScene reads.
 */
public class MainScene extends Scene implements GameScene, ContactListener, SensorEventListener {

	/**
	 * Null while no pizza is on the map; TrySpawningPizza only spawns when it is null, so at most
	 * one exists at a time.
	 */
	public GoldenBall GoldenBall;

	/**
	 * Kept so the FINISHED transition can deactivate the walls and let the balls leave the map.
	 */
	private Body bottomWallBody, topWallBody, leftWallBody, rightWallBody;

	// GUI components
	public ProgressBar EnergyProgressBar;
	public PlayerBall PlayerBall;
	/**
	 * Holds only the computer balls; the player ball is kept separately in PlayerBall.
	 */
	public List<Ball> BallsList;
	public Text ChallengeInfo;
	public Text FPSText;
	/**
	 * Waves are removed from this list inside UpdateWavesLogic once they have grown past their
	 * maximum radius.
	 */
	public List<Wave> WavesList = new ArrayList<Wave>();

	private ButtonSprite retryButton;

	public Text TapToStartTextLine1;
	public Text TapToStartTextLine2;

	/**
	 * Density, elasticity and friction are all zero for the static walls.
	 */
	private final FixtureDef WALL_FIXTURE = PhysicsFactory.createFixtureDef(0, 0, 0);

	/**
	 * Changed only through changeState, which permits READY to MOVEMENT and MOVEMENT to FINISHED
	 * and ignores any other request except a reset to READY.
	 */
	private GameState gameState = GameState.READY;

	// Physic setup
	public PhysicsWorld Physics;

	private SensorManager sensorManager;
	private float tiltSpeedX;
	private float tiltSpeedY;
	// Game mode params (GameMode 1 = gyro, 2 = waves)
	private int gyroscopeStrength;

	// Progress
	private int playerActualLevel;

	// RNG, seeded from the game params when a seed is given
	// Using java.util.Random because it gives us opportunity to seed.
	private Random rng;

	public float TotalTime = 0;
	public Text TotalTimeText;

	enum GameState {
		READY, MOVEMENT, FINISHED
	}

	private Game game = Game.GetInstance();

	private GameParams gameParams;

	public Text PizzaScore;

	public MainScene(GameParams params) {
		this.gameParams = params;
		GraphicsManager.GetInstance().Init(game.getTextureManager(), game);

		// Load progress
		int actualExperience = LocalStorage.GetInt(game, "PLAYER_EXPERIENCE");
		// A missing experience value still goes through the level conversion; the level only
		// scales the pizza bonus in ConsumePizza.
		playerActualLevel = GlobalVariables.GetLevelFromExperience(actualExperience);

		// Load preferencess
		gyroscopeStrength = LocalStorage.GetInt(game, "GYROSCOPE_STRENGTH");
		// -1 is treated as no stored preference, so the default strength applies.
		if (gyroscopeStrength == -1) {
			gyroscopeStrength = GlobalVariables.DEFAULT_GYROSCOPE_STRENGTH;
		}
		
		// Randomizer of doom (level generation)
		if (gameParams.Seed != 0L)
			this.rng = new Random(gameParams.Seed);
		else
			this.rng = new Random();
		
		// start gyroscope
		if (gameParams.GameMode == GameParams.GAMEMODE_GYRO) {
			// Gyro mode registers the listener here; both the retry button and the end-of-round
			// path unregister it before the scene is replaced.
			initMotionSensor();
		}				

		// The init order matters: the physics world must exist before the balls and walls are
		// created, and the balls before the GUI and the READY state that hides their arrows later.
		setBackground(new Background(Color.BLACK));
		initBackground();
		initPhysics();
		initBalls();
		initButtons();
		initGUI();

		// Going to READY unregisters the physics world that initPhysics registered, so nothing
		// moves until the first touch.
		changeState(GameState.READY);
	}

	/**
	 * In gyro mode any touch event in READY starts the round; in waves mode only a finger lift
	 * counts, and later lifts spawn waves.
	 */
	@Override
	public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
		// If we're using gyro
		if (gameParams.GameMode == GameParams.GAMEMODE_GYRO) {
			if (gameState == GameState.READY) {
				changeState(GameState.MOVEMENT);
			}
		}
		// Else if we're using waves
		else if (gameParams.GameMode == GameParams.GAMEMODE_WAVES && pSceneTouchEvent.isActionUp()) {
			if (gameState == GameState.READY) {
				changeState(GameState.MOVEMENT);
			} else if (gameState == GameState.MOVEMENT) {
				// A wave is created only while the player has at least WAVE_ENERGY_COST energy;
				// otherwise the tap does nothing.
				if (PlayerBall.ActualEnergy >= GlobalVariables.WAVE_ENERGY_COST) {
					// Generate a new wave sprite
					ITextureRegion waveTexture = GraphicsManager.GetInstance().GetTexture("wave.png", TextureOptions.REPEATING_NEAREST_PREMULTIPLYALPHA, 0, 0, 256, 256);
					// The wave is centred on the touch point in scene pixels, which
					// UpdateWavesLogic compares against the player position converted from metres.
					Sprite ellipseWave = new Sprite(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), waveTexture, game.getVertexBufferObjectManager());
					ellipseWave.setZIndex(99);
					// Add it to the list once it's created

					Wave newWave = new Wave(ellipseWave);
					this.attachChild(ellipseWave);
					WavesList.add(newWave);

					PlayerBall.ConsumeEnergy(GlobalVariables.WAVE_ENERGY_COST);

					game.camera.shake(0.7f, 1.5f);
				}
			}
		}
		return super.onSceneTouchEvent(pSceneTouchEvent);
	}

	/**
	 * Builds the HUD texts and the optional energy bar; the strings of spaces fix how many
	 * characters those Text objects can later hold when updated each frame.
	 */
	private void initGUI() {
		FPSText = new Text(750, 460, game.font, "                           ", game.getVertexBufferObjectManager());
		TapToStartTextLine1 = new Text(400, 260, game.bigFont, game.getResources().getString(R.string.tutorialWavesText1), game.getVertexBufferObjectManager());
		TapToStartTextLine2 = new Text(400, 220, game.bigFont, game.getResources().getString(R.string.tutorialWavesText2), game.getVertexBufferObjectManager());
		TotalTimeText = new Text(10, 5, game.mediumFont, "                           ", game.getVertexBufferObjectManager());
		TotalTimeText.setAnchorCenter(0, 0);
		TotalTimeText.setZIndex(100);
		if (gameParams.GameMode == GameParams.GAMEMODE_WAVES) {
			// The energy bar exists only in waves mode, and UpdateGUI updates it only in that
			// mode, so it stays null in gyro mode.
			EnergyProgressBar = new ProgressBar(this,game,605,0, 200, 53, GlobalVariables.MAX_PLAYER_ENERGY, GlobalVariables.MAX_PLAYER_ENERGY);		
			EnergyProgressBar.SetVisibility(false);
		}

		TapToStartTextLine1.setZIndex(99);
		
		// Tutorial text for the game mode
		if (gameParams.GameMode == GameParams.GAMEMODE_GYRO) {
			TapToStartTextLine1.setText(game.getString(R.string.tutorialGyroText1));
			TapToStartTextLine2.setText(game.getString(R.string.tutorialGyroText2));
		}
		else if (gameParams.GameMode == GameParams.GAMEMODE_WAVES) {
			TapToStartTextLine1.setText(game.getString(R.string.tutorialWavesText1));
			TapToStartTextLine2.setText(game.getString(R.string.tutorialWavesText2));
		}

		// A best score is shown only when it is positive, and the holder name is appended only
		// when non-null, e.g. the best-score label followed by 120 and then the by label with the
		// name in brackets.
		String challengeTopLeftText = "";
		if (gameParams.HighScore > 0)
			challengeTopLeftText += game.getString(R.string.bestScore) + " " + gameParams.HighScore;
		if (gameParams.HighScorePlayerName != null)
			challengeTopLeftText += " (" + game.getString(R.string.by) + " " + gameParams.HighScorePlayerName + ")";

		ChallengeInfo = new Text(10, 445, game.mediumFont, challengeTopLeftText, new TextOptions(HorizontalAlign.LEFT), game.getVertexBufferObjectManager());
		ChallengeInfo.setAnchorCenter(0, 0);


		this.attachChild(TapToStartTextLine1);
		this.attachChild(TapToStartTextLine2);
		this.attachChild(TotalTimeText);
		this.attachChild(ChallengeInfo);
	}

	/**
	 * The retry action rebuilds a fresh MainScene from the same GameParams, so a non-zero seed
	 * gives the same ball layout again.
	 */
	private void initButtons() {
		retryButton = ButtonMaker.CreateButton("retry_arrow.png", 40, 40, 80, 80, 200, 200, new Runnable() {

			@Override
			public void run() {
				// The old scene is unregistered from the sensor first so it stops pushing a player
				// that is no longer shown.
				if (sensorManager != null) sensorManager.unregisterListener(MainScene.this);
				game.ChangeScene(new MainScene(gameParams));
			}
		});
		retryButton.setVisible(false);
		this.setTouchAreaBindingOnActionDownEnabled(true);
		this.setTouchAreaBindingOnActionMoveEnabled(true);
	}

	/**
	 * Uses the accelerometer at game rate; onSensorChanged turns each reading into a force on the
	 * player.
	 */
	private void initMotionSensor() {
		this.sensorManager = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
		this.sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
	}

	private void initPhysics() {
		// Steps 60 times per second with at most 10 catch-up steps per update, zero gravity for
		// the top-down view, and sleeping disabled.
		this.Physics = new FixedStepPhysicsWorld(60, 10, new Vector2(0, 0), false);
		this.registerUpdateHandler(this.Physics);

		createLevelBounds();

		this.Physics.setContactListener(this);
	}


	/**
	 * The player is placed first from the same position generator, then the computer balls, all
	 * drawing from the scene's Random.
	 */
	private void initBalls() {
		RandomPositionGenerator randomPositionGen = new RandomPositionGenerator(GlobalVariables.MAP_WIDTH, GlobalVariables.MAP_HEIGHT, GlobalVariables.BALL_RADIUS, rng);
		ITextureRegion arrowTipTextureRegion = GraphicsManager.GetInstance().GetTexture("arrow_tip.png", TextureOptions.REPEATING_NEAREST_PREMULTIPLYALPHA, 0, 0, 84, 84);
		
		BallsList = new ArrayList<Ball>();
		initPlayerBall(randomPositionGen, arrowTipTextureRegion);
		initComputerBalls(randomPositionGen, arrowTipTextureRegion);
		GraphicsManager.GetInstance().GetTexture("pizza.png", TextureOptions.REPEATING_NEAREST_PREMULTIPLYALPHA, 0, 0, 128, 128);

	}

	/**
	 * Creates up to BallsAmount computer turtles; if the generator runs out of space it shows a
	 * toast and stops, leaving fewer balls than requested.
	 */
	private void initComputerBalls(RandomPositionGenerator randomPositionGen, ITextureRegion arrowTipTextureRegion) {
		ITextureRegion computerTextureRegion = GraphicsManager.GetInstance().GetTexture("turtle_enemy.png", TextureOptions.REPEATING_NEAREST_PREMULTIPLYALPHA, 0, 0, 128, 128);
		// initialize computer balls
		for (int i = 0; i < gameParams.BallsAmount; ++i) {
			MyVector2 newPosition;
			float initialVelocity;

			try {
				newPosition = randomPositionGen.GenerateNextRandomPosition();
				initialVelocity = GlobalVariables.TURTLES_INITIAL_VELOCITY;
			} catch (NoSpaceForBallException e) {
				Toaster.ShowToast(e.getMessage(), 3);
				return;
			}

			float x, y;
			do {
				// Each component is the difference of two values in 0..9, so it lies in -9..9; the
				// loop rejects zero so the direction is never along an axis, e.g. 7-3=4 and 2-8=-6
				// give (4,-6), normalised to about (0.55,-0.83) before scaling.
				x = rng.nextInt(10) - rng.nextInt(10);
				y = rng.nextInt(10) - rng.nextInt(10);
			} while (x == 0 || y == 0); 
			MyVector2 newVelocity = new MyVector2(x, y);
			newVelocity = MyVector2.Normalize(newVelocity).Multiply(initialVelocity);

			Sprite newSprite = new Sprite(128, 128, computerTextureRegion, game.getVertexBufferObjectManager());

			// Create arrow tip
			Sprite newArrowTipSprite = new Sprite(0, 0, arrowTipTextureRegion, game.getVertexBufferObjectManager());

			// Create speed velocity line
			Line visualIndicatorLine = new Line(0, 0, 0, 0, 4, Game.GetInstance().getVertexBufferObjectManager());

			// Spin is 35 to 154 degrees per second, negated when the drawn int is even, then
			// converted to radians for the Ball.
			float initialRotation = rng.nextInt(360);
			float angularVelocity = rng.nextInt(120) + 35;
			if (rng.nextInt() % 2 == 0) 
				angularVelocity *= -1;

			Ball newBall = new Ball(this, newSprite, newPosition, newVelocity, initialRotation, MyVector2.ToRadians(angularVelocity), GlobalVariables.BALL_RADIUS, visualIndicatorLine, newArrowTipSprite);
			// Attaching line, tip and then sprite draws the turtle on top of its own velocity
			// indicator.
			this.attachChild(visualIndicatorLine);
			this.attachChild(newArrowTipSprite);
			this.attachChild(newSprite);
			BallsList.add(newBall);
		}
	}
	
	/**
	 * Places the pizza by rejection sampling: random points are drawn until one is outside the
	 * player's box and every computer ball's box, with no limit on attempts.
	 */
	private void spawnGoldenBall() {
		float x = 100, y = 100;
		ITextureRegion goldenTexture = GraphicsManager.GetInstance().GetTexture("pizza.png", TextureOptions.REPEATING_NEAREST_PREMULTIPLYALPHA, 0, 0, 128, 128);
		ITextureRegion arrowTipTextureRegion = GraphicsManager.GetInstance().GetTexture("arrow_tip.png", TextureOptions.REPEATING_NEAREST_PREMULTIPLYALPHA, 0, 0, 84, 84);
		
		// Pick a position that doesn't overlap the player or the computer balls
		boolean positionGood = false;
		while (!positionGood) {
			 x = rng.nextInt(GlobalVariables.MAP_WIDTH);
			 y = rng.nextInt(GlobalVariables.MAP_HEIGHT);
			 // Moving a zero coordinate to 1 keeps the position vector non-zero before it is
			 // normalised for the velocity.
			 if (x == 0) x++;
			 if (y == 0) y++;
		
			boolean playerPositionGood = true, computerPositionGood = true;
			
			// Check player
			if (Math.abs(PlayerBall.BallSprite.getX() - x) < GlobalVariables.PIZZA_MINIMUM_DISTANCE_TO_PLAYER && Math.abs(PlayerBall.BallSprite.getY() - y) < GlobalVariables.PIZZA_MINIMUM_DISTANCE_TO_PLAYER)
			{
				playerPositionGood = false;
			}
			
			// Check computer
			for (Ball ball : BallsList)
			{
				if (Math.abs(ball.BallSprite.getX() - x) < GlobalVariables.BALL_RADIUS && Math.abs(ball.BallSprite.getY() - y) < GlobalVariables.BALL_RADIUS)
					computerPositionGood = false;
			}	
			
			positionGood =  computerPositionGood && playerPositionGood;
		}
		
		
		MyVector2 newPosition = new MyVector2(x,y);
		float initialVelocity = 5;
		
		// The velocity points along the position vector away from the origin with length 5, e.g.
		// (300,400) gives (3,4).
		MyVector2 newVelocity = MyVector2.Normalize(new MyVector2(x,y)).Multiply(initialVelocity);

		Sprite newSprite = new Sprite(128, 128, goldenTexture, game.getVertexBufferObjectManager());

		// Create arrow tip
		Sprite newArrowTipSprite = new Sprite(0, 0, arrowTipTextureRegion, game.getVertexBufferObjectManager());
		// Create speed velocity line
		Line visualIndicatorLine = new Line(0, 0, 0, 0, 4, Game.GetInstance().getVertexBufferObjectManager());
		float initialRotation = rng.nextInt(360);
		float angularVelocity = rng.nextInt(120) + 35;
		if (rng.nextInt() % 2 == 0) angularVelocity *= -1;

		GoldenBall newGoldenBall = new GoldenBall(this, newSprite, newPosition, newVelocity, initialRotation, MyVector2.ToRadians(angularVelocity), GlobalVariables.BALL_RADIUS, visualIndicatorLine, newArrowTipSprite);
		// The raised z-index followed by sortChildren draws the pizza above the turtles.
		newSprite.setZIndex(10);
		this.attachChild(visualIndicatorLine);
		this.attachChild(newArrowTipSprite);
		this.attachChild(newSprite);
		this.sortChildren();
		
		GoldenBall = newGoldenBall;
	}
	
	/**
	 * Restricts the player to the middle half of the generator grid, e.g. a width of 20 gives
	 * columns 5 to 15, keeping the player away from the walls.
	 */
	private void initPlayerBall(RandomPositionGenerator randomPositionGen, ITextureRegion arrowTipTextureRegion) {
		ITextureRegion ballTextureRegion = GraphicsManager.GetInstance().GetTexture("turtle_player.png", TextureOptions.REPEATING_NEAREST_PREMULTIPLYALPHA, 0, 0, 128, 128);

		// Create player ball
		int positionMinRangeCol = (randomPositionGen.MatrixWidth) / 4;
		int positionMaxRangeCol = randomPositionGen.MatrixWidth - positionMinRangeCol;
		int positionMinRangeRow = (randomPositionGen.MatrixHeight) / 4;
		int positionMaxRangeRow = randomPositionGen.MatrixHeight - positionMinRangeRow;
		MyVector2 newPosition;
		try {
			newPosition = randomPositionGen.GenerateNextRandomPosition(positionMinRangeRow, positionMaxRangeRow, positionMinRangeCol, positionMaxRangeCol);
		} catch (NoSpaceForBallException e) {
			Toaster.ShowToast(e.getMessage(), 3);
			return;
		}
		
		Sprite newSprite = new Sprite(128, 128, ballTextureRegion, game.getVertexBufferObjectManager());
		// The player sprite is registered as a touch area so the scene's touch-area binding flags
		// apply to it.
		this.registerTouchArea(newSprite);
		
		float initialRotation = rng.nextInt(360);
		float angularVelocity = rng.nextInt(120) + 35;
		if (rng.nextInt() % 2 == 0)
			angularVelocity *= -1;

		Line visualIndicatorLine = new Line(0, 0, 0, 0, 4, Game.GetInstance().getVertexBufferObjectManager());
		Sprite newArrowTipSprite = new Sprite(0, 0, arrowTipTextureRegion, game.getVertexBufferObjectManager());
		// The player starts still; it moves only through tilt forces or wave impulses.
		PlayerBall = new PlayerBall(this, newSprite, newPosition, new MyVector2(0, 0), initialRotation, MyVector2.ToRadians(angularVelocity), GlobalVariables.BALL_RADIUS, visualIndicatorLine, newArrowTipSprite);

		this.attachChild(PlayerBall.BallSprite);
	}

	private void initBackground() {
		ITextureRegion backgroundTextureRegion = GraphicsManager.GetInstance().GetTexture("background.png", TextureOptions.REPEATING_NEAREST_PREMULTIPLYALPHA, 0, 0, 1024, 614);
		// The 1024x614 region is stretched to the 800x480 scene centred at (400,240), with a very
		// low z-index so it sits behind everything.
		Sprite background = new Sprite(400, 240, backgroundTextureRegion, game.getVertexBufferObjectManager());
		background.setSize(800, 480);
		background.setZIndex(-99);
		this.attachChild(background);
	}

	/**
	 * Runs once per frame: pizza bookkeeping, deferred body removal, speed ramp, waves, HUD, and
	 * the switch to EndScene once the finished round has emptied the map.
	 */
	@Override
	public void UpdateScene(float pSecondsElapsed) {
		TrySpawningPizza(pSecondsElapsed);
		
		// This code needs to be suspended to be able to manipulate physics objects!
		if (shouldDeletePizza && GoldenBall != null)
		{
			// The removed pizza's speed, converted from metres to pixels by the factor 32 and
			// shared per ball, is taken off addedSpeed so the turtle speed ramp can resume.
			addedSpeed -= GoldenBall.Body.getLinearVelocity().len() * 32 / gameParams.BallsAmount;
			detachChild(GoldenBall.BallSprite);
            Physics.destroyBody(GoldenBall.Body);
			GoldenBall = null;
			shouldDeletePizza = false;
		}
		
		// Time, player updates and speed ramp advance only during MOVEMENT; in READY and FINISHED
		// they are frozen.
		if (gameState == GameState.MOVEMENT) {
			TotalTime += pSecondsElapsed;
			PlayerBall.Update(pSecondsElapsed);

			for (int i = 0; i < BallsList.size(); ++i) {
				Ball ball = BallsList.get(i);
				// Each ball speeds up by TURTLES_VELOCITY_TIME_CHANGE per second until addedSpeed
				// reaches the per-ball cap; if the cap works out to 25 and the change is 2, the
				// ramp lasts 12.5 seconds of play.
				if (addedSpeed < GlobalVariables.TURTLES_MAX_VELOCITY / gameParams.BallsAmount) ball.IncreaseVelocity(GlobalVariables.TURTLES_VELOCITY_TIME_CHANGE * pSecondsElapsed);
			}
			if (addedSpeed < GlobalVariables.TURTLES_MAX_VELOCITY / gameParams.BallsAmount) addedSpeed += GlobalVariables.TURTLES_VELOCITY_TIME_CHANGE * pSecondsElapsed;
		}

		if (gameParams.GameMode == GameParams.GAMEMODE_WAVES) {
			UpdateWavesLogic(pSecondsElapsed);
		}

		// Game logic has ended

		UpdateGUI(pSecondsElapsed);
		
		// The end scene is shown only after FINISHED and once gravity has carried the player and
		// every computer ball off the map.
		if (areBallsGone() && gameState == GameState.FINISHED) {
			game.camera.shake(0, 0);
			if (sensorManager != null) sensorManager.unregisterListener(this);
			game.ChangeScene(new EndScene(gameParams, true));
		}


	}

	float lastDebugTime = 0;
	/**
	 * Sum of all pizza bonuses; CalculateScore adds it on top of the time-based score.
	 */
	int pizzaExtraScore = 0;
	/**
	 * Frame counter that limits how often the FPS text is rebuilt.
	 */
	int skipCounter = 0;
	/**
	 * Total speed added to each computer ball so far, compared against the per-ball cap in
	 * UpdateScene.
	 */
	float addedSpeed = 0;
	
	
	/**
	 * Accumulates every frame, including READY, and is reset to 0 only when a pizza is eaten.
	 */
	private float timeSinceLastPizzaEaten = 0;
	/**
	 * Read only by the debug log line below and reset when a pizza is eaten.
	 */
	private int timesPizzaRngDecidedNotToSpawn = 0;

	/**
	 * A pizza spawns only when the round is moving, the minimum play time and the post-eating
	 * cooldown have passed, no pizza exists, and this frame's random roll succeeds.
	 */
	private void TrySpawningPizza(float elapsedtime) {		
		timeSinceLastPizzaEaten += elapsedtime;
		
		boolean isMoving = gameState == GameState.MOVEMENT;
		boolean hasStarted = TotalTime > GlobalVariables.PIZZA_MINIMAL_PLAYING_TO_SPAWN_SECONDS;
		boolean pizzaCooldownOver = timeSinceLastPizzaEaten > GlobalVariables.PIZZA_COOLDOWN_FROM_EATING_TO_NEXT_SPAWN_SECONDS;
		// A random double is drawn on every frame, so with a fixed seed the pizza timing still
		// depends on how many frames have run.
		boolean rngSucceeded = rng.nextDouble() < GlobalVariables.PIZZA_SPAWN_CHANCE_AFTER_COOLDOWN_PER_FRAME;
		boolean noGoldenBall = GoldenBall == null;
		
		
		if (isMoving && hasStarted && pizzaCooldownOver && rngSucceeded && noGoldenBall)
		{
			Log.d("Pizza ready!", "After " + timeSinceLastPizzaEaten + " seconds and " + timesPizzaRngDecidedNotToSpawn + " failed rolls");
			spawnGoldenBall();
		}
		if ((isMoving && hasStarted && pizzaCooldownOver && noGoldenBall) || !rngSucceeded)
		{
			timesPizzaRngDecidedNotToSpawn++;
		}
	}
	
	boolean shouldDeletePizza = false;

	/**
	 * preSolve calls this on every physics step while the player overlaps the pizza; the
	 * under-5-seconds guard plus the timer reset make only the first call award points.
	 */
	private void ConsumePizza() {
		if (timeSinceLastPizzaEaten < 4.999f)
		{
			return;
		}
		shouldDeletePizza = true;
		timeSinceLastPizzaEaten = 0;
		timesPizzaRngDecidedNotToSpawn = 0;
		// Upgrade score   
		int pointsAwarded = (int) ((1.0f + playerActualLevel * GlobalVariables.PIZZA_SCORE_INCREASE_PER_LEVEL) * GlobalVariables.PIZZA_SCORE_AWARD_PERCENTAGE_OF_SCORE * (gameParams.Score));
		pizzaExtraScore += pointsAwarded;
		
	    // The floating "+points" label starts just below the pizza and is animated by UpdateGUI.
	    PizzaScore = new Text(GoldenBall.BallSprite.getX(), GoldenBall.BallSprite.getY() - 10, game.mediumFont, "+" + pointsAwarded, game.getVertexBufferObjectManager());
	    this.attachChild(PizzaScore);
		
		if (GoldenBall == null || GoldenBall.Body == null)
		{
			return;
		}

		// Fake deleting by removing sprite and moving it outside
		MassData md = new MassData();
		md.mass = 0;
		GoldenBall.Body.setMassData(md);
		// The sprite is parked off screen at once, while the body itself is destroyed on the next
		// UpdateScene, outside the contact callback.
		GoldenBall.BallSprite.setPosition(-100, -100);
	}

	/**
	 * Refreshes the HUD every frame; the FPS text only on every twelfth call.
	 */
	private void UpdateGUI(float pSecondsElapsed) {
		if (skipCounter++ > 10) {
			skipCounter = 0;
			// FPS comes from one frame's duration, e.g. 0.016 seconds shows 62.50.
			float FPS = 1f / pSecondsElapsed;
			FPSText.setText(game.getString(R.string.fps) + " " + String.format("%.2f", FPS));
		}
		CalculateScore();
		TotalTimeText.setText(game.getString(R.string.score)+" " + gameParams.Score);
		if (gameParams.GameMode == GameParams.GAMEMODE_WAVES)
			EnergyProgressBar.ChangeProgress(PlayerBall.ActualEnergy);
		
		
		if (PizzaScore != null)
		{
			// The bonus label rises one pixel and loses 0.02 alpha per frame, so from full opacity
			// it is detached after 48 frames, when alpha reaches 0.04.
			PizzaScore.setY(PizzaScore.getY() + 1);
			PizzaScore.setAlpha(PizzaScore.getAlpha() - 0.02f);
			if (PizzaScore.getAlpha() < 0.05f)
			{
				detachChild(PizzaScore);
			}
				
		}
		
		
	}

	/**
	 * The score grows with elapsed time times a ball-count factor using integer division, e.g. 15
	 * balls give 15*(15/10+1) = 30, so 10 seconds at a base gain of 2 yield 600, plus the pizza
	 * bonuses.
	 */
	private void CalculateScore() {
		gameParams.Score = ((int)(TotalTime * (GlobalVariables.BASE_SCORE_GAIN * gameParams.BallsAmount * (gameParams.BallsAmount/10 + 1)))) + pizzaExtraScore;
	}

	/**
	 * Grows every wave and gives the player a single outward push when a wave's radius first
	 * reaches it.
	 */
	private void UpdateWavesLogic(float pSecondsElapsed) {
		// Update all waves on the list
		for (int i = 0; i < WavesList.size(); ++i) {
			Wave wave = WavesList.get(i);
			wave.Update(pSecondsElapsed);

			// Push the player away from the wave centre once the wave reaches it
			Vector2 wavePosition = new Vector2(wave.WaveEllipse.getX(), wave.WaveEllipse.getY());
			// The body position is in metres; multiplying by 32 converts it to the scene pixels
			// used by the wave sprite.
			Vector2 playerPosition = PlayerBall.Body.getPosition().mul(32);
			float distanceToPlayer = wavePosition.dst(playerPosition);

			// IsUsed limits each wave to one impulse even though the player stays inside the
			// growing radius.
			if (!wave.IsUsed && distanceToPlayer <= wave.Radius) {
				wave.IsUsed = true;

				Vector2 direction = new Vector2(PlayerBall.Body.getPosition().mul(32).sub(wavePosition));
				PlayerBall.Body.getPosition().dst(wavePosition);
				// The impulse shrinks as the wave grows, so a wave that reaches the player late
				// pushes less, e.g. a force of 100 at radius 50 gives 100/35/32, about 0.089 per
				// unit of direction.
				float scale = GlobalVariables.WAVE_FORCE / (0.7f * (wave.Radius)) / 32;

				PlayerBall.Body.applyLinearImpulse(direction.nor().mul(scale), PlayerBall.Body.getPosition());

			}
			// Remove the wave once it has grown large enough
			if (wave.Radius > 676.8f && wave.Radius > 1128) {
				detachChild(wave.WaveEllipse);
				WavesList.remove(wave);
				--i;
			}
		}
	}

	/**
	 * Encloses the 800x480 scene with four invisible 1-pixel static boxes that keep the balls on
	 * screen until the round finishes.
	 */
	private void createLevelBounds() {
		final Rectangle bottom_wall = new Rectangle(400f, 0f, 800f, 1f, game.getVertexBufferObjectManager());
		final Rectangle top_wall = new Rectangle(400f, 480f, 800f, 1f, game.getVertexBufferObjectManager());
		final Rectangle left_wall = new Rectangle(0f, 240f, 1f, 480f, game.getVertexBufferObjectManager());
		final Rectangle right_wall = new Rectangle(800f, 240f, 1f, 480f, game.getVertexBufferObjectManager());

		Color boundsColor = new Color(15f, 50f, 0f);
		bottom_wall.setColor(boundsColor);
		top_wall.setColor(boundsColor);
		left_wall.setColor(boundsColor);
		right_wall.setColor(boundsColor);

		bottom_wall.setVisible(false);
		top_wall.setVisible(false);
		left_wall.setVisible(false);
		right_wall.setVisible(false);

		bottomWallBody = PhysicsFactory.createBoxBody(this.Physics, bottom_wall, BodyDef.BodyType.StaticBody, WALL_FIXTURE);
		topWallBody = PhysicsFactory.createBoxBody(this.Physics, top_wall, BodyDef.BodyType.StaticBody, WALL_FIXTURE);
		leftWallBody = PhysicsFactory.createBoxBody(this.Physics, left_wall, BodyDef.BodyType.StaticBody, WALL_FIXTURE);
		rightWallBody = PhysicsFactory.createBoxBody(this.Physics, right_wall, BodyDef.BodyType.StaticBody, WALL_FIXTURE);

		this.attachChild(bottom_wall);
		this.attachChild(top_wall);
		this.attachChild(left_wall);
		this.attachChild(right_wall);
	}

	/**
	 * Each transition runs only from its expected source state, so repeated requests such as
	 * several contacts in one step have no further effect.
	 */
	private void changeState(GameState newState) {
		if (newState == GameState.READY) {
			this.unregisterUpdateHandler(this.Physics);
			gameState = GameState.READY;
		}
		if (newState == GameState.MOVEMENT && gameState == GameState.READY) {
			TapToStartTextLine1.setVisible(false);
			TapToStartTextLine2.setVisible(false);

			for (int i = 0; i < BallsList.size(); ++i) {
				BallsList.get(i).VelocityArrowTip.setVisible(false);
				BallsList.get(i).VelocityLine.setVisible(false);
			}
			this.registerUpdateHandler(this.Physics);
			// Resetting TotalTime at the start of movement makes the score count from zero when
			// play begins.
			TotalTime = 0;
			gameState = GameState.MOVEMENT;
		}
		if (newState == GameState.FINISHED && gameState == GameState.MOVEMENT) {
			Physics.clearForces();
			// Standard downward gravity in m/s² makes every ball fall once the walls below are
			// deactivated.
			Physics.setGravity(new Vector2(0, -9.80665f));
			game.camera.shake(1.5f, 3);

			Vibrator vibr = ((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE));
			// Vibrating needs the VIBRATE permission in the app manifest.
			vibr.vibrate(400);
			
			// With the walls inactive the balls can leave the map, which areBallsGone waits for
			// before ending the scene.
			bottomWallBody.setActive(false);
			topWallBody.setActive(false);
			leftWallBody.setActive(false);
			rightWallBody.setActive(false);

			gameState = GameState.FINISHED;
		}

	}

	/**
	 * Bodies are told apart by their user-data tag; both fixture orders are checked because Box2D
	 * does not fix which body is A and which is B.
	 */
	@Override
	public void beginContact(Contact contact) {
		if (contact.getFixtureA().getBody().getUserData() != null && contact.getFixtureA().getBody().getUserData().toString().equals("PLAYERBALL")) {
			if (contact.getFixtureB().getBody().getUserData() != null && contact.getFixtureB().getBody().getUserData().toString().equals("REGULAR_BALL")) {
				changeState(GameState.FINISHED);
			}
		}

		if (contact.getFixtureB().getBody().getUserData() != null && contact.getFixtureB().getBody().getUserData().toString().equals("PLAYERBALL")) {
			if (contact.getFixtureA().getBody().getUserData() != null && contact.getFixtureA().getBody().getUserData().toString().equals("REGULAR_BALL")) {
				changeState(GameState.FINISHED);
			}
		}
	}
	
	@Override
	public void endContact(Contact contact) {

	}

	/**
	 * Runs on each solver step while the player and pizza touch; disabling the contact lets the
	 * player pass through the pizza without a bounce.
	 */
	@Override
	public void preSolve(Contact contact, Manifold oldManifold) {
		if (contact.getFixtureA().getBody().getUserData() != null && contact.getFixtureA().getBody().getUserData().toString().equals("GOLDENBALL")) {
			if (contact.getFixtureB().getBody().getUserData() != null && contact.getFixtureB().getBody().getUserData().toString().equals("PLAYERBALL")) {
				ConsumePizza();
				contact.setEnabled(false);
			}
		}

		if (contact.getFixtureB().getBody().getUserData() != null && contact.getFixtureB().getBody().getUserData().toString().equals("GOLDENBALL")) {
			if (contact.getFixtureA().getBody().getUserData() != null && contact.getFixtureA().getBody().getUserData().toString().equals("PLAYERBALL")) {
				ConsumePizza();
				contact.setEnabled(false);
			}
		}
	}

	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) {

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	/**
	 * Swaps and negates the accelerometer axes to suit the landscape scene, e.g. readings (2,3)
	 * with strength 10 give (30,-20).
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {

		tiltSpeedX = event.values[1];
		tiltSpeedY = event.values[0] * -1;
		Vector2 tiltGravity = Vector2Pool.obtain(tiltSpeedX * gyroscopeStrength, tiltSpeedY * gyroscopeStrength);

		// Tablets get a further 90-degree turn, (x,y) to (y,-x), so the same example becomes
		// (-20,-30).
		if (game.IsTablet) {
			// Rotate the tilt vector by 90 degrees for tablets
			float tmp = tiltGravity.x;
			tiltGravity.x = tiltGravity.y;
			tiltGravity.y = -tmp;
		}

		// Readings keep arriving in READY and FINISHED but apply force only during MOVEMENT; the
		// pooled vector is returned on every event.
		if (PlayerBall != null && gameState == GameState.MOVEMENT)
			PlayerBall.Body.applyForce(tiltGravity, PlayerBall.Body.getPosition());
		Vector2Pool.recycle(tiltGravity);
	}    

	/**
	 * True only when no computer ball and not the player remains on the map.
	 */
	private Boolean areBallsGone() {
		for (Ball ball : BallsList) {
			if (ball.IsOnMap()) {
				return false;
			}
		}
		return !PlayerBall.IsOnMap();
	}	

}
