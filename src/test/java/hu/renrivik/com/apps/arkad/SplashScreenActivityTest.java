package hu.renrivik.com.apps.arkad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.view.ViewPager;

import hu.renrivik.com.apps.arkad.database.DBUtils;
import hu.renrivik.com.apps.arkad.model.MapNetwork;

import org.junit.Test;

public class SplashScreenActivityTest extends AppTestBase {

	@Test
	public void offlineFirstStartLoadsTheAssetsAndOpensTheMainScreen() {
		MainScreenActivity main = startOffline();

		DBUtils db = DBUtils.getInstance(context);
		assertEquals(16, db.getAllShopData().size());
		assertEquals(7, db.getAllShopTypeData().size());
		assertNotNull(db.getMapDataForShop(106));
		assertNotNull(MapNetwork.mapNetwork);
		ViewPager logos = (ViewPager) main.findViewById(R.id.logo_pager);
		assertEquals(14, logos.getAdapter().getCount());
	}
}
