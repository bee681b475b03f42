/*
 * Lets game activities react to Facebook session changes while they are in the foreground.
 * onResume attaches one shared callback to the session active at that moment, and onPause detaches
 * it, so a subclass only overrides onSessionStateChange.
 */
package pl.fenvolin.crashcourse.activities;

import com.facebook.Session;
import com.facebook.SessionState;

import org.andengine.ui.activity.SimpleBaseGameActivity;

/**
 * Engine activity that follows the Facebook session: state changes of the active session reach
 * onSessionStateChange.
 */
public abstract class FacebookGameActivity extends SimpleBaseGameActivity {
	
	protected static final String TAG = "Game";
	
	/**
	 * Holds the session the callback was added to, so onPause removes it from that same session
	 * even if another has become active since.
	 */
	private Session trackedSession;
	
	private final Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};
	
	protected void onSessionStateChange(Session session, SessionState state, Exception exception) {
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		trackedSession = Session.getActiveSession();
		if (trackedSession != null) trackedSession.addCallback(callback);
	}
	
	@Override
	protected void onPause() {
		if (trackedSession != null) trackedSession.removeCallback(callback);
		trackedSession = null;
		super.onPause();
	}
}
