/*
 * Binds ShopData items to list rows, drawing shop rows and category header rows differently. For
 * each row it looks up the shop's MapData through the DBUtils singleton, turns the parent value
 * into a short level label and upper-cases the name. Shop rows get a click listener that reports
 * the item to the OnShopSelected callback, while header rows, marked by the type "Category", get
 * none.
 */
package hu.renrivik.com.apps.arkad.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import hu.renrivik.com.apps.arkad.R;
import hu.renrivik.com.apps.arkad.database.DBUtils;
import hu.renrivik.com.apps.arkad.model.MapData;
import hu.renrivik.com.apps.arkad.model.ShopData;

import java.util.List;

public class ShopDataFinderAdapter extends ArrayAdapter<ShopData> {

	private Context mContext;

	private LayoutInflater mLayoutInflater;

	private OnShopSelected mOnShopSelected;

	private DBUtils dbUtils;

	public interface OnShopSelected {
		void onShopItemSelected(ShopData shopData);
	}

	public ShopDataFinderAdapter(Context context, int textViewResourceId,
			List<ShopData> objects, OnShopSelected onShopSelected) {
		super(context, textViewResourceId, objects);
		this.mContext = context;
		mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mOnShopSelected = onShopSelected;
		// Fetched once here, but getView runs a lookup through it each time a row is bound.
		dbUtils = DBUtils.getInstance(mContext);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A row is inflated only when no recycled view is offered; the Holder stored in the tag
		// spares repeated findViewById calls.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.shop_item, null);
			holder = new Holder();
			holder.name = (TextView) convertView
					.findViewById(R.id.shop_name_txt);
			holder.level = (TextView) convertView.findViewById(R.id.shop_lv_txt);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		// Stays null when there is no map data, the parent is null or parsing throws, and null
		// hides the level.
		String shoplv = null;
		MapData mapData = dbUtils.getMapDataForShop(getItem(position).getId());
		if(mapData != null && mapData.getParrent() != null)
		try {
			// The parent is parsed as an int and matched against the MapData level ids: a parent
			// equal to MapData.LVLP2_ID gives "P2" and the text "szint: P2", while an unmatched
			// number gives an empty label that is still shown.
			int lv = Integer.parseInt(mapData.getParrent());
			if ( lv == MapData.LVLM1_ID){
				shoplv = "-1";
			} else if ( lv == MapData.LVL0_ID){
				shoplv = " 0";
			} else if ( lv == MapData.LVL1_ID){
				shoplv = " 1";
			} else if ( lv == MapData.LVLP2_ID){
				shoplv = "P2";
			} else if ( lv == MapData.LVLP3_ID){
				shoplv = "P3";
			} else shoplv = "";
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The "&amp;" entity becomes "&AMP;" once upper-cased, so the replace must come after
		// toUpperCase.
		holder.name.setText(getItem(position).getName().toUpperCase().replace("&AMP;", "&"));
		if(shoplv != null){
			holder.level.setVisibility(View.VISIBLE);
			holder.level.setText("szint: "+shoplv);
		} else {
			// INVISIBLE rather than GONE keeps the level view's space in the row layout.
			holder.level.setText("szint: ???");
			holder.level.setVisibility(View.INVISIBLE);
		}
		
		// This runs after the level block. Header rows always hide the level.
		if (getItem(position).getType() != null
				&& getItem(position).getType().equals("Category")) {
			holder.name.setTextSize(14.0f);
			convertView.setBackgroundColor(Color.parseColor("#e1e1e1"));
			holder.level.setVisibility(View.INVISIBLE);
			// recycled rows may still carry a shop click listener
			convertView.setOnClickListener(null);
		} else {
			holder.name.setTextSize(12.0f);
			// Size and background are reset because a recycled view may last have shown a header.
			convertView.setBackgroundColor(Color.TRANSPARENT);
			holder.level.setVisibility(shoplv != null ? View.VISIBLE : View.INVISIBLE);
			// A new listener per bind captures this row's position, and the item is looked up only
			// when the tap happens.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mOnShopSelected != null)
						mOnShopSelected.onShopItemSelected(getItem(position));
				}
			});
		}
		return convertView;
	}

	class Holder {
		TextView name;
		TextView level;

	}

}
