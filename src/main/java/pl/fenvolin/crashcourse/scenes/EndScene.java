/*
 * Builds and runs the screen shown after a round, with the score, a rating line, the best-score
 * line, an animated experience bar and four buttons. The constructor builds the background,
 * buttons, bar and texts, then stores the per-mode best score, posts the round as a challenge in
 * the background when coming from a game, and may fire confetti. updateLevelInformation must run
 * before initTexts, because the texts read actualLevel and maxLevelExperience, which it sets.
 * UpdateScene then moves animExperience each frame from the old total toward the new one and
 * redraws the bar. lastGameParams is shared state: the constructor, initTexts and the network
 * callbacks all write to it.
 */
package pl.fenvolin.crashcourse.scenes;

import android.content.DialogInterface;
import android.content.Intent;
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
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.StrokeFont;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.adt.align.HorizontalAlign;

import pl.fenvolin.crashcourse.activities.Authorization;
import pl.fenvolin.crashcourse.activities.Game;
import pl.fenvolin.crashcourse.global.GlobalVariables;
import pl.fenvolin.crashcourse.helpers.ButtonMaker;
import pl.fenvolin.crashcourse.helpers.ErrorHelper;
import pl.fenvolin.crashcourse.helpers.GraphicsManager;
import pl.fenvolin.crashcourse.helpers.LocalStorage;
import pl.fenvolin.crashcourse.interfaces.GameScene;
import pl.fenvolin.crashcourse.interfaces.IRequestAsyncTasks;
import pl.fenvolin.crashcourse.logic.GameParams;
import pl.fenvolin.crashcourse.online.dto.GameData;
import pl.fenvolin.crashcourse.online.helpers.AdController;
import pl.fenvolin.crashcourse.online.helpers.AsyncRESTResponse;
import pl.fenvolin.crashcourse.online.helpers.FacebookProxy;
import pl.fenvolin.crashcourse.online.helpers.RestHelper;
import pl.fenvolin.turtlesonice.R;

public class EndScene extends Scene implements GameScene {
	private Game game;
	private GameParams lastGameParams;
	private Text score;
	private Text preScore;
	private Text postScore;
	private Text ChallengeInfo;
	private Text txtActualLevel;
	private Text txtNextLevel;
	private Sprite xpBarBorderSprite;
	private Sprite xpBarFillSprite;
	/**
	 * Experience total after this round has been added and capped, already written back to
	 * storage.
	 */
	private int actualExperience;
	private int actualLevel;
	/**
	 * Experience value the bar currently shows; kept as a float so the small per-frame steps in
	 * UpdateScene add up instead of being lost.
	 */
	private float animExperience;
	private int animLevel;
	/**
	 * Experience needed for MAX_PLAYER_LEVEL; no total or bar value goes above this.
	 */
	private int maxLevelExperience;
	/**
	 * Total before this round's score was added; the starting point of the bar animation.
	 */
	private int previousExperience;
	/**
	 * Set when the new total reaches a higher level than the old one; UpdateScene then hands over
	 * to LevelUpScene.
	 */
	private boolean isLevelDing = false;
	
	private static final int BUTTON_HEIGHT = 60;
	/**
	 * These sizes feed the new-map and challenge buttons, giving a texture area of 240*2-1 = 479
	 * by 60*3 = 180.
	 */
	private static final int BUTTON_TEXTURE_HEIGHT = 60;
	private static final int BUTTON_WIDTH = 240;
	private static final int BUTTON_TEXTURE_WIDTH = 240;
	private ButtonSprite retryButton;
	private ButtonSprite shareButton;
	private ButtonSprite newMapButton;
	private ButtonSprite challengeButton;

