// Stand-in for BugSense's BugSenseHandler: starting a session only records its API key; nothing is sent.
package com.bugsense.trace;

import android.content.Context;

public class BugSenseHandler {
	public static String sessionApiKey;

	public static void initAndStartSession(Context context, String apiKey) {
		sessionApiKey = apiKey;
	}
}
