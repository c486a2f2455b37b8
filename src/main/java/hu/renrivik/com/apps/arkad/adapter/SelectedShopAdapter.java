/*
 * Lists the user's selected shops with a number and a remove button on each, and treats the final
 * list element as an add-shop row that opens ShopFinderScreen. The adapter copies the given list
 * into mDatas, and its count and rows come only from that copy. Removing a shop deletes it through
 * DBUtils by id, drops it from the copy and redraws the list.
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

public class SelectedShopAdapter extends ArrayAdapter<ShopData>{

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * Own copy of the items; removals change this list only, not the one given to the superclass.
	 */
	private ArrayList<ShopData> mDatas = new ArrayList<ShopData>();
	private DBUtils mDbUtils;
	private boolean mHasNewItem = true;

	public SelectedShopAdapter(Context context, int textViewResourceId,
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
		// Includes the trailing add row, so the list must hold at least that element.
		return mDatas.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ShopData data = mDatas.get(position);
		final Holder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.selected_shop_item,
					null);
			holder = new Holder();
			holder.shopNumber = (TextView) convertView
					.findViewById(R.id.selected_shop_number);
			holder.name = (TextView) convertView
					.findViewById(R.id.selected_shop_name);
			holder.btn = (ImageButton) convertView
					.findViewById(R.id.selected_shop_btn);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		// The last row is the "add shop" entry, the others are selected shops
		if (position < getCount() -1 ) {
			holder.name.setTextColor(Color.BLACK);
			holder.btn.setImageResource(R.drawable.btn_remove_shop);
			holder.shopNumber
					.setText(Integer.toString(position + 1));
			holder.shopNumber
					.setBackground(getContext().getResources().getDrawable(R.drawable.orange_number));
			// The listener keeps the position from bind time; notifyDataSetChanged rebinds every
			// row, so after a removal each button again holds its current position.
			holder.btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					// deleteItem

					mDbUtils.removeSelectedShop(data.getId());
					mDatas.remove(position);

					notifyDataSetChanged();
				}
			});
		} else {
			holder.name.setTextColor(Color.BLUE);
			// Each branch sets its own colors, image and listener, so a recycled row takes on the
			// look of its new role.
			holder.shopNumber.setBackgroundColor(Color.WHITE);
			holder.shopNumber.setText("");
			holder.btn.setBackgroundColor(Color.WHITE);
			holder.btn.setImageResource(R.drawable.btn_add_shop);
			holder.btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext,
							ShopFinderScreen.class);
					// Starts ShopFinderScreen with this mode extra; the new-task flag lets the
					// start work from a non-Activity context.
					intent.putExtra("mode", "addSelecteShop");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);

				}

			});
		}
		

		// Even the add row shows its element's name, in blue.
		holder.name.setText(data.getName());
		return convertView;
	}
	
	class Holder {
		TextView shopNumber;
		TextView name;
		ImageButton btn;
	}

}
