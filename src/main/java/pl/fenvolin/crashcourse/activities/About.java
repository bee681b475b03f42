/*
 * Shows the about layout with no options menu, and opens the ThirdParty screen when its button is
 * pressed.
 */
package pl.fenvolin.crashcourse.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import pl.fenvolin.turtlesonice.R;

/**
 * About screen; its button leads to the third party notices.
 */
public class About extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false keeps the options menu from being shown.
		return false;
	}
	
	/**
	 * The View parameter fits a layout onClick handler; MenusTest reaches it by clicking the
	 * "Third party" text.
	 */
	public void btnThirdPartyClick(View view)
	{
		startActivity(new Intent(getApplicationContext(), ThirdParty.class));
	}
}
