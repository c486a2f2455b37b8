/*
 * Fills a ranked score list: each row shows the entry's name in upper case, its score and its
 * rank. Inflated rows are reused through a Holder kept in the view tag.
 */
package hu.renrivik.com.apps.arkad.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import hu.renrivik.com.apps.arkad.R;
import hu.renrivik.com.apps.arkad.database.DBUtils;
import hu.renrivik.com.apps.arkad.model.ScoreData;

import java.util.List;

public class ScoreDataAdapter extends ArrayAdapter<ScoreData> {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private DBUtils dbUtils;

	public ScoreDataAdapter(Context context, int textViewResourceId,
			List<ScoreData> objects) {
		super(context, textViewResourceId, objects);
		mContext = context;
		mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dbUtils = DBUtils.getInstance(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ScoreData data = getItem(position);
		Log.e("Tester", "ScoreDataAdapter :>"+data);
		Holder holder = null;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.score_item, null);
			holder = new Holder();
			holder.name = (TextView) convertView.findViewById(R.id.score_name);
			holder.score = (TextView) convertView.findViewById(R.id.score_txt);
			holder.order = (TextView) convertView.findViewById(R.id.score_order);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The name must be non-null; toUpperCase uses the default locale.
		holder.name.setText(data.getName().toUpperCase());
		holder.score.setText(String.valueOf(data.getScore()));
		// The rank comes from the position alone, so position 0 shows "1." and the list must
		// already be in ranking order.
		holder.order.setText((position +1)+".");
		return convertView;
	}
	
	class Holder {
		TextView name;
		TextView score;
		TextView order;
	}

}
