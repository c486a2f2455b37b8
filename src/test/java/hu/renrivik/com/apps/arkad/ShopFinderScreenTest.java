/*
 * Tests the shop finder: all shops listed under category headers, filtering by the category grid,
 * search by name, what a tapped shop does for each mode extra, and that only shops placed on the
 * map are listed. The static helpers category, search, row, names and started are also used by
 * other test classes.
 */
package hu.renrivik.com.apps.arkad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import hu.renrivik.com.apps.arkad.database.DBUtils;
import hu.renrivik.com.apps.arkad.database.DatabaseManager;
import hu.renrivik.com.apps.arkad.model.MapNetwork;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ShopFinderScreenTest extends AppTestBase {

	@Test
	public void categoriesAndNameSearchListShopsAndATapOpensTheShop() {
		MainScreenActivity main = startOffline();
		main.findViewById(R.id.menu02).performClick();
		idle();
		ShopFinderScreen finder = next(main, ShopFinderScreen.class);

		// all shops: seven category headers over the 16 shops, grouped by type
		List<String> all = names(finder);
		// 23 rows are the seven headers plus the 16 shops.
		assertEquals(23, all.size());
		assertEquals("SZOLGÁLTATÁS", all.get(0));
		assertEquals("KULCS ÉS CIPŐJAVÍTÓ", all.get(1));
		assertEquals("CIPŐ", all.get(3));
		assertEquals("ÖSSZES", header(finder));
		// A header row handles no click and starts nothing.
		assertFalse(row(finder, 0).performClick());
		assertNull(shadowOf(finder).getNextStartedActivity());

		// Grid cell 2 is the fashion category, and the header shows its name.
		category(finder, 2);
		assertEquals("[ÉVA DIVATHÁZ, VÁROSI FARMER]", names(finder).toString());
		assertEquals("DIVAT", header(finder));

		// The lower-case search text finds the upper-case name, and the category title is hidden
		// while search results show.
		search(finder, "levél");
		assertEquals("[ŐSZI LEVÉL TEAHÁZ]", names(finder).toString());
		assertEquals(View.GONE, finder.findViewById(R.id.listshop_title).getVisibility());

		row(finder, 0).performClick();
		ShopDetailScreen detail = next(finder, ShopDetailScreen.class);
		// The tapped shop's id, 111, is passed to the detail screen in its extra.
		assertEquals(111, detail.getIntent().getIntExtra("shop detail extra id", 0));
		assertEquals("ŐSZI LEVÉL TEAHÁZ", text(detail, R.id.shop_name));
	}

	@Test
	public void theModeExtraDecidesWhatATappedShopDoes() {
		startOffline();
		// In setStart mode row 1, the first shop, becomes the route's start node and the map
		// starts.
		ShopFinderScreen finder = open("setStart");
		row(finder, 1).performClick();
		assertEquals(MapActivity.class.getName(), started(finder));
		assertEquals(104, MapNetwork.mapNetwork.GetStartNode().myShopData.getId());

		finder = open("setEnd");
		category(finder, 5);
		row(finder, 1).performClick();
		assertEquals(MapActivity.class.getName(), started(finder));
		// In setEnd mode the tapped shop 112 sits at index 1 of the route's shops.
		assertEquals(112, MapNetwork.mapNetwork.GetShops().get(1).myShopData.getId());

		finder = open("addSelecteShop");
		search(finder, "gyógy");
		row(finder, 0).performClick();
		SelectedShopScreen selected = next(finder, SelectedShopScreen.class);
		assertEquals(103, DBUtils.getInstance(context).getAllSelectedShopData().get(0).getId());
		// One selected shop plus the add row gives 2 rows.
		assertEquals(2, ((ListView) selected.findViewById(R.id.selected_shop_lv)).getCount());
	}

	@Test
	public void onlyShopsPlacedOnTheMapAreListed() {
		startOffline();
		// a new shoe shop takes over the area of 116, which is left off the map
		SQLiteDatabase db = DatabaseManager.getInstance(context).getWritableDatabase();
		ContentValues shop = new ContentValues();
		shop.put("_id", 118);
		shop.put("name", "ÁRNYÉK CIPŐ");
		shop.put("type", "4");
		shop.put("payment", "[1]");
		db.insert("shop", null, shop);
		ContentValues area = new ContentValues();
		area.put("shop", "118");
		// Every mapdata row of shop 116 is reassigned to the new shop 118.
		db.update("mapdata", area, "shop = ?", new String[] { "116" });

		ShopFinderScreen finder = open(null);
		// Rows 3 to 6: the shoe header, its two shops with 116 gone, then the next header.
		assertEquals("[CIPŐ, LÉPÉS CIPŐBOLT, ÁRNYÉK CIPŐ, DIVAT]", names(finder).subList(3, 7).toString());
		category(finder, 1);
		assertEquals("[LÉPÉS CIPŐBOLT, ÁRNYÉK CIPŐ]", names(finder).toString());
		search(finder, "cipő");
		assertEquals("[KULCS ÉS CIPŐJAVÍTÓ, LÉPÉS CIPŐBOLT, ÁRNYÉK CIPŐ]", names(finder).toString());
		// Row 2, the new shop, shows its level as "szint:  1", with two spaces.
		assertEquals("szint:  1", ((TextView) row(finder, 2).findViewById(R.id.shop_lv_txt)).getText());
	}

	private ShopFinderScreen open(String mode) {
		// A null mode is passed here as an extra.
		Intent intent = new Intent(context, ShopFinderScreen.class).putExtra("mode", mode);
		ShopFinderScreen finder = Robolectric.buildActivity(ShopFinderScreen.class, intent).setup().get();
		idle();
		return finder;
	}

	static void category(ShopFinderScreen finder, int position) {
		GridView grid = (GridView) finder.findViewById(R.id.category_grid);
		// The adapter's cell view is clicked, then idle lets the list refresh.
		grid.getAdapter().getView(position, null, grid).performClick();
		idle();
	}

	static void search(ShopFinderScreen finder, String text) {
		((EditText) finder.findViewById(R.id.search_txt)).setText(text);
		finder.findViewById(R.id.search_btn).performClick();
		idle();
	}

	static View row(ShopFinderScreen finder, int position) {
		ListView list = (ListView) finder.findViewById(R.id.category_lv);
		// Rows come from the adapter, so position 0 can be a header row.
		return list.getAdapter().getView(position, null, list);
	}

	static List<String> names(ShopFinderScreen finder) {
		ListView list = (ListView) finder.findViewById(R.id.category_lv);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((TextView) row(finder, i).findViewById(R.id.shop_name_txt)).getText().toString());
		}
		return names;
	}

	private static String header(ShopFinderScreen finder) {
		return text(finder, R.id.shop_category_name);
	}

	/** The class the activity started last; the map itself is left unopened. */
	static String started(Activity activity) {
		// Consumes the next started intent and returns only its class name.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}
}
