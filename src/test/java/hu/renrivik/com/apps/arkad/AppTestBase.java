package hu.renrivik.com.apps.arkad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import hu.renrivik.com.apps.arkad.database.DBUtils;
import hu.renrivik.com.apps.arkad.database.DatabaseManager;
import hu.renrivik.com.apps.arkad.model.MapNetwork;
import hu.renrivik.com.apps.arkad.view.Panel;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.stream.Stream;

import mallserver.MallServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts every test on a fresh app: the app keeps its state in static fields, which outlive one
 * test under Robolectric, so they are reset here. AsyncTasks run on the calling thread, their
 * results arrive when the main looper is idled.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected Context context;
	protected MallServer server;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void resetApp() {
		context = RuntimeEnvironment.getApplication();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ReflectionHelpers.setStaticField(DatabaseManager.class, "self", null);
		ReflectionHelpers.setStaticField(DatabaseManager.class, "db", null);
		ReflectionHelpers.setStaticField(DBUtils.class, "Instance", null);
		ReflectionHelpers.setStaticField(APIv2.class, "instance", null);
		ReflectionHelpers.setStaticField(BaseActivity.class, "stack", new ArrayList<Integer>());
		BaseActivity.lastActivityId = R.id.menu01;
		MapNetwork.mapNetwork = null;
		MapNetwork.isOptimal = false;
		Panel.naviNode = null;
		Panel.handycap = false;
		ParkingFeatureScreen.myloc = 0;
		ReflectionHelpers.setStaticField(ParkingFeatureScreen.class, "isReset", true);
		ReflectionHelpers.setStaticField(ParkingFeatureScreen.class, "isPause", true);
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
		System.clearProperty("arkad.api.url");
		System.clearProperty("arkad.feed.url");
	}

	/**
	 * Starts the stand-in mall server on a copy of its data and points the app's settings at it.
	 */
	protected MallServer startServer() throws IOException {
		final Path data = tmp.newFolder("data").toPath();
		final Path from = Paths.get("stubs/server/data");
		try (Stream<Path> files = Files.walk(from)) {
			for (Path f : (Iterable<Path>) files::iterator) {
				Path to = data.resolve(from.relativize(f).toString());
				if (Files.isDirectory(f)) {
					Files.createDirectories(to);
				} else {
					Files.copy(f, to);
				}
			}
		}
		server = MallServer.start(0, data.toFile());
		System.setProperty("arkad.api.url", server.getApiUrl());
		System.setProperty("arkad.feed.url", server.getBaseUrl() + "/xml");
		return server;
	}

	protected File serverFile(String path) {
		return new File(server.getDataDir(), path);
	}

	/**
	 * Starts the app from the launcher while online and taps Start when it asks to download;
	 * returns the main screen it opens.
	 */
	protected MainScreenActivity startOnline() {
		SplashScreenActivity splash = launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			dialog.findViewById(R.id.btnStart).performClick();
			idle();
		}
		return next(splash, MainScreenActivity.class);
	}

	protected SplashScreenActivity launch() {
		ShadowAlertDialog.reset();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		SplashScreenActivity splash = Robolectric
				.buildActivity(SplashScreenActivity.class, launcher).setup().get();
		idle();
		return splash;
	}

	protected void goOffline() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Starts the app from the launcher without network: the splash screen fills the tables from
	 * the bundled assets and opens the main screen.
	 */
	protected MainScreenActivity startOffline() {
		goOffline();
		return next(launch(), MainScreenActivity.class);
	}

	/**
	 * Opens the activity that `from` started last, as Android would, after checking its class.
	 */
	protected <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started from " + from, intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(expected, intent).setup().get();
		idle();
		return activity;
	}
}
