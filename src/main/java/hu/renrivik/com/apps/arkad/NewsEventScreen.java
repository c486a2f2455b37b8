/*
 * Shows news items from the local database in a swipeable pager with a dot indicator, opening at
 * the page index passed in the "news_id" extra. onCreate only reads that index. onResume sets the
 * layout and starts GetEventDataFromDB, which loads news for the stored language on a background
 * thread and builds the pager on the UI thread. Share requests from the adapter go to
 * publishFeedDialog.
 */
package hu.renrivik.com.apps.arkad;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.Toast;

import hu.renrivik.com.apps.arkad.adapter.NewsEventAdapter;
import hu.renrivik.com.apps.arkad.database.DBUtils;
import hu.renrivik.com.apps.arkad.model.NewsData;
import hu.renrivik.com.apps.arkad.view.CirclePageIndicator;

import java.util.ArrayList;

public class NewsEventScreen extends BaseActivity implements NewsEventAdapter.onFbShareListener {

	private ViewPager mViewPager;
	private CirclePageIndicator mPageIndicator;
	private Context mContext;
	
	private int eventPosition = 0;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		Bundle bundle = this.getIntent().getExtras();
		Log.i("teszt", "teszt");
		if (bundle != null) {
			// Used as a pager position, not looked up as an id. It defaults to 0 when the extra is
			// absent.
			eventPosition = bundle.getInt("news_id", 0);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The layout is set and the data reloaded on every resume, not only once in onCreate.
		setContentView(R.layout.news_event_screen);

		mContext = getApplicationContext();
		mViewPager = (ViewPager) findViewById(R.id.news_pager);
		mPageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

		initTitleBar();
		initBottomMenu();
		setSelectedMenu(R.id.news_pager);

		GetEventDataFromDB getEventDataFromDB = new GetEventDataFromDB(mContext);
		getEventDataFromDB.execute();

	}

	private void initPager(ArrayList<NewsData> arr) {

		NewsEventAdapter adapter = new NewsEventAdapter(this, this, arr);
		adapter.setFbShareListener(this);

		mViewPager.setAdapter(adapter);
		mPageIndicator.setViewPager(mViewPager);

		mViewPager.setCurrentItem(eventPosition);

	}

	@Override
	public void onFbShare(String shareTxt) {
		publishFeedDialog(shareTxt);
	}

	class GetEventDataFromDB extends
			AsyncTask<Void, Void, ArrayList<NewsData>> {

		private Context mGetEventDataFromDBContext;
		private DBUtils dbUtils;

		public GetEventDataFromDB(Context context) {
			mGetEventDataFromDBContext = context;
			dbUtils = DBUtils.getInstance(mGetEventDataFromDBContext
					.getApplicationContext());

		}

		@Override
		protected ArrayList<NewsData> doInBackground(Void... arg0) {
			// The language is read from the "preference" shared preferences on the background
			// thread, just before the query.
			int language = Config.GetLang(NewsEventScreen.this.getSharedPreferences(
					"preference", MODE_PRIVATE));
			return dbUtils.GetAllNewsData(language);

		}

		@Override
		protected void onPostExecute(ArrayList<NewsData> result) {
			// Only a null result shows the toast. An empty list is not null and builds an empty
			// pager.
			if (result != null) {
				initPager(result);
			} else {
				Toast.makeText(mContext, "Not Found ! ", Toast.LENGTH_LONG)
						.show();
			}
		}

	}
}
