/*
 * Stand-in for the Facebook Android SDK class of this name: only the members the app calls. There
 * is no Facebook app or account here, so no session ever opens.
 */
package com.facebook;

import android.app.Activity;

public class Session {
	private SessionState state = SessionState.CREATED;

	/**
	 * No session is ever active here.
	 */
	public static Session getActiveSession() {
		return null;
	}

	/**
	 * Nothing can be opened without a Facebook account: no session is returned and the callback
	 * is not called.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI,
			StatusCallback callback) {
		return null;
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state.isClosed();
	}

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}
}
