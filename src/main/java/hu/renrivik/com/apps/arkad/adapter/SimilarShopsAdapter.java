/*
 * Shows shop rows with an upper-cased name and a picture, loaded through an ImageFetcher when the
 * shop has one and the empty_photo placeholder otherwise. getView relies on the inflater and the
 * image worker, which only the four-argument constructor sets up; that constructor also reads the
 * activity's display metrics into mMetrics.
 */
package hu.renrivik.com.apps.arkad.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hu.renrivik.com.apps.arkad.R;
import hu.renrivik.com.apps.arkad.model.ShopData;
import hu.renrivik.com.apps.arkad.utils.ImageFetcher;
import hu.renrivik.com.apps.arkad.utils.ImageResizer;

import java.util.List;

public class SimilarShopsAdapter extends ArrayAdapter<ShopData> {

	private Context mContext;
	private DisplayMetrics mMetrics;

	private ImageResizer mImageWorker;

	private LayoutInflater mLayoutInflater;

	private static final String IMAGE_CACHE_DIR = "shop";

	public SimilarShopsAdapter(Context context, int textViewResourceId,
			List<ShopData> objects) {
		super(context, textViewResourceId, objects);

	}

	public SimilarShopsAdapter(Context context,
			android.support.v4.app.FragmentActivity activity,
			int textViewResourceId, List<ShopData> objects) {
		super(context, textViewResourceId, objects);

		mContext = context;

		mImageWorker = new ImageFetcher(context, 269, 232);

		// The placeholder is what the image worker shows while a picture is loading.
		mImageWorker.setLoadingImage(R.drawable.empty_photo);

		mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The item is read before the view is reused, so the row always shows the shop at this
		// position.
		ShopData data = getItem(position);
		Holder holder = null;
		if (convertView == null) {
			convertView = mLayoutInflater
					.inflate(R.layout.similar_shop_item, null);
			holder = new Holder();
			holder.image = (ImageView) convertView
					.findViewById(R.id.news_img);
			holder.text = (TextView) convertView.findViewById(R.id.news_title);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.text.setText(data.getName().toUpperCase());
		// Rows are reused, so every bind either starts a load into the ImageView or sets the
		// placeholder, never leaving the old picture.
		if (data.isHasPicture())
			mImageWorker.loadShopImage(data, holder.image);
		else {
			// a recycled row drops the picture of the shop it showed before
			holder.image.setTag(data);
			holder.image.setImageResource(R.drawable.empty_photo);
		}
		return convertView;
	}

	class Holder {
		ImageView image;
		TextView text;
	}
}
