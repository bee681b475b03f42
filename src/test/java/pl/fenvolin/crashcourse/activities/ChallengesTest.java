/*
 * Tests the ways to find a challenge: the random, friend and recent items of NewGame's popup, and
 * the recent challenges list with its rows and friends-only filter. It also covers the errors for
 * a player without a Facebook id and for a server refusal. Challenges are posted through the real
 * REST client. The test then reads which screen was started and which challenge guid its intent
 * carries.
 */
package pl.fenvolin.crashcourse.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;

import pl.fenvolin.crashcourse.OnlineTest;
import pl.fenvolin.crashcourse.helpers.LocalStorage;
import pl.fenvolin.crashcourse.online.helpers.FacebookProxy;
import pl.fenvolin.turtlesonice.R;

public class ChallengesTest extends OnlineTest {

	private static NewGame newGame(String me) {
		// Setting HOWTOPLAY keeps NewGame from opening HowToPlay on its own, which would otherwise
		// be the first started screen the test reads.
		LocalStorage.setUserGuid(app(), me);
		LocalStorage.PutInt(app(), "HOWTOPLAY", 1);
		return Robolectric.buildActivity(NewGame.class).setup().get();
	}

	/** Opens the find-challenge popup and taps its item. */
	private static void pick(NewGame ng, int item) {
		// Popup items by position: 0 random, 1 friend, 2 recent.
		ng.findViewById(R.id.btnFindChallenge).performClick();
		((ViewGroup) shadowOf(app()).getLatestPopupWindow().getContentView()).getChildAt(item).performClick();
	}

	private static ListView recents(String me) {
		LocalStorage.setUserGuid(app(), me);
		RecentChallengesActivity a = Robolectric.buildActivity(RecentChallengesActivity.class).setup().get();
		ListView lv = a.findViewById(R.id.lvwRecentChallenges);
		// The adapter is set only once the server's list arrives, so its presence marks the load
		// as done.
		await(() -> lv.getAdapter() != null);
		return lv;
	}

	@Test
	public void randomChallengeFromPopupOpensGame() throws Exception {
		challenge(user("Ann", null), 3, 1, 2000);
		challenge(user("Bob", null), 5, 2, 2000);
		challenge(user("Cid", null), 5, 1, 1400);
		// Only Dan's challenge fits on all counts: Ann's has 3 balls, Bob's is mode 2 and Cid's
		// 1400 points are under 1500.
		String fits = challenge(user("Dan", null), 5, 1, 1600);
		LocalStorage.PutInt(app(), "PLAYER_EXPERIENCE", 20000); // level 3: at least 1500 points
		pick(newGame(user("Me", null)), 0);
		Intent game = started();
		assertEquals(Game.class.getName(), screen(game));
		assertEquals(fits, challengeGuid(game));
	}

	@Test
	public void popupNoGamesFriendAndRecent() throws Exception {
		String ann = challenge(user("Ann", "200"), 5, 1, 900);
		String me = user("Me", null);
		NewGame ng = newGame(me);
		LocalStorage.PutInt(app(), "PLAYER_EXPERIENCE", 20000);
		// At 20000 experience Ann's 900 points fall short, so the random pick finds nothing.
		pick(ng, 0);
		await(() -> !ng.pd.isShowing());
		assertEquals(ng.getString(R.string.error_noFriendsPlaying), message());

		pick(ng, 1);
		await(() -> !ng.pd.isShowing());
		// With no Facebook id on the server the friend pick stops with noFbid, and its OK leads to
		// Authorization.
		assertEquals(ng.getString(R.string.error_noFbid), message());
		clickOk();
		assertEquals(Authorization.class.getName(), screen(started()));

		server.users().get(me).Fbid = "100";
		// With an id and experience back at 0, the friend pick loads Ann's challenge.
		LocalStorage.PutInt(app(), "PLAYER_EXPERIENCE", 0);
		pick(ng, 1);
		assertEquals(ann, challengeGuid(started()));
		pick(ng, 2);
		assertEquals(RecentChallengesActivity.class.getName(), screen(started()));
	}

	@Test
	public void recentChallengesListAndTapLoadsIntoGame() throws Exception {
		String ann = challenge(user("Ann", "200"), 7, 2, 1500);
		challenge(user("Bob", null), 3, 1, 700);
		ListView lv = recents(user("Me", null));
		// Bob's challenge, posted after Ann's, is row 0.
		View bob = lv.getAdapter().getView(0, null, lv), annRow = lv.getAdapter().getView(1, null, lv);
		assertEquals("Leader: Bob", text(bob, R.id.rc_name));
		assertEquals("with 700 points", text(bob, R.id.rc_points));
		// Mode 1 shows as Gyro and 3 balls as Easy; Ann's mode 2 and 7 balls show as Waves and
		// Hard.
		assertEquals("Gyro", text(bob, R.id.rc_gameMode));
		assertEquals("Easy", text(bob, R.id.rc_difficulty));
		assertTrue(text(bob, R.id.rc_lastPlayed).matches("Last played .* ago"));
		ImageView thumb = bob.findViewById(R.id.rc_thumb);
		// A user without a Facebook id gets the friend drawable, while Ann's picture is requested
		// from the Graph URL of her id 200.
		assertEquals(R.drawable.friend, shadowOf(thumb.getDrawable()).getCreatedFromResId());
		assertEquals("Waves", text(annRow, R.id.rc_gameMode));
		assertEquals("Hard", text(annRow, R.id.rc_difficulty));
		assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) annRow.findViewById(R.id.rc_thumb))
				.startsWith("http://graph.facebook.com/200/picture"));

		lv.performItemClick(annRow, 1, 1);
		assertEquals(ann, challengeGuid(started()));
	}

	@Test
	public void recentFriendsOnlyNeedsFacebookAndServerErrorSendsBack() {
		challenge(user("Ann", "200"), 5, 1, 900);
		challenge(user("Bob", null), 5, 1, 800);
		String me = user("Me", null);
		FacebookProxy.isFbConnected = false;
		ListView lv = recents(me);
		assertEquals(2, lv.getAdapter().getCount());
		CheckBox box = ((View) lv.getParent()).findViewById(R.id.chkFriendsOnlyRecent);
		box.performClick();
		// Without a Facebook connection the box unchecks itself, shows noFbid and leaves the
		// setting at -1.
		assertFalse(box.isChecked());
		assertEquals(app().getString(R.string.error_noFbid), message());
		assertEquals(-1, LocalStorage.GetInt(app(), "FRIENDSONLYRECENT"));

		FacebookProxy.isFbConnected = true;
		server.users().get(me).Fbid = "100";
		ListAdapter all = lv.getAdapter();
		box.performClick();
		// Turning the filter on loads a new adapter, and only Ann's challenge is left.
		await(() -> lv.getAdapter() != all);
		assertEquals(1, lv.getAdapter().getCount());
		FacebookProxy.isFbConnected = false;

		server.users().get(me).Fbid = null; // the server refuses friends-only now
		// A fresh screen asks the server for friends only again, and the refusal shows the network
		// error whose OK finishes it.
		RecentChallengesActivity b = Robolectric.buildActivity(RecentChallengesActivity.class).setup().get();
		await(() -> message().equals(b.getString(R.string.error_network)));
		clickOk();
		await(b::isFinishing);
	}
}
