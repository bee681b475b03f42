package pl.fenvolin.crashcourse.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

import pl.fenvolin.crashcourse.AppTest;
import pl.fenvolin.crashcourse.scenes.MainScene;

public class ScreensTest extends AppTest {

	@Test
	public void everyScreenOpensWithItsLayout() {
		Class<?>[] screens = { MainMenu.class, NewGame.class, HowToPlay.class, Authorization.class, FbFriendsDebug.class,
				ThirdParty.class, RecentChallengesActivity.class, About.class, Rankings.class };
		for (Class<?> screen : screens) {
			@SuppressWarnings("unchecked")
			Activity a = Robolectric.buildActivity((Class<Activity>) screen).setup().get();
			assertNotNull(screen.getSimpleName(), a.findViewById(android.R.id.content));
			assertTrue(screen.getSimpleName(), ((android.view.ViewGroup) a.findViewById(android.R.id.content)).getChildCount() > 0);
		}
	}

	@Test
	public void gameOpensMainSceneForEachMode() {
		for (int mode = 1; mode <= 2; mode++) {
			Game game = game(5, mode);
			MainScene scene = (MainScene) game.currentScene;
			assertEquals(5, scene.BallsList.size());
			assertNotNull(scene.PlayerBall.BallSprite.getParent());
			idle(500);
		}
	}
}