	public EndScene(GameParams lastGameParams, boolean comesFromGame) {
		this.game = Game.GetInstance();
		this.lastGameParams = lastGameParams;

		setBackground(new Background(0.09804f, 0.7274f, 0.80f));

		// Order matters: updateLevelInformation fills the level fields and saves the new
		// experience before initTexts reads them.
		initBackground();
		initButtons();
		updateLevelInformation(comesFromGame);
		initTexts();
		// For example GameMode 2 gives the keys "GAMEMODE2" and "GAMEMODE2DIFFICULTY", so each
		// mode keeps its own best score and the ball count it was reached with.
		String gameModeKey = "GAMEMODE" + lastGameParams.GameMode;
		String gameModeKeyDifficulty = "GAMEMODE" + lastGameParams.GameMode + "DIFFICULTY";
		int bestScore = LocalStorage.GetInt(game.getApplicationContext(), gameModeKey);
		
		// Only a strictly higher score replaces the stored best; a tie keeps the old entry and its
		// ball count.
		if (bestScore < lastGameParams.Score) {
			LocalStorage.PutInt(game.getApplicationContext(), gameModeKey, lastGameParams.Score);
			LocalStorage.PutInt(game.getApplicationContext(), gameModeKeyDifficulty, lastGameParams.BallsAmount);
		}
		// The challenge post runs on the Android UI thread. Its callback only records the returned
		// Guid on success; a failed post leaves ChallengeGuid unchanged and shows no error.
		game.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				IRequestAsyncTasks onTaskCompleted = new IRequestAsyncTasks() {
					@Override
					public void onTaskCompleted(final AsyncRESTResponse result) {
						if (result.IsOk()) {
							lastGameParams.ChallengeGuid = ((GameData) result.DecodedResponse).Guid;
						}
					}
				};
				// The runnable is queued in every case, but it only posts when the screen follows
				// a real round, so reopening the screen from elsewhere posts nothing.
				if (comesFromGame) {
					RestHelper.PostChallenge(game, lastGameParams, false, onTaskCompleted);
				}
			}
		});
		// Uses >= so a tie also counts. initTexts has already built the on-screen best-score line,
		// so what is set here only reaches later users of lastGameParams, such as retry and
		// challenge posts. The name falls back from the Facebook name to the stored UserName to
		// "you".
		if (lastGameParams.Score >= lastGameParams.HighScore) {
			lastGameParams.HighScore = lastGameParams.Score;
			String name = LocalStorage.getFbFullName(game);
			if (name == null) name = LocalStorage.GetString(game, "UserName");
			if (name == null) name = "you";
			lastGameParams.HighScorePlayerName = name;
			// Confetti needs both a best score and at least MINIMUM_SCORE_TO_LAUNCH_CONFETTI
			// points.
			if (lastGameParams.Score >= GlobalVariables.MINIMUM_SCORE_TO_LAUNCH_CONFETTI) initParticleSystem();
		}
		
		// The ad trigger fires only after a real round, not when the screen is reopened.
		if (comesFromGame) AdController.GetInstance().AdTriggerGameFinish(game);
	}

	@Override
	public void UpdateScene(float pSecondsElapsed) {
		
		
		// Checked first each frame; when a level was gained, the scene hands the new total to
		// LevelUpScene instead of animating the bar here.
		if (isLevelDing) game.ChangeScene(new LevelUpScene(lastGameParams, actualExperience));

		// Caps the bar value so the level lookup below never goes past the top level.
		if (animExperience >= maxLevelExperience) animExperience = maxLevelExperience;
		int actualAnimLevel = GlobalVariables.GetLevelFromExperience((int) animExperience);
		int experienceRequiredForPreviousLevel = GlobalVariables.GetExperienceRequiredForLevel(actualAnimLevel);
		int experienceRequiredForNextLevel = GlobalVariables.GetExperienceRequiredForLevel(actualAnimLevel + 1);
		// Share of the current level already earned. Example: thresholds 100 and 300 with
		// animExperience 200 give (200-100)/(300-100) = 0.5, a 400-pixel yellow fill.
		float fillPercent = (animExperience - experienceRequiredForPreviousLevel)
				/ (experienceRequiredForNextLevel - experienceRequiredForPreviousLevel);
		// At the cap the threshold for the next level lies past the top level, so the bar is
		// forced full rather than computed.
		if (animExperience == maxLevelExperience) fillPercent = 1.0f;

		// 800 matches the border sprite's width, so a fill of 1.0 spans the whole frame.
		float barFillWidth = fillPercent * 800;
		if (fillPercent < 0.3) xpBarFillSprite.setColor(Color.RED);
		else if (fillPercent < 0.6) xpBarFillSprite.setColor(Color.YELLOW);
		else xpBarFillSprite.setColor(Color.GREEN);
		xpBarFillSprite.setWidth(barFillWidth);

		int nextLevel = actualAnimLevel + 1;
		String actualLevelText;
		String nextLevelText;
		// Once the cap is reached the right-hand label shows MAX instead of a level that cannot be
		// reached.
		if (animExperience >= maxLevelExperience) {
			actualLevelText = "Level: " + actualAnimLevel;
			nextLevelText = "      MAX";
		} else {
			actualLevelText = "Level: " + actualAnimLevel;
			nextLevelText = "Level: " + nextLevel;
		}
		txtActualLevel.setText(actualLevelText);
		txtNextLevel.setText(nextLevelText);

		// Shows plus experience increment
		animExperience += ((actualExperience - previousExperience) / GlobalVariables.XP_BAR_FILL_SPEED) * pSecondsElapsed;
		// Stops the animation exactly at the stored total instead of overshooting it on a long
		// frame.
		if (animExperience >= actualExperience) animExperience = actualExperience;
	}

	private void updateLevelInformation(boolean comesFromGame) {
		actualExperience = LocalStorage.GetInt(game, "PLAYER_EXPERIENCE");
		// -1 is read as "no experience saved yet" and starts the player at zero.
		if (actualExperience == -1) actualExperience = 0;
		previousExperience = actualExperience;
		animExperience = actualExperience;
		// Score is added only after a real round. Example: stored 1200 plus a 350-point round
		// gives 1550.
		if (comesFromGame) actualExperience += lastGameParams.Score;
		maxLevelExperience = GlobalVariables.GetExperienceRequiredForLevel(GlobalVariables.MAX_PLAYER_LEVEL);
		if (actualExperience >= maxLevelExperience) actualExperience = maxLevelExperience;
		// The capped total is saved at once, so reopening this screen without a new round shows
		// the same total without adding the score again.
		LocalStorage.PutInt(game, "PLAYER_EXPERIENCE", actualExperience);

		actualLevel = GlobalVariables.GetLevelFromExperience(actualExperience);
		// The bar starts from the level of the pre-round total; comparing it with actualLevel
		// below detects a level-up.
		animLevel = GlobalVariables.GetLevelFromExperience((int) animExperience);
		int experienceRequiredForPreviousLevel = GlobalVariables.GetExperienceRequiredForLevel(animLevel);
		int experienceRequiredForNextLevel = GlobalVariables.GetExperienceRequiredForLevel(animLevel + 1);

		// Creating xp bar

		ITextureRegion xpBarBorder = GraphicsManager.GetInstance().GetTexture("xp_bar_border.png",
				TextureOptions.BILINEAR_PREMULTIPLYALPHA, 0, 0, 96, 31);
		xpBarBorderSprite = new Sprite(0, 0, xpBarBorder, game.getVertexBufferObjectManager());
		// With the X anchor at 0, x = 0 is the left edge, so changing the width grows the bar to
		// the right.
		xpBarBorderSprite.setAnchorCenterX(0f);
		xpBarBorderSprite.setPosition(0, 0);
		xpBarBorderSprite.setWidth(800);
		xpBarBorderSprite.setHeight(30);

		ITextureRegion xpBarFill = GraphicsManager.GetInstance().GetTexture("xp_bar_fill.png",
				TextureOptions.BILINEAR_PREMULTIPLYALPHA, 0, 0, 91, 31);
		xpBarFillSprite = new Sprite(0, 0, xpBarFill, game.getVertexBufferObjectManager());
		xpBarFillSprite.setAnchorCenterX(0f);
		xpBarFillSprite.setPosition(0, 0);
		// The fill width is not fixed here; it comes from the fill fraction below and from
		// UpdateScene.
		xpBarFillSprite.setHeight(30);

		// Same formula as in UpdateScene, so the first frame already shows the pre-round state.
		float fillPercent = (animExperience - experienceRequiredForPreviousLevel)
				/ (experienceRequiredForNextLevel - experienceRequiredForPreviousLevel);
		if (animExperience == maxLevelExperience) fillPercent = 1.0f;
		float barFillWidth = fillPercent * 800;
		if (fillPercent < 0.3) xpBarFillSprite.setColor(Color.RED);
		else if (fillPercent < 0.6) xpBarFillSprite.setColor(Color.YELLOW);
		else xpBarFillSprite.setColor(Color.GREEN);
		xpBarFillSprite.setWidth(barFillWidth);

		if (animLevel < actualLevel) isLevelDing = true;

		// The fill is attached before the border, so the border frame is drawn over it.
		attachChild(xpBarFillSprite);
		attachChild(xpBarBorderSprite);
	}

	private void initParticleSystem() {

		final ITextureRegion particleTexture1 = GraphicsManager.GetInstance().GetTexture("confetti1.png",
				TextureOptions.REPEATING_NEAREST_PREMULTIPLYALPHA, 0, 0, 128, 128);
		final ITextureRegion particleTexture2 = GraphicsManager.GetInstance().GetTexture("confetti2.png",
				TextureOptions.REPEATING_NEAREST_PREMULTIPLYALPHA, 0, 0, 128, 128);
		final ITextureRegion particleTexture3 = GraphicsManager.GetInstance().GetTexture("confetti3.png",
				TextureOptions.REPEATING_NEAREST_PREMULTIPLYALPHA, 0, 0, 128, 128);
		final ITextureRegion particleTexture4 = GraphicsManager.GetInstance().GetTexture("confetti4.png",
				TextureOptions.REPEATING_NEAREST_PREMULTIPLYALPHA, 0, 0, 128, 128);
		final ITextureRegion particleTexture5 = GraphicsManager.GetInstance().GetTexture("confetti5.png",
				TextureOptions.REPEATING_NEAREST_PREMULTIPLYALPHA, 0, 0, 128, 128);

		// Five bursts, one per confetti texture, from the bottom-left corner, moving right and
		// upward.
		ShootConfetti(particleTexture1, 0, 0, 50, 200, 300, 400);
		ShootConfetti(particleTexture2, 0, 0, 50, 200, 300, 400);
		ShootConfetti(particleTexture3, 0, 0, 50, 200, 300, 400);
		ShootConfetti(particleTexture4, 0, 0, 50, 200, 300, 400);
		ShootConfetti(particleTexture5, 0, 0, 50, 200, 300, 400);

		// Five matching bursts from the bottom-right corner at x = 800, moving left and upward.
		ShootConfetti(particleTexture1, 800, 0, -50, -200, 300, 400);
		ShootConfetti(particleTexture2, 800, 0, -50, -200, 300, 400);
		ShootConfetti(particleTexture3, 800, 0, -50, -200, 300, 400);
		ShootConfetti(particleTexture4, 800, 0, -50, -200, 300, 400);
		ShootConfetti(particleTexture5, 800, 0, -50, -200, 300, 400);
	}

	private void ShootConfetti(ITextureRegion particleTexture, float placementX, float placementY, float velocityXMin,
			float velocityXMax, float velocityYMin, float velocityYMax) {
		final PointParticleEmitter particleEmitter = new PointParticleEmitter(placementX, placementY);
		// In AndEngine's SpriteParticleSystem the three 15s are the minimum rate, maximum rate and
		// particle cap: 15 particles per second, with at most 15 alive at once for each burst.
		SpriteParticleSystem particleSystem = new SpriteParticleSystem(particleEmitter, 15, 15, 15, particleTexture,
				game.getVertexBufferObjectManager());
		particleSystem.addParticleInitializer(new VelocityParticleInitializer<>(velocityXMin, velocityXMax,
				velocityYMin, velocityYMax));
		// Upward starting speeds of 300 to 400 against a constant -100 pull make each piece rise
		// and then fall back.
		particleSystem.addParticleInitializer(new AccelerationParticleInitializer<>(0, -100));
		particleSystem.addParticleInitializer(new RotationParticleInitializer<>(0.0f, 360.0f));
		// Each particle gets random red, green and blue values between 0 and 1, so the pieces come
		// out in mixed colours.
		particleSystem.addParticleInitializer(new ColorParticleInitializer<>(0.0f, 1.0f, 0.0f, 1.0f, 0.0f,
				1.0f));
		
		attachChild(particleSystem);
		particleSystem.setParticlesSpawnEnabled(true);
	}

	private void initButtons() {
		
		retryButton = ButtonMaker.CreateButton("button_retry.png", 405, 190, 286, 85, 279, 83,
				new Runnable() {
					@Override
					public void run() {
						// Replays with the same GameParams object, which carries the updated high
						// score, name and challenge data.
						game.ChangeScene(new MainScene(lastGameParams));
					}
				});
		attachChild(retryButton);
		registerTouchArea(retryButton);

		newMapButton = ButtonMaker.CreateButton("button_new_challenge.png", 140, 95, BUTTON_WIDTH, 90,
				BUTTON_TEXTURE_WIDTH * 2 - 1, BUTTON_TEXTURE_HEIGHT * 3, new Runnable() {
					@Override
					public void run() {
						// A fresh GameParams built only from the ball count and mode, so no
						// challenge or high-score data is carried over.
						game.ChangeScene(new MainScene(new GameParams(lastGameParams.BallsAmount, lastGameParams.GameMode)));
					}
				});
		attachChild(newMapButton);
		registerTouchArea(newMapButton);

		shareButton = ButtonMaker.CreateButton("button_share.png", 400, 75, 192, 61, 192, 61, new Runnable() {
			@Override
			public void run() {
				// The button callback hands its work to the Android UI thread, since the dialogs
				// and activity start below must run there.
				game.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!FacebookProxy.isFbConnected) {
							// Ask the user to log in first
							ErrorHelper.AskUser(game,
									game.getResources().getString(R.string.unavailable),
									game.getResources().getString(R.string.error_noFbid),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,  int which) {
											final Intent i = new Intent(game, Authorization.class);
											// Opens the Authorization activity so the user can
											// connect Facebook; the share is not retried after
											// that.
											game.startActivity(i);
										}
									},
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,  int which) {
											return; // Do nothing
										}
									});
						} else {
							if (!lastGameParams.IsPrivate) {
								// The Guid is set to "NEW" before the post. On success the
								// returned Guid replaces it and IsPrivate is set, so later shares
								// skip the post and publish straight away.
								lastGameParams.ChallengeGuid = "NEW";
								RestHelper.PostChallenge(game, lastGameParams, true,
										new IRequestAsyncTasks() {
											@Override
											public void onTaskCompleted(final AsyncRESTResponse result) {
												if (!result.IsOk()) {
													// On failure only a network error is shown;
													// IsPrivate stays false, so the next tap posts
													// again.
													ErrorHelper.DisplayNetworkError(game);
												} else {
													lastGameParams.ChallengeGuid = ((GameData) result.DecodedResponse).Guid;
													lastGameParams.IsPrivate = true;
													FacebookProxy.PostOpenChallenge(game, lastGameParams);
												}												
											}
										});
							} else {
								FacebookProxy.PostOpenChallenge(game, lastGameParams);
							}
						}
					}
				});
			}
		});
		attachChild(shareButton);
		registerTouchArea(shareButton);
		
		challengeButton = ButtonMaker.CreateButton("button_challenge_friend.png", 660, 95, BUTTON_WIDTH, 90,
				BUTTON_TEXTURE_WIDTH * 2 - 1, BUTTON_TEXTURE_HEIGHT * 3, new Runnable() {
					@Override
					public void run() {
						game.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (!FacebookProxy.isFbConnected) {
									ErrorHelper.AskUser(game,
											game.getResources().getString(R.string.unavailable),
											game.getResources().getString(R.string.error_noFbid),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog,  int which) {
													final Intent i = new Intent(game, Authorization.class);
													game.startActivity(i);
												}
											},
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog,  int which) {
													return; // Do nothing
												}
											});
								} else {
									if (!lastGameParams.IsPrivate) {
										// Same flow as the share button, except ChallengeGuid is
										// not reset to "NEW" and the result goes to
										// PostDirectChallenge.
										RestHelper.PostChallenge(game, lastGameParams, true,
												new IRequestAsyncTasks() {
													@Override
													public void onTaskCompleted(final AsyncRESTResponse result) {
														if (!result.IsOk()) {
															ErrorHelper.DisplayNetworkError(game);
														} else {
															lastGameParams.ChallengeGuid = ((GameData) result.DecodedResponse).Guid;
															lastGameParams.IsPrivate = true;
															FacebookProxy.PostDirectChallenge(game, lastGameParams);
														}
													}
												}
											);
									} else {
										FacebookProxy.PostDirectChallenge(game, lastGameParams);
									}
								}
							}
						});
					}
				});		
		attachChild(challengeButton);
		registerTouchArea(challengeButton);
	}

	private void initTexts() {
		// Each of the four stroke fonts uses the same font asset on its own 256x256 atlas, at
		// sizes 75, 90, 65 and 27.
		final ITexture textTexture = new BitmapTextureAtlas(game.getTextureManager(), 256, 256, TextureOptions.BILINEAR);
		final Font trebuchetFont = new StrokeFont(game.getFontManager(), textTexture, Typeface.create(
				Typeface.createFromAsset(game.getAssets(), "playtime.ttf"), Typeface.NORMAL), 75, true, Color.rgb(33, 99,
				67), 2, Color.BLACK);
		final ITexture textTexture2 = new BitmapTextureAtlas(game.getTextureManager(), 256, 256, TextureOptions.BILINEAR);
		final Font trebuchetFontBig = new StrokeFont(game.getFontManager(), textTexture2, Typeface.create(
				Typeface.createFromAsset(game.getAssets(), "playtime.ttf"), Typeface.NORMAL), 90, true, Color.rgb(33, 99,
				67), 2, Color.BLACK);
		final ITexture textTexture3 = new BitmapTextureAtlas(game.getTextureManager(), 256, 256, TextureOptions.BILINEAR);
		final Font trebuchetFontMedium = new StrokeFont(game.getFontManager(), textTexture3, Typeface.create(
				Typeface.createFromAsset(game.getAssets(), "playtime.ttf"), Typeface.NORMAL), 65, true, Color.rgb(33, 99,
				67), 2, Color.BLACK);
		final ITexture textTexture4 = new BitmapTextureAtlas(game.getTextureManager(), 256, 256, TextureOptions.BILINEAR);
		final Font trebuchetFontTinyBold = new StrokeFont(game.getFontManager(), textTexture4, Typeface.create(
				Typeface.createFromAsset(game.getAssets(), "playtime.ttf"), Typeface.NORMAL), 27, true, Color.rgb(33, 99,
				67), 1, Color.BLACK);
		// The fonts are loaded here, before the Text objects below are built with them.
		trebuchetFont.load();
		trebuchetFontMedium.load();
		trebuchetFontBig.load();
		trebuchetFontTinyBold.load();
		
		CharSequence preScoreString = game.getResources().getText(R.string.prescore_text);
		preScore = new Text(400, 410, trebuchetFont, preScoreString, game.getVertexBufferObjectManager());
		score = new Text(400, 340, trebuchetFontBig, String.valueOf(lastGameParams.Score),
				game.getVertexBufferObjectManager());
		postScore = new Text(400, 280, trebuchetFontMedium, GetPostScoreText(), game.getVertexBufferObjectManager());
		String challengeTopLeftText = "";
		// Only a strictly higher score updates the record here, and the name has no "you"
		// fallback, so it may stay null and the "(by ...)" part is then left off.
		if (lastGameParams.Score > lastGameParams.HighScore) {
			lastGameParams.HighScore = lastGameParams.Score;
			String name = LocalStorage.getFbFullName(game);
			if (name == null) name = LocalStorage.GetString(game, "UserName");
			lastGameParams.HighScorePlayerName = name;
		}
		// A best score of zero or less is not shown, which leaves the line empty when there is no
		// record.
		if (lastGameParams.HighScore > 0) challengeTopLeftText += game.getString(R.string.bestScore) + " "
				+ lastGameParams.HighScore;
		if (lastGameParams.HighScorePlayerName != null) challengeTopLeftText += " (" + game.getString(R.string.by) + " "
				+ lastGameParams.HighScorePlayerName + ")";

		ChallengeInfo = new Text(400, 460, trebuchetFontTinyBold, challengeTopLeftText, new TextOptions(
				HorizontalAlign.LEFT), game.getVertexBufferObjectManager());

		int nextLevel = actualLevel + 1;
		String actualLevelText;
		String nextLevelText;
		if (actualExperience >= maxLevelExperience) {
			actualLevelText = "Level: " + actualLevel;
			nextLevelText = "      MAX";
		} else {
			actualLevelText = "Level: " + actualLevel;
			nextLevelText = "Level: " + nextLevel;
		}
		// A capacity of 20 characters leaves room for the later setText calls in UpdateScene, such
		// as "Level: " plus a number or the padded MAX label.
		txtActualLevel = new Text(0, 0, trebuchetFontTinyBold, actualLevelText, 20, new TextOptions(
				HorizontalAlign.LEFT), game.getVertexBufferObjectManager());
		txtActualLevel.setPosition(50, 30);

		txtNextLevel = new Text(0, 0, trebuchetFontTinyBold, nextLevelText, 20, new TextOptions(
				HorizontalAlign.RIGHT), game.getVertexBufferObjectManager());
		// The labels sit 50 pixels in from the left edge and 55 in from the right edge of the
		// 800-pixel bar, at the bar's height.
		txtNextLevel.setPosition(800 - 55, 30);

		attachChild(txtActualLevel);
		attachChild(txtNextLevel);
		attachChild(ChallengeInfo);
		attachChild(preScore);
		attachChild(score);
		attachChild(postScore);
	}

	private void initBackground() {
		ITextureRegion backgroundTextureRegion = GraphicsManager.GetInstance().GetTexture("background.png",
				TextureOptions.REPEATING_NEAREST_PREMULTIPLYALPHA, 0, 0, 1170, 1165);
		// Centred at (400, 240) and sized 800x480, so one sprite covers the whole screen.
		Sprite newSprite = new Sprite(400, 240, backgroundTextureRegion, game.getVertexBufferObjectManager());
		newSprite.setSize(800, 480);
		newSprite.setZIndex(-99);
		attachChild(newSprite);
	}

	private CharSequence GetPostScoreText() {
		int score = lastGameParams.Score;
		// In gyro mode the score is cut by a fifth before rating; the compound assignment drops
		// the fraction. Example: 2600 becomes 2080 and picks postscore_text_3.
		if (lastGameParams.GameMode == GameParams.GAMEMODE_GYRO) score *= 0.8;
		// One text for each 1000-point band: under 1000 gives text_1, and 14000 or more gives
		// text_15; negative scores also fall into text_1.
		return (score < 1000 ? game.getResources().getText(R.string.postscore_text_1)
				: score < 2000 ? game.getResources().getText(R.string.postscore_text_2)
						: score < 3000 ? game.getResources().getText(R.string.postscore_text_3)
								: score < 4000 ? game.getResources().getText(R.string.postscore_text_4)
										: score < 5000 ? game.getResources().getText(R.string.postscore_text_5)
												: score < 6000 ? game.getResources()
														.getText(R.string.postscore_text_6)
														: score < 7000 ? game.getResources().getText(
																R.string.postscore_text_7)
																: score < 8000 ? game.getResources().getText(
																		R.string.postscore_text_8)
																		: score < 9000 ? game.getResources()
																				.getText(R.string.postscore_text_9)
																				: score < 10000 ? game.getResources()
																						.getText(
																								R.string.postscore_text_10)
																						: score < 11000 ? game
																								.getResources()
																								.getText(
																										R.string.postscore_text_11)
																								: score < 12000 ? game
																										.getResources()
																										.getText(
																												R.string.postscore_text_12)
																										: score < 13000 ? game
																												.getResources()
																												.getText(
																														R.string.postscore_text_13)
																												: score < 14000 ? game
																														.getResources()
																														.getText(
																																R.string.postscore_text_14)
																														: game.getResources()
																																.getText(
																																		R.string.postscore_text_15));
	}
	
	public void onTaskCompleted() {}  
}
