/*
 * Supplies a gallery of fixed logo images. The adapter is built over a list of ShopData, but its
 * count and its rows come only from a built-in table of 143 drawable ids. getView makes a fresh
 * ImageView for each position, sized to wrap its content and showing the drawable at that index.
 * The second constructor also prepares an image fetcher with a loading image and keeps the given
 * activity, while the first leaves both null.
 */
package hu.renrivik.com.apps.arkad.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import hu.renrivik.com.apps.arkad.R;
import hu.renrivik.com.apps.arkad.model.ShopData;
import hu.renrivik.com.apps.arkad.utils.ImageFetcher;
import hu.renrivik.com.apps.arkad.utils.ImageResizer;

import java.util.List;

/**
 * Positions run from 0 to 142, matching the drawable table rather than the list handed to the
 * superclass.
 */
public class LogoAniAdapter extends ArrayAdapter<ShopData> {
	/**
	 * Context used to create each ImageView in getView.
	 */
	private Context mContext;

	private static final String IMAGE_CACHE_DIR = "event";
	/**
	 * Drawable ids in display order: entry n is shown at gallery position n, so adding or removing
	 * an entry changes the count and shifts every later logo.
	 */
	private int[] mLogo = { R.drawable.logo_001, R.drawable.logo_002,
			R.drawable.logo_003, R.drawable.logo_004, R.drawable.logo_005,
			R.drawable.logo_006, R.drawable.logo_007, R.drawable.logo_008,
			R.drawable.logo_009, R.drawable.logo_010, R.drawable.logo_011,
			R.drawable.logo_012, R.drawable.logo_013, R.drawable.logo_014,
			R.drawable.logo_015, R.drawable.logo_016, R.drawable.logo_017,
			R.drawable.logo_018, R.drawable.logo_019, R.drawable.logo_020,
			R.drawable.logo_021, R.drawable.logo_022, R.drawable.logo_023,
			R.drawable.logo_024, R.drawable.logo_025, R.drawable.logo_026,
			R.drawable.logo_027, R.drawable.logo_028, R.drawable.logo_029,
			R.drawable.logo_030, R.drawable.logo_031, R.drawable.logo_032,
			R.drawable.logo_033, R.drawable.logo_034, R.drawable.logo_035,
			R.drawable.logo_036, R.drawable.logo_037, R.drawable.logo_038,
			R.drawable.logo_039, R.drawable.logo_040, R.drawable.logo_041,
			R.drawable.logo_042, R.drawable.logo_043, R.drawable.logo_044,
			R.drawable.logo_045, R.drawable.logo_046, R.drawable.logo_047,
			R.drawable.logo_048, R.drawable.logo_049, R.drawable.logo_050,
			R.drawable.logo_051, R.drawable.logo_052, R.drawable.logo_053,
			R.drawable.logo_054, R.drawable.logo_055, R.drawable.logo_056,
			R.drawable.logo_057, R.drawable.logo_058, R.drawable.logo_059,
			R.drawable.logo_060, R.drawable.logo_061, R.drawable.logo_062,
			R.drawable.logo_063, R.drawable.logo_064, R.drawable.logo_065,
			R.drawable.logo_066, R.drawable.logo_067, R.drawable.logo_068,
			R.drawable.logo_069, R.drawable.logo_070, R.drawable.logo_071,
			R.drawable.logo_072, R.drawable.logo_073, R.drawable.logo_074,
			R.drawable.logo_075, R.drawable.logo_076, R.drawable.logo_077,
			R.drawable.logo_078, R.drawable.logo_079, R.drawable.logo_080,
			R.drawable.logo_081, R.drawable.logo_082, R.drawable.logo_083,
			R.drawable.logo_084, R.drawable.logo_085, R.drawable.logo_086,
			R.drawable.logo_087, R.drawable.logo_088, R.drawable.logo_089,
			R.drawable.logo_090, R.drawable.logo_091, R.drawable.logo_092,
			R.drawable.logo_093, R.drawable.logo_094, R.drawable.logo_095,
			R.drawable.logo_096, R.drawable.logo_097, R.drawable.logo_098,
			R.drawable.logo_099, R.drawable.logo_100, R.drawable.logo_101,
			R.drawable.logo_102, R.drawable.logo_103, R.drawable.logo_104,
			R.drawable.logo_105, R.drawable.logo_106, R.drawable.logo_107,
			R.drawable.logo_108, R.drawable.logo_109, R.drawable.logo_110,
			R.drawable.logo_111, R.drawable.logo_112, R.drawable.logo_113,
			R.drawable.logo_114, R.drawable.logo_115, R.drawable.logo_116,
			R.drawable.logo_117, R.drawable.logo_118, R.drawable.logo_119,
			R.drawable.logo_120, R.drawable.logo_121, R.drawable.logo_122,
			R.drawable.logo_123, R.drawable.logo_124, R.drawable.logo_125,
			R.drawable.logo_126, R.drawable.logo_127, R.drawable.logo_128,
			R.drawable.logo_129, R.drawable.logo_130, R.drawable.logo_131,
			R.drawable.logo_132, R.drawable.logo_133, R.drawable.logo_134,
			R.drawable.logo_135, R.drawable.logo_136, R.drawable.logo_137,
			R.drawable.logo_138, R.drawable.logo_139, R.drawable.logo_140,
			R.drawable.logo_141, R.drawable.logo_142, R.drawable.logo_143, };
	private ImageResizer mImageWorker;
	private FragmentActivity mFActivity;

	/**
	 * Passes the shop list to the superclass only; the image fetcher and activity fields stay null
	 * with this constructor.
	 */
	public LogoAniAdapter(Context context, int textViewResourceId,
			List<ShopData> objects) {
		super(context, textViewResourceId, objects);
		mContext = context;
	}
	
	public LogoAniAdapter(Context context, FragmentActivity fragmentActivity, int textViewResourceId,
			List<ShopData> objects) {
		super(context, textViewResourceId, objects);
		mContext = context;
		mFActivity = fragmentActivity;
		// Fetcher target size is 105 by 70, with the text-bar drawable shown while an image loads.
		mImageWorker = new ImageFetcher(context, 105, 70);
		mImageWorker.setLoadingImage(R.drawable.newsevents_textbar);
	}

	 /**
	  * Counts the drawable table, not the shop list, so the gallery shows 143 items even if the
	  * list is empty or longer.
	  */
	 public int getCount(){
	   return mLogo.length;
	   }

	 /**
	  * Ignores convertView and builds a new view on every call, so nothing set on a recycled view
	  * can carry over to another position.
	  */
	 public View getView(int position, View convertView, ViewGroup parent)
	 {
		ImageView i = new ImageView(mContext);

		// Gallery layout params are used because the view goes straight into the Gallery; wrap
		// content keeps each logo at its drawable's own size.
		i.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.WRAP_CONTENT));
		 // Position must be below 143 or the array access throws ArrayIndexOutOfBoundsException;
		 // getCount keeps the gallery within that range.
		 i.setImageResource(mLogo[position]);
	     return i;
	   } 
	 }
