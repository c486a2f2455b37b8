/*
 * Lists the user's favourite shops and can copy them all into the selected shop list. Each resume
 * rebuilds the layout and sets up the shared menu and title bar. It then loads the favourites from
 * the database on a background task and fills the list when that finishes, with an extra add-shop
 * row at the end.
 */
package hu.renrivik.com.apps.arkad;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import hu.renrivik.com.apps.arkad.adapter.FavouriteShopAdapter;
import hu.renrivik.com.apps.arkad.database.DBUtils;
import hu.renrivik.com.apps.arkad.model.ShopData;

import java.util.ArrayList;

public class FavouriteShopScreen extends BaseActivity {

    private Context mContext;
    private DBUtils mDbUtils;
    private ShopData mData;
    private Button mBtnPlanRoute;
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getApplicationContext();
        mDbUtils = DBUtils.getInstance(mContext);
        Bundle extras = getIntent().getExtras();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The layout and menus are rebuilt on every resume. initBottomMenu comes before
        // setSelectedMenu because setSelectedMenu uses the menu views that initBottomMenu finds.
        setContentView(R.layout.favourite_shop_screen);

        initBottomMenu();
        initTitleBar();
        setSelectedMenu(R.id.menu05);

        initView();

        // Initialisting ListView with ShopData from DB
        GetAllFavouriteShopFromDB getFavouriteShopFromDB = new GetAllFavouriteShopFromDB();
        getFavouriteShopFromDB.execute();
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.selected_shop_lv);
        mBtnPlanRoute = (Button) findViewById(R.id.add_to_shoplist);
        // Adds every favourite to the selected shops, then opens that screen directly instead of
        // through launch. Resetting lastActivityId to 0 keeps a later launch of any menu entry
        // from being ignored.
        mBtnPlanRoute.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ArrayList<ShopData> shopDatas = mDbUtils.getAllFavouriteShopData();
                for (ShopData sd : shopDatas) {
                    mDbUtils.addSelectedShop(sd);
                }
                Intent selectedShop = new Intent(mContext, SelectedShopScreen.class);
                lastActivityId = 0;
                startActivity(selectedShop);
                FavouriteShopScreen.this.finish();
                System.gc();
            }
        });

    }

    /**
     * Appends a placeholder row with id -101 and the add-shop label after the favourites, so the
     * list ends with it even when there are no favourites.
     */
    private void initListFavouriteShop(ArrayList<ShopData> result) {
        mData = new ShopData();
        mData.setId(-101);
        mData.setName(mContext.getResources().getString(R.string.add_shop));
        result.add(mData);
        if (result.size() > 0) {
            FavouriteShopAdapter adapter = new FavouriteShopAdapter(mContext, 0, result);
            mListView.setAdapter(adapter);
        }
    }

    class GetAllFavouriteShopFromDB extends AsyncTask<Void, Void, ArrayList<ShopData>> {

        @Override
        protected ArrayList<ShopData> doInBackground(Void... params) {
            return mDbUtils.getAllFavouriteShopData();
        }

        @Override
        protected void onPostExecute(ArrayList<ShopData> result) {
            // A null result leaves the list without an adapter, so not even the add-shop row
            // appears.
            if (result != null) {
                initListFavouriteShop(result);
            }
        }

    }
}
