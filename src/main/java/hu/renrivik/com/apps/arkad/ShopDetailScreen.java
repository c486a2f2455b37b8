/*
 * Shows one shop's details, looked up by the integer id in the "shop detail extra id" intent
 * extra; an id of 0 finishes the activity. Each onResume starts GetShopDataFromDB in the
 * background. Its onPostExecute stores the record in mData and shownShopId, then calls
 * initBannerView, which fills the image, name, category icon, description, payment icons, phone
 * and share buttons. initBannerView then starts GetSimilarShopDataFromDB, whose list feeds the
 * similar-shop gallery, and picking a gallery item repeats the load for that id in the same
 * activity. The favourite, destination and map buttons update the database or MapNetwork, open
 * another screen and finish this one.
 */
package hu.renrivik.com.apps.arkad;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import hu.renrivik.com.apps.arkad.adapter.SimilarShopsAdapter;
import hu.renrivik.com.apps.arkad.database.DBUtils;
import hu.renrivik.com.apps.arkad.model.MapNetwork;
import hu.renrivik.com.apps.arkad.model.ShopData;
import hu.renrivik.com.apps.arkad.task.WayNavigatorTask;
import hu.renrivik.com.apps.arkad.utils.ImageFetcher;
import hu.renrivik.com.apps.arkad.utils.ImageResizer;

import java.util.ArrayList;

public class ShopDetailScreen extends BaseActivity {
	private Context mContext;
	/**
	 * Passed to SimilarShopsAdapter as its activity.
	 */
	private FragmentActivity mFA;
	private Gallery mNewsFeed;
	private ImageView mShopImage;
	private ProgressDialog mProgressDialog;
	private ShopData mData;
	/**
	 * Zero means no shop was given.
	 */
	private int mShopId;
	/**
	 * Id of the shop shown last, for Back from the history.
	 */
	static int shownShopId;
	private WayNavigatorTask wayNavigatorTask;

