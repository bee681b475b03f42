/*
 * Starts a BugSense crash-reporting session for an activity or for any context, with the same
 * fixed key on both paths.
 */
package pl.fenvolin.crashcourse.helpers;

import android.app.Activity;
import android.content.Context;

import com.bugsense.trace.BugSenseHandler;

public class BugLogger {
	
	private final static  String APIKEY = "YOUR_BUGSENSE_API_KEY";

	public static void EnableForActivity(Activity ctx) {
		
		BugSenseHandler.initAndStartSession(ctx, APIKEY);
	}
	
	public static void EnableForContext(Context ctx) {
		
		BugSenseHandler.initAndStartSession(ctx, APIKEY);
	}
}
