/*
 * Writes three favourites and one selected shop straight to the database, then opens the
 * favourites screen from the menu. It checks the rows, removing a favourite, the add row and
 * copying the favourites to the selected shops. The row and rows helpers come from
 * SelectedShopScreenTest.
 */
package hu.renrivik.com.apps.arkad;

import static hu.renrivik.com.apps.arkad.SelectedShopScreenTest.row;
import static hu.renrivik.com.apps.arkad.SelectedShopScreenTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import hu.renrivik.com.apps.arkad.database.DBUtils;

import org.junit.Test;

public class FavouriteShopScreenTest extends AppTestBase {

	@Test
	public void favouritesListRemovesOneAndPlanRouteCopiesThemToTheSelectedShops() {
		MainScreenActivity main = startOffline();
		DBUtils db = DBUtils.getInstance(context);
		db.addFavouriteShop(db.getShopDataById(113));
		db.addFavouriteShop(db.getShopDataById(101));
		db.addFavouriteShop(db.getShopDataById(107));
		// Shop 101 is already selected, so after the copy below it is listed once rather than
		// twice.
		db.addSelectedShop(db.getShopDataById(101));
		main.findViewById(R.id.menu_next).performClick();
		main.findViewById(R.id.menu05).performClick();
		idle();
		FavouriteShopScreen screen = next(main, FavouriteShopScreen.class);
		// The last row is the add-shop entry that follows the three favourites.
		assertEquals("[ PIZZÉRIA NÁPOLY,  FRISS KOSÁR ÉLELMISZER,  ÉVA DIVATHÁZ,  Üzlet hozzáadása]",
				rows(screen).toString());

		// The add row's button starts the shop finder through the application context without a
		// mode extra.
		row(screen, 3).findViewById(R.id.selected_shop_btn).performClick();
		Intent add = shadowOf((Application) context).getNextStartedActivity();
		assertEquals(ShopFinderScreen.class.getName(), add.getComponent().getClassName());
		assertNull(add.getStringExtra("mode"));

		// Row 0's button removes that favourite both from the list and from the database, which
		// leaves 2 stored.
		row(screen, 0).findViewById(R.id.selected_shop_btn).performClick();
		assertEquals("[ FRISS KOSÁR ÉLELMISZER,  ÉVA DIVATHÁZ,  Üzlet hozzáadása]", rows(screen).toString());
		assertEquals(2, db.getAllFavouriteShopData().size());

		screen.findViewById(R.id.add_to_shoplist).performClick();
		SelectedShopScreen selected = next(screen, SelectedShopScreen.class);
		// The selected list numbers the copied shops in the same order as the favourites.
		assertEquals("[1 FRISS KOSÁR ÉLELMISZER, 2 ÉVA DIVATHÁZ,  Üzlet hozzáadása]", rows(selected).toString());
	}
}
