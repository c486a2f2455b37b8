/*
 * Draws a multi-level floor map on a SurfaceView and lets the user pan, zoom and tap it. The
 * constructor loads areas, billboard nodes and shops from DBUtils and measures the map extent.
 * Each onDraw redraws the areas of the selected level into a downscaled off-screen bitmap, but
 * only when texup2date has been cleared. It then scales and offsets the canvas by the static
 * mScaleFactor, xoff and yoff and draws that bitmap, route polylines, billboards, numbered
 * destination bubbles and the start marker. Static fields such as texup2date, naviNode, filtercat
 * and the scale and offset values are shared across instances. CanvasThread is started in
 * surfaceCreated and joined in surfaceDestroyed.
 */
package hu.renrivik.com.apps.arkad.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import hu.renrivik.com.apps.arkad.Config;
import hu.renrivik.com.apps.arkad.MapActivity;
import hu.renrivik.com.apps.arkad.ParkingFeatureScreen;
import hu.renrivik.com.apps.arkad.R;
import hu.renrivik.com.apps.arkad.database.DBUtils;
import hu.renrivik.com.apps.arkad.model.MapData;
import hu.renrivik.com.apps.arkad.model.MapModel;
import hu.renrivik.com.apps.arkad.model.MapNetwork;
import hu.renrivik.com.apps.arkad.model.MapNode;
import hu.renrivik.com.apps.arkad.model.MapPosition;
import hu.renrivik.com.apps.arkad.model.MapRoute;
import hu.renrivik.com.apps.arkad.model.NodeData;
import hu.renrivik.com.apps.arkad.model.Position;
import hu.renrivik.com.apps.arkad.model.ShopData;
import hu.renrivik.com.apps.arkad.model.ShopNavigatorData;
import hu.renrivik.com.apps.arkad.model.Vertice;
import hu.renrivik.com.apps.arkad.utils.ImageFetcher;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * A custom view that represents a draggable area.
 */
