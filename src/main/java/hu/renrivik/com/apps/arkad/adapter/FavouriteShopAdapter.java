/*
 * Lists favourite shops as rows with a name and a button, backed by its own copy of the given
 * list. A normal row's button deletes the favourite from the database through DBUtils, drops the
 * row from the copy, and calls notifyDataSetChanged so the list redraws. The row with id -101 is
 * drawn blue with an add icon, and its button opens ShopFinderScreen instead.
 */
package hu.renrivik.com.apps.arkad.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import hu.renrivik.com.apps.arkad.R;
import hu.renrivik.com.apps.arkad.ShopFinderScreen;
import hu.renrivik.com.apps.arkad.database.DBUtils;
import hu.renrivik.com.apps.arkad.model.ShopData;

import java.util.ArrayList;
import java.util.List;

/**
 * Favourite shop rows: each removes its shop from the favourites; the last row, id -101, opens
 * the shop finder to find more.
 */
public class FavouriteShopAdapter extends ArrayAdapter<ShopData> {

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * Filled from the constructor's list. getCount and getView read only this copy, so a removal
	 * here changes what is shown without touching the list handed to the superclass.
	 */
	private ArrayList<ShopData> mDatas = new ArrayList<ShopData>();
	private DBUtils mDbUtils;

	public FavouriteShopAdapter(Context context, int textViewResourceId,
			List<ShopData> objects) {
		super(context, textViewResourceId, objects);
		mDatas.addAll(objects);
		mContext = context;
		mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mDbUtils = DBUtils.getInstance(mContext);
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ShopData data = mDatas.get(position);
		// A recycled row keeps the previous row's colour, icon and click listener. That is why
		// both branches below set all three.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.selected_shop_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.selected_shop_name);
		ImageButton btn = (ImageButton) convertView.findViewById(R.id.selected_shop_btn);
		((TextView) convertView.findViewById(R.id.selected_shop_number)).setText("");

		// -101 marks the "find more" row, not a real shop, so its id is never passed to the
		// database.
		if (data.getId() != -101) {
			name.setTextColor(Color.BLACK);
			btn.setImageResource(R.drawable.btn_remove_shop);
			btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					mDbUtils.removeFavouriteShop(data.getId());
					mDatas.remove(position);
					notifyDataSetChanged();
				}
			});
		} else {
			name.setTextColor(Color.BLUE);
			btn.setImageResource(R.drawable.btn_add_shop);
			btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext, ShopFinderScreen.class);
					// The context need not be an Activity, and starting an activity from any other
					// context requires FLAG_ACTIVITY_NEW_TASK.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			});
		}
		name.setText(data.getName());
		return convertView;
	}
}
