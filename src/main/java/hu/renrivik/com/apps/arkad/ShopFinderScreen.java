package hu.renrivik.com.apps.arkad;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import hu.renrivik.com.apps.arkad.adapter.ShopCategoryAdapter;
import hu.renrivik.com.apps.arkad.adapter.ShopDataFinderAdapter;
import hu.renrivik.com.apps.arkad.database.DBUtils;
import hu.renrivik.com.apps.arkad.fragment.ShopListFragment;
import hu.renrivik.com.apps.arkad.model.MapNetwork;
import hu.renrivik.com.apps.arkad.model.ShopData;

/**
 * Category grid and name search over the shops. What a tapped shop does depends on the "mode"
 * extra: none opens its details, "addSelecteShop" adds it to the selected shops, "setStart" makes
 * it the route start and "setEnd" a route destination on the map.
 */
public class ShopFinderScreen extends BaseActivity implements ShopDataFinderAdapter.OnShopSelected,
		ShopListFragment.onSearchFinish, ShopCategoryAdapter.OnCategorySelected {

	private String mMode;
	private ShopListFragment mShopList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMode = getIntent().getStringExtra("mode");
		setContentView(R.layout.shop_finder_screen);
		initTitleBar();
		initBottomMenu();

		mShopList = (ShopListFragment) getSupportFragmentManager().findFragmentById(
				R.id.shop_list_fragment);
		GridView categories = (GridView) findViewById(R.id.category_grid);
		categories.setAdapter(new ShopCategoryAdapter(this, 0, this));

		final EditText searchTxt = (EditText) findViewById(R.id.search_txt);
		Button search = (Button) findViewById(R.id.search_btn);
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mShopList.findShop(searchTxt.getText().toString());
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		setSelectedMenu(R.id.menu02);
	}

	@Override
	public void onItemSelected(int position) {
		mShopList.initView(position);
	}

	@Override
	public void onFinish() {
	}

	@Override
	public void onShopItemSelected(ShopData shopData) {
		Intent intent;
		if ("addSelecteShop".equals(mMode)) {
			DBUtils.getInstance(this).addSelectedShop(shopData);
			intent = new Intent(this, SelectedShopScreen.class);
			// An open list is brought back instead of a second one.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else if ("setStart".equals(mMode)) {
			MapNetwork.mapNetwork.SetFirstShopNode(shopData);
			intent = new Intent(this, MapActivity.class);
		} else if ("setEnd".equals(mMode)) {
			MapNetwork.mapNetwork.AddNextShop(shopData);
			intent = new Intent(this, MapActivity.class);
		} else {
			intent = new Intent(this, ShopDetailScreen.class);
			intent.putExtra("shop detail extra id", shopData.getId());
		}
		// Reset so that the menu of the next screen can open this one again.
		lastActivityId = 0;
		startActivity(intent);
		finish();
	}
}
