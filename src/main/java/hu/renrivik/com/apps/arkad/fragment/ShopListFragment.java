/*
 * Shows a list of shops for a chosen category, or the results of a name search, through
 * ShopDataFinderAdapter, and forwards row taps to the host activity. A category index is turned
 * into a type code by adding 3 and loaded by GetShopListByType on a background thread; code 3
 * builds a list of all shops with category header rows. findShop runs ShopFinderTask instead and
 * sets the index to -1, which hides the category title. Both tasks end in initShopFinder, which
 * installs a new adapter and updates the title. onResume looks up the views and reloads the saved
 * category, so initView and findShop need it to have run first.
 */
package hu.renrivik.com.apps.arkad.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import hu.renrivik.com.apps.arkad.R;
import hu.renrivik.com.apps.arkad.adapter.ShopDataFinderAdapter;
import hu.renrivik.com.apps.arkad.database.DBUtils;
import hu.renrivik.com.apps.arkad.model.MapData;
import hu.renrivik.com.apps.arkad.model.ShopData;

import java.util.ArrayList;

public class ShopListFragment extends Fragment implements ShopDataFinderAdapter.OnShopSelected {

	private ShopDataFinderAdapter.OnShopSelected mOnShopSelected;
	private LinearLayout mShoplistLayout;
	private ListView mListView;
	private ProgressBar mProgressBar;
	private onSearchFinish mSearchFinish;
	private TextView mCategoryName;
	private GetShopListByType getShopListByType;
	/**
	 * Category index 0 to 7, or -1 after a name search; it is saved in the instance state and
	 * reloaded on resume.
	 */
	int mCurrentPosition = 0;
	final static String ARG_POSITION = "position";
	private static ArrayList<ShopData> shopData = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Restore the previous selection set by onSaveInstanceState().
		if (savedInstanceState != null) {
			mCurrentPosition = savedInstanceState.getInt(ARG_POSITION);
		}

		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.shop_list, container, false);
	}

	@Override
	public void onPause() {
		// A cancelled AsyncTask skips onPostExecute, so a load still running at pause does not
		// touch the list afterwards.
		if (getShopListByType != null)
			getShopListByType.cancel(true);
		super.onPause();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			mOnShopSelected = (ShopDataFinderAdapter.OnShopSelected) activity;
			mSearchFinish = (onSearchFinish) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnShopSelected");
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The views are found through the activity once the fragment's layout is attached, and
		// these fields stay null until this runs.
		mListView = (ListView) getActivity().findViewById(R.id.category_lv);
		mProgressBar = (ProgressBar) getActivity().findViewById(
				R.id.list_item_progressBar);
		mShoplistLayout = (LinearLayout) getActivity().findViewById(
				R.id.listshop_title);
		mCategoryName = (TextView) getActivity().findViewById(R.id.shop_category_name);
		// -1 marks search results, which are left in place instead of being replaced by a category
		// reload.
		if (mCurrentPosition != -1)
			initView(mCurrentPosition);

	}

	private void updateView(){
		mListView.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
		// With -1 the list holds search results, so the category title bar is hidden.
		if(mCurrentPosition==-1){
			mShoplistLayout.setVisibility(View.GONE);
		} else {
			mShoplistLayout.setVisibility(View.VISIBLE);
			// Indexes 1 to 7 match the type codes 4 to 10 named in GetShopListByType; any index
			// above 7 hides the title.
			switch (mCurrentPosition) {
			case 0:
				mCategoryName.setText(getActivity().getResources().getString(R.string.all_cat).toUpperCase());
				break;
			case 1:
				mCategoryName.setText(getActivity().getResources().getString(R.string.shoes_cat).toUpperCase());
				break;
			case 2:
				mCategoryName.setText(getActivity().getResources().getString(R.string.fashion_cat).toUpperCase());
				break;
			case 3:
				mCategoryName.setText(getActivity().getResources().getString(R.string.health_cat).toUpperCase());
				break;
			case 4:
				mCategoryName.setText(getActivity().getResources().getString(R.string.food_cat).toUpperCase());
				break;
			case 5:
				mCategoryName.setText(getActivity().getResources().getString(R.string.restaurant_cat).toUpperCase());
				break;
			case 6:
				mCategoryName.setText(getActivity().getResources().getString(R.string.electronics_cat).toUpperCase());
				break;
			case 7:
				mCategoryName.setText(getActivity().getResources().getString(R.string.service_cat).toUpperCase());
				break;
			default:
				mShoplistLayout.setVisibility(View.GONE);
				break;
			}
		}
	}
	
	public void initView(int id) {
		mCurrentPosition = id;
		mProgressBar.setVisibility(View.VISIBLE);
		// Each call starts a new task and keeps only the newest one for onPause to cancel; index
		// 2, for example, runs with type 5, the fashion category.
		getShopListByType = new GetShopListByType();
		getShopListByType
				.execute(new Integer[] { mCurrentPosition + 3 });
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Save our own state now
		outState.putInt(ARG_POSITION, mCurrentPosition);
	}

	class GetShopListByType extends AsyncTask<Integer, Void, ArrayList<ShopData>> {

		@Override
		protected ArrayList<ShopData> doInBackground(Integer... params) {
			DBUtils dbUtils = DBUtils.getInstance(getActivity());
			
			// Type 3, which comes from index 0, means all shops grouped under header rows instead
			// of a single type query.
			if(params[0] == 3){
				ArrayList<ShopData> tmp = dbUtils.getAllShopData();
				// A header is added whenever a kept shop's type string differs from the previous
				// kept shop's, so one type gets a single header only when its shops are adjacent
				// in the order getAllShopData returns.
				String current_type = "-999";
				ArrayList<ShopData> list = new ArrayList<ShopData>();
				for(int i =0;i<tmp.size();i++){
					MapData mapData = dbUtils.getMapDataForShop(tmp.get(i).getId());
					// Only shops with map data and a parent value are listed; the rest are
					// dropped.
					if(mapData != null && mapData.getParrent() != null) {
						if(!tmp.get(i).getType().equals(current_type)){
							current_type = tmp.get(i).getType();
							// Header rows are plain ShopData with type "Category" and a name; the
							// adapter styles them and gives them no click listener.
							ShopData s = new ShopData();
							s.setType("Category");
							// The type string is parsed as an int: codes 4 to 10 get the same
							// names as indexes 1 to 7 in updateView, and any other code gets the
							// fixed fallback name.
							switch (Integer.parseInt(current_type)) {
							
							case 4:
								s.setName(getActivity().getResources().getString(R.string.shoes_cat).toUpperCase());
								break;
							case 5:
								s.setName(getActivity().getResources().getString(R.string.fashion_cat).toUpperCase());
								break;
							case 6:
								s.setName(getActivity().getResources().getString(R.string.health_cat).toUpperCase());
								break;
							case 7:
								s.setName(getActivity().getResources().getString(R.string.food_cat).toUpperCase());
								break;
							case 8:
								s.setName(getActivity().getResources().getString(R.string.restaurant_cat).toUpperCase());
								break;
							case 9:
								s.setName(getActivity().getResources().getString(R.string.electronics_cat).toUpperCase());
								break;
							case 10:
								s.setName(getActivity().getResources().getString(R.string.service_cat).toUpperCase());
								break;

							default:
								s.setName("Ismeretlen kategória");
								break;
							}
							list.add(s);
						}
						list.add(tmp.get(i));
					}
				}
				return list;
			}
			// Indexes 1 to 7 query one type directly, with no header rows.
			return dbUtils.getShopDataByType(params[0]);
		}

		@Override
		protected void onPostExecute(ArrayList<ShopData> result) {
			// A null result leaves the progress bar showing and the old list in place.
			if (result != null) {
				initShopFinder(result);

			}
		}

	}
	
	
	/**
	 * A new adapter is made for every result with this fragment as its listener, so taps pass
	 * through onShopItemSelected.
	 */
	private void initShopFinder(ArrayList<ShopData> result){
		ShopDataFinderAdapter adapter = new ShopDataFinderAdapter(
				getActivity(), 0, result, this);
		mListView.setAdapter(adapter);
		updateView();
	}
	
	@Override
	public void onShopItemSelected(ShopData shopData) {
		// Forwards the tapped shop to the host activity captured in onAttach.
		if (mOnShopSelected != null) {
			mOnShopSelected.onShopItemSelected(shopData);
		}
	}

	public synchronized void findShop(String searchTxt) {
		ShopFinderTask finderTask = new ShopFinderTask();
		mProgressBar.setVisibility(View.VISIBLE);
		finderTask.execute(searchTxt);
		// This is set after the task starts, but onPostExecute runs later on the main thread, so
		// updateView sees -1 and hides the title.
		mCurrentPosition = -1;
	}

	/**
	 * Runs the name search on a background thread and shows the matches through initShopFinder.
	 */
	class ShopFinderTask extends AsyncTask<String, Void, ArrayList<ShopData>> {

		@Override
		protected ArrayList<ShopData> doInBackground(String... params) {
			DBUtils dbUtils = DBUtils.getInstance(getActivity());
			return dbUtils.findShopDataByName(params[0]);
		}

		@Override
		protected void onPostExecute(ArrayList<ShopData> result) {
			if (result != null) {
				Log.e("DevUser", "shop find: " + result.size());
				initShopFinder(result);
			}
		}

	}

	/**
	 * Callback the host activity must implement, because onAttach casts the activity to this type.
	 */
	public interface onSearchFinish {
		public void onFinish();
	}
}
