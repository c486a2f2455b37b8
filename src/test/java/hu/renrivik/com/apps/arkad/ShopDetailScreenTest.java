/*
 * Tests the shop detail screen, which opens on the shop id passed in the "shop detail extra id"
 * extra: its name, description, category icon, payment icons, phone button, share texts,
 * similar-shop gallery and the favourite, destination and guide buttons. Some tests first change
 * shop rows in the database. open builds the screen and idles it, and payments reports which
 * payment icons are visible.
 */
package hu.renrivik.com.apps.arkad;

import static hu.renrivik.com.apps.arkad.ShopFinderScreenTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;

import hu.renrivik.com.apps.arkad.database.DBUtils;
import hu.renrivik.com.apps.arkad.database.DatabaseManager;
import hu.renrivik.com.apps.arkad.model.MapNetwork;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ShopDetailScreenTest extends AppTestBase {

	/**
	 * Icon ids in payment order; payments reports the 1-based positions of the visible ones.
	 */
	private static final int[] PAYMENTS = { R.id.payment_method_01, R.id.payment_method_02,
			R.id.payment_method_03, R.id.payment_method_04, R.id.payment_method_05,
			R.id.payment_method_06 };

	@Test
	public void showsTheShopWithItsPhoneAndShareControls() {
		startOffline();
		ShopDetailScreen detail = open(107);
		assertEquals("ÉVA DIVATHÁZ", text(detail, R.id.shop_name));
		assertEquals("Női divat, ruhák és kiegészítők.", text(detail, R.id.shop_des));
		// The category icon must come from the shop_category_sm02 resource.
		assertEquals(R.drawable.shop_category_sm02, shadowOf(((ImageView) detail
				.findViewById(R.id.shop_type)).getDrawable()).getCreatedFromResId());
		assertEquals("[1, 2, 3]", payments(detail));
		assertEquals("+36 1 555 0107", text(detail, R.id.phone_call));
		detail.findViewById(R.id.phone_call).performClick();
		// The call intent uses ACTION_CALL with a tel: URI of the shown number.
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+36 1 555 0107", call.getDataString());
		detail.findViewById(R.id.fb_like).performClick();
		assertEquals("Kedvelem az ÁRKÁD ÉVA DIVATHÁZ-t",
				shadowOf(detail).getNextStartedActivity().getStringExtra("description"));
		detail.findViewById(R.id.fb_share).performClick();
		assertEquals("Az ÁRKÁD ÉVA DIVATHÁZ-ban(ben) vagyok",
				shadowOf(detail).getNextStartedActivity().getStringExtra("description"));
	}

	@Test
	public void aSimilarShopTapShowsThatShopInEveryPart() {
		startOffline();
		// 107 is a favourite without a number; its similar shop 108 is neither
		DBUtils db = DBUtils.getInstance(context);
		db.addFavouriteShop(db.getShopDataById(107));
		ContentValues phone = new ContentValues();
		// Stores the text "null" as the number, which must leave the phone button invisible.
		phone.put("phoneNumber", "null");
		DatabaseManager.getInstance(context).getWritableDatabase()
				.update("shop", phone, "_id = ?", new String[] { "107" });
		ShopDetailScreen detail = open(107);
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.phone_call).getVisibility());
		assertEquals("Törlés a kedvencekből", text(detail, R.id.add_favourite));

		Gallery similar = (Gallery) detail.findViewById(R.id.similar_shop);
		assertEquals(1, similar.getCount());
		// Tapping similar shop 108 updates the whole screen in place: name, payments, phone and
		// favourite label.
		similar.performItemClick(similar.getAdapter().getView(0, null, similar), 0, 0);
		idle();
		assertEquals("VÁROSI FARMER", text(detail, R.id.shop_name));
		assertEquals("[1, 2]", payments(detail));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.phone_call).getVisibility());
		assertEquals("+36 1 555 0108", text(detail, R.id.phone_call));
		assertEquals("Kedvencekhez", text(detail, R.id.add_favourite));
		detail.findViewById(R.id.add_favourite).performClick();
		// Shop 108 joins the favourite 107, giving two favourites.
		assertEquals(2, db.getAllFavouriteShopData().size());
	}

	@Test
	public void aSimilarShopRowReusedForAShopWithoutPictureDropsTheOldPicture() throws Exception {
		startServer();
		startOnline();
		Gallery similar = (Gallery) open(111).findViewById(R.id.similar_shop);
		View row = similar.getAdapter().getView(0, null, similar);
		idle();
		ImageView image = (ImageView) row.findViewById(R.id.news_img);
		assertTrue(shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getDescription()
				.endsWith("cache_Shop_112"));
		similar.getAdapter().getView(1, row, similar);
		idle();
		assertEquals(R.drawable.empty_photo, shadowOf(image.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void theButtonsSaveTheShopAndOpenTheirScreens() {
		startOffline();
		DBUtils db = DBUtils.getInstance(context);
		ShopDetailScreen detail = open(113);
		assertEquals("Kedvencekhez", text(detail, R.id.add_favourite));
		detail.findViewById(R.id.add_favourite).performClick();
		// Adding a favourite opens the favourites screen.
		next(detail, FavouriteShopScreen.class);
		assertEquals(113, db.getAllFavouriteShopData().get(0).getId());

		detail = open(113);
		assertEquals("Törlés a kedvencekből", text(detail, R.id.add_favourite));
		// Removing stays on the screen and restores the add label.
		detail.findViewById(R.id.add_favourite).performClick();
		assertTrue(db.getAllFavouriteShopData().isEmpty());
		assertEquals("Kedvencekhez", text(detail, R.id.add_favourite));

		detail.findViewById(R.id.add_destination).performClick();
		next(detail, SelectedShopScreen.class);
		assertEquals(113, db.getAllSelectedShopData().get(0).getId());

		detail = open(106);
		// Guide starts the map with a route holding only shop 106.
		detail.findViewById(R.id.guide).performClick();
		assertEquals(MapActivity.class.getName(), started(detail));
		assertEquals(1, MapNetwork.mapNetwork.GetShops().size());
		assertEquals(106, MapNetwork.mapNetwork.GetShops().get(0).myShopData.getId());
	}

	@Test
	public void thePhoneButtonIsHiddenWithoutANumber() {
		startOffline();
		// Neither shop 104 nor shop 110 has a phone number shown, so both hide the button.
		assertEquals(View.INVISIBLE, open(104).findViewById(R.id.phone_call).getVisibility());
		assertEquals(View.INVISIBLE, open(110).findViewById(R.id.phone_call).getVisibility());
	}

	private ShopDetailScreen open(int shopId) {
		Intent intent = new Intent(context, ShopDetailScreen.class)
				.putExtra("shop detail extra id", shopId);
		ShopDetailScreen detail = Robolectric.buildActivity(ShopDetailScreen.class, intent).setup().get();
		idle();
		return detail;
	}

	private static String payments(ShopDetailScreen detail) {
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < PAYMENTS.length; i++) {
			if (detail.findViewById(PAYMENTS[i]).getVisibility() == View.VISIBLE) {
				// Visible first, second and third icons give "1, 2, 3" and so "[1, 2, 3]"; none
				// visible gives "[]".
				shown.append(shown.length() == 0 ? "" : ", ").append(i + 1);
			}
		}
		return "[" + shown + "]";
	}
}
