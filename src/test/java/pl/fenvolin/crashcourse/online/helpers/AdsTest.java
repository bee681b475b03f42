package pl.fenvolin.crashcourse.online.helpers;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import pl.fenvolin.crashcourse.AppTest;
import pl.fenvolin.crashcourse.activities.Game;
import pl.fenvolin.crashcourse.activities.MainMenu;
import pl.fenvolin.crashcourse.logic.GameParams;
import pl.fenvolin.crashcourse.scenes.EndScene;

public class AdsTest extends AppTest {

	@Test
	public void interstitialAfterFirstRoundsThenEveryFew() throws Exception {
		Field instance = AdController.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		server.ads().FIRST_ADD_AFTER_X_GAMES = 2;
		server.ads().AD_EVERY_X_GAMES = 3;
		try {
			Robolectric.buildActivity(MainMenu.class).setup();
			await(() -> AdController.GetInstance().ADS_EVERY_X_GAMES == 3);
		} finally {
			server.ads().FIRST_ADD_AFTER_X_GAMES = 3;
			server.ads().AD_EVERY_X_GAMES = 5;
		}
		Game game = Robolectric.buildActivity(Game.class, new Intent().putExtra("numberOfBalls", 3).putExtra("gameModeId", 2)).setup().get();
		List<Integer> shownAfter = new ArrayList<>();
		for (int round = 1; round <= 9; round++) {
			int before = InterstitialAd.shownCount;
			game.ChangeScene(new EndScene(new GameParams(3, 2), false));
			idle(10);
			if (InterstitialAd.shownCount > before) shownAfter.add(round);
		}
		assertEquals(Arrays.asList(2, 5, 8), shownAfter);
	}
}
