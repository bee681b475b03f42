/*
 * Manages a Facebook login and the challenge posts made through it. Login state lives in static
 * fields (fbId, fbAuthToken, isFbConnected), which are copied into LocalStorage. Connect opens a
 * session, fetches the user, stores the details and calls SendData, which registers the account
 * with the game server through RestHelper.Register. Reconnect restores that state from the cached
 * session, and Disconnect clears it and registers again. The static progress dialog pd is opened
 * by Connect or SendData and closed by the registration callback or by a failed login.
 * PostOpenChallenge shares a challenge link, and PostDirectChallenge sends app requests and
 * reports their recipients through RestHelper.InviteFriends.
 */
package pl.fenvolin.crashcourse.online.helpers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import pl.fenvolin.crashcourse.helpers.ErrorHelper;
import pl.fenvolin.crashcourse.helpers.LocalStorage;
import pl.fenvolin.crashcourse.interfaces.IRequestAsyncTasks;
import pl.fenvolin.crashcourse.logic.GameParams;
import pl.fenvolin.crashcourse.online.dto.RegistrationData;
import pl.fenvolin.turtlesonice.R;

public class FacebookProxy {
	private static final String TAG = "FacebookProxy";
    private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
    private static boolean pendingPublishReauthorization = false;
    public static String fbId = null;
    public static String fbAuthToken = null;
    public static boolean isFbConnected = false;

	/**
	 * Returns true only when a token is stored, the cached session opens, and the stored full name
	 * is neither null nor the text "null". fbId and fbAuthToken are loaded before the name check,
	 * so they stay set even when that check fails; isFbConnected is then left unchanged.
	 */
	public static boolean Reconnect(Context ctx)
    {
        if (LocalStorage.getFbAuthToken(ctx) != null)
        {
        	try
        	{
        		Session.openActiveSessionFromCache(ctx);
        		if (Session.getActiveSession().isOpened())
        		{
        			fbId = LocalStorage.getFbid(ctx);
        			fbAuthToken = LocalStorage.getFbAuthToken(ctx);
        			String fullName = LocalStorage.getFbFullName(ctx);
        			if (fullName == null || fullName.equals("null"))
        			{
        				return false;
        			}
        			
    			    Log.d(TAG, "Welcome " + fullName);
    			    isFbConnected = true;
    			    return true;
        		}
        		else
        		{
        			Log.d(TAG, "Facebook login expired");
        			isFbConnected = false;
        			return false;
        		}
        	}
        	catch (Exception ex)
        	{
        		// Any failure while opening the cached session wipes the stored token, name and
        		// id, so the next call stops at the first check.
        		LocalStorage.setFbAuthToken(ctx, null);
        		LocalStorage.setFbFullName(ctx, null);
        		LocalStorage.setFbid(ctx, null);
        		return false;
        	}
	    }
        else
        {
        	return false;
        }
    }
    
    /**
     * Registers the user with the server, sending the stored user GUID, the nickname typed into
     * txtAuthNickname, and the Facebook id and token (null after Disconnect). The activity must
     * contain that text view. The reply arrives in onPostExecute on the main thread, so when this
     * runs on that thread, pd is assigned below before the callback can dismiss it.
     */
    static void SendData(final Activity act)
    {
    	String nickname = ((TextView)act.findViewById(R.id.txtAuthNickname)).getText().toString();
    	
    	RegistrationData rd = new RegistrationData();
    	rd.UserGuid = LocalStorage.getUserGuid(act);
    	rd.UserName = nickname;
    	rd.Fbid = FacebookProxy.fbId;
    	rd.FbAuthToken = fbAuthToken;
    	RestHelper.Register(new IRequestAsyncTasks() {

			@Override
			public void onTaskCompleted(
					AsyncRESTResponse result) {
				pd.dismiss();
				// Only a registration result is kept; the GUID and name returned by the server
				// overwrite the local UserGuid and UserName.
				if (result.ResponseType == AsyncRESTResponse.RestResponseType.RegistrationResult)
				{
					RegistrationData rc = (RegistrationData)result.DecodedResponse;
					LocalStorage.PutString(act, "UserGuid", rc.UserGuid);
					LocalStorage.PutString(act, "UserName", rc.UserName);
				}				
			} }, rd);
    	
        // Reuses the dialog that Connect already shows instead of stacking a second one.
        if (FacebookProxy.pd == null || !FacebookProxy.pd.isShowing())
        {
        	FacebookProxy.pd = ProgressDialog.show(act, act.getResources().getString(R.string.pleaseWait), act.getResources().getString(R.string.connecting));
        }
    }

