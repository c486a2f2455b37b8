/*
 * Stand-in for the Facebook Android SDK class of this name: only the members the app calls. There
 * is no Facebook app or account here, so no session ever opens.
 */
package com.facebook;

import com.facebook.model.GraphUser;

public class Request {

	/**
	 * Without an opened session there is no user to ask for, so the callback gets none.
	 */
	public static void executeMeRequestAsync(Session session, GraphUserCallback callback) {
		callback.onCompleted(null, new Response());
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}
}
