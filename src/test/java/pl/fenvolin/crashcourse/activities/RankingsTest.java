/*
 * Drives the Rankings activity under Robolectric against the online test server. It checks the
 * per-mode tabs, the phone's stored best score, the server's ranking rows and the friends-only
 * filter. The tab helper builds the activity on its first call and then selects an action-bar tab.
 * It waits until the list holds an adapter other than the one passed in, so each call returns only
 * after a fresh answer has been shown. row flattens one rendered row into a single string so one
 * assert covers it.
 */
package pl.fenvolin.crashcourse.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ActionBar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import pl.fenvolin.crashcourse.OnlineTest;
import pl.fenvolin.crashcourse.helpers.LocalStorage;
import pl.fenvolin.crashcourse.online.helpers.FacebookProxy;
import pl.fenvolin.turtlesonice.R;

public class RankingsTest extends OnlineTest {

	/**
	 * Built by the first tab call and reused after that, so later tab switches act on the same
	 * activity and on the state it keeps.
	 */
	private Rankings rankings;

	/** Rankings of the given tab once the server's list has arrived. */
	private ListView tab(int index, ListAdapter old) {
		if (rankings == null) {
			// The user guid is stored before the activity is built, so it is in place from the
			// first lifecycle callback onward.
			LocalStorage.setUserGuid(app(), user("Me", "100"));
			rankings = Robolectric.buildActivity(Rankings.class).setup().get();
		}
		ActionBar bar = rankings.getActionBar();
		bar.selectTab(bar.getTabAt(index));
		// A one-slot array lets the lambda passed to await assign the view, because a lambda
		// cannot assign a local variable.
		ListView[] lv = { null };
		// Requiring a non-null adapter that differs from old stops the previous tab's list from
		// passing as the new one. With old null, any adapter counts.
		await(() -> (lv[0] = rankings.findViewById(R.id.lvwRankings)).getAdapter() != null && lv[0].getAdapter() != old);
		return lv[0];
	}

	/** Rank, difficulty, score, name and friend icon of a row. */
	private static String row(ListView lv, int i) {
		// getView with a null convertView inflates a fresh row, so any row can be read without
		// scrolling the list.
		View r = lv.getAdapter().getView(i, null, lv);
		// Gives, for example, "1 Medium 900 Ann true": rank, difficulty label, score, name, then
		// whether the friend icon is visible.
		return text(r, R.id.txtNumber) + " " + text(r, R.id.txtBallsNumber) + " " + text(r, R.id.txtScore) + " "
				+ text(r, R.id.txtName) + " " + (r.findViewById(R.id.rankings_f_icon).getVisibility() == View.VISIBLE);
	}

	@Test
	public void tabPerModeWithPhoneBestAndServerRanking() {
		challenge(user("Ann", "200"), 5, 1, 900);
		String bob = user("Bob", null);
		challenge(bob, 3, 1, 500);
		challenge(bob, 7, 2, 3000);
		// Stores the phone's best for mode 1 with difficulty 7, which the first tab shows as "
		// 1234 (Hard)". The second tab has no such keys and shows " 0".
		LocalStorage.PutInt(app(), "GAMEMODE1", 1234);
		LocalStorage.PutInt(app(), "GAMEMODE1DIFFICULTY", 7);
		ListView lv = tab(0, null);
		ActionBar bar = rankings.getActionBar();
		assertEquals(2, bar.getTabCount());
		assertEquals("Gyro", bar.getTabAt(0).getText());
		assertEquals("Waves", bar.getTabAt(1).getText());
		assertEquals(" 1234 (Hard)", text(lv.getRootView(), R.id.txtPhoneScore));
		assertEquals(2, lv.getAdapter().getCount());
		// Only the first user has a Facebook id, so only that row shows the friend icon. Ball
		// counts 5 and 3 show as Medium and Easy, and 7 shows as Hard.
		assertEquals("1 Medium 900 Ann true", row(lv, 0));
		assertEquals("2 Easy 500 Bob false", row(lv, 1));

		// Passing the current adapter makes tab wait until the Waves list has replaced the Gyro
		// one.
		lv = tab(1, lv.getAdapter());
		assertEquals(" 0", text(lv.getRootView(), R.id.txtPhoneScore));
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("1 Hard 3000 Bob false", row(lv, 0));
	}

	@Test
	public void friendsOnlyNeedsFacebookAndIsKeptPerMode() {
		challenge(user("Ann", "200"), 5, 1, 900);
		challenge(user("Bob", null), 5, 1, 800);
		FacebookProxy.isFbConnected = false;
		ListView lv = tab(0, null);
		CheckBox box = lv.getRootView().findViewById(R.id.chkFriendsOnly);
		// Without a Facebook connection the click is refused: the box stays unchecked, an error
		// message shows and FRIENDSONLY1 stays at -1.
		box.performClick();
		assertFalse(box.isChecked());
		assertEquals(app().getString(R.string.error_noFbid), message());
		assertEquals(-1, LocalStorage.GetInt(app(), "FRIENDSONLY1"));

		FacebookProxy.isFbConnected = true;
		ListAdapter all = lv.getAdapter();
		box.performClick();
		await(() -> lv.getAdapter() != all);
		// Reset as soon as the filtered list arrives, so the tab switches below rest on the stored
		// per-mode choice and not on a live connection.
		FacebookProxy.isFbConnected = false;
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("1 Medium 900 Ann true", row(lv, 0));

		// Switching to Waves and back shows the choice is kept per mode: unchecked on Waves, still
		// checked with its one row on Gyro.
		ListView waves = tab(1, lv.getAdapter());
		assertFalse(((CheckBox) waves.getRootView().findViewById(R.id.chkFriendsOnly)).isChecked());
		ListView gyro = tab(0, waves.getAdapter());
		assertTrue(((CheckBox) gyro.getRootView().findViewById(R.id.chkFriendsOnly)).isChecked());
		assertEquals(1, gyro.getAdapter().getCount());
	}
}
