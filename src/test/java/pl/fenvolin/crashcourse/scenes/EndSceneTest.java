/*
 * Checks whether EndScene posts the finished round as a challenge. endRound stores a user guid,
 * shows EndScene for a round with 7 balls in mode 2 at the given score, and returns its
 * GameParams, where the posted challenge's guid appears. Arriving from the game posts one public
 * challenge with the round's data. Arriving back from LevelUpScene posts nothing.
 */
package pl.fenvolin.crashcourse.scenes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Test;

import pl.fenvolin.crashcourse.OnlineTest;
import pl.fenvolin.crashcourse.activities.Game;
import pl.fenvolin.crashcourse.helpers.LocalStorage;
import pl.fenvolin.crashcourse.logic.GameParams;
import pl.fenvolin.crashcourse.online.dto.GameData;
import pl.fenvolin.crashcourse.online.helpers.RestHelper;

public class EndSceneTest extends OnlineTest {

	/** A round of the given mode ended with the given score, shown on EndScene as MainScene or LevelUpScene do. */
	private static GameParams endRound(int score, boolean comesFromGame) {
		LocalStorage.setUserGuid(app(), user("Me", null));
		Game game = game(7, 2);
		GameParams gp = new GameParams(7, 2);
		gp.Score = score;
		game.ChangeScene(new EndScene(gp, comesFromGame));
		return gp;
	}

	@Test
	public void finishedRoundPostsChallengeAndKeepsItsGuid() {
		GameParams gp = endRound(1234, true);
		// Awaited because the post and the guid assignment finish asynchronously.
		await(() -> gp.ChallengeGuid != null);
		GameData posted = server.challenges().get(0).game;
		assertEquals(gp.ChallengeGuid, posted.Guid);
		assertEquals(1234, posted.Points);
		assertEquals(7, posted.BallsAmount);
		assertEquals(2, posted.GameMode);
		assertEquals("Me-guid", posted.UserGuid);
		assertFalse(posted.IsPrivate);
	}

	@Test
	public void endSceneAfterLevelUpPostsNothing() {
		GameParams gp = endRound(1234, false);
		boolean[] answered = { false };
		RestHelper.PingServer(r -> answered[0] = true); // requests run one after another
		// Once the ping has answered, any post EndScene had queued would already have reached the
		// server, so an empty list proves none was sent.
		await(() -> answered[0]);
		assertTrue(server.challenges().isEmpty());
		assertEquals(null, gp.ChallengeGuid);
	}
}