@SuppressLint("NewApi")
public class Panel extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * When false, the next onDraw with a non-null mImageWorker clears tex and redraws every area
	 * into it. setLevel, reInit, resetAll and a level-changer tap all clear it.
	 */
	public static boolean texup2date = false;
	public CanvasThread canvasthread;
	public int renderMode = 0;
	/**
	 * The tex bitmap is only rebuilt once this is set, and drawArea uses it to load shop icon
	 * bitmaps.
	 */
	public ImageFetcher mImageWorker;

	/**
	 * Indexed by shop type minus 3, and a 0 entry mutes that category. The constructor sets
	 * indices 1 to 7 to 1 and leaves index 0 at 0. So type "4" (index 1) keeps its colour, while
	 * type "3" (index 0) is painted #FFBFAA.
	 */
	public static int[] filtercat = new int[8];
	public static boolean handycap = false;
	/**
	 * Route legs to show. Each MapRoute is a node list whose last node may carry the destination's
	 * shopNavigatorData.
	 */
	public static ArrayList<MapRoute> naviNode = null;
	public static boolean dotsup2date = false;
	/**
	 * onDraw draws nothing while this is false.
	 */
	public static boolean refresh = true;

	/**
	 * Map-to-screen scale. A value of -1 tells the first onDraw to fit the map height into 95% of
	 * the canvas.
	 */
	public static float mScaleFactor;
	public static float maxScaleFactor;
	/**
	 * Lower bound applied in onScale. The constructor sets it to the same -1 as mScaleFactor.
	 */
	public static float minScaleFactor;
	/**
	 * Ratio of map units to tex pixels. drawArea draws at 1/memScaleFactor and onDraw scales tex
	 * back up by it, so tex holds about 1/2.4 of the map's resolution in each axis.
	 */
	public static float memScaleFactor;
	
	/**
	 * Offsets in map units, applied after scaling, so screen = (map + off) * mScaleFactor. Tap
	 * handling inverts this as map = screen / mScaleFactor - off.
	 */
	public static int xoff;
	public static int yoff;
	
	GradientDrawable mainbg;
	/**
	 * Read in onSingleTapUp: elements [0] and [1] are map coordinates of a changer and [6] is the
	 * level id it switches to.
	 */
	public ArrayList<int[]> levelchangers;

	private static final int INVALID_POINTER_ID = -1;
	public ScaleGestureDetector mScaleDetector;
	public GestureDetector mFlingDetector;
	/**
	 * Pointer whose movement drives panning. It is reset on up or cancel and handed to the other
	 * finger on ACTION_POINTER_UP.
	 */
	private int mActivePointerId = INVALID_POINTER_ID;

	float mLastTouchX;
	float mLastTouchY;

	/**
	 * True from the first onScale of a gesture until the next ACTION_POINTER_UP. zoomcenterx and
	 * zoomcentery hold the offset minus focal point captured at that first event.
	 */
	private boolean zooming = false;
	float zoomcenterx = 0;
	float zoomcentery = 0;
	int origfocalx = 0;
	int origfocaly = 0;

	/**
	 * mapsize holds the largest vertex x (getLeft) and y (getBack) over all areas. canvassize is
	 * captured from the first onDraw.
	 */
	private int[] mapsize = new int[2];
	private int[] canvassize = new int[2];

	/**
	 * Level id as a string, compared with each area's parent and each node's area.
	 */
	public String selectedLevel = MapData.LVL0_ID + "";
	public MapActivity mActivity;

	/**
	 * Incremented every onDraw. When no leg is selected, it drives the 15-frame cycling of the
	 * highlighted route leg.
	 */
	int frame = 0;

	ArrayList<MapData> Areas;
	ArrayList<NodeData> nodes;

	/**
	 * Fill colour per shop type string. "998" and "999" are the fallbacks drawArea assigns to
	 * areas with no shop type.
	 */
	private HashMap<String, Integer> shopcolors;

	/**
	 * At most one shop popup is kept. It is cancelled before a new one is shown and from the
	 * popup's click listeners.
	 */
	private AlertDialog dlalert = null;

	/**
	 * Computed on the first scale gesture from the heights of mActivity.mt and mActivity.mc, then
	 * added to the vertical zoom centre.
	 */
	public int zoomoffsety = -1;
	/**
	 * -1 means the whole route is shown; otherwise it is the index of the selected leg. FrontRoute
	 * and BackRoute keep it within -1 to naviNode.size() - 1.
	 */
	int routePartNavigation = -1;

	File icon = null;

	float moveStartX = 0;
	float moveStartY = 0;

	public Panel(Context activity, AttributeSet attrs) {
		super(activity, attrs);
		getHolder().addCallback(this);
		setFocusable(true);

		// The hosting context must be a MapActivity, otherwise this cast throws
		// ClassCastException.
		mActivity = (MapActivity) activity;

		// filtercat is static, so building a new Panel re-enables categories 1 to 7 for every
		// instance.
		filtercat[1] = 1;
		filtercat[2] = 1;
		filtercat[3] = 1;
		filtercat[4] = 1;
		filtercat[5] = 1;
		filtercat[6] = 1;
		filtercat[7] = 1;

		shopcolors = new HashMap<String, Integer>();

		// Categories
		shopcolors.put("1", Color.parseColor("#b9a589"));
		shopcolors.put("2", Color.parseColor("#4e4d4b"));
		shopcolors.put("4", Color.parseColor("#b9a589"));
		shopcolors.put("5", Color.parseColor("#1178f0"));
		shopcolors.put("6", Color.parseColor("#64d858"));
		shopcolors.put("7", Color.parseColor("#e38005"));
		shopcolors.put("8", Color.parseColor("#b5431d"));
		shopcolors.put("9", Color.parseColor("#ca111a"));
		shopcolors.put("10", Color.parseColor("#729c8d"));

		shopcolors.put("998", Color.parseColor("#ca111a"));
		shopcolors.put("999", Color.parseColor("#FFBFAA"));

		// Both detectors are fed from onTouchEvent before its own pan logic runs.
		mScaleDetector = new ScaleGestureDetector(activity, new ScaleListener());
		mFlingDetector = new GestureDetector(activity, new SimpleOnGestureListener());

		Areas = new ArrayList<MapData>();

		// Nodes and areas are loaded once here. Later level changes only filter these lists and
		// never reload them.
		DBUtils db = DBUtils.getInstance(mActivity);
		nodes = db.getAllBillNodeDataFromDb();
		Areas = db.getAllMapDataFromDb();

		// Scans every vertex of every area to find the map's far edges. These bound the texture
		// size, the initial fit scale and the pan limits.
		for (int i = 0; i < Areas.size(); i++) {
			ArrayList<Vertice> p = Areas.get(i).getMapModel().getListVertice();

			for (int j = 0; j < p.size(); j++) {
				MapPosition pp = p.get(j).getPosition();

				mapsize[0] = Math.max(pp.getLeft(), mapsize[0]);
				mapsize[1] = Math.max(pp.getBack(), mapsize[1]);
			}
		}

		Bitmap.Config conf = Bitmap.Config.RGB_565;

		if (tex != null) {
			if (!tex.isRecycled()) {
				tex.recycle();
			}
			tex = null;
			texup2date = false;
		}

		// Both tex dimensions are divided by this factor, and the bitmap uses RGB_565, so the
		// cached map stays small in memory.
		memScaleFactor = 2.4f;

		// For example, a 2400 x 1200 map gives a 1000 x 500 bitmap. The floor of 100 keeps the
		// bitmap at least 42 x 42 when no vertices exist.
		int bmw = Math.round(Math.max(mapsize[0], 100) / memScaleFactor);
		int bmh = Math.round(Math.max(mapsize[1], 100) / memScaleFactor);

		tex = Bitmap.createBitmap(bmw, bmh, conf);
		texc = new Canvas(tex);

		// -1 marks "not yet fitted" for onDraw.
		mScaleFactor = -1f;
		minScaleFactor = mScaleFactor;
		// onScale snaps the scale up to this value when it falls below it.
		maxScaleFactor = 0.2f;

		// Used when drawing tex upscaled, so bitmap filtering smooths the enlarged pixels.
		aap = new Paint();
		aap.setAntiAlias(true);
		aap.setFilterBitmap(true);
		aap.setDither(true);

		mep = new Paint();
		mep.setAntiAlias(true);
		mep.setFilterBitmap(true);
		mep.setDither(true);

		// Indexes shops by id to a small map with "type" and "name", so drawArea and tap handling
		// avoid a database query per area.
		ArrayList<ShopData> ShopList = db.getAllShopData();

		Shops = new HashMap<Integer, HashMap<String, String>>();

		for (int i = 0; i < ShopList.size(); i++) {
			HashMap<String, String> sh = new HashMap<String, String>();
			sh.put("type", ShopList.get(i).getType());
			sh.put("name", ShopList.get(i).getName());
			Shops.put(ShopList.get(i).getId(), sh);
		}
	}

	/**
	 * Unregisters the surface callbacks, so surfaceCreated and surfaceDestroyed stop reaching this
	 * panel, and frees the cached texture.
	 */
	public void resetAll() {
		getHolder().removeCallback(this);

		if (tex != null) {
			if (!tex.isRecycled()) {
				tex.recycle();
			}
			tex = null;
		}
		texup2date = false;
	}

	/**
	 * Forces a texture rebuild and moves the activity to the level of the first navigation shop,
	 * or to level 0 when there is none.
	 */
	public void reInit() {
		texup2date = false;

		// Setup level
		ArrayList<ShopNavigatorData> navshops = MapNetwork.mapNetwork.GetShops();
		if (navshops != null && navshops.size() != 0) {
			mActivity.setLevelToById(navshops.get(0).myMapData.getParrent());
		} else {
			mActivity.setLevelToById(MapData.LVL0_ID + "");
		}
	}

	/**
	 * Builds the label for the current route view: a "no route" text, a "full route" text, or
	 * "n.target: name" for the selected leg.
	 */
	public String GetCurrentRouteName() {
		String returnable = "";
		if (naviNode == null || naviNode.size() == 0) {
			return mActivity.getResources().getString(R.string.map_no_route);
		} else if (routePartNavigation == -1) {
			return mActivity.getResources().getString(R.string.map_full_route);
		} else {
			// The shop list is read at routePartNavigation + 1, so leg i maps to shop i + 1. For
			// example, leg 0 labels shop 1 as "1.". An empty string comes back if that leg's last
			// node has no shopNavigatorData.
			if (!MapNetwork.mapNetwork.GetShops().get(routePartNavigation + 1).isParking) {
				for (int i = 0; i < naviNode.size(); i++) {
					MapRoute r = naviNode.get(i);
					if (routePartNavigation == i) {
						if (r.GetRoute().get(r.GetRoute().size() - 1).shopNavigatorData != null) {
							returnable = (routePartNavigation + 1) + "." + mActivity.getResources().getString(R.string.map_target_text) + ": "
									+ r.GetRoute().get(r.GetRoute().size() - 1).shopNavigatorData.myShopData.getName();
							return returnable;

						}
					}
				}
			} else {
				returnable = (routePartNavigation + 1) + "." + mActivity.getResources().getString(R.string.map_target_text) + ": " + mActivity.getResources().getString(R.string.map_parking);
				return returnable;

			}
		}
		return returnable;
	}

	/**
	 * With 3 legs, successive calls step routePartNavigation from -1 through 0 and 1 to 2 and then
	 * stop.
	 */
	public void FrontRoute() {
		if (HaveFrontElement()) {
			routePartNavigation++;
		}
	}

	public void BackRoute() {
		if (HaveBackElement()) {
			routePartNavigation--;
		}
	}

	/**
	 * True while the index is below the last leg, and false when there is no route.
	 */
	public boolean HaveFrontElement() {
		return naviNode != null && routePartNavigation < naviNode.size() - 1;
	}

	public boolean HaveBackElement() {
		return naviNode != null && routePartNavigation > -1;
	}

	/**
	 * Only records the level and marks the texture stale; the next onDraw repaints it.
	 */
	public void setLevel(String lvl) {
		selectedLevel = lvl;
		texup2date = false;
	}

	public Canvas texc;
	private Bitmap tex;
	Paint aap;
	Paint mep;

	/**
	 * Draws the cached map bitmap, then overlays routes, billboards and markers on top of it.
	 */
	@Override
	public void onDraw(Canvas c) {
		super.onDraw(c);

		ArrayList<MapRoute> n = naviNode;
		// naviNode is copied into n first, so the whole frame works on a single route list.
		if ((c != null) && (refresh)) {
			// The canvas size is captured once and is later used to clamp panning in onTouchEvent.
			if (canvassize[0] <= 0) {
				canvassize[0] = c.getWidth();
				canvassize[1] = c.getHeight();
			}

			// For example, a 1000 px tall canvas and a 2000-unit map give 1000 / 2000 * 0.95 =
			// 0.475.
			if (mScaleFactor == -1f) {
				mScaleFactor = ((float) c.getHeight() / (float) mapsize[1]) * 0.95f;
			}

			// Rasterization waits for mImageWorker because drawArea needs it for shop icons.
			// texup2date is set before drawing, so a rebuild runs at most once per invalidation.
			if (mImageWorker != null) {
				if (!texup2date) {
					texup2date = true;
					// Every area is passed with border -1 so it takes its category colour;
					// drawArea skips areas not on selectedLevel.
					texc.drawColor(Color.parseColor("#ffffff"));
					for (int i = 0; i < Areas.size(); i++) {
						drawArea(Areas.get(i), texc, -1);
					}
				}
			}

			frame++;

			c.drawColor(Color.parseColor("#ffffff"));

			c.save();

			// Scaling first and translating second means xoff and yoff are in map units.
			c.scale(mScaleFactor, mScaleFactor);
			c.translate(xoff, yoff);

			// Upscaling by memScaleFactor undoes the 1/memScaleFactor used in drawArea, so tex
			// pixels line up with map coordinates.
			if (tex != null) {
				c.save();
				c.scale(memScaleFactor, memScaleFactor);
				c.drawBitmap(tex, 0, 0, aap);
				c.restore();
			}

			// Draw Blinkers
			drawBlinkers(c);

			int routeframe = 0;
			if (n != null && n.size() != 0) {
				// Cycles the highlighted leg every 15 frames. For example, with 3 legs, frame 47
				// gives 47 / 15 = 3 and 3 % 3 = 0. A selected leg overrides this.
				routeframe = frame / 15 % n.size();

				if (routePartNavigation != -1) {
					routeframe = routePartNavigation;
				}

				for (int i = 0; i < n.size(); i++) {
					MapRoute m = n.get(i);
					int color = Color.rgb(255, 200, 200);
					if (routeframe == i) {
						color = Color.rgb(255, 0, 0);
					}
					// Destination areas are painted into texc, the cached bitmap, not into c. The
					// highlighted leg's target is red and the others are pale, and the colour
					// stays in tex until the next rebuild.
					if (m.GetRoute().get(m.GetRoute().size() - 1).shopNavigatorData != null) {
						drawArea(m.GetRoute().get(m.GetRoute().size() - 1).shopNavigatorData.myMapData, texc, color);
					}
				}

				// All legs are drawn first. The highlighted leg is then drawn again on top, so its
				// red line covers any overlapping pale legs.
				for (int i = 0; i < n.size(); i++) {
					MapRoute m = n.get(i);
					drawRoute(c, m, routeframe == i);
				}

				MapRoute m = n.get(routeframe);
				drawRoute(c, m, true);
			} else {
				// With no route, the first navigation shop's area is still highlighted in red in
				// the cached bitmap.
				ArrayList<ShopNavigatorData> navshops = MapNetwork.mapNetwork.GetShops();
				if (navshops != null && navshops.size() != 0) {
					drawArea(navshops.get(0).myMapData, texc, Color.rgb(255, 0, 0));
				}
			}

			// Static billboards are drawn for every node; drawBillBoard skips nodes that are not
			// on the selected level.
			for (int i = 0; i < nodes.size(); i++) {
				NodeData node = nodes.get(i);
				drawBillBoard(node, c);
			}

			// Turn markers are drawn only along the highlighted leg, followed by the numbered
			// destination bubbles and the start marker.
			if (n != null && n.size() != 0) {

				for (int i = 0; i < n.get(routeframe).GetRoute().size(); i++) {
					drawBillBoard(n.get(routeframe).GetRoute().get(i), n.get(routeframe).GetBillBoard(i), c);
				}

				drawShops(c);

				drawLocationMan(c, n);
			}

			c.restore();

		}
	}

	private void drawBlinkers(Canvas c) {
		int a = (Math.abs(frame * 10 % 256 - 128)) * 2;
	}

	/**
	 * Draws a fixed icon for node types 3, 4, 5, 6, 7 and 11. Any other type, or a type that does
	 * not parse (left at -1), draws nothing.
	 */
	private void drawBillBoard(NodeData n, Canvas c) {
		if (n.getArea().equals(selectedLevel)) {
			int t = -1;
			try {
				t = Integer.parseInt(n.getType());
			} catch (Throwable e) {
			}
			Bitmap bill = null;
			switch (t) {
			case 3:
				bill = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.bill9);
				break;

			case 4:
				bill = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.bill6);
				break;

			case 5:
				bill = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.bill18);
				break;

			case 6:
				bill = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.bill11);
				break;

			case 7:
				bill = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.bill7);
				break;

			case 11:
				bill = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.bill4);
				break;

			default:
				return;
			}

			float scp = mScaleFactor;

			MapPosition p = n.getPosition();

			// Dividing by the view scale keeps the icon's on-screen size constant. At mScaleFactor
			// 0.5 the icon is scaled 0.6 in map units, which is 0.3 on screen.
			scp = 0.3f / scp;
			Matrix m = new Matrix();
			m.postScale(scp, scp); // Környezethez mérjük.

			// The 26-unit shift is applied after scaling, so it moves the icon's corner in map
			// units whatever the zoom.
			m.postTranslate(p.getLeft() - 26, p.getBack() - 26);

			c.drawBitmap(bill, m, null);

			// The bitmap is decoded fresh on every call and released straight after drawing.
			if (!bill.isRecycled()) {
				bill.recycle();
			}
		}
	}

	/**
	 * Places the "you are here" marker at the first node of leg 0, or of the selected leg.
	 */
	private void drawLocationMan(Canvas c, ArrayList<MapRoute> n) {
		if (routePartNavigation == -1) {
			drawBillBoard(n.get(0).GetRoute().get(0), Config.BillBoardType.StartPosition, c);
		} else {
			drawBillBoard(n.get(routePartNavigation).GetRoute().get(0), Config.BillBoardType.StartPosition, c);
		}
	}

	/**
	 * Same as the NodeData overload, but the icon is chosen by the route's billboard type and the
	 * level is compared via MapNetwork.levelSetter.
	 */
	private void drawBillBoard(MapNode n, Config.BillBoardType billBoard, Canvas c) {
		if (MapNetwork.levelSetter(selectedLevel) == n.level) {
			Bitmap bill = null;
			switch (billBoard) {
			case LiftDown:
				bill = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.bill4_le);
				break;

			case LiftUp:
				bill = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.bill4_fel);
				break;

			case ElevatorUp:
				bill = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.bill18_fel);
				break;

			case ElevatorDown:
				bill = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.bill18_le);
				break;

			case StartPosition:
				bill = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.billhere);
				break;

			default:
				return;
			}

			if (bill == null) {
				return;
			}

			float scp = mScaleFactor;

			Position p = n.position;

			scp = 0.3f / scp;
			Matrix m = new Matrix();
			m.postScale(scp, scp); // Környezékez mérjük.

			m.postTranslate(p.x - 26, p.y - 26);

			c.drawBitmap(bill, m, null);

			if (!bill.isRecycled()) {
				bill.recycle();
			}
		}
	}

	/**
	 * The route must be non-empty, since its last node is read unconditionally.
	 */
	private void drawRoute(Canvas c, MapRoute node, boolean selected) {
		Paint wPaint = new Paint();
		wPaint.setStrokeWidth(22f);
		wPaint.setAntiAlias(true);
		if (selected) {
			wPaint.setARGB(255, 255, 0, 0);
		} else {
			wPaint.setARGB(255, 255, 200, 200);
		}

		for (int i = 0; i < node.GetRoute().size() - 1; i++) {
			// A segment is drawn only when both endpoints are on the displayed level.
			// Floor-changing hops are left out. The 11-radius circles match the 22-wide stroke and
			// round the joints.
			if ((MapNetwork.levelSetter(selectedLevel) == node.GetRoute().get(i + 1).level) && (node.GetRoute().get(i + 1).level == node.GetRoute().get(i).level)) {
				int x = node.GetRoute().get(i).position.x;
				int y = node.GetRoute().get(i).position.y;
				c.drawCircle(x, y, 11, wPaint);
				c.drawLine(x, y, node.GetRoute().get(i + 1).position.x, node.GetRoute().get(i + 1).position.y, wPaint);
			}
		}

		// The final node gets its own circle because the loop only puts circles at segment starts.
		if (MapNetwork.levelSetter(selectedLevel) == node.GetRoute().get(node.GetRoute().size() - 1).level) {
			c.drawCircle(node.GetRoute().get(node.GetRoute().size() - 1).position.x, node.GetRoute().get(node.GetRoute().size() - 1).position.y, 11, wPaint);
		}
	}

	/**
	 * Numbers each destination that is not flagged isFirstNode, counting 1, 2, and so on, and
	 * draws its bubble when its node is on the current level.
	 */
	private void drawShops(Canvas canvas) {

		ArrayList<ShopNavigatorData> nodelist = MapNetwork.mapNetwork.GetShops();

		Matrix m = new Matrix();

		DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
		float dp = 28f;
		// Converts 28 dp to pixels. At density 2 this is 56 px, making pixels / 56 equal 1 and the
		// offsets below exactly 42, 105 and 35 units.
		int pixels = (int) (metrics.density * dp + 0.5f);
		Paint paint = new Paint();
		paint.setTextSize(pixels);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.WHITE);

		int counter = 0;
		int k = 0;
		// k advances for every entry, including first nodes, so nodelist.get(k) is the same
		// element as i.
		for (ShopNavigatorData i : MapNetwork.mapNetwork.GetShops()) {
			if (!i.isFirstNode) {
				counter++;
				if (MapNetwork.levelSetter(selectedLevel) == nodelist.get(k).myMapNode.level) {
					Position p = nodelist.get(k).myMapNode.position;
					if (canvas != null) {
						Log.i("arkad-nav", "drawNumber: " + Integer.toString(counter));
						Matrix mtx = new Matrix();
						mtx.postScale(0.8f, 0.8f); // Környezékez mérjük.
						// Shifts the bubble up and left of the node so its tip sits on the node's
						// position.
						mtx.postTranslate(p.x - (42.0f * (pixels / 56.0f)), p.y - (105.0f * (pixels / 56.0f)));
						try {
							canvas.drawBitmap(BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.destination_bubble), mtx, null);
							canvas.drawText(Integer.toString(counter), p.x + (pixels / 56.0f), p.y - ((pixels / 56.0f) * 35.0f), paint);
						} catch (Throwable e) {
						}
					}
				}
			}
			k++;
		}
	}

	/**
	 * Scratch state shared by drawArea calls and reset at the start of each drawn area.
	 */
	Paint wallpaint = new Paint();
	Paint strokepaint = new Paint();

	Path wallpath = new Path();
	MapPosition fpoint = null;
	MapPosition tlpoint = null;
	Bitmap fillBMP = null;
	BitmapShader fillBMPshader = null;

	int leftmost = -1;
	int rightmost = 1;
	int ymin = -1;
	int ymax = -1;

	int nearestleft = -1;
	int nearestright = -1;
	int nearesttop = -1;
	int nearestbottom = -1;
	Matrix bmtx = new Matrix();

	HashMap<String, Integer> colors = new HashMap<String, Integer>();
	/**
	 * Shop id to {"type", "name"}, filled by the constructor.
	 */
	HashMap<Integer, HashMap<String, String>> Shops;

	/**
	 * Fills one area's outline with its category colour, or with border when that is not -1. It
	 * then draws the shop logo inside the area and strokes a grey outline. Only areas on
	 * selectedLevel are painted.
	 */
	private void drawArea(MapData ar, Canvas c, int border) {
		strokepaint.setStrokeWidth(2);
		strokepaint.setStyle(Paint.Style.STROKE);
		strokepaint.setColor(Color.GRAY);
		if (ar != null) {
			c.save();
			// Scales down so that map coordinates land on the smaller tex bitmap.
			c.scale(1 / memScaleFactor, 1 / memScaleFactor);
			try {
				String ShopType = null;
				if (ar.getShop() == null || ar.getShop().equals("null")) {

				} else {
					int idx = Integer.parseInt(ar.getShop());
					HashMap<String, String> shop = Shops.get(idx);
					if (shop != null) {
						ShopType = shop.get("type");
					}
				}

				// Areas without a shop type get "999" on the P2 and P3 levels and "998" elsewhere.
				if (ShopType == null && (selectedLevel.equals(MapData.LVLP2_ID + "") || selectedLevel.equals(MapData.LVLP3_ID + ""))) {
					ShopType = "999";
				} else if (ShopType == null) {
					ShopType = "998";
				}

				MapModel mm = ar.getMapModel();
				ArrayList<Vertice> p = mm.getListVertice();

				int wallcolor;
				if (ar.getParrent().equals(selectedLevel)) {

					// For example, "998" gives 995 and "999" gives 996, which select the fallback
					// colours. "5" gives 2, which checks filtercat[2]. Types below 3 go negative
					// and are painted #FFBFAA.
					int shtype = (Integer.parseInt(ShopType) - 3);
					if (border != -1) {
						wallcolor = border;
					} else {
						if ((shtype) < 0) {
							wallcolor = Color.parseColor("#FFBFAA");
						} else if (shtype == 995) {
							wallcolor = shopcolors.get("998");
						} else if (shtype == 996) {
							wallcolor = shopcolors.get("999");
						} else if (filtercat[shtype] == 0) {
							wallcolor = Color.parseColor("#FFBFAA");
						} else {
							wallcolor = shopcolors.get(ShopType);
						}

						ArrayList<ShopNavigatorData> navshops = MapNetwork.mapNetwork.GetShops();
						// While a navigation target exists, every area colour is washed toward
						// grey 180 so that the red destinations stand out.
						if (navshops != null && (navshops.size() > 1 || (navshops.size() > 0 && !navshops.get(0).isFirstNode))) {
							int red = Color.red(wallcolor);
							int blue = Color.blue(wallcolor);
							int green = Color.green(wallcolor);
							float light = 1.15f;
							int grey = 180;

							// Each channel becomes c + (180 - c) / 1.15. For example, red 202
							// becomes 202 + (int)(-19.1) = 183.
							red = (int) ((grey - red) / light) + red;
							green = (int) ((grey - green) / light) + green;
							blue = (int) ((grey - blue) / light) + blue;

							wallcolor = Color.rgb(red, green, blue);
						}
					}

					wallpaint.setColor(wallcolor);
					wallpaint.setStyle(Paint.Style.FILL);

					// The shared scratch fields must be reset here, or values from the previous
					// area would leak into this one.
					wallpath.reset();
					fpoint = null;
					tlpoint = null;
					rightmost = -1;
					leftmost = -1;
					ymin = -1;
					ymax = -1;
					nearestleft = 9999999;
					nearestright = 99999999;
					nearesttop = 99999999;
					nearestbottom = 99999999;
					fillBMP = null;

					ShopData sh = null;
					DBUtils dbUtils = DBUtils.getInstance(mActivity);
					// The full shop record is fetched only to learn whether it has an icon. Shop
					// ids of 0 or below are skipped.
					if (ar.getShop() == null || ar.getShop().equals("null")) {

					} else {
						if (Integer.parseInt(ar.getShop()) > 0) {
							sh = dbUtils.getShopDataById(Integer.parseInt(ar.getShop()));
						}
					}

					if (sh != null) {
						if (sh.isHasIcon()) {
							fillBMP = mImageWorker.processIconBitmap(sh);
						}
					}

					bmtx = new Matrix();

					for (int j = 0; j < p.size(); j++) {
						Vertice v = p.get(j);
						MapPosition pp = v.getPosition();

						try {
							// Only vertices with getTop() equal to 0 form the floor outline. The
							// first of them starts the path and the rest extend it.
							if (pp.getTop() == 0) {
								if (fpoint == null) {
									fpoint = pp;
									wallpath.moveTo(pp.getLeft(), pp.getBack());
								} else {
									wallpath.lineTo(pp.getLeft(), pp.getBack());
								}
							}

							// tlpoint tracks the vertex with the smallest left + back sum. The
							// rest of the loop updates the bounding box.
							if (tlpoint == null) {
								tlpoint = pp;
							} else if ((pp.getLeft() + pp.getBack()) < (tlpoint.getLeft() + tlpoint.getBack())) {
								tlpoint = pp;
							}

							if (leftmost < 0) {
								leftmost = pp.getLeft();
								rightmost = pp.getLeft();
								ymin = pp.getBack();
								ymax = pp.getBack();
							}

							if (pp.getLeft() < leftmost)
								leftmost = pp.getLeft();
							if (pp.getLeft() > rightmost)
								rightmost = pp.getLeft();
							if (pp.getBack() < ymin)
								ymin = pp.getBack();
							if (pp.getBack() > ymax)
								ymax = pp.getBack();
						} catch (Exception ee) {
							// A failing vertex stops the scan, leaving the path and bounds built
							// so far.
							break;
						}
					}

					float scale_coeff = 1.0f;

					// nearestleft and nearesttop become the area's minimum x and y, which anchor
					// the logo.
					for (int j = 0; j < p.size(); j++) {
						Vertice v = p.get(j);
						MapPosition pp = v.getPosition();
						if (pp.getLeft() < nearestleft) {
							nearestleft = pp.getLeft();
						}

						if (pp.getBack() < nearesttop) {
							nearesttop = pp.getBack();
						}
					}

					// Nothing is drawn when no vertex had getTop() equal to 0, because then the
					// path is empty.
					if (fpoint != null) {
						wallpath.moveTo(fpoint.getLeft(), fpoint.getBack());

						if (fillBMP == null || fillBMP.getWidth() <= 0 || fillBMP.getHeight() <= 0) {
							c.drawPath(wallpath, wallpaint);
						} else {
							c.drawPath(wallpath, wallpaint);

							// Logos are skipped for muted categories, just as the colour is.
							if (filtercat[shtype] != 0) {
								float scx = (float) (nearestright - nearestleft) / fillBMP.getWidth();
								float scy = (float) (nearestbottom - nearesttop) / fillBMP.getHeight();

								float scp = Math.min(scx, scy);
								scp = scp * scale_coeff;

								JSONObject logor = ar.getLogoRect();

								// The logo is scaled so its width matches the area's logoRect
								// width. For example, a 120-unit rect and a 240 px icon give 0.5.
								scp = (((float) logor.getInt("width")) / fillBMP.getWidth()) * scale_coeff;

								bmtx.postScale(scp, scp);
								// Positioned at the area's top-left corner plus the rect's left
								// and top.
								bmtx.postTranslate(nearestleft + logor.getInt("left"), nearesttop + logor.getInt("top"));
								c.drawBitmap(fillBMP, bmtx, null);
							}

							// The icon bitmap is freed right after use, because a new one is
							// requested for each area.
							fillBMP.recycle();
							fillBMP = null;

						}

						// The grey outline is stroked last so it sits above the fill and the logo.
						c.drawPath(wallpath, strokepaint);
					}
				}
			} catch (Exception e) {
				// Parse and JSON failures only skip the rest of this area; c.restore still runs
				// below.
				e.printStackTrace();
			}

			c.restore();
		}

	}

	/**
	 * Zooms around the focal point at gesture start, keeping the scale between minScaleFactor and
	 * 0.75.
	 */
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

		@Override
		@SuppressLint({ "NewApi", "ParserError" })
		public boolean onScale(ScaleGestureDetector detector) {

			// The first event of a gesture only records the anchor and scales; later events also
			// move the offsets.
			if (zooming == false) {
				if (zoomoffsety == -1) {
					zoomoffsety = mActivity.mt.getHeight() + mActivity.mc.getHeight();
				}

				zooming = true;
				waszooming = true;
				// The anchor is offset minus focus, so xoff = zoomcenterx + focusX later makes the
				// map follow the fingers horizontally.
				zoomcenterx = (xoff - detector.getFocusX());
				zoomcentery = (yoff - detector.getFocusY()) + zoomoffsety;

				mScaleFactor *= detector.getScaleFactor();

			} else {
				// For example, a scale of 0.5 times a detector factor of 1.2 gives 0.6.
				mScaleFactor *= detector.getScaleFactor();

				Log.i("zoom-dimag", "Span: " + detector.getCurrentSpan());
				Log.i("zoom-dimag", "Scalefactor: " + mScaleFactor);

				// A finger span under 115 px, or a scale below maxScaleFactor, snaps the scale to
				// maxScaleFactor.
				if (detector.getCurrentSpan() < 115 || maxScaleFactor > mScaleFactor) {
					mScaleFactor = maxScaleFactor;
				}

				// A span under 115 px, or a scale within 1% of the minimum, snaps to the minimum,
				// with offsets rounded up by ceil.
				if ((detector.getCurrentSpan() < 115) || (mScaleFactor < (minScaleFactor * 1.01f))) {
					mScaleFactor = minScaleFactor;
					xoff = (int) Math.ceil((zoomcenterx + detector.getFocusX()));
					yoff = (int) Math.ceil(zoomcentery);
				} else {
					xoff = Math.round(zoomcenterx + detector.getFocusX());
					yoff = Math.round(zoomcentery);
				}
			}


			// Upper clamp is 0.75. For example, 0.5 times a factor of 2.0 gives 1.0, which becomes
			// 0.75.
			mScaleFactor = Math.max(minScaleFactor, Math.min(mScaleFactor, 0.75f));

			invalidate();
			return true;
		}

	}

	/**
	 * Set by onScale and by taps arriving within 300 ms of the previous one.
	 */
	public boolean waszooming = false;
	int pagebeforezoom = 0;

	long lastSingleTap = System.currentTimeMillis();
	int popup_enable = 0;

	private class SimpleOnGestureListener implements GestureDetector.OnGestureListener {

		@Override
		public boolean onDown(MotionEvent arg0) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		/**
		 * Handles taps: opens a popup for the tapped area, or switches level when a level changer
		 * is hit. Returns false once Areas is loaded.
		 */
		@Override
		public boolean onSingleTapUp(MotionEvent evt) {

			int diff = (int) (System.currentTimeMillis() - lastSingleTap);

			lastSingleTap = System.currentTimeMillis();

			// A second tap within 300 ms also marks waszooming.
			if (diff < 300) {
				waszooming = true;
			}
			if (Areas != null) {
				for (int i = 0; i < Areas.size(); i++) {
					final MapData ar = Areas.get(i);
					MapModel mm = ar.getMapModel();

					if (ar.getParrent().equals(selectedLevel)) {
						// Converts the tap to map coordinates. For example, a tap at x 300 with
						// scale 0.5 and xoff -100 gives 600 + 100 = 700.
						if (mm.isInside((evt.getX() / mScaleFactor) - xoff, (evt.getY() / mScaleFactor) - yoff, ar.getName() + "/" + ar.getParrent())) {
							// Szoba kattintva
							AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);

							View dialog_view = View.inflate(mActivity, R.layout.shopbubble, null);
							boolean ok = false;
							if (ar.getShop() == null || ar.getShop().equals("null")) {

							} else {
								ok = true;
							}

							String ShopName;
							String ShopType;

							// Positive shop ids get a shop popup. The category icon index is type
							// minus 3, and a shop missing from Shops defaults to "1".
							if (ok && Integer.parseInt(ar.getShop()) > 0) {
								HashMap<String, String> shp = Shops.get(Integer.parseInt(ar.getShop()));
								if (shp != null) {
									ShopType = (Integer.parseInt(shp.get("type")) - 3) + "";
								} else {
									ShopType = "1";
								}

								boolean noicon = false;

								// Pads to two digits to build the drawable name. For example, type
								// "7" gives 4, "04" and map_filtercategory04.
								if (ShopType.length() == 1) {
									ShopType = "0" + ShopType;
								}

								if (shp != null) {
									ShopName = shp.get("name");
									ShopName = ShopName.replace("&amp;", "&");
								} else {
									ShopName = ar.getName();
									noicon = true;
								}

								ImageView icon = (ImageView) dialog_view.findViewById(R.id.shopicon);

								Bitmap bm = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("map_filtercategory" + ShopType, "drawable", mActivity.getPackageName()));

								if (noicon) {
									icon.setImageBitmap(null);
								} else {
									icon.setImageBitmap(bm);
								}

								TextView name = (TextView) dialog_view.findViewById(R.id.shopname);
								name.setText(ShopName);
								final int sid = Integer.parseInt(ar.getShop());
								// A shop named "---" is shown without a click action.
								if (!ShopName.equals("---")) {
									name.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											dlalert.cancel();
											mActivity.OpenShopScreen(sid);
										}
									});
								}

							} else if (MapNetwork.levelSetter(ar.getParrent()) > 3) {
								// Areas on levels above 3 with no shop show a parking entry.
								// Tapping it stores the area id for ParkingFeatureScreen.
								ImageView icon = (ImageView) dialog_view.findViewById(R.id.shopicon);

								icon.setImageBitmap(null);

								TextView name = (TextView) dialog_view.findViewById(R.id.shopname);
								name.setText(ar.getName() + ": " + mActivity.getString(R.string.setup_parking));
								name.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dlalert.cancel();
										ParkingFeatureScreen.myloc = ar.getId();
										mActivity.OpenParkingFeatureScreen();
									}
								});
							}

							dialog.setCancelable(true);
							dialog.setView(dialog_view);

							// An open popup is cancelled so that only one is shown at a time.
							if (dlalert != null) {
								dlalert.cancel();
							}

							dlalert = dialog.create();
							dlalert.setCancelable(true);
							dlalert.setCanceledOnTouchOutside(true);

							dlalert.show();
						} else {

							// This runs once for each area on the current level that does not
							// contain the tap.
							if (levelchangers != null) {
								for (int j = 0; j < levelchangers.size(); j++) {
									final int[] levelChanger = levelchangers.get(j);
									// A changer is hit when the tap is within 56 map units of it
									// on both axes.
									if ((Math.abs((evt.getX() / mScaleFactor) - xoff - levelChanger[0]) < 56) && (Math.abs((evt.getY() / mScaleFactor) - yoff - levelChanger[1]) < 56)) {

										// Only the five known level ids switch the level. The
										// switch marks texture and dots stale and highlights the
										// matching level button and indicator.
										if (levelChanger[6] == MapData.LVLM1_ID || levelChanger[6] == MapData.LVL0_ID || levelChanger[6] == MapData.LVL1_ID || levelChanger[6] == MapData.LVLP2_ID || levelChanger[6] == MapData.LVLP3_ID) {

											selectedLevel = levelChanger[6] + "";

											texup2date = false;
											dotsup2date = false;

											TextView p2 = (TextView) mActivity.findViewById(R.id.P2);
											TextView p3 = (TextView) mActivity.findViewById(R.id.P3);
											TextView lm1 = (TextView) mActivity.findViewById(R.id.LM1);
											TextView l0 = (TextView) mActivity.findViewById(R.id.L0);
											TextView l1 = (TextView) mActivity.findViewById(R.id.L1);
											TextView lvli = (TextView) mActivity.findViewById(R.id.lvlindicator);

											p2.setTextColor(Color.parseColor("#ffffff"));
											p3.setTextColor(Color.parseColor("#ffffff"));
											lm1.setTextColor(Color.parseColor("#ffffff"));
											l0.setTextColor(Color.parseColor("#ffffff"));
											l1.setTextColor(Color.parseColor("#ffffff"));

											if (levelChanger[6] == MapData.LVLM1_ID) {
												lm1.setTextColor(Color.parseColor("#dc4009"));
												lvli.setText("-1");
											} else if (levelChanger[6] == MapData.LVL0_ID) {
												l0.setTextColor(Color.parseColor("#dc4009"));
												lvli.setText("0");
											} else if (levelChanger[6] == MapData.LVL1_ID) {
												l1.setTextColor(Color.parseColor("#dc4009"));
												lvli.setText("1");
											} else if (levelChanger[6] == MapData.LVLP2_ID) {
												p2.setTextColor(Color.parseColor("#dc4009"));
												lvli.setText("P2");
											} else if (levelChanger[6] == MapData.LVLP3_ID) {
												p3.setTextColor(Color.parseColor("#dc4009"));
												lvli.setText("P3");
											}

										}
									}
								}
							}
						}
					}
				}
				return false;
			}
			return true;
		}

	}

	@Override
	@SuppressLint("NewApi")
	public boolean onTouchEvent(MotionEvent ev) {
		// Both detectors see every event before the pan logic, so isInProgress below reflects the
		// current event.
		mScaleDetector.onTouchEvent(ev);
		mFlingDetector.onTouchEvent(ev);

		final int action = ev.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		// Remembers where the finger went down and which pointer drives panning.
		case MotionEvent.ACTION_DOWN: {
			final float x = ev.getX();
			final float y = ev.getY();

			mLastTouchX = x;
			mLastTouchY = y;
			moveStartX = x;
			moveStartY = y;
			mActivePointerId = ev.getPointerId(0);
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			// Find the index of the active pointer and fetch its position
			final int pointerIndex = ev.findPointerIndex(mActivePointerId);
			final float x = ev.getX(pointerIndex);
			final float y = ev.getY(pointerIndex);

			// Panning is suspended while a pinch is in progress.
			if (mScaleDetector.isInProgress()) {
			} else {
				final float dx = x - mLastTouchX;
				final float dy = y - mLastTouchY;

				// Screen pixels become map units by dividing by the scale. For example, dx 30 at
				// scale 0.5 adds 60 to xoff.
				xoff = (int) (xoff + dx / mScaleFactor);
				yoff = (int) (yoff + dy / mScaleFactor);

				// xoff stays between canvas width minus map width and 0. For example, a 2000-unit
				// map on a 1080 px canvas allows -920 to 0. yoff's lower bound is multiplied by
				// the scale.
				xoff = Math.round(Math.min(0, Math.max(xoff, ((-mapsize[0]) + (canvassize[0])))));
				yoff = Math.round(Math.min(0f, Math.max(yoff, ((-mapsize[1]) + canvassize[1]) * mScaleFactor)));

				invalidate();

				mLastTouchX = x;
				mLastTouchY = y;
			}
			break;
		}

		case MotionEvent.ACTION_UP: {
			mActivePointerId = INVALID_POINTER_ID;
			break;
		}

		case MotionEvent.ACTION_CANCEL: {
			mActivePointerId = INVALID_POINTER_ID;
			break;
		}

		case MotionEvent.ACTION_POINTER_UP: {
			final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

			final int pointerId = ev.getPointerId(pointerIndex);

			// Lifting any secondary finger ends the zoom session, so the next onScale records a
			// fresh anchor.
			zooming = false;
			zoomcenterx = 0;
			zoomcentery = 0;

			// When the panning finger lifts, the other remaining pointer takes over so the drag
			// continues without a jump.
			if (pointerId == mActivePointerId) {
				// This was our active pointer going up. Choose a new
				// active pointer.
				final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
				mActivePointerId = ev.getPointerId(newPointerIndex);
			}
			break;
		}

		}

		// Always consumes the event so that the following move and up events keep arriving.
		return true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
		Log.i("Arkad", "SurfaceChanged...");
	}

	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
		// A new CanvasThread is created for each surface, since a thread that has been joined
		// cannot be restarted.
		canvasthread = new CanvasThread(getHolder(), this);
		canvasthread.setRunning(true);
		canvasthread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		Log.i("Arkad", "Surface Destroy...");
		boolean retry = true;
		Log.i("Arkad", "setRunning false...");
		// The thread is told to stop before joining, otherwise join would wait forever.
		canvasthread.setRunning(false);

		Log.i("Arkad", "interrupt...");
		Log.i("Arkad", "done...");
		// The join is retried after interrupts so this method returns only once the thread has
		// ended.
		while (retry) {
			try {
				canvasthread.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}
	}
}
