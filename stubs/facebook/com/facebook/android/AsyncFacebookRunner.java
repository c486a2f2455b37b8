/*
 * Stand-in for the Facebook Android SDK class of this name: only the members the app calls. There
 * is no Facebook app or account here, so no session ever opens.
 */
package com.facebook.android;

import android.content.Context;

public class AsyncFacebookRunner {
	private final Facebook facebook;

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}

	/**
	 * No session is open here, so logging out is done at once.
	 */
	public void logout(Context context, RequestListener listener) {
		listener.onComplete("true", null);
	}

	public interface RequestListener {
		void onComplete(String response, Object state);

		void onFacebookError(FacebookError e, Object state);
	}
}
