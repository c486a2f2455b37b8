package hu.renrivik.com.apps.arkad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import hu.renrivik.com.apps.arkad.database.DBUtils;
import hu.renrivik.com.apps.arkad.database.DatabaseManager;
import hu.renrivik.com.apps.arkad.model.MapNetwork;
import hu.renrivik.com.apps.arkad.utils.DiskLruCache;
import hu.renrivik.com.apps.arkad.utils.ImageFetcher;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SplashScreenActivityTest extends AppTestBase {

	@Test
	public void offlineFirstStartLoadsTheAssetsAndOpensTheMainScreen() {
		MainScreenActivity main = startOffline();

		DBUtils db = DBUtils.getInstance(context);
		// The bundled assets give 16 shops and the server's Shop table gives 17, so the count
		// tells which source was loaded.
		assertEquals(16, db.getAllShopData().size());
		assertEquals(7, db.getAllShopTypeData().size());
		assertNotNull(db.getMapDataForShop(106));
		assertNotNull(MapNetwork.mapNetwork);
		ViewPager logos = (ViewPager) main.findViewById(R.id.logo_pager);
		assertEquals(14, logos.getAdapter().getCount());
	}

	@Test
	public void firstOnlineStartAsksThenLoadsEverythingFromTheServer() throws Exception {
		startServer();
		SplashScreenActivity splash = launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Pressing Start on the download dialog begins the server download; the test idles before
		// looking for the activity the splash screen started.
		dialog.findViewById(R.id.btnStart).performClick();
		idle();
		MainScreenActivity main = next(splash, MainScreenActivity.class);

		DBUtils db = DBUtils.getInstance(context);
		assertEquals(17, db.getAllShopData().size());
		assertEquals("ZÖLD SAROK BIOBOLT", db.getShopDataById(117).getName());
		assertEquals(5, db.getAllScoreData().size());
		assertEquals(3, db.getAllBannerData().size());
		// Each of the three language numbers has its own six news items, and the first item for
		// language 2 carries an English title.
		for (int lang = 1; lang <= 3; lang++) {
			assertEquals(6, db.GetAllNewsData(lang).size());
		}
		assertEquals("Summer opening hours", db.GetAllNewsData(2).get(0).NewsTitle);
		// Downloaded images are stored in the HTTP disk cache under these keys: the shop's
		// toString() plus "_icon", "news_1_preview" for a news picture and "0__banner" for a
		// banner.
		assertTrue(cached(db.getShopDataById(101).toString() + "_icon").length() > 0);
		assertTrue(cached("news_1_preview").length() > 0);
		assertTrue(cached("0__banner").length() > 0);
		assertEquals(6, ((GridView) main.findViewById(R.id.news_pager)).getAdapter().getCount());
	}

	@Test
	public void laterStartsFetchOnlyTablesWhoseTimestampMoved() throws Exception {
		startServer();
		startOnline();
		// MallServer reports TableTimestamp as the file's modification time in whole seconds.
		// rename() keeps Shop.json's time, so its timestamp stays put and shop 117 keeps its old
		// name. Event.json is moved 60000 ms, which is 60 seconds, so Event is fetched again and
		// event 303 shows the new name.
		File shops = serverFile("tables/Shop.json");
		File events = serverFile("tables/Event.json");
		rename(shops, "Zöld Sarok Biobolt", "Kék Sarok");
		rename(events, "Borkóstoló", "Sörkóstoló");
		events.setLastModified(events.lastModified() + 60000);

		startOnline();
		DBUtils db = DBUtils.getInstance(context);
		assertEquals("ZÖLD SAROK BIOBOLT", db.getShopDataById(117).getName());
		assertEquals("Sörkóstoló hétvége", db.getEventDataById(303).getName());
	}

	@Test
	public void newsImagesAreDownloadedAgainOnlyWhenTheirETagChanged() throws Exception {
		startServer();
		startOnline();
		File preview = cached("news_1_preview");
		File banner = cached("news_1_banner");
		// Both cached files get the same old time. Copying another image over hirek_banner.png
		// changes its bytes and so the SHA-1 ETag the server sends, while the preview's image is
		// unchanged. The second start must therefore rewrite only the banner file and leave the
		// preview at 1000000000.
		preview.setLastModified(1000000000L);
		banner.setLastModified(1000000000L);
		Files.copy(serverFile("img/akciok_banner.png").toPath(),
				serverFile("img/hirek_banner.png").toPath(), StandardCopyOption.REPLACE_EXISTING);

		startOnline();
		assertEquals(1000000000L, preview.lastModified());
		assertTrue(banner.lastModified() > 1000000000L);
	}

	@Test
	public void firstStartWithTheServerDownFallsBackToTheAssets() throws Exception {
		// Port 0 picks a free port, and the socket closes when the try block ends, so both URLs
		// point at a port nothing listens on and every request fails.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("arkad.api.url", "http://127.0.0.1:" + closed.getLocalPort() + "/lib/");
			System.setProperty("arkad.feed.url", "http://127.0.0.1:" + closed.getLocalPort() + "/xml");
		}
		startOnline();
		assertEquals(16, DBUtils.getInstance(context).getAllShopData().size());
		// each table's failed download and its fallback committed their own transactions
		assertFalse(DatabaseManager.getInstance(context).getWritableDatabase().inTransaction());
	}

	@Test
	public void aNewsImageTheServerLacksLeavesNoEmptyFileInTheCache() throws Exception {
		startServer();
		// With this image gone the server answers 404 for it; no preview file may be left behind,
		// while the banner still loads.
		serverFile("img/hirek_kep.png").delete();
		startOnline();
		assertFalse(cached("news_1_preview").exists());
		assertTrue(cached("news_1_banner").length() > 0);
	}

	@Test
	public void offlineWithStoredDataGoesStraightToTheMainScreen() throws Exception {
		startServer();
		startOnline();
		// Cleared so the final assertion shows that the offline start built the map network again.
		MapNetwork.mapNetwork = null;
		goOffline();

		SplashScreenActivity splash = launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(splash.isFinishing());
		next(splash, MainScreenActivity.class);
		assertNotNull(MapNetwork.mapNetwork);
	}

	/**
	 * Opens the image cache with no size limit just to map a key to its file path; the file
	 * returned need not exist.
	 */
	private File cached(String key) {
		return new File(DiskLruCache.openCache(context,
				DiskLruCache.getDiskCacheDir(context, ImageFetcher.HTTP_CACHE_DIR), Long.MAX_VALUE)
				.createFilePath(key));
	}

	/**
	 * Restoring the modification time after the write keeps the table's TableTimestamp unchanged,
	 * so the app sees no new version.
	 */
	private static void rename(File table, String from, String to) throws Exception {
		long time = table.lastModified();
		String text = new String(Files.readAllBytes(table.toPath()), StandardCharsets.US_ASCII);
		Files.write(table.toPath(), text.replace(escape(from), escape(to))
				.getBytes(StandardCharsets.US_ASCII));
		table.setLastModified(time);
	}

	private static String escape(String s) {
		StringBuilder b = new StringBuilder();
		for (char c : s.toCharArray()) {
			b.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
		}
		return b.toString();
	}
}
