/*
 * Handles a VIEW intent by taking the last "/"-separated segment of its data as a challenge id. It
 * fetches that challenge through RestHelper behind a progress dialog, then passes it to Game as a
 * JSON string under "ChallengeJson". Intents with any other action start nothing here.
 */
package pl.fenvolin.crashcourse.activities.interceptors;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.codehaus.jackson.map.ObjectMapper;

import pl.fenvolin.crashcourse.activities.Game;
import pl.fenvolin.crashcourse.helpers.ErrorHelper;
import pl.fenvolin.crashcourse.interfaces.IRequestAsyncTasks;
import pl.fenvolin.crashcourse.online.dto.GameData;
import pl.fenvolin.crashcourse.online.helpers.AsyncRESTResponse;
import pl.fenvolin.crashcourse.online.helpers.RestHelper;
import pl.fenvolin.turtlesonice.R;

public class HttpInterceptor extends Activity implements IRequestAsyncTasks {
	private static final String TAG = "HTTP_INTERCEPTOR";

	ProgressDialog pd;
	
	@Override
	 protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    Intent intent = getIntent();
	    final String action = intent.getAction();
	   
	    // No "/c/" check is made, so any VIEW data string is split; ".../c/abc" gives the id
	    // "abc".
	    if (Intent.ACTION_VIEW.equals(action)) {
	    	 String path = intent.getDataString();
	    	 Log.d(TAG, path);
	    	 String[] elements = path.split("/");
	    	 String challengeGuid = elements[elements.length - 1];
	    	 RestHelper.GetChallengeByGuid(this, challengeGuid, this);
	    	
	    	 pd = ProgressDialog.show(this, getResources().getString(R.string.pleaseWait), getResources().getString(R.string.connecting));
	     } 
		   
	}

	@Override
	public void onTaskCompleted(AsyncRESTResponse result) {
		// Dismisses the dialog created in onCreate, which is set only on the VIEW path.
		pd.dismiss();
		
		if (result.ResponseStatus != AsyncRESTResponse.StatusCode.OK) {
			ErrorHelper.SendBackWithNetworkError(this);
		}
		
		if (result.ResponseType == AsyncRESTResponse.RestResponseType.Challenge) {
			GameData gd = (GameData)result.DecodedResponse;
			ObjectMapper om = new ObjectMapper();

			try {
				Intent i = new Intent(getApplicationContext(), Game.class);
				String json =  om.writeValueAsString(gd);
				i.putExtra("ChallengeJson", json);
				startActivity(i);
			} catch (Exception e) {
				finish();
			}
		}
		// Runs on every path, so this activity closes once the result has been handled.
		finish();
	}
}
