/*
 * Lets the player pick a nickname, link or unlink Facebook and set the gyroscope strength, then
 * registers with the server. RestHelper calls report back through onTaskCompleted, which branches
 * on the response type. Ping replies toggle the offline state of the controls, a name lookup fills
 * the form, and a registration result stores the returned guid and name. A connectivity receiver,
 * registered only between onResume and onPause, pings the server again whenever the network
 * changes.
 */
package pl.fenvolin.crashcourse.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.Session;

import pl.fenvolin.crashcourse.global.GlobalVariables;
import pl.fenvolin.crashcourse.helpers.ErrorHelper;
import pl.fenvolin.crashcourse.helpers.LocalStorage;
import pl.fenvolin.crashcourse.interfaces.IRequestAsyncTasks;
import pl.fenvolin.crashcourse.online.dto.RegistrationData;
import pl.fenvolin.crashcourse.online.helpers.AsyncRESTResponse;
import pl.fenvolin.crashcourse.online.helpers.FacebookProxy;
import pl.fenvolin.crashcourse.online.helpers.RestHelper;
import pl.fenvolin.turtlesonice.R;

public class Authorization extends Activity implements IRequestAsyncTasks, SeekBar.OnSeekBarChangeListener {

	/**
	 * Progress dialog reused for each pending request; onTaskCompleted dismisses it for every
	 * response type except pings.
	 */
	ProgressDialog pd;
	TextView lblSummary;
	TextView lblGyroStrength;
	SeekBar gyroStrengthBar;
	/**
	 * Current strength, kept one higher than the seek bar's zero-based progress.
	 */
	int gyroscopeStrength;
	/**
	 * Set when the name lookup returns a nickname stored on the server.
	 */
	boolean isAlreadyRegistered = false;
	/**
	 * True only after a valid Done click; it makes a failed response, or an OK registration
	 * result, finish the activity.
	 */
	boolean isGoingToCloseAfterResponse = false;

	@Override
	protected void onResume() {
		// Registered here and removed in onPause, so the two calls stay paired and no broadcast is
		// handled while paused.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(receiver, intentFilter);
		super.onResume();
	}

	@Override
	protected void onPause() {
		unregisterReceiver(receiver);
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Ping first so the offline label and the disabled controls follow the server's
		// reachability right away.
		RestHelper.PingServer(this);
		setContentView(R.layout.activity_authorization);
		lblSummary = (TextView) findViewById(R.id.lblAuthSummary);

		// A stored guid means an earlier registration: ask the server for the name, and the dialog
		// below waits until the UserNameResolved reply dismisses it.
		String guid = LocalStorage.getUserGuid(this);
		if (guid != null) {
			RestHelper.GetUserName(this, guid);

			if (FacebookProxy.Reconnect(this)) {
				((Button) findViewById(R.id.btnAuthFacebook)).setText("Disconnect");
				((TextView) findViewById(R.id.fbConnectHint)).setText(getResources().getString(R.string.logged_as) + " " + LocalStorage.getFbFullName(this));
			}

			// The locally cached nickname fills the field until the server reply replaces it.
			String nickname = LocalStorage.GetString(this, "UserName");
			if (nickname != null) {
				((TextView) findViewById(R.id.txtAuthNickname)).setText(nickname);
			}

			pd = ProgressDialog.show(this, getResources().getString(R.string.pleaseWait), getResources().getString(R.string.connecting));
		}

		lblGyroStrength = (TextView) findViewById(R.id.lblGyroStrength);
		gyroscopeStrength = LocalStorage.GetInt(this, "GYROSCOPE_STRENGTH");
		// -1 is treated as no saved value, so the default strength is used.
		if (gyroscopeStrength == -1)
		{
			gyroscopeStrength = GlobalVariables.DEFAULT_GYROSCOPE_STRENGTH;
		}
		lblGyroStrength.setText(getResources().getString(R.string.gyroStrength) + gyroscopeStrength);
		gyroStrengthBar = (SeekBar) findViewById(R.id.seekGyroStrength);
		// Strength 5 maps to progress 4; onProgressChanged adds the 1 back.
		gyroStrengthBar.setProgress(gyroscopeStrength - 1);
		gyroStrengthBar.setOnSeekBarChangeListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false shows no options menu.
		return false;
	}

