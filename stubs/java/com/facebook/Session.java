// Stand-in for the Facebook SDK 3.x Session: signing in opens a session at once for one local user
// (system properties facebook.user.id and facebook.user.name), cached in the "facebook_session" preferences.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Session {
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session active;
	private final SharedPreferences cache;
	private final List<StatusCallback> callbacks = new ArrayList<>();
	private SessionState state = SessionState.OPENED;
	private String accessToken;
	final String userId;
	final String userName;

	private Session(Context context, String accessToken, String userId, String userName) {
		cache = context.getSharedPreferences("facebook_session", Context.MODE_PRIVATE);
		this.accessToken = accessToken;
		this.userId = userId;
		this.userName = userName;
	}

	public static Session getActiveSession() {
		return active;
	}

	// No login UI exists here, so allowLoginUI changes nothing: the local user is signed in at once.
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(activity, UUID.randomUUID().toString(),
				System.getProperty("facebook.user.id", "100000000000001"),
				System.getProperty("facebook.user.name", "Local Player"));
		session.cache.edit().putString("token", session.accessToken).putString("id", session.userId)
				.putString("name", session.userName).apply();
		active = session;
		session.callbacks.add(callback);
		callback.call(session, SessionState.OPENED, null);
		return session;
	}

	// Returns null, leaving the active session as it was, when nothing is cached.
	public static Session openActiveSessionFromCache(Context context) {
		SharedPreferences cache = context.getSharedPreferences("facebook_session", Context.MODE_PRIVATE);
		String token = cache.getString("token", null);
		if (token == null) {
			return null;
		}
		active = new Session(context, token, cache.getString("id", null), cache.getString("name", null));
		return active;
	}

	public void closeAndClearTokenInformation() {
		cache.edit().clear().apply();
		accessToken = null;
		state = SessionState.CLOSED;
		for (StatusCallback callback : new ArrayList<>(callbacks)) {
			callback.call(this, state, null);
		}
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void addCallback(StatusCallback callback) {
		callbacks.add(callback);
	}

	public void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	// No login activity is ever started, so no result belongs to the session.
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}
}
