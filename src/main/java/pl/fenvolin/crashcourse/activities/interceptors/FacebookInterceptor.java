/*
 * Opens a challenge from an incoming link, or handles a tapped Facebook app request. When the
 * intent's data contains "/c/", the last path segment is used as the challenge id, a lookup is
 * started through RestHelper and a progress dialog is shown. onTaskCompleted then dismisses the
 * dialog, serializes the returned GameData to JSON and starts Game with it. Otherwise the request
 * ids in the link are deleted from Facebook in one batch, and the user is sent to
 * RecentChallengesActivity.
 */
package pl.fenvolin.crashcourse.activities.interceptors;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;

import java.util.LinkedList;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;

import pl.fenvolin.crashcourse.activities.Game;
import pl.fenvolin.crashcourse.activities.RecentChallengesActivity;
import pl.fenvolin.crashcourse.helpers.ErrorHelper;
import pl.fenvolin.crashcourse.helpers.LocalStorage;
import pl.fenvolin.crashcourse.interfaces.IRequestAsyncTasks;
import pl.fenvolin.crashcourse.online.dto.GameData;
import pl.fenvolin.crashcourse.online.helpers.AsyncRESTResponse;
import pl.fenvolin.crashcourse.online.helpers.RestHelper;
import pl.fenvolin.turtlesonice.R;

public class FacebookInterceptor extends Activity implements IRequestAsyncTasks {
	private static final String TAG = "FACEBOOK_INTERCEPTOR";

	ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		final String action = intent.getAction();
		String path = intent.getDataString();
	   
		// Together with the next branch, any intent whose data contains "/c/" is handled as a
		// challenge link; the action only decides which of the two identical blocks runs.
		if (Intent.ACTION_VIEW.equals(action) && path != null && path.contains("/c/")) {
	    	 Log.d(TAG, path);
	    	 // split drops trailing empty strings, so both ".../c/abc" and ".../c/abc/" give "abc"
	    	 // as the last element.
	    	 String[] elements = path.split("/");
	    	 String challengeGuid = elements[elements.length - 1];
	    	 RestHelper.GetChallengeByGuid(this, challengeGuid, getApplicationContext());
	    	
	    	 pd = ProgressDialog.show(this, getResources().getString(R.string.pleaseWait), getResources().getString(R.string.connecting));
		} else if (path != null && path.contains("/c/"))
		{
			 Log.d(TAG, path);
	    	 String[] elements = path.split("/");
	    	 String challengeGuid = elements[elements.length - 1];
	    	 RestHelper.GetChallengeByGuid(this, challengeGuid, getApplicationContext());
	    	
	    	 pd = ProgressDialog.show(this, getResources().getString(R.string.pleaseWait), getResources().getString(R.string.connecting));
		} else {
			// the user clicked on a request
	        try {
	            Uri intentUri = getIntent().getData();
	            if (intentUri != null) {
	                // A link without request_ids gives null here, so the split below throws; the
	                // catch only logs it, and the navigation after the try still runs.
	                String requestIdParam = 
	                        intentUri.getQueryParameter("request_ids");

	                String[] requestIdStrings =
	                        requestIdParam.split(",");

	                List<Request> reqs = new LinkedList<Request>();
	                for (String requestIdString : requestIdStrings) {
	                    // Each Graph path joins the request id and the stored Facebook id with an
	                    // underscore, so "123" and "456" give "123_456". It is sent as a DELETE
	                    // with no parameters.
	                    Request deleteFBRequestRequest =
	                            new Request(Session.getActiveSession(), 
	                                requestIdString + "_" + LocalStorage.getFbid(this), 
	                                new Bundle(), HttpMethod.DELETE);

	                    reqs.add(deleteFBRequestRequest);
	                }
	                
	                // Runs asynchronously, so the navigation below does not wait for the
	                // deletions.
	                Request.executeBatchAsync(reqs);
	            }
	        } catch (Exception x) {
	            Log.w(TAG, "Failed deleting facebook app requests " + x);
	        }
	    	
	    	Intent i = new Intent(getApplicationContext(), RecentChallengesActivity.class);
	 		startActivity(i);
	 		finish();
		}
		   
	}

	@Override
	public void onTaskCompleted(AsyncRESTResponse result) {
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
		// Reached on every path, so this activity closes once the result is handled, whether or
		// not Game was started.
		finish();
	}
}
