/*
 * Tests the title bar, the two-group menu and the back history shared by the app's screens. Each
 * test drives the app through the base class helpers: it starts offline or online, clicks views,
 * and then calls next(), which checks the class of the activity just started and builds it. Back
 * is checked both with onBackPressed and with the title bar's back button. Each step should land
 * on the screen the user came from, whether that was the main screen, the news pager or a shop's
 * details.
 */
package hu.renrivik.com.apps.arkad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;

public class BaseActivityTest extends AppTestBase {

	@Test
	public void titleBarAndMenuOpenTheirScreensAndBackWalksTheHistory() {
		MainScreenActivity main = startOffline();
		// The back button is invisible on the main screen right after launch.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.btn_back).getVisibility());
		main.findViewById(R.id.btnFacebook).performClick();
		assertEquals("https://social.example/shoppingcenter",
				shadowOf(main).getNextStartedActivity().getDataString());

		// The menu has two groups and only one is visible at a time; the arrow buttons and
		// horizontal swipes switch between them.
		main.findViewById(R.id.menu_next).performClick();
		assertGroups(main, View.GONE, View.VISIBLE);
		main.findViewById(R.id.menu_pre).performClick();
		assertGroups(main, View.VISIBLE, View.GONE);
		// A swipe of -200 drags left and shows the second group; +200 brings the first group back.
		swipe(main, -200);
		assertGroups(main, View.GONE, View.VISIBLE);
		swipe(main, 200);
		assertGroups(main, View.VISIBLE, View.GONE);
		// Tapping the entry of the screen already shown starts nothing and leaves the activity
		// open.
		main.findViewById(R.id.menu01).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
		assertFalse(main.isFinishing());

		main.findViewById(R.id.menu_next).performClick();
		main.findViewById(R.id.menu07).performClick();
		ContactScreen contact = next(main, ContactScreen.class);
		// Opening another screen from the menu finishes the current one, so going back relies on
		// the app's own history rather than the activity stack.
		assertTrue(main.isFinishing());
		contact.findViewById(R.id.menu08).performClick();
		SettingScreen settings = next(contact, SettingScreen.class);
		assertGroups(settings, View.GONE, View.VISIBLE);
		settings.onBackPressed();
		contact = next(settings, ContactScreen.class);
		contact.findViewById(R.id.btn_back).performClick();
		main = next(contact, MainScreenActivity.class);
		// With no earlier screen in the history, back starts nothing and finishes the main screen.
		main.onBackPressed();
		assertNull(shadowOf(main).getNextStartedActivity());
		assertTrue(main.isFinishing());
	}

	@Test
	public void backFromAScreenOpenedOnTheNewsReturnsToTheNews() throws Exception {
		// The news grid is filled from the server's feed, so this test needs the server and an
		// online start.
		startServer();
		MainScreenActivity main = startOnline();
		GridView grid = (GridView) main.findViewById(R.id.news_pager);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		NewsEventScreen news = next(main, NewsEventScreen.class);
		news.findViewById(R.id.menu_next).performClick();
		news.findViewById(R.id.menu07).performClick();
		ContactScreen contact = next(news, ContactScreen.class);
		// Back goes to the news screen that the contact screen was opened from, not to the main
		// screen.
		contact.onBackPressed();
		next(contact, NewsEventScreen.class);
	}

	@Test
	public void backReturnsToTheDetailsOfTheShopShown() {
		MainScreenActivity main = startOffline();
		main.findViewById(R.id.menu02).performClick();
		ShopFinderScreen finder = next(main, ShopFinderScreen.class);
		ShopFinderScreenTest.row(finder, 1).performClick();
		ShopDetailScreen detail = next(finder, ShopDetailScreen.class);
		assertEquals("KULCS ÉS CIPŐJAVÍTÓ", text(detail, R.id.shop_name));
		detail.findViewById(R.id.guide).performClick();
		MapActivity map = next(detail, MapActivity.class);
		// Both back presses must reopen the details of the same shop, shown by its name being
		// unchanged.
		map.onBackPressed();
		detail = next(map, ShopDetailScreen.class);
		assertEquals("KULCS ÉS CIPŐJAVÍTÓ", text(detail, R.id.shop_name));
		detail.findViewById(R.id.add_destination).performClick();
		SelectedShopScreen selected = next(detail, SelectedShopScreen.class);
		selected.onBackPressed();
		assertEquals("KULCS ÉS CIPŐJAVÍTÓ", text(next(selected, ShopDetailScreen.class), R.id.shop_name));
	}

	/** Drags a finger across the menu from the gap at its top left corner, as a user swipes. */
	private static void swipe(Activity activity, int dx) {
		int[] at = new int[2];
		activity.findViewById(R.id.view_flipper).getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++) {
			// Steps run 0, 1, 2, 2, so for dx = -200 the finger goes down at x, moves to x-100
			// after 50 ms and to x-200 after 100 ms, and lifts at x-200.
			int step = Math.min(i, 2);
			activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * step, actions[i],
					at[0] + dx * step / 2, at[1], 0));
		}
	}

	/**
	 * Checks the visibility of the first and the second menu group, in that order.
	 */
	private static void assertGroups(Activity activity, int first, int second) {
		assertEquals(first, activity.findViewById(R.id.ll_menu1).getVisibility());
		assertEquals(second, activity.findViewById(R.id.ll_menu2).getVisibility());
	}
}
