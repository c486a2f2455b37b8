/*
 * Robolectric test that rewrites the news feed file returned by serverFile, starts the app online
 * and opens the news screen from the main screen's grid. It walks the pager pages, checking each
 * page's title, cached banner, description, link button and share intents, and checks that the
 * page indicator follows a page change. The helpers page and text find a page's views.
 */
package hu.renrivik.com.apps.arkad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class NewsEventScreenTest extends AppTestBase {

	@Test
	public void pagesShowEachItemWithLinkAndShareAndTheIndicatorFollows() throws Exception {
		startServer();
		File feed = serverFile("xml/parkolo.xml");
		String xml = new String(Files.readAllBytes(feed.toPath()), StandardCharsets.UTF_8);
		// Strips one item's title and link before startOnline reads the feed; the test later
		// expects page 2 to show "Parkolás" with its link button gone.
		Files.write(feed.toPath(), xml.replace("<cim>Két óra ingyenes parkolás</cim>", "")
				.replace("<url>http://www.mall.example/hu/parkolo</url>", "")
				.getBytes(StandardCharsets.UTF_8));
		MainScreenActivity main = startOnline();
		GridView grid = (GridView) main.findViewById(R.id.news_pager);
		// Tapping the first grid cell (position 0, id 0) starts the news screen, which next then
		// builds.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		NewsEventScreen news = next(main, NewsEventScreen.class);
		ViewPager pager = (ViewPager) news.findViewById(R.id.news_pager);
		View indicator = news.findViewById(R.id.indicator);
		assertEquals(6, pager.getAdapter().getCount());

		View page = page(pager, 0);
		assertEquals("Nyári nyitvatartás", text(page, R.id.events_name));
		// The bitmap's shadow description ending in cache_news_1_banner shows that the banner was
		// loaded from its cache file.
		assertTrue(shadowOf(((BitmapDrawable) ((ImageView) page.findViewById(R.id.shop_image))
				.getDrawable()).getBitmap()).getDescription().endsWith("cache_news_1_banner"));
		assertTrue(shadowOf((WebView) page.findViewById(R.id.event_description))
				.getLastLoadDataWithBaseURL().data.contains("Június 15-től"));
		assertEquals("A teljes hír a weboldalon", text(page, R.id.open_link_btn));
		// getNextStartedActivity hands out each started intent once, so each click is checked
		// right after it happens.
		page.findViewById(R.id.open_link_btn).performClick();
		assertEquals("http://www.mall.example/hu/hirek/nyari-nyitvatartas",
				shadowOf(news).getNextStartedActivity().getDataString());
		page.findViewById(R.id.fb_like).performClick();
		Intent like = shadowOf(news).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, like.getAction());
		assertEquals("Kedvelem az ÁRKÁD Nyári nyitvatartás-t", like.getStringExtra("description"));
		page.findViewById(R.id.fb_share).performClick();
		assertTrue(shadowOf(news).getNextStartedActivity().getStringExtra("description")
				.startsWith("Nyári nyitvatartás\nJúnius 15-től"));

		// Jumps without scrolling, then idles so the indicator can catch up; its current page is
		// read by reflection from the mCurrentPage field.
		pager.setCurrentItem(2, false);
		idle();
		assertEquals(2, (int) ReflectionHelpers.getField(indicator, "mCurrentPage"));
		page = page(pager, 2);
		assertEquals("Parkolás", text(page, R.id.events_name));
		assertEquals(View.GONE, page.findViewById(R.id.open_link_btn).getVisibility());
	}

	/** The page the pager shows at position, found by its place in the strip of pages. */
	private static View page(ViewPager pager, int position) {
		// Pages are matched by their left edge, each laid out at position times the pager width,
		// rather than by child index; with a width of 480, position 2 sits at left 960.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == position * pager.getWidth()) {
				return pager.getChildAt(i);
			}
		}
		// Only pages the pager currently holds as children can be found.
		throw new AssertionError("no page at " + position);
	}

	/**
	 * Casts to Button, so every id passed here must name a Button view or the cast fails.
	 */
	private static String text(View page, int id) {
		return ((Button) page.findViewById(id)).getText().toString();
	}
}