	public void btnDoneOnClick(View v)
	{
		TextView txtNickname = (TextView) findViewById(R.id.txtAuthNickname);
		String nickname = txtNickname.getText().toString();

		// Nicknames under three characters turn the field red, and nothing is saved or sent.
		if (nickname.length()<3)
		{
			txtNickname.setBackgroundColor(Color.RED);
		}
		else
		{
			// Strength is saved only here, so leaving without a valid Done click drops slider
			// changes.
			LocalStorage.PutInt(this, "GYROSCOPE_STRENGTH", gyroscopeStrength);
			isGoingToCloseAfterResponse = true;
			SendRegData();
		}
	}

	public void btnTestUsers(View v)
	{
		Intent newintent = new Intent(getApplicationContext(), FbFriendsDebug.class);
		startActivity(newintent);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		gyroscopeStrength = progress + 1;
		lblGyroStrength.setText(getResources().getString(R.string.gyroStrength) + gyroscopeStrength);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Marks where the drag ended as the bar's secondary progress.
		seekBar.setSecondaryProgress(seekBar.getProgress());
	}

	public void btnFbConnectClick(View v)
	{

		String userGuid = LocalStorage.getUserGuid(this);

		// Warn before disconnecting one of the test accounts
		if ((userGuid != null) && (userGuid.equals("4514d89c-9be3-4591-9224-a87515d0367d") || userGuid.equals("1009c0bd-3dc9-45af-bdd2-527e1610dc8d") || userGuid.equals("4ee8f843-3157-4566-b8ad-689cedec60d6"))) {
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						break;

					case DialogInterface.BUTTON_NEGATIVE:
						break;
					}
				}
			};
			// The dialog does not block; the connect or disconnect below runs straight away.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Nie rozłączaj testowych userów, chyba że masz zamiar ich połączyć niedługo potem")
					.setPositiveButton("OK", dialogClickListener)
					.setNegativeButton("OK", dialogClickListener).show();
		}

		// Cleared so that responses after a Facebook action do not close the screen.
		isGoingToCloseAfterResponse = false;

		pd = ProgressDialog.show(this, getResources().getString(R.string.pleaseWait), getResources().getString(R.string.working));

		// Each branch dismisses the dialog as soon as its call returns, since no server reply is
		// awaited here.
		if (FacebookProxy.isFbConnected)
		{
			((Button) findViewById(R.id.btnAuthFacebook)).setText(" Connect");
			((TextView) findViewById(R.id.fbConnectHint)).setText(getResources().getString(R.string.fbConnectHint));
			FacebookProxy.Disconnect(this);
			pd.dismiss();
		}
		else
		{
			FacebookProxy.Connect(this);
			pd.dismiss();
		}
	}

	@Override
	public void onTaskCompleted(AsyncRESTResponse result) {

		// A failed response of any type switches the form to offline mode, and closes the screen
		// first if Done started the request.
		if (!result.IsOk()) {
			if (isGoingToCloseAfterResponse) {
				finish();
			}

			Button fbBtn = (Button) findViewById(R.id.btnAuthFacebook);
			EditText txtNick = (EditText) findViewById(R.id.txtAuthNickname);
			TextView txtNoConnection = (TextView) findViewById(R.id.empty);

			txtNoConnection.setVisibility(View.VISIBLE);
			fbBtn.setEnabled(false);
			txtNick.setEnabled(false);
		}


		// Any ping reply re-enables the controls and hides the offline label.
		if (result.ResponseType == AsyncRESTResponse.RestResponseType.PingResponse)
		{
			Button fbBtn = (Button) findViewById(R.id.btnAuthFacebook);
			EditText txtNick = (EditText) findViewById(R.id.txtAuthNickname);
			TextView txtNoConnection = (TextView) findViewById(R.id.empty);

			txtNoConnection.setVisibility(View.GONE);
			fbBtn.setEnabled(true);
			txtNick.setEnabled(true);
		}

		if (result.ResponseType == AsyncRESTResponse.RestResponseType.RegistrationResult)
		{
			// The server's guid and name overwrite the local copies, so the next launch looks up
			// this user.
			RegistrationData rc = (RegistrationData) result.DecodedResponse;
			LocalStorage.PutString(this, "UserGuid", rc.UserGuid);
			LocalStorage.PutString(this, "UserName", rc.UserName);

			((TextView) findViewById(R.id.txtAuthNickname)).setText(rc.UserName);

			if (isGoingToCloseAfterResponse)
			{
				// Any status other than OK is reported as a taken nickname, and the screen stays
				// open for a new choice.
				if (result.ResponseStatus == AsyncRESTResponse.StatusCode.OK ){
					finish();
				}
				else {
					ErrorHelper.DisplayCustomMessage(this, "Warning", "Your nickname is already taken. Please pick a new one");
				}

			}
		}

		if (result.ResponseType == AsyncRESTResponse.RestResponseType.UserNameResolved)
		{
			RegistrationData rd = (RegistrationData) result.DecodedResponse;
			if (rd.UserName != null) {
				((TextView) findViewById(R.id.txtAuthNickname)).setText(rd.UserName);
				((TextView) findViewById(R.id.lblAuthSummary)).setText(getResources().getString(R.string.authChange));
				isAlreadyRegistered = true;
			}
			else {
				// No name on the server: the literal string "null" is stored as the guid.
				LocalStorage.PutString(this, "UserGuid", "null");
				((TextView) findViewById(R.id.lblAuthSummary)).setText(getResources().getString(R.string.authHello));
			}

			// A server record with no Facebook id unlinks a Facebook session that is still
			// connected locally.
			if ((rd.Fbid == null) && FacebookProxy.isFbConnected) {
                FacebookProxy.Disconnect(this);
                ((Button) findViewById(R.id.btnAuthFacebook)).setText(" Connect");
                ((TextView) findViewById(R.id.fbConnectHint)).setText(getResources().getString(R.string.fbConnectHint));
            }
		}

		// Pings are sent without a dialog, so they must not dismiss the one a pending lookup or
		// registration is showing.
		if ((pd != null) && (result.ResponseType != AsyncRESTResponse.RestResponseType.PingResponse))
			pd.dismiss();
	}


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Facebook login results come back here and are passed to the active session so it can
        // finish opening.
        Session.getActiveSession().onActivityResult(this, requestCode,
                resultCode, data);
    }

    /**
     * Each connectivity change triggers a ping, and its reply updates the offline state in
     * onTaskCompleted.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
        	if (Authorization.this != null)
        	{
        		RestHelper.PingServer(Authorization.this);
        	}
        }

    };

    /**
     * Sends the typed nickname with the stored guid and the current Facebook id and token; the
     * dialog shown afterwards stays up until onTaskCompleted.
     */
    private void SendRegData()
    {
    	String nickname = ((TextView) findViewById(R.id.txtAuthNickname)).getText().toString();
    	RegistrationData rd = new RegistrationData();
    	rd.UserGuid = LocalStorage.getUserGuid(this);
    	rd.UserName = nickname;
    	rd.Fbid = FacebookProxy.fbId;
    	rd.FbAuthToken = FacebookProxy.fbAuthToken;
    	RestHelper.Register(this, rd);
    	pd = ProgressDialog.show(this, getResources().getString(R.string.pleaseWait), getResources().getString(R.string.connecting));
    }
}
