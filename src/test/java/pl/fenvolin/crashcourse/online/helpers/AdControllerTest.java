package pl.fenvolin.crashcourse.online.helpers;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;

import pl.fenvolin.crashcourse.OnlineTest;
import pl.fenvolin.crashcourse.activities.MainMenu;

public class AdControllerTest extends OnlineTest {

	@Test
	public void adParamsFromServerReplaceDefaults() throws Exception {
		Field instance = AdController.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		server.ads().AD_EVERY_X_GAMES = 2;
		server.ads().FIRST_ADD_AFTER_X_GAMES = 1;
		try {
			Robolectric.buildActivity(MainMenu.class).setup();
			AdController ads = AdController.GetInstance();
			await(() -> ads.ADS_EVERY_X_GAMES == 2);
			assertEquals(1, ads.FIRST_ADD_AFTER_X_GAME);
		} finally {
			server.ads().AD_EVERY_X_GAMES = 5;
			server.ads().FIRST_ADD_AFTER_X_GAMES = 3;
			instance.set(null, null);
		}
	}
}
