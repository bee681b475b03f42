/*
 * Clicks through the menu screens and checks where each control leads and what it shows. This
 * covers the main menu items and NewGame's player card. It also covers NewGame's difficulty, mode
 * and find-challenge popups, HowToPlay's font and tap to close, and the About and account links.
 * Controls are found by their visible text, and the screen a click opened is read from the
 * activity's next started intent.
 */
package pl.fenvolin.crashcourse.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import pl.fenvolin.crashcourse.AppTest;
import pl.fenvolin.crashcourse.global.GlobalVariables;
import pl.fenvolin.crashcourse.helpers.LocalStorage;
import pl.fenvolin.turtlesonice.R;

public class MenusTest extends AppTest {

	/** Clicks the view showing text (a layout's onClick handler runs) and answers the screen it started, or null. */
	private static Class<?> click(Activity a, String text) {
		ArrayList<View> found = new ArrayList<>();
		a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// Clicks the first view whose text matches, e.g. the "Rankings" item.
		found.get(0).performClick();
		return started(a);
	}

	private static Class<?> started(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		try {
			// Null when the click started nothing, as the Options item does below.
			return i == null ? null : Class.forName(i.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static int resId(View v, boolean background) {
		ImageView iv = (ImageView) v;
		// Reads the resource id a drawable was loaded from, taken from the view's background or
		// its image.
		return shadowOf(background ? iv.getBackground() : iv.getDrawable()).getCreatedFromResId();
	}

	private static NewGame newGame() {
		return Robolectric.buildActivity(NewGame.class).setup().get();
	}

	@Test
	public void mainMenuOpensItsScreens() {
		MainMenu m = Robolectric.buildActivity(MainMenu.class).setup().get();
		assertEquals(NewGame.class, click(m, "New game"));
		assertEquals(Rankings.class, click(m, "Rankings"));
		assertEquals(About.class, click(m, "About"));
		assertEquals(Authorization.class, click(m, "Account"));
		assertNull(click(m, "Options"));
	}

	@Test
	public void newGameShowsPlayerCardFromExperience() {
		LocalStorage.PutInt(RuntimeEnvironment.getApplication(), "HOWTOPLAY", 1);
		LocalStorage.PutString(RuntimeEnvironment.getApplication(), "UserName", "Tess");
		// experience, level, title, fill (of the border), fill colour, medal
		Object[][] cards = { { 0, 1, "Adept", 0f, R.drawable.xp_bar_fill_red, R.drawable.t1m1 },
				{ 12500, 2, "Newcomer", 0.5f, R.drawable.xp_bar_fill_yellow, R.drawable.t1m2 },
				{ 41000, 3, "Rookie", 0.7f, R.drawable.xp_bar_fill_green, R.drawable.t1m3 },
				{ GlobalVariables.GetExperienceRequiredForLevel(15), 15, "Illustrious", 1f, R.drawable.xp_bar_fill_green, R.drawable.t5m15 } };
		// The fill width is checked as the border width times the fraction, cut to an int; e.g. at
		// 12500 experience the bar is half the border. A total exactly at
		// GetExperienceRequiredForLevel(15) already counts as level 15.
		for (Object[] c : cards) {
			LocalStorage.PutInt(RuntimeEnvironment.getApplication(), "PLAYER_EXPERIENCE", (Integer) c[0]);
			NewGame g = newGame();
			assertEquals("Tess", ((TextView) g.findViewById(R.id.lblNickname)).getText().toString());
			assertEquals("Level " + c[1], ((TextView) g.findViewById(R.id.lblLevel)).getText().toString());
			assertEquals(c[2], ((TextView) g.findViewById(R.id.lblTitle)).getText().toString());
			int border = g.findViewById(R.id.imgXpBorder).getLayoutParams().width;
			assertEquals((int) (border * (Float) c[3]), g.findViewById(R.id.imgXpFill).getLayoutParams().width);
			assertEquals(c[4], resId(g.findViewById(R.id.imgXpFill), true));
			assertEquals(c[5], resId(g.findViewById(R.id.imgMedal), false));
		}
	}

	/** The popup shown last: each of its items lies whole within the screen. */
	private static ViewGroup assertRowOnScreen(Activity a, int items) {
		// Idling runs the posted layout so item positions and widths are real before they are
		// measured.
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup row = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(items, row.getChildCount());
		int[] at = new int[2];
		for (int i = 0; i < items; i++) {
			View item = row.getChildAt(i);
			item.getLocationOnScreen(at);
			// An item passes when its left edge is on screen, it has a width, and its right edge
			// lies within the display width.
			assertTrue("item " + i + " at " + at[0] + " width " + item.getWidth(), at[0] >= 0 && item.getWidth() > 0
					&& at[0] + item.getWidth() <= a.getResources().getDisplayMetrics().widthPixels);
		}
		return row;
	}

	@Test
	public void newGamePopupsStoreDifficultyAndMode() {
		LocalStorage.PutInt(RuntimeEnvironment.getApplication(), "HOWTOPLAY", 1);
		NewGame g = newGame();
		// Each row: button, item index in its popup, value stored, icon shown. Difficulty items 0,
		// 1 and 2 store 3, 5 and 7; mode items 0 and 1 store 1 and 2.
		int[][] choices = { { R.id.btnDifficulty, 0, 3, R.drawable.difficulty_easy_icon }, { R.id.btnDifficulty, 2, 7, R.drawable.difficulty_hard_icon },
				{ R.id.btnDifficulty, 1, 5, R.drawable.difficulty_medium_icon }, { R.id.btnGameMode, 1, 2, R.drawable.gamemode_wave_icon },
				{ R.id.btnGameMode, 0, 1, R.drawable.gamemode_gyro_icon } };
		g.findViewById(R.id.btnFindChallenge).performClick();
		assertRowOnScreen(g, 3);
		for (int[] c : choices) {
			boolean difficulty = c[0] == R.id.btnDifficulty;
			g.findViewById(c[0]).performClick();
			// The difficulty popup has three items, the mode popup two.
			ViewGroup row = assertRowOnScreen(g, difficulty ? 3 : 2);
			row.getChildAt(c[1]).performClick();
			assertEquals(c[2], difficulty ? LocalStorage.getDifficulty(g) : LocalStorage.getGameMode(g));
			// The chosen option's icon becomes the background of the matching icon view.
			assertEquals(c[3], resId(g.findViewById(difficulty ? R.id.imgDifficultyIcon : R.id.imgGameModeIcon), true));
		}
	}

	@Test
	public void newGameOpensAccountAndHowToPlay() {
		NewGame g = newGame();
		// On a first visit, with HOWTOPLAY unset, NewGame opens HowToPlay by itself.
		assertEquals(HowToPlay.class, started(g));
		g.findViewById(R.id.lblNickname).performClick();
		assertEquals(Authorization.class, started(g));
		assertEquals(HowToPlay.class, click(g, "How to play"));
		// A second NewGame starts nothing, so the first visit recorded that how-to-play was shown.
		assertNull(started(newGame()));
	}

	@Test
	public void howToPlayUsesItsFontAndClosesOnTap() {
		HowToPlay h = Robolectric.buildActivity(HowToPlay.class).setup().get();
		for (int id : new int[] { R.id.txtStory, R.id.txtHowtoComputer, R.id.txtHowtoPlayer, R.id.txtHowtoGolden, R.id.txtHowtoGyro,
				R.id.txtHowtoWave, R.id.txtTapAnywhere })
			assertEquals("playtime.ttf", shadowOf(((TextView) h.findViewById(id)).getTypeface()).getFontDescription().getFamilyName());
		h.findViewById(R.id.layHowToPlay).performClick();
		// Tapping anywhere on the layout finishes the screen.
		assertTrue(h.isFinishing());
	}

	@Test
	public void aboutOpensThirdPartyAndAccountOpensTestUsers() {
		assertEquals(ThirdParty.class, click(Robolectric.buildActivity(About.class).setup().get(), "Third party"));
		assertEquals(FbFriendsDebug.class, click(Robolectric.buildActivity(Authorization.class).setup().get(), "Test users"));
	}
}
