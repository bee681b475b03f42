/*
 * Base for tests that use the test game server. Users are put straight into the server's map,
 * while challenges go through the app's own RestHelper, as the game posts them. Other helpers read
 * which screen the app started and what its latest dialog says. Helpers that depend on a reply
 * wait for it with await.
 */
package pl.fenvolin.crashcourse;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import pl.fenvolin.crashcourse.helpers.LocalStorage;
import pl.fenvolin.crashcourse.logic.GameParams;
import pl.fenvolin.crashcourse.online.dto.GameData;
import pl.fenvolin.crashcourse.online.dto.RegistrationData;
import pl.fenvolin.crashcourse.online.helpers.RestHelper;

/** Helpers of the online tests: users and challenges on the server stand-in, started screens, dialogs. */
public abstract class OnlineTest extends AppTest {

	@Before
	public void noPictureDownloads() {
		ImageLoader.getInstance().denyNetworkDownloads(true); // Facebook pictures stay off the network
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A registered user; answers its guid. */
	protected static String user(String name, String fbid) {
		RegistrationData rd = new RegistrationData();
		// The guid comes from the name, e.g. "Ann" gives "Ann-guid", so calling again with the
		// same name replaces that user's record.
		rd.UserGuid = name + "-guid";
		rd.UserName = name;
		rd.Fbid = fbid;
		server.users().put(rd.UserGuid, rd);
		return rd.UserGuid;
	}

	/** Posts the user's round as EndScene does; answers the challenge's guid. */
	protected static String challenge(String user, int balls, int mode, int score) {
		// The stored guid decides whose round is posted, so it is switched to the poster first.
		LocalStorage.setUserGuid(app(), user);
		GameParams gp = new GameParams(balls, mode);
		gp.Score = score;
		// A one-element array lets the callback, which runs later, hand the guid back to this
		// method.
		String[] guid = { null };
		RestHelper.PostChallenge(app(), gp, false, r -> guid[0] = ((GameData) r.DecodedResponse).Guid);
		await(() -> guid[0] != null);
		return guid[0];
	}

	protected static Intent started() {
		Intent[] i = { null };
		// Polls because the start may come from a REST callback; the assignment inside the
		// condition keeps the intent that ended the wait.
		await(() -> (i[0] = shadowOf(app()).getNextStartedActivity()) != null);
		return i[0];
	}

	protected static String screen(Intent i) {
		return i.getComponent().getClassName();
	}

	protected static String challengeGuid(Intent i) throws Exception {
		return GameData.DecodeString(i.getStringExtra("ChallengeJson")).Guid;
	}

	/** The message of the latest dialog shown. */
	protected static String message() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Answers an empty string when no dialog was shown or the latest one is not an
		// AlertDialog.
		return d instanceof AlertDialog ? String.valueOf(shadowOf((AlertDialog) d).getMessage()) : "";
	}

	protected static void clickOk() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
