/*
 * Shows a fixed set of eight category buttons and tracks which one is selected. getView draws each
 * button and marks it selected when its position equals mSelectedPosition. A tap stores the new
 * position, reports it to the OnCategorySelected listener, and redraws every row so only the
 * tapped one stays selected.
 */
package hu.renrivik.com.apps.arkad.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import hu.renrivik.com.apps.arkad.R;

public class ShopCategoryAdapter extends ArrayAdapter<Integer>{
	
	/**
	 * Drawable ids of the eight categories; getItem returns the id at a position, and getCount is
	 * the array length.
	 */
	private final int[] mDatas = {R.drawable.btn_category01, R.drawable.btn_category02, R.drawable.btn_category03,
			R.drawable.btn_category04, R.drawable.btn_category05, R.drawable.btn_category06, R.drawable.btn_category07,
			R.drawable.btn_category08};
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private OnCategorySelected mOnCategorySelected;
	/**
	 * Starts at 0, so the first category shows as selected before any tap.
	 */
	private int mSelectedPosition = 0;

	public ShopCategoryAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		mContext = context;
		mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Only this constructor stores the listener that row taps call.
	 */
	public ShopCategoryAdapter(Context context, int textViewResourceId, OnCategorySelected l) {
		super(context, textViewResourceId);
		mContext = context;
		mOnCategorySelected = l;
		mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return mDatas.length;
	}
	
	@Override
	public Integer getItem(int position) {
		return mDatas[position];
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		Holder holder = null;
		if (convertView == null) {
			convertView = mLayoutInflater
					.inflate(R.layout.category_item,
							null);
			holder = new Holder();
			holder.image = (ImageView) convertView
					.findViewById(R.id.category_item);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.image.setBackgroundResource(getItem(position));
		// Setting the selected state on every bind, true or false, clears the state a recycled
		// view carried from another position.
		if(position == mSelectedPosition) {
			holder.image.setSelected(true);
		} else {
			holder.image.setSelected(false);
		}
		// A new listener on each bind captures the current position.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mSelectedPosition = position;
				mOnCategorySelected.onItemSelected(position);
				notifyDataSetChanged();
				
			}
		});
		// The row was inflated without a parent, so it gets list layout params here; wrap content
		// keeps each button at its own size.
		convertView.setLayoutParams(new AbsListView.LayoutParams(
				 AbsListView.LayoutParams.WRAP_CONTENT,
				 AbsListView.LayoutParams.WRAP_CONTENT));
	
		return convertView;
	}
	
	class Holder {
		ImageView image;
	}
	
	public interface OnCategorySelected {
		void onItemSelected(int position);
	}

}
