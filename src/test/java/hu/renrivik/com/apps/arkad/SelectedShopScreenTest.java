/*
 * Tests the selected-shop list: numbered shop rows followed by an add row, removal from the list
 * and the database, clearing behind a confirmation, route planning in list order or optimal order,
 * and adding a shop through the finder. select writes selections straight to the database, and
 * rows reads every adapter row as its number and name.
 */
package hu.renrivik.com.apps.arkad;

import static hu.renrivik.com.apps.arkad.ShopFinderScreenTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import hu.renrivik.com.apps.arkad.database.DBUtils;
import hu.renrivik.com.apps.arkad.model.MapNetwork;
import hu.renrivik.com.apps.arkad.model.ShopNavigatorData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class SelectedShopScreenTest extends AppTestBase {

	@Test
	public void numberedListRemovesAShopAndPlansTheRouteInListOrder() {
		MainScreenActivity main = startOffline();
		// Shops are selected as 113, 101, 107, and the list keeps that order.
		select(113, 101, 107);
		main.findViewById(R.id.menu04).performClick();
		idle();
		SelectedShopScreen screen = next(main, SelectedShopScreen.class);
		// The add row has an empty number, hence the leading space before its label.
		assertEquals("[1 PIZZÉRIA NÁPOLY, 2 FRISS KOSÁR ÉLELMISZER, 3 ÉVA DIVATHÁZ,  Üzlet hozzáadása]",
				rows(screen).toString());

		// Row 1's button removes that shop, and the remaining shops are renumbered.
		row(screen, 1).findViewById(R.id.selected_shop_btn).performClick();
		assertEquals("[1 PIZZÉRIA NÁPOLY, 2 ÉVA DIVATHÁZ,  Üzlet hozzáadása]", rows(screen).toString());
		assertEquals(2, DBUtils.getInstance(context).getAllSelectedShopData().size());

		// The plain plan starts the map with isOptimal false and keeps the list order, 113 then
		// 107.
		screen.findViewById(R.id.plane_route).performClick();
		assertEquals(MapActivity.class.getName(), started(screen));
		assertFalse(MapNetwork.isOptimal);
		assertEquals("[113, 107]", route());

		// A fresh screen is built for the optimal plan; for these two shops the optimal order is
		// the same.
		screen = open();
		screen.findViewById(R.id.plan_optimal_route).performClick();
		assertEquals(MapActivity.class.getName(), started(screen));
		assertTrue(MapNetwork.isOptimal);
		assertEquals("[113, 107]", route());
	}

	@Test
	public void clearingAsksFirst() {
		startOffline();
		select(113, 101);
		SelectedShopScreen screen = open();
		screen.findViewById(R.id.clear_selected_shop).performClick();
		// Cancelling keeps both shops plus the add row, 3 rows.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(3, rows(screen).size());
		screen.findViewById(R.id.clear_selected_shop).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("[ Üzlet hozzáadása]", rows(screen).toString());
		assertTrue(DBUtils.getInstance(context).getAllSelectedShopData().isEmpty());
	}

	@Test
	public void theAddRowAndTheFinderMenuAddTheTappedShop() {
		MainScreenActivity main = startOffline();
		main.findViewById(R.id.menu04).performClick();
		idle();
		SelectedShopScreen screen = next(main, SelectedShopScreen.class);
		// On an empty list row 0 is the add row; its button starts an activity with mode
		// "addSelecteShop", read here from the application's shadow.
		row(screen, 0).findViewById(R.id.selected_shop_btn).performClick();
		Intent add = shadowOf((Application) context).getNextStartedActivity();
		assertEquals("addSelecteShop", add.getStringExtra("mode"));

		screen.findViewById(R.id.menu02).performClick();
		ShopFinderScreen finder = next(screen, ShopFinderScreen.class);
		// Row 1 is the first shop under the finder's first header; the finder opened from this
		// menu adds it and returns to the selected list.
		ShopFinderScreenTest.row(finder, 1).performClick();
		screen = next(finder, SelectedShopScreen.class);
		assertEquals("[1 KULCS ÉS CIPŐJAVÍTÓ,  Üzlet hozzáadása]", rows(screen).toString());
	}

	private void select(int... ids) {
		DBUtils db = DBUtils.getInstance(context);
		for (int id : ids) {
			// Adds each shop in the order given, which sets the list's order.
			db.addSelectedShop(db.getShopDataById(id));
		}
	}

	private SelectedShopScreen open() {
		SelectedShopScreen screen = Robolectric.buildActivity(SelectedShopScreen.class).setup().get();
		idle();
		return screen;
	}

	private static String route() {
		List<Integer> ids = new ArrayList<Integer>();
		// Lists the ids of the shops on the MapNetwork route in route order.
		for (ShopNavigatorData shop : MapNetwork.mapNetwork.GetShops()) {
			ids.add(shop.myShopData.getId());
		}
		return ids.toString();
	}

	static View row(Activity screen, int position) {
		ListView list = (ListView) screen.findViewById(R.id.selected_shop_lv);
		return list.getAdapter().getView(position, null, list);
	}

	/** Each row as its number, a space and its name. */
	static List<String> rows(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.selected_shop_lv);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = row(screen, i);
			// Joins the number and the name with one space, e.g. "1 PIZZÉRIA NÁPOLY".
			rows.add(((TextView) row.findViewById(R.id.selected_shop_number)).getText() + " "
					+ ((TextView) row.findViewById(R.id.selected_shop_name)).getText());
		}
		return rows;
	}
}
