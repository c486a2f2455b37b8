/*
 * Shows each NewsData entry as one ViewPager page holding a banner image, a title button, an
 * optional link button, a WebView with the descriptions, and like and share controls.
 * instantiateItem inflates and fills a page, adds it to the pager and returns the view itself as
 * the page key; destroyItem removes it again. Titles and link captions come from the item's
 * DataType when the item has none of its own. The like and share taps only build a text and hand
 * it to the listener set with setFbShareListener, and do nothing while no listener is set.
 */
package hu.renrivik.com.apps.arkad.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import hu.renrivik.com.apps.arkad.R;
import hu.renrivik.com.apps.arkad.model.NewsData;
import hu.renrivik.com.apps.arkad.utils.ImageFetcher;
import hu.renrivik.com.apps.arkad.utils.ImageResizer;

import java.util.ArrayList;

public class NewsEventAdapter extends PagerAdapter {

	private LayoutInflater mLayoutInflater;
	private ArrayList<NewsData> mListEvent;
	private Context mContext;
	private onFbShareListener mFbShareListener;
	private static final String IMAGE_CACHE_DIR = "event_banner";
	private ImageResizer mImageWorker;
	private FragmentActivity mFA;
	/**
	 * Receives the text to share, built by a page's like or share tap.
	 */
	public interface onFbShareListener {
		abstract void onFbShare(String description);
	}

	/**
	 * The list is kept by reference, so later changes to it show up after notifyDataSetChanged.
	 */
	public NewsEventAdapter(Context context, FragmentActivity fa, ArrayList<NewsData> listEvent) {
		this.mContext = context;
		this.mFA = fa;
		this.mListEvent = listEvent;
		this.mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageWorker = new ImageFetcher(context, 105, 70);
	}

	public void setFbShareListener(onFbShareListener l) {
		mFbShareListener = l;
	}

	@Override
	public int getCount() {
		// One page per list entry.
		return mListEvent.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// The page key is the page view itself, as returned by instantiateItem.
		return arg0 == ((View) arg1);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and rebuild every page after notifyDataSetChanged, so
		// edited items are redrawn instead of kept as they were.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(final ViewGroup container, int position) {
		final NewsData data = mListEvent.get(position);
		View view = mLayoutInflater.inflate(R.layout.news_detail_screen, null);
		ImageView eventImage = (ImageView) view.findViewById(R.id.shop_image);
		Button eventsName = (Button) view.findViewById(R.id.events_name);
		WebView desText = (WebView) view
				.findViewById(R.id.event_description);
		// Keep the description page from navigating to links
		desText.setWebViewClient(new WebViewClient() {
	         // Returning true cancels every link navigation inside the description text.
	         public boolean shouldOverrideUrlLoading(WebView view, String url){
	                 return true;    
	         }
        });

		// A null or empty banner URL hides the image so it takes no space on the page.
		if (data.NewsBannerUrl != null && !data.NewsBannerUrl.equals("")){
			mImageWorker.loadBannerImage(data, eventImage);
		}else{
			eventImage.setVisibility(View.GONE);
		}
		final Button linkButton = (Button) view.findViewById(R.id.open_link_btn);
		// With a URL, both the link button and a tap on the banner open NewsUrl with ACTION_VIEW;
		// without one the button is hidden and the banner gets no click action.
		if(data.NewsUrl!=null && !data.NewsUrl.equals("")){
			linkButton.setText(GetLinkTitle(data, view));
			linkButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(data.NewsUrl));
					// The new-task flag lets the start work when mContext is not an Activity.
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext. startActivity(i);
				}
			});
			eventImage.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(data.NewsUrl));
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext. startActivity(i);
				}
			});
		} else {
			linkButton.setVisibility(View.GONE);
		}
		
		// Falls back to the type-based title, e.g. an item of type "news" with no title of its own
		// shows the news_title string.
		if(data.NewsTitle!=null && !data.NewsTitle.equals("")){
			eventsName.setText(data.NewsTitle);
		} else{
			eventsName.setText(GetTitle(data, view));
		}
		// Replacing nulls with empty strings keeps the word null out of the HTML and out of the
		// shared text; the change is stored on the item itself.
		if (data.NewsDescription == null) {
			data.NewsDescription = "";
		}
		if (data.NewsShortDescription == null) {
			data.NewsShortDescription = "";
		}
		// Short description, then full description, each in its own justified paragraph, loaded
		// without a base URL.
		desText.loadDataWithBaseURL(
				null,
				"<html>" + "<body style=\"text-align:justify\">" + "<p>"
						+ data.NewsShortDescription + "</p>" + "<p>"
						+ data.NewsDescription + "</p>" + "</body>"
						+ "</Html>", "text/html", "UTF-8", null);

		TextView fbShare = (TextView) view.findViewById(R.id.fb_share);
		ImageButton fbLike = (ImageButton) view.findViewById(R.id.fb_like);
		fbLike.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The like text uses the title currently shown on the button, which may be the
				// type-based fallback.
				publishFeedDialog("Kedvelem az ÁRKÁD "+eventsName.getText()+"-t");
			}
		});
		fbShare.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The share text is the shown title, a newline, then the full description.
				String desc = eventsName.getText()+"\n"+data.NewsDescription;
				publishFeedDialog(desc);
			}
		});
		((ViewPager) container).addView(view);
		return view;
	}

	/**
	 * Does nothing when no listener has been set.
	 */
	private void publishFeedDialog(String des) {
		if (mFbShareListener != null)
			mFbShareListener.onFbShare(des);
	}

	/**
	 * Removes the view that instantiateItem added for this page.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
	
	/**
	 * Caption for the link button: the generic webpage string, replaced for the "news" and
	 * "arkadium" types. DataType must not be null, or equals throws NullPointerException.
	 */
	private String GetLinkTitle(NewsData data, View view)
    {
            Resources res = view.getResources();
            String title = res.getString(R.string.go_to_the_webpage);
            if (data.DataType.equals("news"))
            {
                    title = res.getString(R.string.news_webpage_title);

            }
            else if (data.DataType.equals("arkadium"))
            {
                    title = res.getString(R.string.arkadium_webpage_title);
            } 
            return title;
    }

    /**
     * Type-based title for items without their own; unknown types give an empty string, and a null
     * DataType throws NullPointerException.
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
