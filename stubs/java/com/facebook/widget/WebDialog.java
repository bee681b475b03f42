// Stand-in for the Facebook SDK 3.x WebDialog: shows the action and its params with Send and Cancel.
// Send completes with a generated "post_id" (feed) or "request" id plus "to[i]" recipients taken from
// the system property facebook.friends; Cancel or back completes with FacebookOperationCanceledException.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

import java.util.Random;

public class WebDialog extends Dialog {
	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private static final Random random = new Random();
	private final OnCompleteListener listener;

	private WebDialog(Context context, String action, Bundle params, OnCompleteListener listener) {
		super(context);
		this.listener = listener;
		StringBuilder text = new StringBuilder(action);
		for (String key : params.keySet()) {
			text.append('\n').append(key).append(": ").append(params.getString(key));
		}
		TextView content = new TextView(context);
		content.setText(text);
		Button send = new Button(context);
		send.setText("Send");
		send.setOnClickListener(v -> complete(sent(action), null));
		Button cancel = new Button(context);
		cancel.setText("Cancel");
		cancel.setOnClickListener(v -> complete(null, new FacebookOperationCanceledException()));
		setOnCancelListener(d -> listener.onComplete(null, new FacebookOperationCanceledException()));
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(content);
		layout.addView(send);
		layout.addView(cancel);
		setContentView(layout);
	}

	private void complete(Bundle values, FacebookException error) {
		listener.onComplete(values, error);
		dismiss();
	}

	private static Bundle sent(String action) {
		Bundle values = new Bundle();
		String id = String.valueOf(random.nextLong() & Long.MAX_VALUE);
		if (action.equals("feed")) {
			values.putString("post_id", id);
			return values;
		}
		values.putString("request", id);
		// In place of the friends a person would pick in the SDK's dialog, the recipients come
		// from this property, falling back to two fixed ids; each entry is trimmed.
		String[] friends = System.getProperty("facebook.friends", "100000000000002,100000000000003").split(",");
		for (int i = 0; i < friends.length; i++) {
			values.putString("to[" + i + "]", friends[i].trim());
		}
		return values;
	}

	public static class Builder {
		private final Context context;
		private final String action;
		private final Bundle params;
		private OnCompleteListener listener;

		/**
		 * The session is ignored here, while the SDK's builder takes the dialog's access token
		 * from it.
		 */
		public Builder(Context context, Session session, String action, Bundle params) {
			this.context = context;
			this.action = action;
			this.params = params;
		}

		public Builder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(context, action, params, listener);
		}
	}

	public static class RequestsDialogBuilder extends Builder {
		public RequestsDialogBuilder(Context context, Session session, Bundle params) {
			super(context, session, "apprequests", params);
		}
	}
}
