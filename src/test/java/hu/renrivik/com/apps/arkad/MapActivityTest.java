/*
 * Tests the map screen: the prompts for start and destination, stepping through a route, what is
 * drawn per level and category filter, taps on shops and parking places, the inside test of areas,
 * the order of multi-stop routes, wheelchair mode and the drawing thread. Drawing is checked by
 * calling Panel.onDraw on a bitmap and reading pixels, and taps are sent as touch events. Map
 * points are turned into panel pixels with Panel's static pan offsets and scale factor. Panel and
 * MapNetwork keep static state that the tests set directly.
 */
package hu.renrivik.com.apps.arkad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import hu.renrivik.com.apps.arkad.database.DBUtils;
import hu.renrivik.com.apps.arkad.model.MapModel;
import hu.renrivik.com.apps.arkad.model.MapNetwork;
import hu.renrivik.com.apps.arkad.model.MapPosition;
import hu.renrivik.com.apps.arkad.model.MapRoute;
import hu.renrivik.com.apps.arkad.model.NodeData;
import hu.renrivik.com.apps.arkad.model.ShopData;
import hu.renrivik.com.apps.arkad.model.Vertice;
import hu.renrivik.com.apps.arkad.view.CanvasThread;
import hu.renrivik.com.apps.arkad.view.Panel;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

public class MapActivityTest extends AppTestBase {

	@Before
	public void unpan() {
		// The pan offsets are static and the base class does not reset them, so a pan left over
		// from an earlier test would move every point that pixel() and tap() convert.
		Panel.xoff = 0;
		Panel.yoff = 0;
	}