	private ImageResizer mImageWorker;
	private static final String IMAGE_CACHE_DIR = "shop";
	private boolean isFavorite;
	private Button addFavourite;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mShopId = bundle.getInt("shop detail extra id", 0);
		}
		// Neu khong co shop id thi khong chay
		if (mShopId == 0) {
			// finish() does not return from onCreate, so the setup below still runs.
			this.finish();
			System.gc();
		}

		mFA = this;
		mContext = getApplicationContext();

		// Shown only when a gallery item is picked, and dismissed in
		// GetShopDataFromDB.onPostExecute.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("Loading...");

		mImageWorker = new ImageFetcher(mContext, 300, 200);
		// This drawable is shown in the image view while a shop image is being fetched.
		mImageWorker.setLoadingImage(R.drawable.defaultkep);

		setContentView(R.layout.shop_detail_screen);
		initTitleBar();
		initBottomMenu();
		setSelectedMenu(R.id.shop_detail_srv);

	}


	@Override
	protected void onDestroy() {
		mImageWorker.setExitTasksEarly(true);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The shop is re-read from the database on every resume. initProperties runs right after
		// execute, before the result arrives, so it can rely only on mShopId and not on mData.
		GetShopDataFromDB getShopDataFromDB = new GetShopDataFromDB(mContext);
		getShopDataFromDB.execute(mShopId);

		initProperties();

		// The image is not laid out yet: it spans the screen's width.
		int imgW = getResources().getDisplayMetrics().widthPixels;
		// For example, a 1080-pixel-wide screen gives a fixed image height of 720.
		mShopImage.setMaxHeight((int) (imgW * (2 / 3f)));
		mShopImage.setMinimumHeight((int) (imgW * (2 / 3f)));
	}

	private void initProperties() {
		// Favourite state is read for the shop shown, on every resume and gallery pick.
		isFavorite = false;
		DBUtils dbUtils = new DBUtils(this);
		ArrayList<ShopData> shopList = dbUtils.getAllFavouriteShopData();
		// Linear scan of all favourites by id, stopping at the first match.
		for (ShopData shopData : shopList) {
			if (shopData.getId() == mShopId) {
				isFavorite = true;
				break;
			}
		}

		mShopImage = (ImageView) findViewById(R.id.shop_image);
		mNewsFeed = (Gallery) findViewById(R.id.similar_shop);
		Button mSimilarShopTitle = (Button) findViewById(R.id.similar_shop_title);
		mSimilarShopTitle.setText(mContext.getResources().getString(
				R.string.similar_shop_title).toUpperCase());

		addFavourite = (Button) findViewById(R.id.add_favourite);
		// When the shop is already a favourite, the first click removes it and swaps in an add
		// listener, so the button toggles in place. Adding goes through addFavouriteShop, which
		// leaves this screen.
		if (isFavorite) {
			addFavourite.setText(mContext.getResources().getString(
					R.string.btn_remove_fav));
			addFavourite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					removeFavouriteShop();
					addFavourite.setText(mContext.getResources().getString(
							R.string.btn_add_fav));
					addFavourite.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							addFavouriteShop();
						}
					});
				}
			});
		} else {
			addFavourite.setText(mContext.getResources().getString(
					R.string.btn_add_fav));
			addFavourite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addFavouriteShop();
				}
			});
		}

		Button addDestination = (Button) findViewById(R.id.add_destination);
		addDestination.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addDestination();
			}
		});

		Button guide = (Button) findViewById(R.id.guide);
		guide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showOnMap();
			}
		});
	}

	private void initBannerView() {
		// Runs only after a successful load. The scroll to the top matters when a gallery pick
		// replaces the shop while the user is scrolled down.
		if (mData != null) {
			final ScrollView scrollView = (ScrollView) findViewById(R.id.shop_detail_srv);
			scrollView.fullScroll(ScrollView.FOCUS_UP);

			mImageWorker.loadShopImage(mData, mShopImage);

			TextView shopName = (TextView) findViewById(R.id.shop_name);
			shopName.setText(mData.getName().toUpperCase());

			ImageView shopType = (ImageView) findViewById(R.id.shop_type);
			Log.i("shoplist","mData type is: -"+mData.getType()+"-");
			// The type is a numeric string, and the values 4 to 10 pick the seven category icons
			// in order, so "6" shows shop_category_sm03. Any other number leaves the icon as it
			// was, and a non-numeric string makes Integer.parseInt throw NumberFormatException.
			if (mData.getType() != null
					&& !mData.getType().toString().equals("")) {
				switch (Integer.parseInt(mData.getType())) {
				case 4:
					shopType.setImageResource(R.drawable.shop_category_sm01);
					break;
				case 5:
					shopType.setImageResource(R.drawable.shop_category_sm02);
					break;
				case 6:
					shopType.setImageResource(R.drawable.shop_category_sm03);
					break;
				case 7:
					shopType.setImageResource(R.drawable.shop_category_sm04);
					break;
				case 8:
					shopType.setImageResource(R.drawable.shop_category_sm05);
					break;
				case 9:
					shopType.setImageResource(R.drawable.shop_category_sm06);
					break;
				case 10:
					shopType.setImageResource(R.drawable.shop_category_sm07);
					break;
				}
			}

			TextView desTxt = (TextView) findViewById(R.id.shop_des);
			desTxt.setText(mData.getDescription());

			initPayment();
			initContact();
			initFBshare();

			// Started only after mData is set, because the task reads mData on its background
			// thread.
			GetSimilarShopDataFromDB getSimilarShopDataFromDB = new GetSimilarShopDataFromDB(
					mContext);
			getSimilarShopDataFromDB.execute();
		}
	}

	private void initContact() {
		Button btnPhoneCall = (Button) findViewById(R.id.phone_call);
		// Shown again first, as a gallery pick may follow a shop without a number.
		btnPhoneCall.setVisibility(View.VISIBLE);
		// A null number hides the button. The text "null" or an empty string sets the text but
		// also hides the button.
		if (mData.getPhoneNumber() != null) {
			btnPhoneCall.setText(mData.getPhoneNumber());
			if (mData.getPhoneNumber().equals("null") || mData.getPhoneNumber().equals("")) {
				btnPhoneCall.setVisibility(View.INVISIBLE);					
			}
			btnPhoneCall.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ACTION_CALL places the call directly instead of opening the dialer, which
					// needs the CALL_PHONE permission.
					Intent callIntent = new Intent(Intent.ACTION_CALL);
					callIntent
							.setData(Uri.parse("tel:" + mData.getPhoneNumber()));
					startActivity(callIntent);
				}
			});

		} else {
			btnPhoneCall.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void initFBshare() {
		TextView fbShare = (TextView) findViewById(R.id.fb_share);
		ImageButton fbLike = (ImageButton) findViewById(R.id.fb_like);

		fbLike.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				publishFeedDialog("Kedvelem az ÁRKÁD "+mData.getName()+"-t");
			}
		});

		fbShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				publishFeedDialog("Az ÁRKÁD "+mData.getName()+"-ban(ben) vagyok");
			}
		});
	}

	private void initPayment() {
		ImageButton payment01 = (ImageButton) findViewById(R.id.payment_method_01);
		ImageButton payment02 = (ImageButton) findViewById(R.id.payment_method_02);
		ImageButton payment03 = (ImageButton) findViewById(R.id.payment_method_03);
		ImageButton payment04 = (ImageButton) findViewById(R.id.payment_method_04);
		ImageButton payment05 = (ImageButton) findViewById(R.id.payment_method_05);
		ImageButton payment06 = (ImageButton) findViewById(R.id.payment_method_06);

		// All six icons are hidden first, so refilling the screen for another shop does not keep
		// the previous shop's icons.
		payment01.setVisibility(View.GONE);
		payment02.setVisibility(View.GONE);
		payment03.setVisibility(View.GONE);
		payment04.setVisibility(View.GONE);
		payment05.setVisibility(View.GONE);
		payment06.setVisibility(View.GONE);

		int paymentMethod = mData.getPayment().getKeys().size();
		// Each key from 1 to 6 shows its matching icon, and other keys are ignored. For example,
		// keys [2, 5] show only payment_method_02 and payment_method_05.
		for (int i = 0; i < paymentMethod; i++) {
			int pMethod = mData.getPayment().getKeys().get(i).getKey();
			switch (pMethod) {
			case 1:
				payment01.setVisibility(View.VISIBLE);
				break;
			case 2:
				payment02.setVisibility(View.VISIBLE);
				break;
			case 3:
				payment03.setVisibility(View.VISIBLE);
				break;
			case 4:
				payment04.setVisibility(View.VISIBLE);
				break;
			case 5:
				payment05.setVisibility(View.VISIBLE);
				break;
			case 6:
				payment06.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	private void addFavouriteShop() {
		// Stores the whole shop record, then moves to the favourites list and closes this screen.
		DBUtils dbUtils = DBUtils.getInstance(mContext);
		dbUtils.addFavouriteShop(mData);

		Intent intent;
		intent = new Intent(getApplicationContext(), FavouriteShopScreen.class);
		lastActivityId = 0;
		startActivity(intent);
		this.finish();
		System.gc();
	}

	private void removeFavouriteShop() {
		// Only deletes by id; the user stays on this screen.
		DBUtils dbUtils = DBUtils.getInstance(mContext);
		dbUtils.removeFavouriteShop(mData.getId());
	}

	private void addDestination() {
		DBUtils dbUtils = DBUtils.getInstance(mContext);
		dbUtils.addSelectedShop(mData);

		Intent intent;
		intent = new Intent(getApplicationContext(), SelectedShopScreen.class);
		// Reset so that Back from the next screen can open this one again.
		lastActivityId = 0;
		startActivity(intent);
		this.finish();
		System.gc();
	}

	private void showOnMap() {
		if (mData != null) {
			// Replaces whatever shops the map held with this one. If no shop has loaded, the map
			// opens with its previous shops.
			MapNetwork.mapNetwork.DeleteShops();
			MapNetwork.mapNetwork.AddNextShop(mData);
		}

		Intent starterIntent = new Intent(getApplicationContext(),
				MapActivity.class);
		BaseActivity.lastActivityId = 0;
		startActivity(starterIntent);
		this.finish();

	}

	private void initSimilarShopsFeed(final ArrayList<ShopData> data) {
		Log.e("Linhnv", "=>>>>initSimilarShopsFeed :" + data.size());
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Shifts the gallery left by half the screen width; on a 1080-pixel screen this is a
		// margin of -540.
		params.setMargins(-displayMetrics.widthPixels / 2, 0, 0, 0);
		mNewsFeed.setLayoutParams(params);

		int imgW = displayMetrics.widthPixels;
		mShopImage.setMaxHeight((int) (imgW * (2 / 3f)));
		mShopImage.setMinimumHeight((int) (imgW * (2 / 3f)));

		SimilarShopsAdapter adapter = new SimilarShopsAdapter(mContext, mFA, 0,
				data);
		mNewsFeed.setAdapter(adapter);
		mNewsFeed.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The clicked position indexes the same list given to the adapter, which gives the
				// id of the shop to load.
				viewShopFromSimilarShopList(data.get(arg2).getId());
			}
		});
	}

	/**
	 * The query runs off the UI thread, and onPostExecute applies the result on the UI thread.
	 */
	class GetShopDataFromDB extends AsyncTask<Integer, Void, ShopData> {
		private Context mGetShopDataFromDBContext;
		private DBUtils dbUtils;

		public GetShopDataFromDB(Context context) {
			this.mGetShopDataFromDBContext = context;
			dbUtils = DBUtils.getInstance(mGetShopDataFromDBContext
					.getApplicationContext());
		}

		@Override
		protected ShopData doInBackground(Integer... arg0) {
			return dbUtils.getShopDataById(arg0[0]);
		}

		@Override
		protected void onPostExecute(ShopData result) {
			if (mProgressDialog != null) {
				// The dialog is dismissed whether or not a shop was found. On a null result mData
				// keeps its previous value and only a toast is shown.
				mProgressDialog.dismiss();
			}
			if (result != null) {
				Log.e("Linhnv", "shopdata :" + result.getPaymentString());
				mData = result;
				shownShopId = result.getId();
				initBannerView();
			} else {
				Toast.makeText(mContext, "Not Found ! ", Toast.LENGTH_LONG)
						.show();
			}
		}

	}

	class GetSimilarShopDataFromDB extends
			AsyncTask<Void, Void, ArrayList<ShopData>> {
		Context mGetSimilarShopDataContext;

		public GetSimilarShopDataFromDB(Context context) {
			this.mGetSimilarShopDataContext = context;
		}

		@Override
		protected ArrayList<ShopData> doInBackground(Void... arg0) {
			DBUtils dbUtils = DBUtils.getInstance(mGetSimilarShopDataContext);
			// Reads the mData field at the time the task runs, not a copy taken when the task was
			// created.
			return dbUtils.getSimilarShop(mData);
		}

		@Override
		protected void onPostExecute(ArrayList<ShopData> result) {
			if (result != null) {
				Log.e("Linhnv", "GetSimilarDataFromDB" + result.size());
				initSimilarShopsFeed(result);
			}
		}
	}

	private void viewShopFromSimilarShopList(int shopId) {
		mProgressDialog.show();
		// mShopId must change before initProperties, so that the favourite state and buttons
		// belong to the newly picked shop.
		mShopId = shopId;
		initProperties();
		GetShopDataFromDB getShopDataFromDB = new GetShopDataFromDB(mContext);
		getShopDataFromDB.execute(shopId);
	}

}
