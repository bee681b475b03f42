/*
 * Checks the interstitial ad schedule that AdController takes from the server's AdParams.
 * adsFromServer sets the server's two counts, opens MainMenu and waits until the singleton has
 * picked up the new interval. The test then plays nine rounds through EndScene and records after
 * which rounds an ad was shown.
 */
package pl.fenvolin.crashcourse.online.helpers;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import pl.fenvolin.crashcourse.AppTest;
import pl.fenvolin.crashcourse.activities.Game;
import pl.fenvolin.crashcourse.activities.MainMenu;
import pl.fenvolin.crashcourse.logic.GameParams;
import pl.fenvolin.crashcourse.online.dto.AdParams;
import pl.fenvolin.crashcourse.scenes.EndScene;

public class AdControllerTest extends AppTest {

	/** The AdController as MainMenu makes it, once the server's AdParams (set to these) have arrived. */
	private static AdController adsFromServer(int firstAfter, int every) {
		AdParams params = server.ads();
		// The old values are saved and restored in finally, so later tests see the server's
		// defaults even if the wait fails.
		int oldFirst = params.FIRST_ADD_AFTER_X_GAMES, oldEvery = params.AD_EVERY_X_GAMES;
		params.FIRST_ADD_AFTER_X_GAMES = firstAfter;
		params.AD_EVERY_X_GAMES = every;
		try {
			Robolectric.buildActivity(MainMenu.class).setup();
			// Polled because the params reach the singleton asynchronously after setup returns.
			await(() -> AdController.GetInstance().ADS_EVERY_X_GAMES == every);
			return AdController.GetInstance();
		} finally {
			params.FIRST_ADD_AFTER_X_GAMES = oldFirst;
			params.AD_EVERY_X_GAMES = oldEvery;
		}
	}

	@Test
	public void interstitialAfterFirstRoundsThenEveryFew() {
		adsFromServer(2, 3);
		Game game = game(3, 2);
		List<Integer> shownAfter = new ArrayList<>();
		for (int round = 1; round <= 9; round++) {
			int before = InterstitialAd.shownCount;
			GameParams p = new GameParams(3, 2);
			game.ChangeScene(new EndScene(p, true));
			game.ChangeScene(new EndScene(p, false)); // LevelUpScene's way back: the same round
			// Lets the queued ad display run before the counter is compared.
			idle(10);
			if (InterstitialAd.shownCount > before) shownAfter.add(round);
		}
		// With the first ad after 2 rounds and then one every 3, ads follow rounds 2, 5 and 8, so
		// the second EndScene of each round never counts.
		assertEquals(Arrays.asList(2, 5, 8), shownAfter);
	}
}
