/*
 * Covers the Authorization screen. A valid nickname registers on the server and stores the name
 * and gyro strength. A short one is refused on the device, a taken one after the server answers.
 * The controls stay disabled until the server replies and come back after a connectivity
 * broadcast.
 */
package pl.fenvolin.crashcourse.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import pl.fenvolin.crashcourse.OnlineTest;
import pl.fenvolin.crashcourse.helpers.LocalStorage;
import pl.fenvolin.turtlesonice.R;

public class AccountTest extends OnlineTest {

	private static Authorization open() {
		return Robolectric.buildActivity(Authorization.class).setup().get();
	}

	@Test
	public void goodNicknameRegistersAndReopeningShowsIt() {
		Authorization a = open();
		((SeekBar) a.findViewById(R.id.seekGyroStrength)).setProgress(3);
		((EditText) a.findViewById(R.id.txtAuthNickname)).setText("Turtle");
		a.btnDoneOnClick(null);
		await(a::isFinishing);
		String guid = LocalStorage.getUserGuid(a);
		assertEquals("Turtle", server.users().get(guid).UserName);
		assertEquals("Turtle", LocalStorage.GetString(a, "UserName"));
		assertEquals(4, LocalStorage.GetInt(a, "GYROSCOPE_STRENGTH"));

		// Only the server copy changes, so seeing "Tortoise" shows the reopened screen fetched the
		// name instead of reading storage.
		server.users().get(guid).UserName = "Tortoise";
		Authorization b = open();
		View root = b.getWindow().getDecorView();
		await(() -> text(root, R.id.txtAuthNickname).equals("Tortoise"));
		assertEquals(b.getString(R.string.authChange), text(root, R.id.lblAuthSummary));
	}

	@Test
	public void shortNicknameIsMarkedAndTakenNameWarns() {
		user("Taken", null);
		Authorization a = open();
		EditText nick = a.findViewById(R.id.txtAuthNickname);
		nick.setText("ab");
		a.btnDoneOnClick(null);
		// The short name is refused on the device: the field turns red, no dialog opens and the
		// gyro strength stays at -1.
		assertEquals(Color.RED, ((ColorDrawable) nick.getBackground()).getColor());
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(-1, LocalStorage.GetInt(a, "GYROSCOPE_STRENGTH"));

		// "taken" differs in case from the registered "Taken", yet the server still calls it
		// taken.
		nick.setText("taken");
		a.btnDoneOnClick(null);
		await(() -> message().contains("already taken"));
		assertFalse(a.isFinishing());
		View newGame = Robolectric.buildActivity(NewGame.class).setup().get().getWindow().getDecorView();
		// NewGame's nickname label stays empty, so the refused name was never stored.
		assertEquals("", text(newGame, R.id.lblNickname)); // the refused name isn't kept
		assertEquals(1, server.users().size());
	}

	@Test
	public void pingEnablesControlsAndNoServerDisablesThem() {
		// Tasks handed to the executor are dropped, so the screen is checked as it stands before
		// any reply.
		ShadowPausedAsyncTask.overrideExecutor(request -> {}); // no reply yet
		View waiting = open().getWindow().getDecorView();
		assertFalse(waiting.findViewById(R.id.btnAuthFacebook).isEnabled());
		assertFalse(waiting.findViewById(R.id.txtAuthNickname).isEnabled());
		ShadowPausedAsyncTask.overrideExecutor(null);

		Authorization[] a = { null };
		withServerDown(() -> {
			a[0] = open();
			await(() -> !a[0].findViewById(R.id.btnAuthFacebook).isEnabled());
			assertFalse(a[0].findViewById(R.id.txtAuthNickname).isEnabled());
			assertEquals(View.VISIBLE, a[0].findViewById(R.id.empty).getVisibility());
		});
		// The broadcast makes the screen try again now the server is back, which re-enables the
		// controls and hides the empty view.
		a[0].sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		await(() -> a[0].findViewById(R.id.btnAuthFacebook).isEnabled());
		assertTrue(a[0].findViewById(R.id.txtAuthNickname).isEnabled());
		assertEquals(View.GONE, a[0].findViewById(R.id.empty).getVisibility());
	}
}
