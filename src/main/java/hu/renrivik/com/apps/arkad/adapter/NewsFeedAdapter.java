/*
 * Binds NewsData items to grid cells, each with a preview image, the item's own title and a title
 * derived from its DataType. Cells are recycled through a Holder kept in the view tag, and the
 * image height is fixed once per inflated cell. Each bind asks the image fetcher to load the
 * preview into the cell, showing the empty-photo drawable until it arrives.
 */
package hu.renrivik.com.apps.arkad.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import hu.renrivik.com.apps.arkad.R;
import hu.renrivik.com.apps.arkad.model.NewsData;
import hu.renrivik.com.apps.arkad.utils.ImageFetcher;
import hu.renrivik.com.apps.arkad.utils.ImageResizer;

import java.util.List;

public class NewsFeedAdapter extends ArrayAdapter<NewsData> {

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private static final String IMAGE_CACHE_DIR = "event";
	private ImageResizer mImageWorker;
	private DisplayMetrics mMetrics;
	
	public NewsFeedAdapter(Context context, FragmentActivity fragmentActivity, int textViewResourceId,
			List<NewsData> objects) {
		super(context, textViewResourceId, objects);
		mContext = context;
		// The 300 by 200 fetch size matches the 3:2 shape given to the image view in getView.
		mImageWorker = new ImageFetcher(context,300,200);
		mImageWorker.setLoadingImage(R.drawable.empty_photo);
		mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getItem reads the list handed to the superclass.
		final NewsData data = getItem(position);
		Holder holder = null;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.news_item, null);
			holder = new Holder();
			holder.image = (ImageView) convertView.findViewById(R.id.news_img);
			// The image is not laid out yet: its width is the grid column's, less the row's padding.
			int width = ((GridView) parent).getColumnWidth() - convertView.getPaddingLeft()
					- convertView.getPaddingRight();
			// Height is two thirds of the width, e.g. a 330 column with 15 padding on each side
			// gives width 300 and height 200. Setting both max and min fixes it. The parent must
			// be a GridView, or the cast throws ClassCastException.
			holder.image.setMaxHeight((int) (width*(2/3f)));
			holder.image.setMinimumHeight((int) (width*(2/3f)));
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Both title views are looked up again on every bind, so these holder fields are refreshed
		// each time.
		holder.uniqueTitle = (TextView) convertView.findViewById(R.id.news_unique_title);
		holder.uniqueTitle.setText(data.NewsTitle);
		
		holder.title = (TextView) convertView.findViewById(R.id.news_title);
		holder.title.setText(GetTitle(data, convertView));
		
		// Runs on every bind, so a recycled cell replaces the previous item's picture.
		mImageWorker.loadPreviewImage(data, holder.image);
		return convertView;
	}
	
	class Holder {
		ImageView image;
		TextView uniqueTitle;
		TextView title;
	}
	
	/**
	 * Same type-to-title mapping as the pager pages; unknown types give an empty string, and a
	 * null DataType throws NullPointerException.
	 */
	private String GetTitle(NewsData data, View view)
    {
            Resources res = view.getResources();
            String title = "";
            if (data.DataType.equals("news"))
            {
                    title = res.getString(R.string.news_title);
            }
            else if (data.DataType.equals("actions"))
            {
                    title = res.getString(R.string.actions_title);

            }
            else if (data.DataType.equals("programs"))
            {
                    title = res.getString(R.string.program_title);
            }
            else if (data.DataType.equals("fromme"))
            {
                    title = res.getString(R.string.fromme_title);
            }
            else if (data.DataType.equals("parking"))
            {
            	title = res.getString(R.string.parking_title2);
            }
            else if (data.DataType.equals("arkadium"))
            {
            	title = res.getString(R.string.arkadium_title);
            } 
            return title;
    }

}
