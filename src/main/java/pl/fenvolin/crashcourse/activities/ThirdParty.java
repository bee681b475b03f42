/*
 * Shows the activity_third_party layout; onCreateOptionsMenu returns false, so no options menu
 * appears.
 */
package pl.fenvolin.crashcourse.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import pl.fenvolin.turtlesonice.R;

public class ThirdParty extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_third_party);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

}
