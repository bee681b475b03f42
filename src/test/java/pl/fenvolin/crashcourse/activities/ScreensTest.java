/*
 * Opens two screens under Robolectric and checks that each one's window holds a view showing an
 * expected text, which proves its layout was inflated. assertShows searches the decor view by
 * displayed text and fails with the screen's class name when nothing matches.
 */
package pl.fenvolin.crashcourse.activities;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

import pl.fenvolin.crashcourse.AppTest;

public class ScreensTest extends AppTest {

	/** The screen, opened, shows a view of its layout with this text. */
	private static void assertShows(Class<? extends Activity> screen, String text) {
		ArrayList<View> found = new ArrayList<>();
		// FIND_VIEWS_WITH_TEXT matches views whose displayed text contains the given text,
		// ignoring case.
		Robolectric.buildActivity(screen).setup().get().getWindow().getDecorView()
				.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		assertFalse(screen.getSimpleName(), found.isEmpty());
	}

	@Test
	public void thirdPartyAndTestUsersShowTheirLayouts() {
		assertShows(ThirdParty.class, "Third party software");
		assertShows(FbFriendsDebug.class, "Copy Karen");
	}
}
