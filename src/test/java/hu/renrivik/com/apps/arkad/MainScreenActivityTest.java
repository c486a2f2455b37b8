/*
 * Checks the main screen against the data of the test mall server: the news grid, the logo strip
 * and the rotating banner, and that tapping a news item opens it. The screen's timers are not
 * waited for. Their TimerTask fields are read by reflection and run by hand, and the main looper
 * is idled afterwards so that the work they post takes effect.
 */
package hu.renrivik.com.apps.arkad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class MainScreenActivityTest extends AppTestBase {

	@Test
	public void showsNewsBannersAndLogosAndOpensTheTappedNews() throws Exception {
		startServer();
		MainScreenActivity main = startOnline();

		GridView news = (GridView) main.findViewById(R.id.news_pager);
		assertEquals(6, news.getAdapter().getCount());
		// Builds the first item's view directly; idling afterwards lets the loaded image reach it.
		View item = news.getAdapter().getView(0, null, news);
		idle();
		assertEquals("Hírek", ((TextView) item.findViewById(R.id.news_title)).getText().toString());
		assertEquals("Nyári nyitvatartás",
				((TextView) item.findViewById(R.id.news_unique_title)).getText().toString());
		assertTrue(image(item.findViewById(R.id.news_img)).endsWith("cache_news_1_preview"));
		View preview = news.getChildAt(0).findViewById(R.id.news_img);
		assertTrue(preview.getWidth() > 0);
		// The preview's height is two thirds of its width; a width of 300 would give 200.
		assertEquals(preview.getWidth() * 2 / 3, preview.getHeight());

		ViewPager logos = (ViewPager) main.findViewById(R.id.logo_pager);
		assertEquals(15, logos.getAdapter().getCount());
		assertTrue(image(logos.getChildAt(0)).endsWith("cache_Shop_101_icon"));
		// One hand run of the logo task must move the strip further to the right.
		int scroll = logos.getScrollX();
		((TimerTask) ReflectionHelpers.getField(main, "mLogoTimerTask")).run();
		idle();
		assertTrue(logos.getScrollX() > scroll);

		((Timer) ReflectionHelpers.getField(main, "mTimer")).cancel();
		idle();
		ImageView banner = (ImageView) main.findViewById(R.id.main_viewSwitcher);
		Set<String> shown = new HashSet<String>();
		// The activity's timer is cancelled above, so only these runs change the banner; three
		// runs giving three different file names show that each run moves to another image.
		for (int i = 0; i < 3; i++) {
			((TimerTask) ReflectionHelpers.getField(main, "mTimerTask")).run();
			idle();
			// Removes everything up to the last slash, which leaves the name of the cached file.
			shown.add(image(banner).replaceAll(".*/", ""));
		}
		assertEquals(3, shown.size());
		assertTrue(shown.contains("cache_0__banner"));
		banner.performClick();
		assertEquals("http://www.mall.example",
				shadowOf(main).getNextStartedActivity().getDataString());

		// Tapping item 1 opens the news pager already at page 1.
		news.performItemClick(news.getChildAt(1), 1, 1);
		NewsEventScreen pager = next(main, NewsEventScreen.class);
		assertEquals(1, ((ViewPager) pager.findViewById(R.id.news_pager)).getCurrentItem());
	}

	@Test
	public void logoStripStartsOverAfterTheLastShop() {
		MainScreenActivity main = startOffline();
		ViewPager logos = (ViewPager) main.findViewById(R.id.logo_pager);
		TimerTask task = ReflectionHelpers.getField(main, "mLogoTimerTask");
		int last = 0;
		// Runs the logo task ten times per round and stops once the scroll falls below the
		// previous value, which marks the jump back to the start; 500 rounds bound the loop.
		for (int i = 0; i < 500 && logos.getScrollX() >= last; i++) {
			last = logos.getScrollX();
			for (int j = 0; j < 10; j++) {
				task.run();
			}
			idle();
		}
		// Just before the jump the strip had passed 13 page widths, so it had reached the end of
		// the 15 logos.
		assertTrue(last > 13 * logos.getWidth());
		assertEquals(0, logos.getCurrentItem());
		assertTrue(logos.getScrollX() < logos.getWidth());
	}

	/**
	 * Robolectric's bitmap description names the source the image was decoded from, which ends in
	 * the cache file name.
	 */
	private static String image(View view) {
		return shadowOf(((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap())
				.getDescription();
	}
}
