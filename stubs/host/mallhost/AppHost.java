/*
 * Stand-in for the phone that hosts the app: it starts the stand-in mall server (stubs/server) and
 * points the app's settings at it, then Robolectric starts SplashScreenActivity with the launcher
 * intent, as a tap on the app's icon does; the host taps Start on the download dialog, lets the
 * app load its data and prints what the main screen then shows. Run it with the README's start
 * command.
 */
package mallhost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import hu.renrivik.com.apps.arkad.MainScreenActivity;
import hu.renrivik.com.apps.arkad.R;
import hu.renrivik.com.apps.arkad.SplashScreenActivity;
import hu.renrivik.com.apps.arkad.database.DBUtils;

import mallserver.MallServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Unlike a phone user, the host presses Start on every showing dialog without waiting for a
 * choice. It polls the main looper in 100 ms steps, at most 600 times, for the started activity.
 * It then builds MainScreenActivity itself from the captured intent instead of the system
 * launching it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

	@Test
	public void start() throws Exception {
		MallServer server = MallServer.start(0);
		System.setProperty("arkad.api.url", server.getApiUrl());
		System.setProperty("arkad.feed.url", server.getBaseUrl() + "/xml");
		System.out.println("Mall server stand-in at " + server.getBaseUrl());

		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup()
				.get();
		Intent next = null;
		for (int i = 0; i < 600 && next == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && dialog.isShowing()) {
				TextView message = (TextView) dialog.findViewById(R.id.tv_download_message);
				System.out.println("Dialog: " + message.getText() + " -> Start");
				dialog.findViewById(R.id.btnStart).performClick();
			}
			next = shadowOf(splash).getNextStartedActivity();
			Thread.sleep(100);
		}
		Activity main = Robolectric.buildActivity(MainScreenActivity.class, next).setup().get();
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		print(main);
		server.stop();
	}

	private static void print(Activity main) {
		System.out.println("== " + main.getClass().getSimpleName());
		System.out.println("Menu: " + text(main, R.id.menu01) + " | " + text(main, R.id.menu02)
				+ " | " + text(main, R.id.menu03) + " | " + text(main, R.id.menu04));
		GridView news = (GridView) main.findViewById(R.id.news_pager);
		int count = news.getAdapter() == null ? 0 : news.getAdapter().getCount();
		System.out.println("News (" + count + "):");
		for (int i = 0; i < count; i++) {
			View item = news.getAdapter().getView(i, null, news);
			System.out.println("  [" + text(item, R.id.news_title) + "] "
					+ text(item, R.id.news_unique_title));
		}
		ViewPager logos = (ViewPager) main.findViewById(R.id.logo_pager);
		System.out.println("Logo strip: "
				+ (logos.getAdapter() == null ? 0 : logos.getAdapter().getCount()) + " shops");
		System.out.println("Shops in the database: "
				+ DBUtils.getInstance(main).getAllShopData().size());
		System.out.println("Banners: " + DBUtils.getInstance(main).getAllBannerData().size());
	}

	private static String text(Object parent, int id) {
		View v = parent instanceof Activity ? ((Activity) parent).findViewById(id)
				: ((View) parent).findViewById(id);
		return v instanceof TextView ? ((TextView) v).getText().toString() : "";
	}
}