    /**
     * Progress dialog shared by Connect and SendData, dismissed by the registration callback or by
     * Connect when login fails.
     */
    static ProgressDialog pd;
	/**
	 * Closes the session, clears the in-memory login and the stored full name, then registers
	 * again so the server receives a null Facebook id and token. The stored token and id remain,
	 * but Reconnect cannot return true without a stored name. Any exception, such as a missing
	 * session or a context that is not an Activity, is swallowed and skips the remaining steps.
	 */
	public static void Disconnect(Context ctx)
	{
		try
		{
			Session.getActiveSession().closeAndClearTokenInformation();
			
			isFbConnected = false;
			fbAuthToken = null;
			fbId = null;
			LocalStorage.setFbFullName(ctx, null);
			SendData((Activity)ctx);
		}
		catch(Exception ex)
		{
			
		}
	}
	
    /**
     * The feed dialog being shown, with its action and parameters; set just before it shows and
     * reset to null when it completes.
     */
    private static WebDialog dialog;
	private static Bundle dialogParams;

	protected static Object dialogAction;	
	
	public static void PostOpenChallenge(final Activity ctx, final GameParams gp)
	{
		
		if (gp.ChallengeGuid.length() != 36)
		{
			Log.e(TAG, "Invalid GUID, can't post to Facebook");
			return;
		}
		
		Session session = Session.getActiveSession();
	    if (session != null){
            Bundle params = new Bundle();
            params.putString("name", "Beat me @ Turtles on Ice!");
            params.putString("description", "Are you up to the challenge?");
            params.putString("caption", "I just scored " + gp.Score + " points! Can you beat my score?");
            params.putString("picture", "https://api.studio.example/appIco3.png");
            params.putString("link", "https://api.studio.example/toi/c/" + gp.ChallengeGuid);

            showDialogWithoutNotificationBar(ctx, "feed", params);
	    }
	}
	
	/**
	 * Sends app requests that carry the challenge GUID as their data, after the same checks as
	 * PostOpenChallenge.
	 */
	public static void PostDirectChallenge(final Activity ctx, final GameParams gp)
	{
		if (gp.ChallengeGuid.length() != 36)
		{
			Log.e(TAG, "Invalid GUID, can't post challenge");
			return;
		}
		
		Session session = Session.getActiveSession();
	    if (session != null){
            Bundle params = new Bundle();
            params.putString("message", "I just scored " + gp.Score + " points in Turtles on Ice! Can you beat my score?");
            params.putString("data", gp.ChallengeGuid);
            params.putString("method", "apprequests");
            
            WebDialog requestsDialog = new WebDialog.RequestsDialogBuilder(ctx,
                    Session.getActiveSession(),
                    params)
                    .setOnCompleteListener(new WebDialog.OnCompleteListener() {

                        @Override
                        public void onComplete(Bundle values,
                                FacebookException error) {

                            // A cancellation skips both blocks. Any other error shows the network
                            // error and still runs the next block, which reports "No challenges
                            // were sent" unless values holds a request id.
                            if (error != null && !(error instanceof FacebookOperationCanceledException)) {
                                ErrorHelper.DisplayNetworkError(ctx);
                            }

                            if (error == null || !(error instanceof FacebookOperationCanceledException)) 
                            {
                                if (values == null || values.getString("request") == null)
                                {
                                    ErrorHelper.DisplayCustomMessage(ctx, "Something went wrong", "No challenges were sent");
                                }
                                else
                                {
                                    String requestId = values.getString("request");
                                    if (requestId != null) { // okay, the request was sent! Let's log that on the server
                                        Toast.makeText(ctx, "Challenge sent!", Toast.LENGTH_SHORT).show();
                                        ArrayList<String> to = new ArrayList<String>();
                                        int i = 0;
                                        String recipientId;
                                        // Collects recipient ids from the keys to[0], to[1] and so
                                        // on, up to the first missing index; e.g. to[0]=A and
                                        // to[1]=B give [A, B].
                                        do
                                        {
                                            recipientId = values.getString("to[" + i + "]");
                                            if (recipientId == null)
                                            {
                                                break;
                                            }
                                            to.add(recipientId);
                                            i++;
                                        }
                                        while(true);
                                        // Sends the recipients and the challenge GUID to
                                        // Challenge/InviteFriends without waiting for a reply.
                                        RestHelper.InviteFriends(ctx, to, gp.ChallengeGuid);
                                    }
                                }
                            }
                       }

                    }).build();
            requestsDialog.show();
	    }
	}
	
