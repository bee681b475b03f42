/*
 * Shows the how-to-play screen, applying the bundled playtime.ttf font to each of its seven text
 * views and closing when the layout is tapped.
 */
package pl.fenvolin.crashcourse.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pl.fenvolin.crashcourse.online.dto.RecentChallenges;
import pl.fenvolin.turtlesonice.R;

public class HowToPlay extends Activity {

	ProgressDialog pd;
	RecentChallenges rcs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.activity_howtoplay);
		// The typeface is created once and shared across all the text views.
		Typeface tf = Typeface.createFromAsset(getAssets(), "playtime.ttf");
		((TextView) findViewById(R.id.txtStory)).setTypeface(tf);
		((TextView) findViewById(R.id.txtHowtoComputer)).setTypeface(tf);
		((TextView) findViewById(R.id.txtHowtoPlayer)).setTypeface(tf);
		((TextView) findViewById(R.id.txtHowtoGolden)).setTypeface(tf);
		((TextView) findViewById(R.id.txtHowtoGyro)).setTypeface(tf);
		((TextView) findViewById(R.id.txtHowtoWave)).setTypeface(tf);
		((TextView) findViewById(R.id.txtTapAnywhere)).setTypeface(tf);
		
		// Tapping anywhere closes the screen
		RelativeLayout rlayout = (RelativeLayout)findViewById(R.id.layHowToPlay);
		// The listener sits on the root layout, so a tap anywhere that no child handles closes the
		// screen.
		rlayout.setOnClickListener(new View.OnClickListener() {

		    @Override
		    public void onClick(View v) {

		    	finish();
		    }
		});
	}


	@Override
	protected void onResume() {
		super.onResume();
	}
	
}