	@Test
	public void mapAsksForStartAndDestinationThenStepsThroughTheRoute() {
		MainScreenActivity main = startOffline();
		main.findViewById(R.id.menu03).performClick();
		MapActivity map = next(main, MapActivity.class);
		// Without a start, the map first asks for the location; OK and then Cancel open the shop
		// finder in setStart mode.
		assertEquals(map.getString(R.string.set_location_message), prompt());
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnOk).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnCancel).performClick();
		ShopFinderScreen finder = next(map, ShopFinderScreen.class);
		assertEquals("setStart", finder.getIntent().getStringExtra("mode"));
		map = pick(finder, 101);
		// After shop 101 is picked as the start, the map asks for a destination, and shop 116 is
		// picked.
		assertEquals(map.getString(R.string.set_destination_message), prompt());
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnOk).performClick();
		map = pick(next(map, ShopFinderScreen.class), 116);

		// The route starts on level -1.
		assertEquals("-1", text(map, R.id.lvlindicator));
		assertEquals("Teljes útvonal", text(map, R.id.navigaton_route_text));
		// The first press moves from the whole route to the first stop. With a single stop, the
		// second press disables the front button, and one back press returns to the whole route.
		map.findViewById(R.id.navigaton_route_front).performClick();
		assertEquals("1.cél: FUTÓ SPORTCIPŐ", text(map, R.id.navigaton_route_text));
		map.findViewById(R.id.navigaton_route_front).performClick();
		assertFalse(map.findViewById(R.id.navigaton_route_front).isEnabled());
		map.findViewById(R.id.navigaton_route_back).performClick();
		assertEquals("Teljes útvonal", text(map, R.id.navigaton_route_text));

		// Reset clears both the route and the chosen start.
		map.findViewById(R.id.reset).performClick();
		assertNull(Panel.naviNode);
		assertFalse(MapNetwork.mapNetwork.IsFirstShopNodeSet());
		assertEquals("Nincs kijelölt útvonal", text(map, R.id.navigaton_route_text));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void levelLabelsAndCategoryFiltersChangeWhatIsDrawnAndTheRouteIsRed() {
		MainScreenActivity main = startOffline();
		main.findViewById(R.id.menu03).performClick();
		MapActivity map = next(main, MapActivity.class);
		Panel panel = (Panel) map.findViewById(R.id.panel);
		// filter button, level label, a point of a shop of the filter's category on that level
		int[][] shops = { { R.id.filter01, R.id.L0, 120, 120, 0xb9a589 }, { R.id.filter02, R.id.L0, 500, 120, 0x1178f0 },
				{ R.id.filter03, R.id.L0, 1260, 120, 0x64d858 }, { R.id.filter04, R.id.LM1, 120, 120, 0xe38005 },
				{ R.id.filter05, R.id.L1, 120, 120, 0xb5431d }, { R.id.filter06, R.id.L1, 880, 120, 0xca111a },
				{ R.id.filter07, R.id.L0, 120, 740, 0x729c8d } };
		// Shows the row's level and expects the shop in its category colour; pressing the row's
		// filter then paints the same point in 0xFFBFAA.
		for (int[] shop : shops) {
			map.findViewById(shop[1]).performClick();
			assertColor(shop[4], draw(panel), shop[2], shop[3]);
			map.findViewById(shop[0]).performClick();
			assertColor(0xFFBFAA, draw(panel), shop[2], shop[3]);
		}
		// The last row's level 0 is still shown. Pressing filter07 a second time brings the
		// category colour back.
		assertEquals("0", text(map, R.id.lvlindicator));
		map.findViewById(R.id.filter07).performClick();
		assertColor(0x729c8d, draw(panel), 120, 740);

		DBUtils db = DBUtils.getInstance(context);
		// Sets a route from shop 101 to shop 102 directly and builds it with navigate(); it is
		// then checked on level -1.
		MapNetwork.mapNetwork.SetFirstShopNode(db.getShopDataById(101));
		MapNetwork.mapNetwork.AddNextShop(db.getShopDataById(102));
		map.navigate();
		idle();
		map.findViewById(R.id.LM1).performClick();
		// between shop 101 and the corridor, on the way out of the shop
		assertEquals(Color.RED, pixel(draw(panel), 280, 490));
	}

	@Test
	public void tapsOpenAShopBubbleOrStoreTheParkingPlace() {
		MainScreenActivity main = startOffline();
		main.findViewById(R.id.menu03).performClick();
		MapActivity map = next(main, MapActivity.class);
		Panel panel = (Panel) map.findViewById(R.id.panel);
		draw(panel);
		// On level P2 the tap at 1600,300 hits a parking place, so the bubble offers to store it.
		map.findViewById(R.id.P2).performClick();
		TextView bubble = tap(panel, 1600, 300);
		assertEquals("P2-A14: beállítás parkolóhelyként", bubble.getText().toString());
		// Tapping the bubble stores place 1203 in ParkingFeatureScreen.myloc, and the parking
		// screen then offers to lead to the car.
		bubble.performClick();
		ParkingFeatureScreen parking = next(map, ParkingFeatureScreen.class);
		assertEquals(1203, ParkingFeatureScreen.myloc);
		assertEquals("Vezess az autómhoz", text(parking, R.id.btn_qrscanner));

		parking.findViewById(R.id.menu03).performClick();
		map = next(parking, MapActivity.class);
		panel = (Panel) map.findViewById(R.id.panel);
		draw(panel);
		// On the level shown by default, the point 500,300 lies in shop 107, whose bubble opens
		// its details with the id passed as an extra.
		bubble = tap(panel, 500, 300);
		assertEquals("ÉVA DIVATHÁZ", bubble.getText().toString());
		bubble.performClick();
		ShopDetailScreen details = next(map, ShopDetailScreen.class);
		assertEquals(107, details.getIntent().getIntExtra("shop detail extra id", 0));
	}

	@Test
	public void areasWithSlantedSidesKeepTheirTapsInside() {
		// corners as x, y pairs: a falling 45 degree side, a shallow one and a steep one
		int[] falling = { 0, 0, 100, 0, 0, 100 };
		int[] shallow = { 0, 0, 200, 0, 0, 100 };
		int[] steep = { 0, 0, 10, 0, 0, 100 };
		// For the falling side, x+y=100: (20,20) gives 40 and is inside, (80,80) gives 160 and is
		// outside. For the shallow side, x/200+y/100=1: (100,20) gives 0.7 and (100,70) gives 1.2.
		// For the steep side, x/10+y/100=1: (2,50) gives 0.7 and (8,50) gives 1.3.
		assertTrue(inside(falling, 20, 20));
		assertFalse(inside(falling, 80, 80));
		assertTrue(inside(shallow, 100, 20));
		assertFalse(inside(shallow, 100, 70));
		assertTrue(inside(steep, 2, 50));
		assertFalse(inside(steep, 8, 50));
	}

	@Test
	public void aRouteFoundAfterBothEndsWereTappedCanBeSteppedThrough() {
		startOffline();
		DBUtils db = DBUtils.getInstance(context);
		// Only a destination is set, so the map opens without a route, and the step buttons are
		// pressed while none exists.
		MapNetwork.mapNetwork.AddNextShop(db.getShopDataById(116));
		ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class).setup();
		MapActivity map = controller.get();
		idle();
		map.findViewById(R.id.navigaton_route_back).performClick();
		map.findViewById(R.id.navigaton_route_front).performClick();
		// the start is scanned meanwhile, and the map comes back with a route
		MapNetwork.mapNetwork.SetFirstShopNode(db.getShopDataById(101));
		// Pausing and resuming makes the map build the route from the start that is now set, which
		// enables both step buttons.
		controller.pause().resume();
		idle();
		assertTrue(map.findViewById(R.id.navigaton_route_back).isEnabled());
		assertTrue(map.findViewById(R.id.navigaton_route_front).isEnabled());
	}

	@Test
	public void routesFollowListOrOptimalOrderAcrossLevelsAndNotToUnreachablePlaces() {
		MainScreenActivity main = startOffline();
		DBUtils db = DBUtils.getInstance(context);
		// a place no route reaches: a node of the test's own, with no ways, on the corridor area 1101
		ArrayList<NodeData> nodes = db.getAllNodeDataFromDb();
		nodes.add(new NodeData(nodes.size(), 5999, "2", "1101", "LOST", "", "Node",
				"{\"left\":400,\"top\":0,\"back\":600}"));
		db.insertNodedata(nodes);
		// A new MapNetwork is built so that the added node is part of the network.
		MapNetwork.mapNetwork = new MapNetwork(context);
		// The stops are listed as 116, 102, 107 and the start is shop 101.
		for (int id : new int[] { 116, 102, 107 }) {
			db.addSelectedShop(db.getShopDataById(id));
		}
		MapNetwork.mapNetwork.SetFirstShopNode(db.getShopDataById(101));

		// In list order the stops are visited as listed. The first leg climbs two levels by
		// elevator and the second comes down two.
		MapActivity map = plan(main, R.id.plane_route);
		assertEquals("1.cél: FUTÓ SPORTCIPŐ|2.cél: PÉK & TÁRSA|3.cél: ÉVA DIVATHÁZ|", steps(map));
		assertEquals("5503 ElevatorUp|5501 ElevatorUp|", levelChanges(Panel.naviNode.get(0)));
		assertEquals("5502 ElevatorDown|5504 ElevatorDown|", levelChanges(Panel.naviNode.get(1)));

		// The optimal order visits 102, then 107, then 116.
		map = plan(map, R.id.plan_optimal_route);
		assertEquals("1.cél: PÉK & TÁRSA|2.cél: ÉVA DIVATHÁZ|3.cél: FUTÓ SPORTCIPŐ|", steps(map));
		// level -1 shows the bubble of its only stop, numbered as the route visits it
		Canvas canvas = new Canvas(Bitmap.createBitmap(1200, 600, Bitmap.Config.ARGB_8888));
		((Panel) map.findViewById(R.id.panel)).onDraw(canvas);
		ShadowCanvas drawn = shadowOf(canvas);
		assertEquals(1, drawn.getTextHistoryCount());
		assertEquals("1", drawn.getDrawnTextEvent(0).text);

		// the start shop among the stops stands in the route once, also when the map opens again
		db.addSelectedShop(db.getShopDataById(101));
		// Shop 101, which is the start, becomes a stop of its own. It appears as the first stop
		// only once, and a freshly built map shows the same steps.
		String once = "1.cél: FRISS KOSÁR ÉLELMISZER|2.cél: PÉK & TÁRSA|3.cél: ÉVA DIVATHÁZ|4.cél: FUTÓ SPORTCIPŐ|";
		map = plan(map, R.id.plan_optimal_route);
		assertEquals(once, steps(map));
		map = Robolectric.buildActivity(MapActivity.class).setup().get();
		idle();
		assertEquals(once, steps(map));

		// Area 1101 holds only the node with no ways, so asking to be led to the car finds no
		// route and the map says so.
		ParkingFeatureScreen.myloc = 1101;
		map.findViewById(R.id.menu06).performClick();
		ParkingFeatureScreen parking = next(map, ParkingFeatureScreen.class);
		parking.findViewById(R.id.btn_qrscanner).performClick();
		map = next(parking, MapActivity.class);
		assertEquals(0, Panel.naviNode.size());
		assertEquals("Nincs kijelölt útvonal", text(map, R.id.navigaton_route_text));

		// a parking place tapped on P3 is reached by the lift from P2
		Panel panel = (Panel) map.findViewById(R.id.panel);
		// A parking place tapped on P3 becomes the new place, and the route to it has one stop
		// ending at node 6301.
		map.findViewById(R.id.P3).performClick();
		draw(panel);
		tap(panel, 400, 300).performClick();
		parking = next(map, ParkingFeatureScreen.class);
		parking.findViewById(R.id.btn_qrscanner).performClick();
		map = next(parking, MapActivity.class);
		assertEquals("1.cél: Parkolóhely|", steps(map));
		MapRoute route = Panel.naviNode.get(0);
		assertEquals(6301, route.GetRoute().get(route.GetRoute().size() - 1).id);
		// The route goes up four lift nodes in a row.
		assertEquals("5602 LiftUp|5603 LiftUp|5604 LiftUp|5605 LiftUp|", levelChanges(route));
	}

	@Test
	public void wheelchairModeAvoidsEscalatorsAndStaysOnWhenTheMapComesBack() {
		MainScreenActivity main = startOffline();
		DBUtils db = DBUtils.getInstance(context);
		MapNetwork.mapNetwork.SetFirstShopNode(db.getShopDataById(101));
		MapNetwork.mapNetwork.AddNextShop(db.getShopDataById(116));
		main.findViewById(R.id.menu03).performClick();
		MapActivity map = next(main, MapActivity.class);
		// With wheelchair mode on, the route from 101 to 116 changes level only by lift.
		map.findViewById(R.id.handy).performClick();
		idle();
		assertEquals("5602 LiftUp|5603 LiftUp|", levelChanges(Panel.naviNode.get(0)));

		// Picking a new start (102) reopens the map; wheelchair mode is still selected and lifts
		// are still used.
		map.findViewById(R.id.pos).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnCancel).performClick();
		map = pick(next(map, ShopFinderScreen.class), 102);
		assertTrue(map.findViewById(R.id.handy).isSelected());
		assertEquals("5602 LiftUp|5603 LiftUp|", levelChanges(Panel.naviNode.get(0)));
	}

	@Test
	public void canvasThreadDrawsThePanelUntilStopped() throws Exception {
		startOffline();
		MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
		final Bitmap bitmap = Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888);
		final CountDownLatch posted = new CountDownLatch(2);
		// Proxy for the holder: lockCanvas draws into the bitmap, unlockCanvasAndPost counts one
		// posted frame, and every other call returns null.
		SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { SurfaceHolder.class }, (proxy, method, args) -> {
					if (method.getName().equals("lockCanvas")) {
						return new Canvas(bitmap);
					}
					if (method.getName().equals("unlockCanvasAndPost")) {
						posted.countDown();
					}
					return null;
				});
		CanvasThread thread = new CanvasThread(holder, (Panel) map.findViewById(R.id.panel));
		thread.setRunning(true);
		thread.start();
		// Two posted frames show that the thread keeps looping rather than drawing once.
		assertTrue(posted.await(5, TimeUnit.SECONDS));
		// Clearing the running flag must end the loop, so the join finishes and the thread is no
		// longer alive.
		thread.setRunning(false);
		thread.join(1000);
		assertFalse(thread.isAlive());
	}

	private static boolean inside(int[] corners, int x, int y) {
		ArrayList<Vertice> vertices = new ArrayList<Vertice>();
		// Each x, y pair becomes a vertex on level 0, numbered in order.
		for (int i = 0; i < corners.length; i += 2) {
			vertices.add(new Vertice(i / 2, new MapPosition(0, corners[i], corners[i + 1], "Position")));
		}
		// The last argument of isInside is passed as an empty string.
		return new MapModel(vertices, "Model").isInside(x, y, "");
	}

	/**
	 * Opens the selected shops screen from the menu, presses the given plan button and returns the
	 * map it opens.
	 */
	private MapActivity plan(Activity from, int button) {
		from.findViewById(R.id.menu04).performClick();
		SelectedShopScreen selected = next(from, SelectedShopScreen.class);
		selected.findViewById(button).performClick();
		return next(selected, MapActivity.class);
	}

	private MapActivity pick(ShopFinderScreen finder, int shopId) {
		ListView list = (ListView) finder.findViewById(R.id.category_lv);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((ShopData) list.getAdapter().getItem(i)).getId() == shopId) {
				// With no view to reuse, getView builds a new row for the shop, and clicking it
				// picks the shop, which opens the map again.
				list.getAdapter().getView(i, null, list).performClick();
			}
		}
		return next(finder, MapActivity.class);
	}

	/**
	 * Presses the front button once per leg, starting from the whole-route view, and joins the
	 * texts with '|'.
	 */
	private static String steps(MapActivity map) {
		StringBuilder texts = new StringBuilder();
		for (int i = 0; i < Panel.naviNode.size(); i++) {
			map.findViewById(R.id.navigaton_route_front).performClick();
			texts.append(text(map, R.id.navigaton_route_text)).append('|');
		}
		return texts.toString();
	}

	private static String levelChanges(MapRoute route) {
		StringBuilder changes = new StringBuilder();
		for (int i = 0; i < route.GetRoute().size(); i++) {
			// Only route nodes with a billboard other than None are listed, as the node id and the
			// type.
			if (route.GetBillBoard(i) != Config.BillBoardType.None) {
				changes.append(route.GetRoute().get(i).id + " " + route.GetBillBoard(i)).append('|');
			}
		}
		return changes.toString();
	}

	private static String prompt() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The message is the first child of the dialog's view.
		return ((TextView) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).getText().toString();
	}


	/**
	 * Draws the current level into a new 1200 by 600 bitmap.
	 */
	private static Bitmap draw(Panel panel) {
		Bitmap bitmap = Bitmap.createBitmap(1200, 600, Bitmap.Config.ARGB_8888);
		panel.onDraw(new Canvas(bitmap));
		return bitmap;
	}

	private static int pixel(Bitmap bitmap, int x, int y) {
		// A map point becomes a pixel as (point + offset) * scale; with offset 0 and scale 0.5, x
		// 280 reads pixel column 140.
		return bitmap.getPixel(Math.round((x + Panel.xoff) * Panel.mScaleFactor),
				Math.round((y + Panel.yoff) * Panel.mScaleFactor));
	}

	/** The map texture is RGB_565, so each channel may be off by a few steps. */
	private static void assertColor(int rgb, Bitmap bitmap, int x, int y) {
		int found = pixel(bitmap, x, y);
		// Shifts of 0, 8 and 16 compare blue, green and red; for 0xb9a589 these are 137, 165 and
		// 185, and each may differ by at most 8.
		for (int shift = 0; shift <= 16; shift += 8) {
			assertTrue(Integer.toHexString(found), Math.abs((found >> shift & 255) - (rgb >> shift & 255)) <= 8);
		}
	}

	/** Taps the panel at a map point and returns the name line of the bubble it opens. */
	private static TextView tap(Panel panel, int x, int y) {
		// Uses the same conversion as pixel(), so a tap lands where that point is drawn.
		float sx = (x + Panel.xoff) * Panel.mScaleFactor;
		float sy = (y + Panel.yoff) * Panel.mScaleFactor;
		long now = SystemClock.uptimeMillis();
		panel.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, sx, sy, 0));
		// A down and an up at the same point 50 ms apart make a tap, which must open a dialog.
		panel.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, sx, sy, 0));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		return (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.shopname);
	}
}
