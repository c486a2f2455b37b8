/*
 * Shows the main screen. On every resume it rebuilds the layout, sizes the banner to the screen
 * width and starts three background database reads, for news, shop logos and banners. Each result
 * arrives on the UI thread and sets up only its own view: the news grid gets an adapter and a
 * click handler, the logo pager gets a timer that scrolls it two pixels every 20 ms, and the
 * banner gets a timer that rotates images every 10 seconds. onPause cancels the reads and tears
 * down both timers, and onResume creates fresh timers, so the timer fields are valid only between
 * those calls.
 */
package hu.renrivik.com.apps.arkad;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import com.facebook.android.Facebook;

import hu.renrivik.com.apps.arkad.adapter.LogoAdapter;
import hu.renrivik.com.apps.arkad.adapter.NewsFeedAdapter;
import hu.renrivik.com.apps.arkad.database.DBUtils;
import hu.renrivik.com.apps.arkad.model.BannerData;
import hu.renrivik.com.apps.arkad.model.NewsData;
import hu.renrivik.com.apps.arkad.model.ShopData;
import hu.renrivik.com.apps.arkad.utils.ImageFetcher;
import hu.renrivik.com.apps.arkad.utils.ImageResizer;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MainScreenActivity extends BaseActivity implements ViewSwitcher.ViewFactory
{
	private Context					mContext;
	private FragmentActivity		mFA;
	private ViewPager				mLogo;
	private GridView				mNewsFeed;

	private GetEventDataFromDB		getEventDataFromDB;
	private GetShopDataFromDB		getShopDataFromDB;
	private ArrayList<ShopData>		mShopDatas;
	private ArrayList<NewsData>		mEventDatas;

	/**
	 * Page stride in pixels for the logo scroll. It starts at 210 and is overwritten with the
	 * pager's real scroll offset once page 1 is reached. Being static, the measured value carries
	 * over to later instances of this screen.
	 */
	private static int				jumpw		= 210;
	private DisplayMetrics			metrics;
	private Facebook				mFacebook	= new Facebook("YOUR_FACEBOOK_APP_ID");
	private Timer					mLogoTimer;
	private TimerTask				mLogoTimerTask;
	private final Handler			mHandler	= new Handler();
	/**
	 * Scroll offset read on each logo tick and restored after a page snap.
	 */
	private int						animx		= 0;
	private boolean					dataPatched	= false;
	private ImageResizer			mImageWorker;

	private Timer					mTimer;
	private TimerTask				mTimerTask;

	private ImageView				mBannerImage;
	private ArrayList<BannerData>	banners;
	public static String[]			mImgs;
	private boolean					newsFeedLoaded	= false;

	/**
	 * Index of the banner shown last. initBannerView resets it to 0.
	 */
	private int						bannerRot;

	private GetBannerDataFromDB		getBannerDataFromDB;
	/**
	 * Read here only by the banner tick, which stops the rotation when this list holds exactly one
	 * entry.
	 */
	public static ArrayList<String>	urls;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.i("mall", "Main oncreate");
		mContext = getApplicationContext();
		mContext = this;
		mFA = this;

		// The 612x232 size is the same banner ratio that onResume uses to size the banner view.
		mImageWorker = new ImageFetcher(mContext, 612, 232);

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Log.i("mall", "Main onresume");

		mLogoTimer = new Timer();
		mTimer = new Timer();

		// The layout is set again on each resume, so every view reference below is looked up
		// fresh. The new pager and grid have no adapters until the reads finish.
		setContentView(R.layout.main_screen);
		metrics = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		mBannerImage = (ImageView) findViewById(R.id.main_viewSwitcher);
		// Screens 320 px wide or narrower hide the banner. Wider screens get a full-width banner
		// whose height keeps the 612:232 ratio: at 720 px, 720/612*232 ≈ 272.9, which rounds to
		// 273.
		if (metrics.widthPixels > 320)
		{
			int iw = 612;
			int ih = 232;
			// keep the banner's aspect ratio at full screen width
			int h = Math.round(((float) metrics.widthPixels / (float) iw) * ih);

			LinearLayout.LayoutParams til = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, h);

			mBannerImage.setLayoutParams(til);

			mBannerImage.setImageResource(R.drawable.defaultbanner);
		}
		else
		{
			mBannerImage.setVisibility(View.GONE);
		}

		initTitleBar(false);
		initBottomMenu();

		setSelectedMenu(R.id.menu01);
		// initProperties must run before loadData, because the read callbacks use mNewsFeed and
		// mLogo.
		initProperties();
		loadData();
	}

	/**
	 * Each read is a separate AsyncTask whose callback sets up only its own view, so the three
	 * reads don't depend on one another.
	 */
	private void loadData()
	{
		getEventDataFromDB = new GetEventDataFromDB(mContext);
		getEventDataFromDB.execute();
		getShopDataFromDB = new GetShopDataFromDB(mContext);
		getShopDataFromDB.execute();
		getBannerDataFromDB = new GetBannerDataFromDB(mContext);
		getBannerDataFromDB.execute();
	}

	private void initProperties()
	{
		mNewsFeed = (GridView) findViewById(R.id.news_pager);
		mLogo = (ViewPager) findViewById(R.id.logo_pager);
		Log.d("Tester", "mLogo->" + mLogo);
	}

	private void initNewsFeed(ArrayList<NewsData> data)
	{
		NewsFeedAdapter adapter = new NewsFeedAdapter(this, mFA, 0, data);
		mNewsFeed.setAdapter(adapter);
		mNewsFeed.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				int newsId = 0;
				// Positions 6 and above open id 0, and lower positions pass through unchanged. The
				// id is the grid position, not a field of NewsData.
				if (position >= 6)
				{
					newsId = 0;
				}
				else
				{
					newsId = position;
				}
				Intent viewShopIntent = new Intent(getApplicationContext(), NewsEventScreen.class);
				viewShopIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				viewShopIntent.putExtra("news_id", newsId);
				MainScreenActivity.this.startActivity(viewShopIntent);
				MainScreenActivity.this.finish();
				System.gc();

			}
		});
	}

	class GetEventDataFromDB extends AsyncTask<Void, Void, ArrayList<NewsData>>
	{
		Context	mGetEventDataContext;

		public GetEventDataFromDB(Context context)
		{
			mGetEventDataContext = context;
		}

		@Override
		protected ArrayList<NewsData> doInBackground(Void... params)
		{
			DBUtils dbUtils = DBUtils.getInstance(mGetEventDataContext);
			// Reads the language from the "preference" shared preferences on the worker thread and
			// passes it to the news query.
			int lang = Config.GetLang(getSharedPreferences("preference", MODE_PRIVATE));
			return dbUtils.GetAllNewsData(lang);
		}

		@Override
		protected void onPostExecute(ArrayList<NewsData> result)
		{

			// A null result leaves the grid without an adapter. After cancel(true) from onPause,
			// AsyncTask does not call onPostExecute at all.
			if (result != null)
			{
				mEventDatas = new ArrayList<NewsData>();
				mEventDatas.addAll(result);
				initNewsFeed(mEventDatas);
			}

		}
	}

	@Override
	protected void onPause()
	{
		Log.i("mall", "Main onpause");
		// Cancelling the reads keeps their callbacks from building views or timers while the
		// screen is paused.
		getShopDataFromDB.cancel(true);
		getEventDataFromDB.cancel(true);
		getBannerDataFromDB.cancel(true);

		if (mTimerTask != null)
		{
			mTimerTask.cancel();
			mTimerTask = null;
		}

		if (mLogoTimerTask != null)
		{
			mLogoTimerTask.cancel();
			mLogoTimerTask = null;
		}

		// A cancelled Timer cannot schedule again, so the field is nulled and onResume builds a
		// new one.
		if (mTimer != null)
		{
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}

		if (mLogoTimer != null)
		{
			mLogoTimer.cancel();
			mLogoTimer.purge();
			mLogoTimer = null;
		}

		mNewsFeed.setOnItemClickListener(null);
		super.onPause();
	}

	private void initLogoAnimation(ArrayList<ShopData> data)
	{
		LogoAdapter logoAdapter = new LogoAdapter(mContext, mFA, data);
		mLogo.setAdapter(logoAdapter);
		mLogo.setPageMargin(10);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// scrolls the logo strip continuously, jumping back to the first page at the end
		mLogoTimerTask = new TimerTask()
		{

			@Override
			public void run()
			{

				// The TimerTask runs on the Timer's thread, so the scroll work is posted to the
				// pager's UI thread.
				if (mLogo.getAdapter() != null)
				{
					mLogo.post(new Runnable()
					{

						@Override
						public void run()
						{
							mLogo.scrollBy(2, 0);
							mLogo.computeScroll();

							int w = jumpw;
							animx = mLogo.getScrollX();

							// True only within 2 px past a page boundary. Each step is 2 px, so
							// this matches roughly once per page.
							if (mLogo.getScrollX() % w < 2)
							{

								// Integer division gives the page index, leaving Math.round
								// nothing to round. With w = 210, a scrollX of 420 gives 420 % 210
								// = 0 and cri = 2. With three pages that is the last one, so cri
								// wraps to 0 and animx becomes 0.
								int cri = Math.round(mLogo.getScrollX() / w);
								if (cri == logoAdapter.getCount() - 1)
								{
									cri = 0;
									animx = 0;
								}
								mLogo.setCurrentItem(cri, false);
								// Page 1's scroll offset equals one page width plus margin, so it
								// replaces the starting guess of 210.
								if (cri == 1)
								{
									jumpw = mLogo.getScrollX();
								}

								// This restores the offset read before the snap, so
								// setCurrentItem's jump does not interrupt the steady scroll;
								// at the last page it is 0, so the strip starts over.
								mLogo.scrollTo(animx, 0);
								mLogo.computeScroll();
							}
						}
					});

				}
			}
		};
		// First tick after 100 ms, then every 20 ms: 2 px per tick is 100 px per second.
		mLogoTimer.schedule(mLogoTimerTask, 100, 20);

	}

	class GetShopDataFromDB extends AsyncTask<Void, Void, ArrayList<ShopData>>
	{

		private DBUtils			dbUtils;
		private Context			mGetShopDataFromDBContext;

		public GetShopDataFromDB(Context context)
		{
			mGetShopDataFromDBContext = context;
			dbUtils = DBUtils.getInstance(mGetShopDataFromDBContext.getApplicationContext());
		}

		@Override
		protected ArrayList<ShopData> doInBackground(Void... params)
		{

			return dbUtils.getAllShopDataHasLogo();
		}

		@Override
		protected void onPostExecute(ArrayList<ShopData> result)
		{

			if (result != null)
			{
				mShopDatas = new ArrayList<ShopData>();
				mShopDatas.addAll(result);
				initLogoAnimation(mShopDatas);

			}

		}
	}

	private void initBannerView()
	{
		// Restarts the rotation from index 0 each time fresh banner data arrives.
		bannerRot = 0;

		mTimerTask = new TimerTask()
		{
			@Override
			public void run()
			{
				mHandler.post(new Runnable()
				{

					@Override
					public void run()
					{
						// bannerRot is incremented before use, so with several banners the first
						// one shown is index 1. With three banners the order is 1, 2, 0, 1 and so
						// on. With one banner the index wraps straight to 0. With an empty list,
						// only the urls check runs.
						if (banners.size() > 0)
						{
							bannerRot++;
							if (bannerRot >= banners.size())
							{
								bannerRot = 0;
							}
							mImageWorker.loadBannerImage(banners.get(bannerRot), mBannerImage);

							mBannerImage.setVisibility(View.VISIBLE);
							mBannerImage.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									Intent intent = new Intent(Intent.ACTION_VIEW);
									intent.setData(Uri.parse("http://www.mall.example"));
									startActivity(intent);
								}
							});
						}
						// With exactly one url, the timer is cancelled after this tick, so the
						// banner shown stays.
						if (urls != null && urls.size() == 1)
						{
							mTimer.cancel();
							mTimer = null;
						}
					}
				});
			}
		};
		// mTimer is null once onPause or the single-url check has cancelled it, and scheduling is
		// then skipped.
		if (mTimer != null)
		{
			// Runs at once, then every 10,000 ms.
			mTimer.schedule(mTimerTask, 0, 10000);
		}

	}

	class GetBannerDataFromDB extends AsyncTask<Void, Void, ArrayList<BannerData>>
	{
		Context	mGetBannerDataContext;

		public GetBannerDataFromDB(Context context)
		{
			mGetBannerDataContext = context;
		}

		@Override
		protected ArrayList<BannerData> doInBackground(Void... params)
		{

			DBUtils dbUtils = DBUtils.getInstance(mGetBannerDataContext);

			return dbUtils.getAllBannerData();

		}

		@Override
		protected void onPostExecute(ArrayList<BannerData> result)
		{
			// The result is copied into a new list before the banner rotation starts reading it.
			if (result != null)
			{
				banners = new ArrayList<BannerData>();
				banners.addAll(result);

				initBannerView();
			}

		}
	}

	private void innitBannerRunner()
	{
	}

	@Override
	public View makeView()
	{
		// Supplies the views a ViewSwitcher asks for: transparent, scaled to fit inside its
		// bounds, full width and wrapped height.
		ImageView i = new ImageView(this);
		i.setBackgroundColor(Color.TRANSPARENT);
		i.setScaleType(ImageView.ScaleType.FIT_CENTER);
		i.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		return i;
	}

	@Override
	protected void onDestroy()
	{
		// Repeats the onPause cleanup. Each step is guarded by a null check, so it does nothing
		// for timers that are already gone.
		if (mTimerTask != null)
		{
			mTimerTask.cancel();
			mTimerTask = null;
		}

		if (mLogoTimerTask != null)
		{
			mLogoTimerTask.cancel();
			mLogoTimerTask = null;
		}

		if (mTimer != null)
		{
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}

		if (mLogoTimer != null)
		{
			mLogoTimer.cancel();
			mLogoTimer.purge();
			mLogoTimer = null;
		}
		Log.i("destroy", "destroy");

		// Set on the image worker after both timers have stopped and before the activity is torn
		// down.
		mImageWorker.setExitTasksEarly(true);

		super.onDestroy();
	}
}
