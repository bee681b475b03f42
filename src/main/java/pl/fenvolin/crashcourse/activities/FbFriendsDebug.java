/*
 * Shows a debug screen reached from Authorization; its button handlers do nothing, and the private
 * helper puts a plain-text clip labelled "facebookUsername" on the system clipboard.
 */
package pl.fenvolin.crashcourse.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import pl.fenvolin.turtlesonice.R;

@SuppressLint("NewApi")
public class FbFriendsDebug extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fb_friends_debug);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false shows no options menu.
		return false;
	}

	public void btnKaren(View v)
	{
	}

	public void btnDavid(View v)
	{
	}

	public void btnDorothy(View v)
	{
	}

	public void btnNone(View v)
	{
	}

	public void copyKaren(View v)
	{
	}

	public void copyDorothy(View v)
	{
	}

	public void copyDavid(View v)
	{
	}

	public void copyBill(View v)
	{
	}

	/**
	 * Replaces whatever is on the clipboard with the given text.
	 */
	@SuppressLint("NewApi")
	private void PutStringInClipboard(String s)
	{

		// Gets a handle to the clipboard service.
		ClipboardManager clipboard =
				(ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		// Creates a new text clip to put on the clipboard
		ClipData clip = ClipData.newPlainText("facebookUsername", s);
		// Set the clipboard's primary clip.
		clipboard.setPrimaryClip(clip);
	}


}
