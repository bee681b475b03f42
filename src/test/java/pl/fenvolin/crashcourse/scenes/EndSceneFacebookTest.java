package pl.fenvolin.crashcourse.scenes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.Session;
import com.facebook.widget.WebDialog;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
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
	private Game game;

	/** A Game showing the end of a round, with or without a Facebook session. */
	private void endScene(boolean facebook) {
		game = Robolectric.buildActivity(Game.class, new Intent().putExtra("numberOfBalls", 3).putExtra("gameModeId", 2)).setup().get();
		game.ChangeScene(new EndScene(new GameParams(3, 2), false));
		if (facebook) Session.openActiveSession(game, true, (s, st, e) -> {});
		FacebookProxy.isFbConnected = facebook;
	}

	/** Taps the camera point (x, y) through Game's content view. */
	private void tap(float x, float y) {
		View v = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		float ex = v.getWidth() > 0 ? x / 800 * v.getWidth() : x, ey = v.getHeight() > 0 ? (1 - y / 480) * v.getHeight() : 480 - y;
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, ex, ey, 0));
		idle(10);
	}

	private static WebDialog awaitWebDialog() {
		await(() -> ShadowDialog.getLatestDialog() instanceof WebDialog && ShadowDialog.getLatestDialog().isShowing());
		return (WebDialog) ShadowDialog.getLatestDialog();
	}

	private static void click(Dialog d, String text) {
		ArrayList<View> found = new ArrayList<>();
		d.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		idle(10);
	}

	@Test
	public void shareOffersAccountThenPostsFeed() {
		endScene(false);
		tap(400, 75);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(10);
		assertEquals(Authorization.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());

		endScene(true);
		tap(400, 75);
		WebDialog feed = awaitWebDialog();
		assertEquals(1, server.challenges().size());
		GameServer.Challenge c = server.challenges().get(0);
		assertTrue(c.game.IsPrivate);
		ArrayList<View> link = new ArrayList<>();
		feed.getWindow().getDecorView().findViewsWithText(link, "https://api.studio.example/toi/c/" + c.game.Guid, View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, link.size());
		click(feed, "Cancel");
		assertTrue(!feed.isShowing() && ShadowAlertDialog.getLatestAlertDialog() == ask);
	}

	@Test
	public void challengeFriendSendsRequestsAndReportsErrors() {
		endScene(true);
		int port = Integer.parseInt(server.baseUrl().replaceAll(".*:(\\d+)/.*", "$1"));
		server.stop();
		try {
			tap(660, 95);
			await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			assertEquals("Network error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		} finally {
			server = GameServer.start(port);
		}
		tap(660, 95);
		WebDialog requests = awaitWebDialog();
		String guid = server.challenges().get(0).game.Guid;
		click(requests, "Send");
		assertEquals("Challenge sent!", ShadowToast.getTextOfLatestToast());
		await(() -> server.invites().size() == 1);
		InvitePackage ip = server.invites().get(0);
		assertEquals(Arrays.asList("100000000000002", "100000000000003"), ip.Fbids);
		assertEquals(guid, ip.TargetGameGuid);
	}
}
