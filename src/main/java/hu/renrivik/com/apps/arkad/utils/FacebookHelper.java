/*
 * Wraps Facebook login, logout and feed dialogs around the Facebook SDK and the SessionEvents and
 * SessionStore helpers. login records the activity, request code and Facebook object, registers
 * one listener for auth and logout events, then opens authorization only when no valid session
 * exists. Dialog outcomes are forwarded to SessionEvents, and the registered listener saves the
 * session on auth success and clears it once logout finishes. Logout runs through
 * AsyncFacebookRunner, and its completion is posted back through a Handler created in the
 * constructor.
 */
package hu.renrivik.com.apps.arkad.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

public class FacebookHelper {

	private static final String LOG_TAG = "FacebookHelper";
	
	private Activity mActivity;
	private int mActivityCode;
	/**
	 * Static, so the Facebook object from the latest login is shared by every helper and read by
	 * SessionListener.
	 */
	private static Facebook mFb;
	private Context mContext;
	private SessionListener mSessionListener = new SessionListener();
	private Handler mHandler;
	private String[] mPermissions;
	
	private static FacebookHelper Instance;
	
	/**
	 * Returns Instance when it is set, otherwise builds a new helper for the given context.
	 */
	public static FacebookHelper getInstance(
			Context context){
		return (Instance == null)? new FacebookHelper(context) : Instance; 
	}
	
	public FacebookHelper(Context context) {
		mContext = context;
		// A Handler made without a Looper binds to the constructing thread's Looper, so the helper
		// must be built on a thread that has one, normally the UI thread.
		mHandler = new Handler();
	}
	
	/**
	 * Logs in without extra permissions.
	 *
	 * @param activity
	 * @param activityCode
	 * @param facebook
	 */
	public void login(
			Activity activity,
			int activityCode,
			Facebook facebook) 
	{
		// An empty array asks authorize for no extra permissions.
		String[] permissions = {};
		initLogin(activity, activityCode, facebook, permissions);
	}
	
	private void initLogin(
			Activity activity,
			int activityCode,
			Facebook facebook,
			String[] permissions) 
	{
		mActivity = activity;
		mActivityCode = activityCode;
		mFb = facebook;
		mPermissions = permissions;
		
        // Registered before doLogin so SessionListener is in place when the dialog reports back.
        SessionEvents.addAuthListener(mSessionListener);
        SessionEvents.addLogoutListener(mSessionListener);
        doLogin();
	}
	
	private void doLogin() {
        // With a valid session no dialog opens and no login callback fires.
        if (!mFb.isSessionValid()) {
            mFb.authorize(mActivity, mPermissions, mActivityCode, new LoginDialogListener());
        }
    }
	 
	public void doLogout(Facebook facebook, Context context) {
        // An invalid session skips the whole logout, including onLogoutBegin, so listeners see no
        // logout events.
        if (facebook.isSessionValid()) {
            SessionEvents.onLogoutBegin();
            AsyncFacebookRunner asyncRunner = new AsyncFacebookRunner(facebook);
            // Completion arrives in LogoutRequestListener, off the caller's thread.
            asyncRunner.logout(context, new LogoutRequestListener());
        }
    }
	
	/**
	 * Dialog to upload message on own wall with default text
	 */
	public void updateStatus(Facebook facebook) {
        
		// The feed dialog opens on the constructor's context rather than the login activity, and
		// its outcome only reaches the log.
		facebook.dialog(mContext, "feed", new PostDialogListener());
   
    }
	
	/**
	 * Dialog to upload message on another wall
	 */
	public void postOnFriendsWall(Facebook facebook){
		 Log.i(LOG_TAG, "postOnFriendsWall");
        Bundle params = new Bundle();
        // The to parameter points the feed dialog at that user id instead of the own wall.
        params.putString("to", "1000000001");
        facebook.dialog(mContext, "feed", params, new PostDialogListener());
    }
	
	
	private final class LoginDialogListener implements Facebook.DialogListener {
        public void onComplete(Bundle values) {
            SessionEvents.onLoginSuccess();
        }

        public void onFacebookError(FacebookError error) {
            SessionEvents.onLoginError(error.getMessage());
        }
        
        public void onError(DialogError error) {
            SessionEvents.onLoginError(error.getMessage());
        }

        public void onCancel() {
            // Cancelling is reported through the same login-error path as real failures, with a
            // fixed message.
            SessionEvents.onLoginError("Action Canceled");
        }
    }
	
	private class LogoutRequestListener extends BaseRequestListener {
        public void onComplete(String response, final Object state) {
      
            // callback should be run in the original thread, 
            // not the background thread
        	Log.d(LOG_TAG, "onComplete Logout");
            // Posting through mHandler moves onLogoutFinish, and so SessionStore.clear, onto the
            // Handler's thread.
            mHandler.post(new Runnable() {
                public void run() {
                    SessionEvents.onLogoutFinish();
                }
            });
        }
    }
	
	private final class PostDialogListener implements Facebook.DialogListener {
        public void onComplete(Bundle values) {
        	Log.i(LOG_TAG, "PostDialogListener :" + "onComplete");
        }

        public void onFacebookError(FacebookError e) {
        	Log.i(LOG_TAG, "PostDialogListener :" + "onFacebookError");
        	e.printStackTrace();
        }
        
        public void onError(DialogError e) {
        	Log.i(LOG_TAG, "PostDialogListener :" + "onError");
        	e.printStackTrace();
        }

		/**
		 * Cancelling the post dialog is ignored without logging.
		 */
		@Override
		public void onCancel() {
		}
    }
	
	private class SessionListener implements SessionEvents.AuthListener, SessionEvents.LogoutListener {

        public void onAuthSucceed() {
        	Log.d(LOG_TAG, "onAuthSucceed :" + mFb.isSessionValid());
            // Saves the session from the static mFb, which initLogin set before authorizing.
            SessionStore.save(mFb, mContext);
        }
        
        public void onAuthFail(String error) {
        	Log.d(LOG_TAG, "onAuthFail:" + error);
        }
        
        /**
         * Nothing happens at logout start; stored session data stays until onLogoutFinish.
         */
        public void onLogoutBegin() {
        }
        
        public void onLogoutFinish() {
            SessionStore.clear(mContext);
        }
    }
	
	

}
