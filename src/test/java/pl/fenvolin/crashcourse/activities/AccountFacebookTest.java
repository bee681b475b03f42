package pl.fenvolin.crashcourse.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.TextView;

import com.facebook.Session;

import org.junit.Test;
import org.robolectric.Robolectric;

import pl.fenvolin.crashcourse.AppTest;
import pl.fenvolin.crashcourse.helpers.LocalStorage;
import pl.fenvolin.crashcourse.online.dto.RegistrationData;
import pl.fenvolin.crashcourse.online.helpers.FacebookProxy;
import pl.fenvolin.turtlesonice.R;

public class AccountFacebookTest extends AppTest {

	@Test
	public void connectDisconnectAndReconnect() {
		if (Session.getActiveSession() != null) Session.getActiveSession().closeAndClearTokenInformation();
		FacebookProxy.isFbConnected = false;
		Authorization a = Robolectric.buildActivity(Authorization.class).setup().get();
		((TextView) a.findViewById(R.id.txtAuthNickname)).setText("Tess");
		Button fb = a.findViewById(R.id.btnAuthFacebook);
		fb.performClick();
		idle(10);
		assertEquals("Disconnect", fb.getText().toString());
		assertTrue(((TextView) a.findViewById(R.id.fbConnectHint)).getText().toString().endsWith(" Local Player"));
		assertEquals("100000000000001", LocalStorage.getFbid(a));
		assertEquals(Session.getActiveSession().getAccessToken(), LocalStorage.getFbAuthToken(a));
		assertEquals("Local Player", LocalStorage.getFbFullName(a));
		await(() -> LocalStorage.getUserGuid(a) != null);
		RegistrationData user = server.users().get(LocalStorage.getUserGuid(a));
		assertEquals("Tess", user.UserName);
		assertEquals("100000000000001", user.Fbid);

		// a later visit
		FacebookProxy.isFbConnected = false;
		Authorization b = Robolectric.buildActivity(Authorization.class).setup().get();
		assertTrue(FacebookProxy.isFbConnected);
		fb = b.findViewById(R.id.btnAuthFacebook);
		assertEquals("Disconnect", fb.getText().toString());
		await(() -> "Tess".equals(((TextView) b.findViewById(R.id.txtAuthNickname)).getText().toString()));
		idle(10);

		fb.performClick();
		assertTrue(!Session.getActiveSession().isOpened() && !FacebookProxy.isFbConnected);
		assertNull(FacebookProxy.fbId);
		assertNull(FacebookProxy.fbAuthToken);
		assertNull(LocalStorage.getFbFullName(b));
		assertEquals(" Connect", fb.getText().toString());
		await(() -> server.users().get(LocalStorage.getUserGuid(b)).Fbid == null);
		assertEquals("Tess", server.users().get(LocalStorage.getUserGuid(b)).UserName);
	}
}
