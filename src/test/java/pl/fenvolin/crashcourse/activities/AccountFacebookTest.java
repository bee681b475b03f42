/*
 * Follows one account through three Authorization screens. First a failed and then a successful
 * Facebook connect registers the nickname with the Facebook id. Then a later visit restores the
 * connection without a click and keeps a nickname edit. Finally a disconnect clears the Facebook
 * values on the device and on the server, while the nickname stays.
 */
package pl.fenvolin.crashcourse.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.TextView;

import com.facebook.Session;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import pl.fenvolin.crashcourse.AppTest;
import pl.fenvolin.crashcourse.helpers.LocalStorage;
import pl.fenvolin.crashcourse.online.dto.RegistrationData;
import pl.fenvolin.crashcourse.online.helpers.FacebookProxy;
import pl.fenvolin.turtlesonice.R;

public class AccountFacebookTest extends AppTest {

	@Test
	public void connectDisconnectAndReconnect() {
		// Closing any earlier session and clearing the flag makes the first click start from not
		// connected.
		if (Session.getActiveSession() != null) Session.getActiveSession().closeAndClearTokenInformation();
		FacebookProxy.isFbConnected = false;
		Authorization a = Robolectric.buildActivity(Authorization.class).setup().get();
		((TextView) a.findViewById(R.id.txtAuthNickname)).setText("Tess");
		Button fb = a.findViewById(R.id.btnAuthFacebook);
		fb.performClick();
		Session.getActiveSession().closeAndClearTokenInformation(); // the user lookup fails
		idle(10);
		// After the failed lookup no dialog is left open and the app still counts as not
		// connected.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(FacebookProxy.isFbConnected);
		fb.performClick();
		idle(10);
		assertEquals("Disconnect", fb.getText().toString());
		assertTrue(((TextView) a.findViewById(R.id.fbConnectHint)).getText().toString().endsWith(" Local Player"));
		// The stored token must equal the now open session's token.
		assertEquals("100000000000001", LocalStorage.getFbid(a));
		assertEquals(Session.getActiveSession().getAccessToken(), LocalStorage.getFbAuthToken(a));
		assertEquals("Local Player", LocalStorage.getFbFullName(a));
		// Registration runs in the background, so the guid is awaited before the server record is
		// read.
		await(() -> LocalStorage.getUserGuid(a) != null);
		RegistrationData user = server.users().get(LocalStorage.getUserGuid(a));
		assertEquals("Tess", user.UserName);
		assertEquals("100000000000001", user.Fbid);

		// a later visit, after a restart: FacebookProxy's fields as a new process has them
		FacebookProxy.isFbConnected = false;
		FacebookProxy.fbId = null;
		FacebookProxy.fbAuthToken = null;
		// Only the server copy changes, so seeing "Tessa" later shows that reopening loads the
		// nickname from the server.
		server.users().get(LocalStorage.getUserGuid(a)).UserName = "Tessa";
		Authorization b = Robolectric.buildActivity(Authorization.class).setup().get();
		// Already true right after setup, though the static fields were reset, so no click is
		// needed to reconnect.
		assertTrue(FacebookProxy.isFbConnected);
		TextView nick = b.findViewById(R.id.txtAuthNickname);
		await(() -> "Tessa".equals(nick.getText().toString()));
		nick.setText("Tess");
		b.btnDoneOnClick(null);
		await(b::isFinishing);
		assertEquals("Tess", server.users().get(LocalStorage.getUserGuid(b)).UserName);
		assertEquals("100000000000001", server.users().get(LocalStorage.getUserGuid(b)).Fbid);

		Authorization c = Robolectric.buildActivity(Authorization.class).setup().get();
		await(() -> !c.pd.isShowing()); // the server's record arrived
		fb = c.findViewById(R.id.btnAuthFacebook);
		assertEquals("Disconnect", fb.getText().toString());

		fb.performClick();
		// All Facebook fields and the stored full name are cleared at once on the click, before
		// the server replies.
		assertTrue(!Session.getActiveSession().isOpened() && !FacebookProxy.isFbConnected);
		assertNull(FacebookProxy.fbId);
		assertNull(FacebookProxy.fbAuthToken);
		assertNull(LocalStorage.getFbFullName(c));
		assertEquals(" Connect", fb.getText().toString());
		await(() -> !ShadowDialog.getLatestDialog().isShowing()); // the re-registration's reply
		// Registering again without Facebook drops the id on the server but keeps the nickname.
		assertNull(server.users().get(LocalStorage.getUserGuid(c)).Fbid);
		assertEquals("Tess", server.users().get(LocalStorage.getUserGuid(c)).UserName);
	}
}
