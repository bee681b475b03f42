/*
 * Serves as the main menu: it prepares the ad controller at start-up and starts the new game,
 * rankings, about and authorization screens from its button handlers.
 */
package pl.fenvolin.crashcourse.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import pl.fenvolin.crashcourse.online.helpers.AdController;
import pl.fenvolin.turtlesonice.R;

public class MainMenu extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_menu);

		// Called only so the singleton is set up when the menu opens; the returned instance is not
		// kept.
		AdController.GetInstance();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}
	
    public void btnNewGameClick(View view)
    {
    	// The application context is used, so each screen starts as a separate activity on top of
    	// the menu.
    	Intent newintent = new Intent(getApplicationContext(), NewGame.class);
		startActivity(newintent);
    }
    
    public void btnRankingsClick(View view)
    {
    	Intent newintent = new Intent(getApplicationContext(), Rankings.class);
		startActivity(newintent);
    }
    
    /**
     * Options has no action yet; the click does nothing.
     */
    public void btnOptionsClick(View view)
    {
    }
    
    public void btnAboutClick(View view)
    {
    	Intent newintent = new Intent(getApplicationContext(), About.class);
		startActivity(newintent);
    }
    
    public void btnAuthClick(View view)
    {
    	Intent newintent = new Intent(getApplicationContext(), Authorization.class);
		startActivity(newintent);
    }

	
}
