/*
 * Lists the stored scores. Each resume rebuilds the layout and menus, then reads every score entry
 * on a background task. The list's adapter is set only when the database returns a non-null list.
 */
package hu.renrivik.com.apps.arkad;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ListView;

import hu.renrivik.com.apps.arkad.adapter.ScoreDataAdapter;
import hu.renrivik.com.apps.arkad.database.DBUtils;
import hu.renrivik.com.apps.arkad.model.ScoreData;

import java.util.List;

public class ScoreScreen extends BaseActivity 
{
	private ListView mListView;
	private DBUtils db;
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		mContext = getApplicationContext();
		db = DBUtils.getInstance(mContext);
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		// Setting the layout on each resume creates new views, so mListView is looked up again
		// right after.
		setContentView(R.layout.score_screen);
		initTitleBar();
		initBottomMenu();
		setSelectedMenu(R.id.menu07);
		
		mListView = (ListView) findViewById(R.id.score_lv);
		GetScoreDataFromDb getScoreDataFromDb = new GetScoreDataFromDb();
		getScoreDataFromDb.execute();
		
		Button button = (Button) findViewById(R.id.btn_download);
	}
	
	class GetScoreDataFromDb extends AsyncTask<Void, Void, List<ScoreData>>
	{
		@Override
		protected List<ScoreData> doInBackground(Void... params) 
		{
			return db.getAllScoreData();
		}
		
		@Override
		protected void onPostExecute(List<ScoreData> result) 
		{
			// A null result leaves the freshly inflated list without an adapter.
			if(result != null)
			{
				Log.e("devtag", "->score data :" + result.size());
				initView(result);
			}
		}
	}
	
	private void initView(List<ScoreData> data)
	{
		ScoreDataAdapter adapter = new ScoreDataAdapter(mContext, 0, data);
		mListView.setAdapter(adapter);
	}
}
