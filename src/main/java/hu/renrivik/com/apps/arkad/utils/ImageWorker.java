/*
 * Each public load method passes a kind constant to loadImage. loadImage tags the ImageView with
 * the data object, shows the loading bitmap if setLoadingImage was called earlier, and starts an
 * AsyncTask. Based on the kind, the background step calls the matching abstract process* method of
 * the subclass. onPostExecute sets the result only when it is non-null, the exit flag is clear,
 * and the view's tag is still the very same object.
 */
package hu.renrivik.com.apps.arkad.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import hu.renrivik.com.apps.arkad.model.BannerData;
import hu.renrivik.com.apps.arkad.model.EventData;
import hu.renrivik.com.apps.arkad.model.NewsData;
import hu.renrivik.com.apps.arkad.model.ShopData;

/**
 * Loads images into ImageViews off the UI thread. The view shows the loading image until the
 * matching process* method of the subclass returns its bitmap; a view that was given newer data
 * meanwhile keeps the newer one.
 */
public abstract class ImageWorker {
	/**
	 * These values only pick which process* method the background task calls.
	 */
	private static final int SHOP = 0;
	private static final int ICON = 1;
	private static final int NEWS_BANNER = 2;
	private static final int PREVIEW = 3;
	private static final int BANNER = 4;

	protected Context mContext;
	private Bitmap mLoadingBitmap;
	/**
	 * Checked twice: before the background work starts and again before the result reaches the
	 * view.
	 */
	private boolean mExitTasksEarly = false;

	protected ImageWorker(Context context) {
		mContext = context;
	}

	public void setLoadingImage(int resId) {
		mLoadingBitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
	}

	/**
	 * Set while the screen closes: running loads then return without touching their views.
	 */
	public void setExitTasksEarly(boolean exitTasksEarly) {
		mExitTasksEarly = exitTasksEarly;
	}

	public void loadShopImage(ShopData data, ImageView imageView) {
		loadImage(SHOP, data, imageView);
	}

	public void loadIconImage(ShopData data, ImageView imageView) {
		loadImage(ICON, data, imageView);
	}

	public void loadBannerImage(NewsData data, ImageView imageView) {
		loadImage(NEWS_BANNER, data, imageView);
	}

	public void loadPreviewImage(NewsData data, ImageView imageView) {
		loadImage(PREVIEW, data, imageView);
	}

	public void loadBannerImage(BannerData data, ImageView imageView) {
		loadImage(BANNER, data, imageView);
	}

	private void loadImage(final int kind, final Object data, final ImageView imageView) {
		// The tag holds this exact object, and onPostExecute compares by identity. A view that was
		// reused for another item ignores this result, even when the new item is equal to this
		// one.
		imageView.setTag(data);
		// Without a loading image the view keeps whatever it showed before until the load
		// finishes.
		if (mLoadingBitmap != null) {
			imageView.setImageBitmap(mLoadingBitmap);
		}
		// THREAD_POOL_EXECUTOR lets several images load in parallel instead of queueing on
		// AsyncTask's serial default.
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				if (mExitTasksEarly) {
					return null;
				}
				switch (kind) {
				case SHOP:
					return processShopBitmap((ShopData) data);
				case ICON:
					return processIconBitmap((ShopData) data);
				case NEWS_BANNER:
					return processBannerBitmap((NewsData) data);
				case PREVIEW:
					return processPreviewBitmap((NewsData) data);
				default:
					// BANNER reaches this default branch.
					return processBannerBitmap((BannerData) data);
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null && !mExitTasksEarly && imageView.getTag() == data) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	protected abstract Bitmap processBitmap(Object data);

	public abstract Bitmap processShopBitmap(ShopData data);

	public abstract Bitmap processIconBitmap(ShopData data);

	public abstract Bitmap processBannerBitmap(NewsData data);

	public abstract Bitmap processPreviewBitmap(NewsData data);

	public abstract Bitmap processBannerBitmap(BannerData data);

	public abstract Bitmap processEventBitmap(EventData data);
}
