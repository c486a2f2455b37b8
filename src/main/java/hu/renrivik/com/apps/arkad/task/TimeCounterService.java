/*
 * Counts elapsed seconds on a java.util.Timer started from an IntentService and reports each count
 * to a Handler supplied by the caller. All state is static, so createTimeCounter must run before
 * the service starts, because it supplies the Handler and creates the Timer that onHandleIntent
 * schedules on. Each tick adds one unless paused and sends the new count as arg1. stopTimer clears
 * the Handler and cancels the Timer, and a tick that finds no Handler stops the service.
 */
package hu.renrivik.com.apps.arkad.task;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class TimeCounterService extends IntentService {

	private static int mTimeCount = 0;
	private static Handler mHandler;
	private static Timer mTimer;
	private static TimerTask mTimerTask;
	private static Context mContext;
	private static boolean isPause;

	public TimeCounterService() {
		super("TimeCounterService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		mTimeCount = 0;
		// The task runs on the Timer's own thread, which keeps ticking after onHandleIntent
		// returns.
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				// counts seconds while not paused and reports them to the handler
				if (mHandler != null) {
					if (!isPause) {
						// Paused ticks skip the increment: with the count at 2, pausing through
						// two ticks and resuming makes the next message 3, not 5.
						mTimeCount += 1;
						Message msg = new Message();
						msg.arg1 = mTimeCount;
						mHandler.sendMessage(msg);
					}
					Log.e("TimeCounter", "time :" + mTimeCount);
				} else {
					TimeCounterService.this.stopSelf();
				}
			}

		};
		// The first tick comes after one second, then one per second, so the Handler receives 1,
		// 2, 3 at about 1 s, 2 s and 3 s.
		mTimer.schedule(mTimerTask, 1000, 1000);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public static Intent createTimeCounter(Context context, Handler hander) {
		mHandler = hander;
		mTimer = new Timer();
		mContext = context;
		mTimeCount = 0;
		return new Intent(mContext, TimeCounterService.class);
	}

	/**
	 * Clearing the Handler first means any tick still running calls stopSelf instead of sending a
	 * message.
	 */
	public static void stopTimer() {
		try {
			mHandler = null;
			if (mTimer != null)
				mTimer.cancel();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static int getmTimeCount() {
		return mTimeCount;
	}

	public static void setmTimeCount(int mTimeCount) {
		TimeCounterService.mTimeCount = mTimeCount;
	}

	public static boolean isPause() {
		return isPause;
	}

	public static void setPause(boolean isPause) {
		TimeCounterService.isPause = isPause;
	}

	public static Handler getmHandler() {
		return mHandler;
	}

	public static void setmHandler(Handler mHandler) {
		TimeCounterService.mHandler = mHandler;
	}

}
