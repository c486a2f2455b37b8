/*
 * Runs a parking timer kept in TimeCounterService and guides the user back to the parking spot on
 * the map. The first press of start launches the service; later presses toggle its pause flag.
 * Stop and reset ask for confirmation before zeroing the count. While the screen is visible, a
 * handler posted in onResume reads the service's count each second and shows it as hh:mm:ss. The
 * timer state and the parking area id are static fields, so they survive the screen being
 * recreated; a positive myloc turns the scanner button into a guide that centres the map on that
 * area's node.
 */
package hu.renrivik.com.apps.arkad;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import hu.renrivik.com.apps.arkad.database.DBUtils;
import hu.renrivik.com.apps.arkad.model.MapData;
import hu.renrivik.com.apps.arkad.model.MapNetwork;
import hu.renrivik.com.apps.arkad.model.NodeData;
import hu.renrivik.com.apps.arkad.qrscanner.CaptureActivity;
import hu.renrivik.com.apps.arkad.task.TimeCounterService;
import hu.renrivik.com.apps.arkad.view.Panel;

import java.util.ArrayList;

public class ParkingFeatureScreen extends BaseActivity
{
	private Context mContext;
	/**
	 * Static so it outlives this instance; it is created in startTimeCounter and handed back to
	 * the service on each resume.
	 */
	private static Handler mHandler; 
	private Button  mBtnStop;
	private Button mBtnQRScanner;
	/**
	 * isReset stays true until the first start and becomes true again after a confirmed stop or
	 * reset. isPause is this screen's copy of the service's pause flag and drives the start
	 * button's label.
	 */
	private static boolean isReset = true,isPause = true;
	private int mCurrentTime,mPauseTime;
	/**
	 * Keeps the one-second refresh loop alive; onPause and onDestroy clear it.
	 */
	protected static boolean updatePT = false;
	private Handler mRefreshHandler;
	private Button mBtnReset;

