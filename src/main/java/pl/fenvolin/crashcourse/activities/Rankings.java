/*
 * Builds a tab bar with one tab for the gyro mode and one for the waves mode. Selecting a tab puts
 * a new RankingsFragment for that mode into the container. The friends-only checkbox handler is
 * forwarded to whichever fragment was shown last.
 */
package pl.fenvolin.crashcourse.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

import pl.fenvolin.crashcourse.fragments.RankingsFragment;
import pl.fenvolin.crashcourse.global.GlobalVariables;
import pl.fenvolin.crashcourse.logic.GameParams;
import pl.fenvolin.turtlesonice.R;

/**
 * Rankings with one tab per game mode, each showing a RankingsFragment.
 */
public class Rankings extends Activity implements ActionBar.TabListener {
	
	private RankingsFragment shown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rankings);
		
		ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// Each tab's tag holds its mode id, which onTabSelected reads back to build the fragment
		// for that mode.
		for (int mode : new int[] { GameParams.GAMEMODE_GYRO, GameParams.GAMEMODE_WAVES }) {
			actionBar.addTab(actionBar.newTab().setText(GlobalVariables.ReverseResolveGameMode(mode)).setTag(mode).setTabListener(this));
		}
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// A fresh fragment is made on every selection, and shown is updated so that later checkbox
		// clicks reach the fragment now on screen.
		shown = RankingsFragment.newInstance((Integer) tab.getTag());
		ft.replace(R.id.rankingsContainer, shown);
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
	
	// The checkbox in the fragment's layout calls its handler on the activity.
	public void chkFriendsOnly(View view)
	{
		shown.chkFriendsOnly(view);
	}
}
