/*
 * Checks the two link-handling activities. A challenge link opens Game carrying that challenge's
 * guid and closes the handler. An unknown guid shows the network error text and closes it. A
 * Facebook request link deletes each listed request for the stored Facebook id, then opens the
 * recent-challenges screen. link builds a challenge link from a guid, and started, screen and
 * challengeGuid read the intent the activity launched.
 */
package pl.fenvolin.crashcourse.activities.interceptors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.HttpMethod;
import com.facebook.Request;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import pl.fenvolin.crashcourse.OnlineTest;
import pl.fenvolin.crashcourse.activities.Game;
import pl.fenvolin.crashcourse.activities.RecentChallengesActivity;
import pl.fenvolin.crashcourse.helpers.LocalStorage;
import pl.fenvolin.turtlesonice.R;

public class InterceptorsTest extends OnlineTest {

	private static Intent link(String guid) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.studio.example/toi/c/" + guid));
	}

	@Test
	public void challengeLinkOpensGameWithIt() throws Exception {
		String guid = challenge(user("Ann", null), 5, 1, 900);
		// Both handlers receive the same link and must behave the same way.
		for (Class<? extends Activity> c : List.of(HttpInterceptor.class, FacebookInterceptor.class)) {
			Activity a = Robolectric.buildActivity(c, link(guid)).setup().get();
			Intent game = started();
			assertEquals(Game.class.getName(), screen(game));
			assertEquals(guid, challengeGuid(game));
			assertTrue(a.isFinishing());
		}
	}

	@Test
	public void unknownChallengeSendsBackAndRequestLinkDeletesRequests() {
		// No challenge has this guid, so the lookup fails and the handler reports the network
		// error text before finishing.
		Activity a = Robolectric.buildActivity(HttpInterceptor.class, link("no-such-guid")).setup().get();
		await(() -> message().equals(a.getString(R.string.error_network)));
		assertTrue(a.isFinishing());

		LocalStorage.setFbid(app(), "100");
		// Cleared so the count below covers only the graph requests made by this launch.
		Request.executed.clear();
		Robolectric.buildActivity(FacebookInterceptor.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("https://apps.facebook.com/toi/?request_ids=11,22"))).setup();
		assertEquals(2, Request.executed.size());
		for (int i = 0; i < 2; i++) {
			// Each request id is joined to the stored Facebook id, so "11" becomes graph path
			// "11_100". Requests are deleted in the order they are listed.
			assertEquals((i == 0 ? "11" : "22") + "_100", Request.executed.get(i).getGraphPath());
			assertEquals(HttpMethod.DELETE, Request.executed.get(i).getHttpMethod());
		}
		assertEquals(RecentChallengesActivity.class.getName(), screen(started()));
	}
}
