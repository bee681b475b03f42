// Stand-in for the Facebook SDK 3.x Request: the me-request answers the session's local user on the
// main Looper; other requests are recorded in Request.executed, never sent.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

public class Request {
	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public static final List<Request> executed = new ArrayList<>();
	private final String graphPath;
	private final HttpMethod httpMethod;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod) {
		this.graphPath = graphPath;
		this.httpMethod = httpMethod;
	}

	public String getGraphPath() {
		return graphPath;
	}

	public HttpMethod getHttpMethod() {
		return httpMethod;
	}

	// A session that is not open when the answer comes gets a null user, as a failed request would.
	public static void executeMeRequestAsync(Session session, GraphUserCallback callback) {
		new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(
				session.isOpened() ? new GraphUser(session.userId, session.userName) : null, new Response()));
	}

	public static void executeBatchAsync(List<Request> requests) {
		executed.addAll(requests);
	}
}
