/*
 * Backs a ViewPager with one ImageView per shop in the given list. Each page is built on demand in
 * instantiateItem and removed again in destroyItem. Each logo is loaded asynchronously by an
 * ImageFetcher that is asked for 105 by 70, and the loading drawable is shown until the icon
 * arrives.
 */
package hu.renrivik.com.apps.arkad.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import hu.renrivik.com.apps.arkad.R;
import hu.renrivik.com.apps.arkad.model.ShopData;
import hu.renrivik.com.apps.arkad.utils.ImageFetcher;
import hu.renrivik.com.apps.arkad.utils.ImageResizer;

import java.util.ArrayList;

/**
 * Pages of the main screen's logo strip: one page per shop, showing its logo.
 */
public class LogoAdapter extends PagerAdapter {
	private Context mContext;
	/**
	 * The caller's list is kept, so getCount always reports its current size.
	 */
	private ArrayList<ShopData> mShops;
	private ImageResizer mImageWorker;

	public LogoAdapter(Context context, FragmentActivity fragmentActivity, ArrayList<ShopData> shops) {
		mContext = context;
		mShops = shops;
		mImageWorker = new ImageFetcher(context, 105, 70);
		mImageWorker.setLoadingImage(R.drawable.newsevents_textbar);
	}

	@Override
	public int getCount() {
		return mShops.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself as the page object, so an identity check is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView logo = new ImageView(mContext);
		logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mImageWorker.loadIconImage(mShops.get(position), logo);
		((ViewPager) container).addView(logo);
		return logo;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
}
