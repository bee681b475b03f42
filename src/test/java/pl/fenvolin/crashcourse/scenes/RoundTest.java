/*
 * Plays rounds of the game scene under Robolectric, moving the physics forward with idle frames
 * and taps. layout flattens player and turtle positions so maps can be compared. park lines the
 * turtles up away from the player, and crash puts the player onto a turtle and runs frames until
 * the scene changes. texts, xpFill, energyShown and score pick values out of the scene graph. The
 * tests cover map placement, tilt and wave controls, turtle speed-up and the pizza bonus, the
 * crash sequence, EndScene storage and score bands, level-up, and challenges whose seed fixes the
 * map.
 */
package pl.fenvolin.crashcourse.scenes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Vibrator;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import pl.fenvolin.crashcourse.AppTest;
import pl.fenvolin.crashcourse.activities.Game;
import pl.fenvolin.crashcourse.activities.NewGame;
import pl.fenvolin.crashcourse.helpers.GraphicsManager;
import pl.fenvolin.crashcourse.helpers.LocalStorage;
import pl.fenvolin.crashcourse.logic.Ball;
import pl.fenvolin.crashcourse.logic.GameParams;
import pl.fenvolin.crashcourse.logic.Wave;
import pl.fenvolin.crashcourse.online.dto.GameData;
import pl.fenvolin.turtlesonice.R;

