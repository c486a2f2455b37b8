/*
 * Declares a support-library AsyncTaskLoader typed on Void that holds six endpoint addresses
 * (areas, nodes, ways, shops, shop types, events); its background load produces no data for its
 * caller.
 */
package hu.renrivik.com.apps.arkad.task;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

public class LoadDataTask extends AsyncTaskLoader<Void> {

	/**
	 * The six endpoints are per-instance constants that share one base path and differ only in the
	 * script name.
	 */
	private final String AREA_URL = "http://data.example/lib/Senso/Db/Wrapper/InfoPult/Area.php";
	private final String NODE_URL = "http://data.example/lib/Senso/Db/Wrapper/InfoPult/Node.php";
	private final String WAY_URL = "http://data.example/lib/Senso/Db/Wrapper/InfoPult/Way.php";
	private final String SHOP_URL = "http://data.example/lib/Senso/Db/Wrapper/InfoPult/Shop.php";
	private final String SHOP_TYPE_URL = "http://data.example/lib/Senso/Db/Wrapper/InfoPult/ShopType.php";
	private final String EVENT_URL = "http://data.example/lib/Senso/Db/Wrapper/InfoPult/Event.php";
	
	
	public LoadDataTask(Context context) {
		super(context);		
	}

	@Override
	public Void loadInBackground() {
		// The loader is typed on Void, so null is the only value it can return.
		return null;
	}
	
}