	/**
	 * Builds a web dialog for the action and sets its window fullscreen so the status bar stays
	 * hidden. The dialog is held in the static fields until completion clears them. Errors other
	 * than cancellation show the network error.
	 */
	private static void showDialogWithoutNotificationBar(final Activity ctx, String action, Bundle params) {
        dialog = new WebDialog.Builder(ctx, Session.getActiveSession(), action, params).setOnCompleteListener(new WebDialog.OnCompleteListener() {

            @Override
            public void onComplete(Bundle values, FacebookException error) {
                if (error != null && !(error instanceof FacebookOperationCanceledException))
                {
                	ErrorHelper.DisplayNetworkError(ctx);
                }
                dialog = null;
                dialogAction = null;
                dialogParams = null;
            }
        }).build();
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        dialogAction = action;
        dialogParams = params;
        dialog.show();
    }
	
	/**
	 * True when every element of subset is in superset; an empty subset gives true.
	 */
	private static boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
        for (String string : subset) {
            if (!superset.contains(string)) {
                return false;
            }
        }
        return true;
    }
	
	/**
	 * Shows pd, then opens a session with the login UI allowed. The callback can run once per
	 * session state change, and each time the session is open it requests the user profile. A
	 * returned user is saved to memory and storage, the auth screen is updated, and SendData
	 * registers the account, leaving pd for its callback to dismiss. btnAuthFacebook must exist in
	 * the activity, as it is used without a null check.
	 */
	public static void Connect(final Activity ctx)
    {
		pd = ProgressDialog.show(ctx, ctx.getResources().getString(R.string.pleaseWait), ctx.getResources().getString(R.string.connecting));
		
        Session.openActiveSession(ctx, true, new Session.StatusCallback() {

            public void call(final Session session, SessionState state, Exception exception) {
            	// An exception only closes the dialog; the open check below still runs.
            	if (exception != null ) 
            	{
            		pd.dismiss();
            	}
              if (session.isOpened()) {
                Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {

                  public void onCompleted(GraphUser user, Response response) {
                    if (user != null) 
                    {
                	  TextView txtHi = (TextView)ctx.findViewById(R.id.lblAuthSummary);
                      if (txtHi != null)
                        txtHi.setText("Hi " + user.getFirstName() + " " + user.getLastName() + "(WIP)");
                      fbAuthToken = session.getAccessToken();
                      fbId = user.getId();
                      LocalStorage.setFbAuthToken(ctx, fbAuthToken);
					  LocalStorage.setFbid(ctx, fbId);
					  LocalStorage.setFbFullName(ctx, user.getName());
					  
					  ((Button)ctx.findViewById(R.id.btnAuthFacebook)).setText("Disconnect");
		        	  TextView txtHint = (TextView)ctx.findViewById(R.id.fbConnectHint);
		        	  if (txtHint != null)
		                txtHint.setText(ctx.getResources().getString(R.string.logged_as) + " " + LocalStorage.getFbFullName(ctx.getApplicationContext()));
		        	  
		        	  FacebookProxy.isFbConnected = true;
                	  SendData(ctx);

                    } else {
                    	// No user came back, so the login counts as failed and no registration is
                    	// sent.
                    	pd.dismiss();
                    	FacebookProxy.isFbConnected = false;
                    }
                  }
                });
              }
            }
          });
    }
}