public class RoundTest extends AppTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	private static MainScene scene(Game g) {
		return (MainScene) g.currentScene;
	}

	/** Player's and turtles' positions. */
	private static float[] layout(MainScene s) {
		// Slots 0 and 1 hold the player's x and y; turtle i sits at slots 2i+2 and 2i+3.
		float[] l = new float[2 * s.BallsList.size() + 2];
		l[0] = s.PlayerBall.BallSprite.getX();
		l[1] = s.PlayerBall.BallSprite.getY();
		for (int i = 0; i < s.BallsList.size(); i++) {
			l[2 * i + 2] = s.BallsList.get(i).BallSprite.getX();
			l[2 * i + 3] = s.BallsList.get(i).BallSprite.getY();
		}
		return l;
	}

	/** Sends the turtles along the bottom edge, out of the player's way. */
	private static void park(MainScene s) {
		for (int i = 0; i < s.BallsList.size(); i++) {
			// Positions are in physics units of 32 px, the same scale the pixel conversion below
			// uses. Turtle i goes to x 2+3i, y 1.5 and moves right at 1 unit/s.
			s.BallsList.get(i).Body.setTransform(new Vector2(2 + 3 * i, 1.5f), 0);
			s.BallsList.get(i).Body.setLinearVelocity(new Vector2(1, 0));
		}
	}

	/** Puts the player onto a turtle and advances frames until the scene changes. */
	private static void crash(Game g) {
		MainScene s = scene(g);
		// Putting the player on the first turtle's position forces a contact on the next physics
		// step.
		s.PlayerBall.Body.setTransform(s.BallsList.get(0).Body.getPosition(), 0);
		// Runs at most 300 frames of 16 ms, about 4.8 s, and stops early once the scene has been
		// replaced.
		for (int i = 0; i < 300 && g.currentScene == s; i++)
			idle(16);
	}

	private static List<String> texts(Entity e) {
		List<String> t = new ArrayList<>();
		for (int i = 0; i < e.getChildCount(); i++)
			if (e.getChildByIndex(i) instanceof Text)
				t.add(((Text) e.getChildByIndex(i)).getText().toString());
		return t;
	}

	private static Sprite xpFill(EndScene e) {
		// Matched by identity against the cached texture region. The last matching child wins, and
		// the result is null if none matches.
		Object fillTexture = GraphicsManager.GetInstance().GetTexture("xp_bar_fill.png", null, 0, 0, 0, 0);
		Sprite fill = null;
		for (int i = 0; i < e.getChildCount(); i++)
			if (e.getChildByIndex(i) instanceof Sprite && ((Sprite) e.getChildByIndex(i)).getTextureRegion() == fillTexture)
				fill = (Sprite) e.getChildByIndex(i);
		return fill;
	}

	/** Energy bar slices that show. */
	private static int energyShown(MainScene s) {
		int n = 0;
		for (int i = 0; i < s.getChildCount(); i++)
			if (s.getChildByIndex(i) instanceof TiledSprite && s.getChildByIndex(i).isVisible() && s.getChildByIndex(i).getAlpha() > 0)
				n++;
		return n;
	}

	private static int score(MainScene s) {
		// Strips every non-digit so that a labelled score text parses as a number.
		return Integer.parseInt(s.TotalTimeText.getText().toString().replaceAll("\\D", ""));
	}

	@Test
	public void newChallengePlacesPlayerAndTurtlesAndWaits() {
		LocalStorage.setDifficulty(ctx, 7);
		LocalStorage.setGameMode(ctx, 1);
		LocalStorage.PutInt(ctx, "HOWTOPLAY", 1);
		NewGame ng = Robolectric.buildActivity(NewGame.class).setup().get();
		ng.btnNewChallengeClick(null);
		Intent intent = shadowOf(ng).getNextStartedActivity();
		assertEquals(Game.class.getName(), intent.getComponent().getClassName());
		Game g = game(intent);
		MainScene s = scene(g);
		assertEquals(7, s.BallsList.size());
		float[] l = layout(s);
		// The player lands in the central range (cells 4 to 12 across, 3 to 7 down, at 52 px
		// each). Every ball stays inside the one-cell margin and at least 52 px from every other
		// ball.
		assertTrue(l[0] >= 208 && l[0] <= 624 && l[1] >= 156 && l[1] <= 364);
		for (int a = 0; a < l.length; a += 2) {
			assertTrue(l[a] >= 52 && l[a] <= 728 && l[a + 1] >= 52 && l[a + 1] <= 416);
			for (int b = a + 2; b < l.length; b += 2)
				assertTrue(Math.hypot(l[a] - l[b], l[a + 1] - l[b + 1]) >= 52);
		}
		assertEquals(g.getString(R.string.tutorialGyroText1), s.TapToStartTextLine1.getText().toString());
		assertTrue(s.TapToStartTextLine1.isVisible());
		// A whole second passes without a tap, yet time stays at 0 and nothing moves, so the round
		// waits for its first tap.
		idle(1000);
		assertEquals(0, s.TotalTime, 0);
		assertArrayEquals(l, layout(s), 0);
	}

	@Test
	public void tiltPushesThePlayerByTheStoredStrength() {
		SensorManager sm = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		SensorEvent tilt = SensorEventBuilder.newBuilder().setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] { 0.5f, 1, 9.8f }).build();
		// The first pass stores nothing, so its expected push with 8 shows the value used when no
		// strength is stored. The second pass stores 4.
		for (int strength : new int[] { 8, 4 }) {
			if (strength != 8)
				LocalStorage.PutInt(ctx, "GYROSCOPE_STRENGTH", strength);
			Game g = game(3, 1);
			MainScene s = scene(g);
			// Tilt sent before the start tap must not move the player: velocity is still zero 100
			// ms after the tap.
			shadowOf(sm).sendSensorEventToListeners(tilt);
			tap(g, 400, 240);
			idle(100);
			assertFalse(s.TapToStartTextLine1.isVisible());
			assertEquals(0, s.PlayerBall.Body.getLinearVelocity().len(), 0);
			shadowOf(sm).sendSensorEventToListeners(tilt);
			idle(50);
			// one 1/60 s step of the force on a 25 px (density 1) body
			float dv = strength / (float) (Math.PI * 25 / 32 * 25 / 32) / 60;
			// With strength 8 the area is π·(25/32)² ≈ 1.917, so dv ≈ 8 / 1.917 / 60 ≈ 0.0695. The
			// sensor's y reading of 1 drives x at full dv, and its x reading of 0.5 drives y at
			// half, reversed.
			assertEquals(dv, s.PlayerBall.Body.getLinearVelocity().x, dv / 100);
			assertEquals(-dv / 2, s.PlayerBall.Body.getLinearVelocity().y, dv / 100);
			crash(g);
			// After the crash the scene no longer listens to the accelerometer.
			assertFalse(shadowOf(sm).hasListener(s));
			// Stopped so this game's update loop no longer runs during the next pass's idle
			// frames.
			g.getEngine().stop();
		}
	}

	@Test
	public void tapsMakeWavesThatPushThePlayerOnce() {
		Game g = game(3, 2);
		MainScene s = scene(g);
		park(s);
		// The first tap only starts the round and makes no wave.
		tap(g, 400, 240);
		assertFalse(s.TapToStartTextLine1.isVisible());
		assertTrue(s.WavesList.isEmpty());
		Vector2 p = s.PlayerBall.Body.getPosition().mul(32);
		// The tap goes 80 px out on the side of the player facing the nearer screen edge, so the
		// push points back toward the centre.
		float side = p.x < 400 ? -1 : 1;
		tap(g, p.x + side * 80, p.y);
		assertEquals(1, s.WavesList.size());
		// One wave leaves 200 energy, and an immediate second tap adds no wave.
		assertEquals(200, s.PlayerBall.ActualEnergy, 0);
		tap(g, p.x + side * 80, p.y);
		assertEquals(1, s.WavesList.size());
		Wave w = s.WavesList.get(0);
		// The wave needs time to cover the 80 px. It is still unused at 100 ms and used by 250 ms.
		idle(100);
		assertFalse(w.IsUsed);
		assertEquals(0, s.PlayerBall.Body.getLinearVelocity().len(), 0);
		idle(150);
		assertTrue(w.IsUsed);
		Vector2 v = s.PlayerBall.Body.getLinearVelocity();
		// The push points away from the tap and is almost horizontal: |vy| stays under a tenth of
		// |vx|.
		assertTrue(v.x * side < 0 && Math.abs(v.y) < Math.abs(v.x) / 10);
		idle(100);
		// Speed holds within 1% a further 100 ms later, so the wave pushed only once.
		assertEquals(v.len(), s.PlayerBall.Body.getLinearVelocity().len(), v.len() / 100);
		assertTrue(s.PlayerBall.ActualEnergy > 250);
		idle(1200);
		// Energy rises past 250 soon after the wave and is back at 500 about 1.5 s later.
		assertEquals(500, s.PlayerBall.ActualEnergy, 0);
	}

	@Test
	public void turtlesSpeedUpAndThePizzaAddsItsBonus() {
		Game g = game(3, 1);
		MainScene s = scene(g);
		park(s);
		idle(2500);
		tap(g, 400, 240);
		idle(1000);
		for (Ball b : s.BallsList)
			assertEquals(1 + 10 / 32f * s.TotalTime, b.Body.getLinearVelocity().len(), 0.02);
		idle(1850);
		// The pizza is absent about 2.85 s into play and present by about 3.05 s.
		assertNull(s.GoldenBall);
		idle(200);
		assertNotNull(s.GoldenBall);
		Sprite pizza = s.GoldenBall.BallSprite;
		int before = score(s);
		// Moving the player onto the pizza removes it from the scene and its sprite from its
		// parent.
		s.PlayerBall.Body.setTransform(s.GoldenBall.Body.getPosition(), 0);
		idle(50);
		assertNull(s.GoldenBall);
		assertNull(pizza.getParent());
		int bonus = Integer.parseInt(s.PizzaScore.getText().toString().substring(1));
		// The bonus is a tenth of the score before eating, rounded up by at most 1; for example
		// 279 gives 27 or 28. The shown score is then the truncated TotalTime × 90 plus the bonus.
		assertTrue(bonus >= before / 10 && bonus <= before / 10 + 1);
		assertEquals((int) (s.TotalTime * 90) + bonus, score(s));
	}

	@Test
	public void touchingATurtleEndsTheRound() {
		Game g = game(3, 1);
		MainScene s = scene(g);
		tap(g, 400, 240);
		idle(100);
		s.PlayerBall.Body.setTransform(s.BallsList.get(0).Body.getPosition(), 0);
		idle(50);
		// The crash vibrates for 400 ms and shakes the camera off its centre at (400, 240).
		assertEquals(400, shadowOf((Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertTrue(g.camera.getCenterX() != 400 || g.camera.getCenterY() != 240);
		idle(500);
		// Half a second after the crash every turtle moves in negative y faster than 3 units/s,
		// and MainScene is still showing.
		for (Ball b : s.BallsList)
			assertTrue(b.Body.getLinearVelocity().y < -3);
		assertSame(s, g.currentScene);
		// About 3 s after the crash EndScene has replaced MainScene, every ball is off the map and
		// the camera is back at its centre.
		idle(2500);
		assertTrue(g.currentScene instanceof EndScene);
		for (Ball b : s.BallsList)
			assertFalse(b.IsOnMap());
		assertFalse(s.PlayerBall.IsOnMap());
		assertEquals(400, g.camera.getCenterX(), 0);
		assertEquals(240, g.camera.getCenterY(), 0);
	}

	@Test
	public void endSceneStoresTheRoundAndLeadsToRetryLevelUpAndNewMap() {
		Game g = game(3, 2);
		MainScene s = scene(g);
		float[] first = layout(s);
		park(s);
		tap(g, 400, 240);
		// Surviving 3.5 s at about 90 points per second gives roughly 315, over the asserted 300.
		idle(3500);
		crash(g);
		EndScene e = (EndScene) g.currentScene;
		int score = LocalStorage.GetInt(ctx, "PLAYER_EXPERIENCE");
		assertTrue(score > 300);
		// Experience started at 0, so it equals the score, which is also stored as the best for
		// mode 2 along with its 3 balls.
		assertEquals(score, LocalStorage.GetInt(ctx, "GAMEMODE2"));
		assertEquals(3, LocalStorage.GetInt(ctx, "GAMEMODE2DIFFICULTY"));
		assertTrue(texts(e).containsAll(Arrays.asList(String.valueOf(score), g.getString(R.string.postscore_text_1))));
		Sprite fill = xpFill(e);
		float w0 = fill.getWidth();
		idle(1000);
		float w1 = fill.getWidth();
		idle(8000);
		assertTrue(w0 < w1 && w1 < fill.getWidth());
		// The bar grows over time and settles at score/5000 of 800 px; 315 points would give 50.4
		// px.
		assertEquals(score / 5000f * 800, fill.getWidth(), 0.01);

		// This tap restarts the round on the same map, so the layout matches the first one.
		tap(g, 405, 190);
		assertArrayEquals(first, layout(scene(g)), 0);
		// One point short of 5000, so the next round's score crosses into level 2.
		LocalStorage.PutInt(ctx, "PLAYER_EXPERIENCE", 4999);
		tap(g, 400, 240);
		idle(200);
		crash(g);
		idle(50);
		LevelUpScene up = (LevelUpScene) g.currentScene;
		int experience = LocalStorage.GetInt(ctx, "PLAYER_EXPERIENCE");
		assertTrue(experience > 5000);
		assertTrue(texts(up).containsAll(Arrays.asList(g.getString(R.string.newLevelMessage) + " 2!",
				g.getString(R.string.newLevelDescription1) + " 20% " + g.getString(R.string.newLevelDescription2))));
		assertSame(GraphicsManager.GetInstance().GetTexture("t1m2.png", null, 0, 0, 0, 0), up.spriteMedal.getTextureRegion());
		// Leaving level-up returns to EndScene without adding the round's experience again.
		tap(g, 100, 400);
		idle(100);
		assertTrue(g.currentScene instanceof EndScene);
		assertEquals(experience, LocalStorage.GetInt(ctx, "PLAYER_EXPERIENCE"));
		// This tap builds a new map, which differs from the first.
		tap(g, 140, 95);
		assertFalse(Arrays.equals(first, layout(scene(g))));
	}


	@Test
	public void endSceneBandsBestScoresAndExperienceCap() {
		Game g = game(3, 1);
		// Rows are game mode, score and expected band text; the ball count is i+1. Mode 2 moves to
		// text 2 at 1000, mode 1 moves to text 3 at 2500, and 14000 reaches text 15.
		int[][] rounds = { { 2, 999, R.string.postscore_text_1 }, { 2, 1000, R.string.postscore_text_2 },
				{ 1, 2499, R.string.postscore_text_2 }, { 1, 2500, R.string.postscore_text_3 },
				{ 2, 13999, R.string.postscore_text_14 }, { 2, 14000, R.string.postscore_text_15 },
				{ 2, 14000, R.string.postscore_text_15 }, { 2, 500, R.string.postscore_text_1 } };
		for (int i = 0; i < rounds.length; i++) {
			GameParams p = new GameParams(i + 1, rounds[i][0]);
			p.Score = rounds[i][1];
			assertTrue(texts(new EndScene(p, false)).contains(g.getString(rounds[i][2])));
		}
		assertEquals(2500, LocalStorage.GetInt(ctx, "GAMEMODE1"));
		assertEquals(4, LocalStorage.GetInt(ctx, "GAMEMODE1DIFFICULTY"));
		assertEquals(14000, LocalStorage.GetInt(ctx, "GAMEMODE2"));
		// The best for mode 1 is 2500 from 4 balls. In mode 2, a later 14000 with 7 balls leaves
		// difficulty 6 in place, and the lower 500 stores nothing.
		assertEquals(6, LocalStorage.GetInt(ctx, "GAMEMODE2DIFFICULTY"));
		// No experience is added while comesFromGame is false.
		assertEquals(0, LocalStorage.GetInt(ctx, "PLAYER_EXPERIENCE"));
		GameParams small = new GameParams(3, 1);
		small.Score = 100;
		EndScene e = new EndScene(small, true);
		g.ChangeScene(e);
		idle(1500);
		// A mode 1 score of 100 adds 50 experience, so the bar ends at 50/5000 × 800 = 8 px.
		assertEquals(100 / 2f / 5000 * 800, xpFill(e).getWidth(), 0.3);
		LocalStorage.PutInt(ctx, "PLAYER_EXPERIENCE", 2799000);
		GameParams p = new GameParams(3, 2);
		p.Score = 5000;
		// 2799000 plus this round would pass 2800000, but experience is capped there and the scene
		// shows level 15 with MAX.
		assertTrue(texts(new EndScene(p, true)).containsAll(Arrays.asList("Level: 15", "      MAX")));
		assertEquals(2800000, LocalStorage.GetInt(ctx, "PLAYER_EXPERIENCE"));
	}

	@Test
	public void challengeGivesSeedBallsModeAndBestScore() throws Exception {
		GameData gd = new GameData(42L, 5, "c1", null, 0, 1234, null, "Ann");
		gd.GameMode = 2;
		Intent intent = new Intent().putExtra("ChallengeJson", new ObjectMapper().writeValueAsString(gd));
		Game g = game(intent);
		MainScene s = scene(g);
		assertEquals(5, s.BallsList.size());
		s.EnergyProgressBar.SetVisibility(true);
		// Full energy shows 50 slices and 250 shows 25, so each slice stands for 10 energy. Hiding
		// the bar hides every slice, and showing it again restores the 25.
		assertEquals(50, energyShown(s));
		s.EnergyProgressBar.ChangeProgress(250);
		assertEquals(25, energyShown(s));
		s.EnergyProgressBar.SetVisibility(false);
		assertEquals(0, energyShown(s));
		s.EnergyProgressBar.SetVisibility(true);
		assertEquals(25, energyShown(s));
		assertEquals(g.getString(R.string.tutorialWavesText1), s.TapToStartTextLine1.getText().toString());
		assertEquals("Best score: 1234 (by Ann)", s.ChallengeInfo.getText().toString());
		float[] l = layout(s);
		g.getEngine().stop();
		g = game(intent);
		// The same intent gives the same layout, so the seed alone fixes the map; seed 43 gives a
		// different one.
		assertArrayEquals(l, layout(scene(g)), 0);
		g.getEngine().stop();
		gd.Seed = 43L;
		assertFalse(Arrays.equals(l, layout(scene(game(new Intent().putExtra("ChallengeJson", new ObjectMapper().writeValueAsString(gd)))))));
		Game broken = game(new Intent().putExtra("ChallengeJson", "{"));
		// JSON that does not parse makes Game finish; the idle afterward lets its pending work
		// run.
		assertTrue(broken.isFinishing());
		idle(100);
	}
}