	private Button mBtnStart ;
	private static TextView mTimeTxt;
	/**
	 * Area id passed to DBUtils.getMapData; 0 means no parking location is known.
	 */
	public static int myloc= 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parking_feature_screen);
		mContext = getApplicationContext();
		initView();
		initTitleBar();
		initBottomMenu();
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		// Clearing the flag and the pending run stops this screen's one-second refresh loop.
		updatePT = false;
		mRefreshHandler.removeCallbacksAndMessages(null);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		updatePT = false;
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		setSelectedMenu(R.id.menu06);
		
		// Gives the service a handler made by an earlier startTimeCounter call, so it is
		// reattached after the screen is recreated.
		if(mHandler != null) TimeCounterService.setmHandler(mHandler);
		
		if(myloc > 0)
		{
			// With a known location, the button becomes a guide to the parked car instead of a
			// scanner.
			mBtnQRScanner.setText(mContext.getResources().getString(R.string.guide_parking));
		}

		updatePT = true;
		final String pauseTxt = mContext.getResources().getString(R.string.btn_pause_time);
		// Runs at once, then every 1000 ms while updatePT is true. onPause removes its next run.
		final Handler handler = mRefreshHandler = new Handler();
		// Refreshes the displayed time every second while the screen is visible
		final Runnable r = new Runnable()
		{
	        public void run()
	        {
	            // initView never sets the running label, so the loop sets it here whenever the
	            // timer is not paused.
	            if(!isPause) mBtnStart.setText(pauseTxt);
				TextView t = (TextView) findViewById(R.id.time_txt);
				mCurrentTime = TimeCounterService.getmTimeCount();
				// The / and % operators evaluate left to right, so m is (t/60)%60. For 3725 s: h =
				// 1, m = 62 % 60 = 2, s = 5, which shows as "01:02:05". Hours are not capped, so
				// 100 hours shows three digits.
				int h = mCurrentTime / 3600;
				int m = mCurrentTime / 60%60 ;
				int s = mCurrentTime%60;
				StringBuilder timeTxt = new StringBuilder("");
				if(h < 10) timeTxt.append("0").append(h).append(":"); else timeTxt.append(h).append(":");
				if(m < 10) timeTxt.append("0").append(m).append(":"); else timeTxt.append(m).append(":");
				if(s < 10) timeTxt.append("0").append(s); else timeTxt.append(s);
				t.setText(timeTxt);
				if(updatePT) handler.postDelayed(this, 1000);
			}
		};
		// A delay of 0 runs the first refresh on the next pass of the message loop, not inside
		// onResume.
		handler.postDelayed(r, 0);
	}
	
	private void initView()
	{
		this.mBtnStart = (Button) findViewById(R.id.btn_start_time);
		this.mBtnStop = (Button) findViewById(R.id.btn_stop_time);
		this.mTimeTxt = (TextView) findViewById(R.id.time_txt);
		Log.i("arkad", "mTimeTxt: " + this.mTimeTxt.toString());
		this.mBtnQRScanner = (Button) findViewById(R.id.btn_qrscanner);
		this.mBtnReset = (Button) findViewById(R.id.btn_reset);
		// A paused count does not change, so it is drawn once here.
		if(TimeCounterService.isPause())
		{
			mCurrentTime = TimeCounterService.getmTimeCount();
			int h = mCurrentTime / 3600;
			int m = mCurrentTime / 60%60 ;
			int s = mCurrentTime%60;
			StringBuilder timeTxt = new StringBuilder("");
			if(h < 10) timeTxt.append("0").append(h).append(":"); else timeTxt.append(h).append(":");
			if(m < 10) timeTxt.append("0").append(m).append(":"); else timeTxt.append(m).append(":");
			if(s < 10) timeTxt.append("0").append(s); else timeTxt.append(s);
			String txt = timeTxt.toString();
			mTimeTxt.setText(txt);
		}

		this.mBtnQRScanner.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				if(myloc>0)
				{
					DBUtils db=DBUtils.getInstance(ParkingFeatureScreen.this);
					MapData s=db.getMapData(myloc);
					if(s!=null)
					{
						// Looks up the map node for the area's id; without one, the map cannot be
						// positioned.
						NodeData n=db.getNodeForArea(s.getId());
						if(n==null)
						{
							// Fall back to any area with the same name that has a node
							ArrayList<MapData> mapDatas =db.getMapDataByName(s.getName());
							for(MapData mapData : mapDatas)
							{
								n=db.getNodeForArea(mapData.getId());
								if(n!=null)
									break;
							}
							if(n==null)
								return;
						}
						// Scrolls the map so that the node's left edge lands 300 units in; for
						// example, a left of 1000 gives xoff = -700. Zooming out to the minimum
						// scale and marking the texture stale forces a redraw.
						Panel.xoff = n.getPosition().getLeft()*-1+300;
						Panel.yoff = 0;
						Panel.mScaleFactor = Panel.minScaleFactor;
						Panel.texup2date=false;
						// Clears the current route targets so that the parking place is the only
						// one.
						MapNetwork.mapNetwork.DeleteShops();
						MapNetwork.mapNetwork.AddNextParkingPlace(n,s);
						Intent intent = new Intent(getApplicationContext(), MapActivity.class);
						// The map becomes the current menu screen, so the parking menu opens this
						// screen again.
						lastActivityId = R.id.menu03;
						startActivity(intent);
					}

				}
				else
				{
					// With no known location, the scanner opens in parking mode.
					Intent intent = new Intent(mContext, CaptureActivity.class);
					intent.putExtra("mode", "parking");
					startActivity(intent);
				}
			}
		});

		final String startTxt = mContext.getResources().getString(R.string.btn_start_time);
		final  String pauseTxt = mContext.getResources().getString(R.string.btn_pause_time);
		this.mBtnStart.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view) 
			{
				Log.e("devtag", "-> isreset :" + isReset);
				Log.e("devtag", "-> isreset :" + isPause);
				// The first press starts the service; each later press flips the pause state in
				// both this screen and the service.
				if(isReset)
				{
					startTimeCounter();
					mBtnStart.setText(pauseTxt);
					isPause = false;
				}
				else
				{
					if(!isPause) 
					{
						isPause = true;
						TimeCounterService.setPause(true);
						mBtnStart.setText(startTxt);
					}
					else if(isPause) 
					{
						isPause = false;
						TimeCounterService.setPause(false);
						mBtnStart.setText(pauseTxt);
					}
				}
			}
		});
		
		this.mBtnStop.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view) 
			{
				stop();
			}
		});

		this.mBtnReset.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				reset();
			}
		});
	}
	
	private void stop()
	{
		// The timer pauses while the confirmation is open. Cancel puts back the state it had, and
		// OK resets it.
		final boolean wasPaused = isPause;
		isPause = true;
		TimeCounterService.setPause(true);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String msg = mContext.getResources().getString(R.string.reset_timer_confirm_text);
		builder.setMessage(msg)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				// A confirmed stop keeps myloc, unlike reset, so the parking guide still works
				// afterwards.
				isReset = true;
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						resetTimer();
					}
				});
			}
		})
		.setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
				isPause = wasPaused;
				TimeCounterService.setPause(wasPaused);
			}
		});
		Dialog mDialog = builder.create();
		mDialog.show();
	}

	/**
	 * Stops the service's timer and clears its pause flag, while this screen marks itself paused
	 * and reset. The next start press then goes through startTimeCounter again. The count is set
	 * to 0 and the text shows zero straight away, without waiting for the refresh loop.
	 */
	private void resetTimer()
	{
		String startTxt = mContext.getResources().getString(R.string.btn_start_time);
		TimeCounterService.stopTimer();
		TimeCounterService.setPause(false);
		isPause = true;
		isReset = true;
		mBtnStart.setText(startTxt);
		TimeCounterService.setmTimeCount(0);
		mTimeTxt.setText("00:00:00");
	}

	/**
	 * Unlike stop, the timer keeps running while this dialog is open. OK also forgets the parking
	 * location and restores the scanner label.
	 */
	private void reset()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String msg = mContext.getResources().getString(R.string.reset_timer_confirm_text);
		builder.setMessage(msg)
				.setPositiveButton("OK", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						isReset = true;
						mBtnQRScanner.setText(mContext.getResources().getString(R.string.btn_qrscanner));
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								resetTimer();
								myloc=0;
							}
						});
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
		Dialog mDialog = builder.create();
		mDialog.show();
	}

	/**
	 * Marks the timer as started and builds the handler given to the service. On each message, the
	 * handler sets both flags to running and looks the views up again on this activity.
	 */
	private void startTimeCounter()
	{
		isReset = false;
		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				isReset = false;
				isPause = false;
				String pauseTxt = mContext.getResources().getString(R.string.btn_pause_time);
				mBtnStart = (Button) findViewById(R.id.btn_start_time);
				mBtnStop = (Button) findViewById(R.id.btn_stop_time);
				mTimeTxt = (TextView) findViewById(R.id.time_txt);
				mBtnQRScanner = (Button) findViewById(R.id.btn_qrscanner);
				mBtnReset = (Button) findViewById(R.id.btn_reset);
				
				if(msg != null)
				{
					mCurrentTime = msg.arg1;
					int h = mCurrentTime / 3600;
					int m = mCurrentTime / 60%60 ;
					int s = mCurrentTime%60;
					StringBuilder timeTxt = new StringBuilder("");
					if(h < 10) timeTxt.append("0").append(h).append(":"); else timeTxt.append(h).append(":");
					if(m < 10) timeTxt.append("0").append(m).append(":"); else timeTxt.append(m).append(":");
					if(s < 10) timeTxt.append("0").append(s); else timeTxt.append(s);
					String txt = timeTxt.toString();
				}
			}
		};
		
		// Creates the intent with the handler, clears the pause flag, and starts the service, so
		// the timer begins unpaused even after an earlier pause.
		Intent intent = TimeCounterService.createTimeCounter(mContext, mHandler);
		TimeCounterService.setPause(false);
		startService(intent);
	}
	

}
