/*
 * Shows the shops the user picked and turns them into a map route. Each resume rebuilds the layout
 * and reloads the selected shops on a background task; the list always ends with an extra "add
 * shop" row. Clearing empties the stored list after confirmation and reloads it. Planning a route
 * copies the shops, in database order, into the shared MapNetwork, sets whether the route should
 * be optimal, opens the map and closes this screen.
 */
package hu.renrivik.com.apps.arkad;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import hu.renrivik.com.apps.arkad.adapter.SelectedShopAdapter;
import hu.renrivik.com.apps.arkad.database.DBUtils;
import hu.renrivik.com.apps.arkad.model.MapNetwork;
import hu.renrivik.com.apps.arkad.model.ShopData;

import java.util.ArrayList;

public class SelectedShopScreen extends BaseActivity
{
	private Context 		mContext;
	private DBUtils 		mDbUtils;
	private ShopData 		mData;
	private ListView 		mListView;
	private Button 			mBtnClear,mBtnPlanRoute,mBtnPlanOptimalRoute;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = getApplicationContext();
		mDbUtils = DBUtils.getInstance(mContext);

		Bundle bdl = getIntent().getExtras();
		// The shop finder opened from this screen's menu adds the tapped shop to this list.
		setAddSelectedShop(true);
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		setContentView(R.layout.selected_shop_screen);
		initView();
		initBottomMenu();
		initTitleBar();
		setSelectedMenu(R.id.menu04);
		GetAllSelectedShopFromDB getSelectedShopFromDB = new GetAllSelectedShopFromDB();
		getSelectedShopFromDB.execute();
	}
	
	private void initView()
	{
		mListView = (ListView) findViewById(R.id.selected_shop_lv);
		mBtnClear = (Button) findViewById(R.id.clear_selected_shop);
		mBtnPlanRoute = (Button) findViewById(R.id.plane_route);
		mBtnPlanOptimalRoute = (Button) findViewById(R.id.plan_optimal_route);
		
		mBtnClear.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				clearList();
			}
		});
		
		mBtnPlanRoute.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				planRoute(false);
			}
		});
		
		mBtnPlanOptimalRoute.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				planRoute(true);
			}
		});
	}

	
	private void clearList()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String msg = mContext.getResources().getString(R.string.empty_list_confirm_text);
		builder.setMessage(msg)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				mDbUtils.clearShopList();
				// Reloading after clearing leaves only the "add shop" row.
				GetAllSelectedShopFromDB getSelectedShopFromDB = new GetAllSelectedShopFromDB();
				getSelectedShopFromDB.execute();
			}
		})
		.setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
			}
		});
		Dialog mDialog = builder.create();
		mDialog.show();
	}
	
	
	private void planRoute(boolean isOptimal)
	{
	   // A static flag that the map reads when it builds the route.
	   MapNetwork.isOptimal=isOptimal;
		ArrayList<ShopData> shops = mDbUtils.getAllSelectedShopData();
		// Drops earlier targets so the route holds only the shops listed now.
		MapNetwork.mapNetwork.DeleteShops();
		for(int i=0;i<shops.size();i++)
		{
			MapNetwork.mapNetwork.AddNextShop(shops.get(i));
		}
		Intent map= new Intent(this, MapActivity.class);
		// Records 0 as the last menu screen, unlike the parking guide, which records the map's
		// menu id.
		lastActivityId = 0;
		startActivity(map);
		// Finishing removes this screen from the back stack, so leaving the map does not return
		// here.
		finish();

		System.gc();
	}

	private void initListSelectedShop(ArrayList<ShopData> result)
	{
		// Placeholder entry for adding a new shop
		mData = new ShopData();
		mData.setId(-101);
		mData.setName(mContext.getResources().getString(R.string.add_shop));
		result.add(mData);
		
		// The size is at least 1 after the add, so the adapter is set even when no shop is
		// selected.
		if(result.size() > 0)
		{
			SelectedShopAdapter adapter = new SelectedShopAdapter(mContext, 0, result);
			mListView.setAdapter(adapter);
		}
	}
	
	class GetAllSelectedShopFromDB extends AsyncTask<Void, Void, ArrayList<ShopData>>
	{

		@Override
		protected ArrayList<ShopData> doInBackground(Void... params) 
		{
			return mDbUtils.getAllSelectedShopData();
		}
		
		@Override
		protected void onPostExecute(ArrayList<ShopData> result) 
		{
			// On a null result the list keeps its previous adapter, or none.
			if(result != null)
			{
				initListSelectedShop(result);
			}
		}
		
	}
	
}
