/*
 * Exercises the Facebook actions on the end-of-round scene. endScene builds a Game showing
 * EndScene and, when asked, opens a Facebook session and marks the proxy connected. tap touches
 * the scene at screen coordinates and lets pending work run. Sharing without Facebook offers to
 * create an account; with Facebook it posts a private challenge and shows a feed dialog holding
 * its link. Challenging friends reports a network error while the server is down, and otherwise
 * sends requests and posts an invite package to the server.
 */
package pl.fenvolin.crashcourse.scenes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import com.facebook.Session;
import com.facebook.widget.WebDialog;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pl.fenvolin.crashcourse.AppTest;
import pl.fenvolin.crashcourse.activities.Authorization;
import pl.fenvolin.crashcourse.activities.Game;
import pl.fenvolin.crashcourse.logic.GameParams;
import pl.fenvolin.crashcourse.online.dto.InvitePackage;
import pl.fenvolin.crashcourse.online.helpers.FacebookProxy;
import pl.fenvolin.crashcourse.server.GameServer;

public class EndSceneFacebookTest extends AppTest {
	/**
	 * Replaced on each endScene call, so one test can start a fresh round partway through.
	 */
	private Game game;

	/** A Game showing the end of a round, with or without a Facebook session. */
	private void endScene(boolean facebook) {
		game = game(3, 2);
		game.ChangeScene(new EndScene(new GameParams(3, 2), false));
		if (facebook) Session.openActiveSession(game, true, (s, st, e) -> {});
		FacebookProxy.isFbConnected = facebook;
	}

	private void tap(float x, float y) {
		tap(game, x, y);
		idle(10);
	}

	private static WebDialog awaitWebDialog() {
		// Polled because the dialog may open only after asynchronous work finishes.
		await(() -> ShadowDialog.getLatestDialog() instanceof WebDialog && ShadowDialog.getLatestDialog().isShowing());
		return (WebDialog) ShadowDialog.getLatestDialog();
	}

	private static void click(Dialog d, String text) {
		ArrayList<View> found = new ArrayList<>();
		d.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// Clicks the first match, and throws if no view shows the text.
		found.get(0).performClick();
		idle(10);
	}

	@Test
	public void shareOffersAccountThenPostsFeed() {
		endScene(false);
		// The same tap point is used with and without a session, so the outcome depends only on
		// the Facebook state.
		tap(400, 75);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		// Accepting the offer starts the Authorization activity.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(10);
		assertEquals(Authorization.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());

		endScene(true);
		tap(400, 75);
		WebDialog feed = awaitWebDialog();
		// Sharing posts exactly one challenge, marked private, and the feed dialog's text holds
		// that challenge's link.
		assertEquals(1, server.challenges().size());
		GameServer.Challenge c = server.challenges().get(0);
		assertTrue(c.game.IsPrivate);
		ArrayList<View> link = new ArrayList<>();
		feed.getWindow().getDecorView().findViewsWithText(link, "https://api.studio.example/toi/c/" + c.game.Guid, View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, link.size());
		click(feed, "Cancel");
		// Cancelling closes the feed without raising a new alert, so the latest alert is still the
		// one from the first half.
		assertTrue(!feed.isShowing() && ShadowAlertDialog.getLatestAlertDialog() == ask);
	}

	@Test
	public void challengeFriendSendsRequestsAndReportsErrors() {
		endScene(true);
		// While the server is down, the tap shows an alert titled "Network error" instead of the
		// requests dialog.
		withServerDown(() -> {
			tap(660, 95);
			await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			assertEquals("Network error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		});
		tap(660, 95);
		WebDialog requests = awaitWebDialog();
		String guid = server.challenges().get(0).game.Guid;
		click(requests, "Send");
		assertEquals("Challenge sent!", ShadowToast.getTextOfLatestToast());
		await(() -> server.invites().size() == 1);
		InvitePackage ip = server.invites().get(0);
		// The invite carries the recipients' ids from the sent requests and the guid of the
		// challenge posted for this tap.
		assertEquals(Arrays.asList("100000000000002", "100000000000003"), ip.Fbids);
		assertEquals(guid, ip.TargetGameGuid);
	}
}
