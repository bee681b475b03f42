/*
 * Builds and shows alert dialogs: a message with a caller's title, the shared network error, the
 * same error that finishes an activity when dismissed, and a yes/no question with listeners the
 * caller supplies.
 */
package pl.fenvolin.crashcourse.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import pl.fenvolin.turtlesonice.R;

/**
 * Dialogs that tell the user something went wrong or ask a yes/no question.
 */
public class ErrorHelper {
	
	public static void DisplayCustomMessage(Context ctx, String title, String message) {
		
		new AlertDialog.Builder(ctx).setTitle(title).setMessage(message)
			.setPositiveButton(R.string.ok, null).show();
	}
	
	/**
	 * The plain and the send-back variants share this builder, so they show the same title, text
	 * and OK button; it is returned unshown so a listener can be attached first.
	 */
	private static AlertDialog.Builder NetworkError(Context ctx) {
		
		return new AlertDialog.Builder(ctx).setTitle(R.string.error_network_title).setMessage(R.string.error_network)
			.setPositiveButton(R.string.ok, null);
	}
	
	public static void DisplayNetworkError(Context ctx) {
		
		NetworkError(ctx).show();
	}
	
	//Shows the network error, then sends the user back from the activity
	public static void SendBackWithNetworkError(final Activity activity) {
		
		NetworkError(activity).setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// A dismiss listener runs however the dialog closes, so the activity finishes
					// on OK or on cancel alike.
					activity.finish();
				}
			}).show();
	}
	
	public static void AskUser(Context ctx, String title, String message, DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener) {
		
		new AlertDialog.Builder(ctx).setTitle(title).setMessage(message)
			.setPositiveButton(R.string.yes, yesListener)
			.setNegativeButton(R.string.no, noListener).show();
	}
}
