package hu.renrivik.com.apps.arkad.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;

/**
 * AsyncTask base that hands exceptions thrown in the background back to the UI thread
 * (call throwExceptions() in handleResult if you want them to be rethrown), and skips
 * handleResult() when the associated Activity is finishing or the Fragment is not visible.
 *
 * @param <Result>
 */
public abstract class AsyncTaskBase<Result, Progress> extends AsyncTask<Void, Progress, Result> {

	private Activity mActivity;
	private Fragment mFragment; // this must be of v4 support library to use it with "supportFragmentManager"

	private boolean mExceptionsHandled;
	private Throwable mException;

	/**
	 * Set your asyncTask's callback to be an Activity with this constructor.
	 * 
	 * @param activity
	 */
	public AsyncTaskBase(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Set your asyncTask's callback to be a Fragment with this constructor.
	 * 
	 * @param fragment
	 */
	public AsyncTaskBase(Fragment fragment) {
		mFragment = fragment;
	}

	/**
	 * Creates a task that is not associated with an Activity or Fragment.
	 * Only true is accepted.
	 */
	public AsyncTaskBase(boolean iMeanItReally) {
		if (!iMeanItReally) {
			throw new RuntimeException("You must always pass true to this contructor, to indicate that you are sure not to associate this AsyncTask with an Activity or Fragment");
		}
	}

	/**
	 * Do your background work here. No parameters are passed in; the returned
	 * value is handed to {@link #handleResult(Object)}.
	 * 
	 * If the associated Activity is <code>isFinishing()</code> or the Fragment
	 * is not visible, {@link #handleResult(Object)} is not called.
	 * 
	 * @return Result to be handled
	 */
	public abstract Result doInBackground() throws Throwable;

	/**
	 * Handle the result of your AsyncTask here. You must call {@link #throwExceptions()} here!
	 * 
	 * @param result
	 */
	public abstract void handleResult(Result result);

	/**
	 * If any exception was thrown in doInBackground, rethrow it here;
	 * otherwise, do nothing.
	 * 
	 * You should NEVER call this directly - call it in {@link #handleResult} instead.
	 */
	public abstract void throwExceptions() throws Throwable;

	@SuppressWarnings("unchecked")
	@Override
	/**
	 * Runs doInBackground(); any exception is stored for getException().
	 */
	protected final Result doInBackground(Void... params) {
		// Stays null when an exception is caught, so handleResult() then receives null.
		Object res = null;
		try {
			res = doInBackground();
		} catch (Throwable e) {
			// Runtime exceptions too wait for getException(), on the UI thread.
			mException = e;
		}
		return (Result) res; // possibly null
	}

	
	
	@Override
	/**
	 * Calls handleResult() unless the Activity is finishing or the Fragment is not visible,
	 * and fails if the exceptions were not fetched there.
	 */
	public final void onPostExecute(Result result) {
		// A null mActivity or mFragment counts as satisfied, so a task built with the boolean
		// constructor always gets handleResult().
		if ((mActivity == null || !mActivity.isFinishing())
				&& (mFragment == null || mFragment.isVisible())) {
			handleResult(result);
			// getException() is the only thing that sets this flag, so handleResult must reach
			// throwExceptions() on every run, even when nothing was thrown, or this throws on the
			// UI thread.
			if (!mExceptionsHandled) {
				throw new RuntimeException("The throwExceptions method must be called in handleResult, to handle possible exceptions occurred in doInBackground()!");
			}
		}
	}

	protected final Throwable getException() {
		// Set even when mException is null, so fetching counts as handling.
		mExceptionsHandled = true; // the exception is given to the caller.
		return mException;
	}

}
