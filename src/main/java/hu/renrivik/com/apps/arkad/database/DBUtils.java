/*
 * Reads and writes the app's local database through DatabaseManager. It turns Cursor rows into
 * model objects such as MapData, NodeData, ShopData and NewsData, and replaces whole tables with
 * newly supplied lists. Callers normally use getInstance, which keeps one shared DBUtils bound to
 * the application context. Each public method first re-fetches the DatabaseManager when the field
 * is null, so no call order is required. Most readers wrap their query in startTransaction and
 * endTransaction, walk the cursor row by row, and return an empty list or null instead of
 * throwing. Each insert method clears its table with deleteTable before inserting the items one by
 * one.
 */
package hu.renrivik.com.apps.arkad.database;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import hu.renrivik.com.apps.arkad.model.BannerData;
import hu.renrivik.com.apps.arkad.model.EventData;
import hu.renrivik.com.apps.arkad.model.MapData;
import hu.renrivik.com.apps.arkad.model.NewsData;
import hu.renrivik.com.apps.arkad.model.NodeData;
import hu.renrivik.com.apps.arkad.model.ScoreData;
import hu.renrivik.com.apps.arkad.model.ShopData;
import hu.renrivik.com.apps.arkad.model.ShopTypeData;
import hu.renrivik.com.apps.arkad.model.WayData;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no rows in memory. Every read goes to the database, so two calls in a row can return
 * different data if an insert method ran between them.
 */
public class DBUtils {
	/**
	 * Set in the constructor. Each method still checks it for null and fetches it again from
	 * DatabaseManager.getInstance before use, so a null here is recovered on the next call.
	 */
	private DatabaseManager dbManager = null;
	/**
	 * Tag used by the Log.e row-count messages in the two map-list readers.
	 */
	private final String LOG_TAG = "DBUtil";
	/**
	 * Context handed to DatabaseManager.getInstance. When the instance is built through
	 * getInstance, this is the application context rather than the caller's own context.
	 */
	private Context mContext;
	/**
	 * Shared instance, created on the first getInstance call and returned unchanged afterwards,
	 * even when a later call passes a different Context.
	 */
	private static DBUtils Instance = null;

	/**
	 * Public, so callers can build extra instances beside the shared one. Each gets its
	 * DatabaseManager from DatabaseManager.getInstance with the given context.
	 */
	public DBUtils(Context cntx) {
		mContext = cntx;
		dbManager = DatabaseManager.getInstance(mContext);
	}

	/**
	 * Creates the shared instance lazily from cntx.getApplicationContext(), so cntx must be
	 * non-null on the first call. Later calls return the cached instance and never dereference
	 * cntx.
	 */
	public static DBUtils getInstance(Context cntx) {
		if (Instance == null)
			Instance = new DBUtils(cntx.getApplicationContext());
		return Instance;
	}

	/**
	 * Replaces the mapdata table. A null or empty list returns without touching it; otherwise
	 * every row is deleted and each item is inserted in list order. No transaction is opened here
	 * around the delete and the inserts.
	 */
	public void insertMapdata(List<MapData> listData) {
		if (dbManager == null)
			dbManager = DatabaseManager.getInstance(mContext);
		// This guard keeps the existing rows when the new list is empty. For example, a source
		// that yields zero map items leaves the previous map data in place.
		if (listData != null && listData.size() > 0) {
			dbManager.deleteTable("mapdata");

			for (MapData item : listData) {
				dbManager.insertMapData(item);
			}
		}
	}

	/**
	 * Unlike the other insert methods, this rejects only null. An empty list still runs
	 * deleteTable, so passing zero items clears newsdata.
	 */
	public void insertNewsData(List<NewsData> items) {
		if (dbManager == null)
			dbManager = DatabaseManager.getInstance(mContext);
		if (items != null) {
			dbManager.deleteTable("newsdata");

			for (NewsData item : items) {
				dbManager.insertNewsData(item);

			}
		}
	}

	/**
	 * Same replace pattern as insertMapdata, for the nodedata table. An empty list leaves the old
	 * nodes in place.
	 */
	public void insertNodedata(List<NodeData> listData) {
		if (dbManager == null)
			dbManager = DatabaseManager.getInstance(mContext);
		if (listData != null && listData.size() > 0) {
			dbManager.deleteTable("nodedata");

			for (NodeData item : listData) {
				dbManager.insertNodeData(item);
			}
		}
	}

	/**
	 * Same replace pattern, for bannerdata. Null or empty input keeps the current banners.
	 */
	public void insertBannerdata(List<BannerData> listData) {
		if (dbManager == null)
			dbManager = DatabaseManager.getInstance(mContext);
		if (listData != null && listData.size() > 0) {
			dbManager.deleteTable("bannerdata");
			for (BannerData item : listData) {
				dbManager.insertBannerData(item);
			}
		}
	}

	/**
	 * Reads every banner row into a BannerData with id, name and etag. The transaction starts
	 * inside the try, so the finally block ends it and closes the cursor on success and on any
	 * exception. After a failure the list holds only the rows built before it.
	 */
	public ArrayList<BannerData> getAllBannerData() {

		ArrayList<BannerData> items = new ArrayList<BannerData>();
		Cursor cursor = null;

		try {
			// open databse
			if (dbManager == null) {
				dbManager = DatabaseManager.getInstance(mContext);
			}

			dbManager.startTransaction();
			cursor = dbManager.getAllBannerData();
			if (cursor != null) {
				// A new cursor sits before its first row, so moveToNext lands on row 0 just as
				// moveToFirst would. On an empty cursor isAfterLast is already true, so the loop
				// body never runs.
				cursor.moveToNext();
				while (cursor.isAfterLast() == false) {

					int id = cursor.getInt(cursor.getColumnIndex("_id"));
					String name = cursor.getString(cursor
							.getColumnIndex("name"));
					String etag = cursor.getString(cursor
							.getColumnIndex("etag"));
					// The etag is set separately because this constructor takes only id and name.
					BannerData bd = new BannerData(id, name);
					bd.setETag(etag);

					items.add(bd);
					cursor.moveToNext();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbManager.endTransaction();
			if (cursor != null) {
				cursor.close();
			}
		}

		return items;
	}

	/**
	 * Builds one NewsData per stored row for the given language. The lang field is copied from the
	 * argument rather than read from the cursor, so a call with lang 1 returns items that all
	 * carry lang 1. The finally block ends the transaction and closes the cursor on every exit.
	 */
	public ArrayList<NewsData> GetAllNewsData(int lang) {
		ArrayList<NewsData> items = new ArrayList<NewsData>();
		Cursor cursor = null;
		try {
			if (dbManager == null) {
				dbManager = DatabaseManager.getInstance(mContext);
			}

			dbManager.startTransaction();
			cursor = dbManager.getAllNewsData(lang);
			if (cursor != null) {
				cursor.moveToNext();
				while (cursor.isAfterLast() == false) {

					NewsData item = new NewsData();
					item.lang = lang;
					item.DataType = cursor.getString(cursor
							.getColumnIndex("dataType"));
					item.NewsBannerUrl = cursor.getString(cursor
							.getColumnIndex("NewsBannerUrl"));
					item.NewsDescription = cursor.getString(cursor
							.getColumnIndex("NewsDescription"));
					item.NewsImage = cursor.getString(cursor
							.getColumnIndex("NewsImage"));
					item.NewsShortDescription = cursor
							.getString(cursor
									.getColumnIndex("NewsShortDescription"));
					item.NewsTitle = cursor.getString(cursor
							.getColumnIndex("NewsTitle"));
					item.NewsUrl = cursor.getString(cursor
							.getColumnIndex("NewsUrl"));
					// The two ETag columns are read here but not in getNewsData, so only items
					// from this method carry ETag values.
					item.NewsBannerUrlETag = cursor.getString(cursor
							.getColumnIndex("NewsBannerUrlETag"));
					item.NewsImageETag = cursor.getString(cursor
							.getColumnIndex("NewsImageETag"));

					items.add(item);
					cursor.moveToNext();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			dbManager.endTransaction();
			if (cursor != null) {
				cursor.close();
			}
		}

		return items;
	}

	/**
	 * Same replace pattern, for the waydata table. Null or empty input keeps the current ways.
	 */
	public void insertWaydata(List<WayData> listData) {
		if (dbManager == null)
			dbManager = DatabaseManager.getInstance(mContext);
		if (listData != null && listData.size() > 0) {
			dbManager.deleteTable("waydata");

			for (WayData item : listData) {
				dbManager.insertWayData(item);
			}
		}
	}

	/**
	 * Clears the table named shop, not shopdata. The same empty-list guard applies.
	 */
	public void insertShopdata(List<ShopData> listData) {
		if (dbManager == null)
			dbManager = DatabaseManager.getInstance(mContext);
		if (listData != null && listData.size() > 0) {
			dbManager.deleteTable("shop");
			for (ShopData item : listData) {
				dbManager.insertShopData(item);
			}
		}
	}

	/**
	 * Same replace pattern, for shoptypedata.
	 */
	public void insertShopTypeData(List<ShopTypeData> listData) {
		if (dbManager == null)
			dbManager = DatabaseManager.getInstance(mContext);
		if (listData != null && listData.size() > 0) {
			dbManager.deleteTable("shoptypedata");
			for (ShopTypeData item : listData) {
				dbManager.insertShopTypeData(item);
			}
		}
	}

	/**
	 * Same replace pattern, for scoredata.
	 */
	public void insertScoreData(List<ScoreData> listData) {
		if (dbManager == null)
			dbManager = DatabaseManager.getInstance(mContext);
		if (listData != null && listData.size() > 0) {
			dbManager.deleteTable("scoredata");

			for (ScoreData item : listData) {
				dbManager.insertScoreData(item);
			}
		}
	}

	/**
	 * Same replace pattern, for the table named event.
	 */
	public void insertEventData(List<EventData> listData) {
		if (dbManager == null)
			dbManager = DatabaseManager.getInstance(mContext);
		if (listData != null && listData.size() > 0) {
			dbManager.deleteTable("event");

			for (EventData item : listData) {
				dbManager.insertEventData(item);
			}
		}
	}

	/**
	 * Lists the NodeData rows that DatabaseManager.getElevators returns for parea. No transaction
	 * is opened. The cursor is closed only after the loop finishes; on an exception the stack
	 * trace is printed and the nodes built so far are returned.
	 */
	public ArrayList<NodeData> getElevators(String parea) {
		if (dbManager == null)
			dbManager = DatabaseManager.getInstance(mContext);

		ArrayList<NodeData> items = new ArrayList<NodeData>();
		try {
			Cursor cursor = dbManager.getElevators(parea);
			if (cursor != null) {
				// On an empty cursor moveToFirst leaves it past the end, so isAfterLast is true
				// and the list stays empty.
				cursor.moveToFirst();
				while (cursor.isAfterLast() == false) {
					// Node rows use the key columns _order and _id, while map rows use my_order
					// and my_id.
					int my_order = cursor.getInt(cursor
							.getColumnIndex("_order"));
					int id = cursor.getInt(cursor.getColumnIndex("_id"));
					String name = cursor.getString(cursor
							.getColumnIndex("name"));
					String position = cursor.getString(cursor
							.getColumnIndex("position"));
					String type = cursor
							.getString(cursor.getColumnIndex("type"));
					String area = cursor
							.getString(cursor.getColumnIndex("area"));
					String ts = cursor.getString(cursor
							.getColumnIndex("timestamp"));
					String nclass = cursor.getString(cursor
							.getColumnIndex("class"));

					// The NodeData constructor takes order, id, type, area, name, timestamp, class
					// and position, in that order. This differs from the order in which the
					// columns are read above.
					NodeData item = new NodeData(my_order, id, type, area, name,
							ts, nclass, position);

					items.add(item);
					cursor.moveToNext();
				}
				cursor.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return items;
	}

	/**
	 * Same row mapping as getElevators, applied to the cursor from DatabaseManager.getEscalators.
	 * It has the same lack of a transaction and the same close-after-loop behaviour.
	 */
	public ArrayList<NodeData> getEscalators(String parea) {
		if (dbManager == null)
			dbManager = DatabaseManager.getInstance(mContext);

		ArrayList<NodeData> items = new ArrayList<NodeData>();
		try {
			Cursor cursor = dbManager.getEscalators(parea);
			if (cursor != null) {
				cursor.moveToFirst();
				while (cursor.isAfterLast() == false) {
					int my_order = cursor.getInt(cursor
							.getColumnIndex("_order"));
					int id = cursor.getInt(cursor.getColumnIndex("_id"));
					String name = cursor.getString(cursor
							.getColumnIndex("name"));
					String position = cursor.getString(cursor
							.getColumnIndex("position"));
					String type = cursor
							.getString(cursor.getColumnIndex("type"));
					String area = cursor
							.getString(cursor.getColumnIndex("area"));
					String ts = cursor.getString(cursor
							.getColumnIndex("timestamp"));
					String nclass = cursor.getString(cursor
							.getColumnIndex("class"));

					NodeData item = new NodeData(my_order, id, type, area, name,
							ts, nclass, position);

					items.add(item);
					cursor.moveToNext();
				}
				cursor.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return items;
	}

	/**
	 * Returns the stored news item for one data type and language, or null when no row matches.
	 * DataType comes from the argument. The lang and ETag fields are not set here.
	 */
	public NewsData getNewsData(String dataType, int lang) {
		if (dbManager == null)
			dbManager = DatabaseManager.getInstance(mContext);

		NewsData news = new NewsData();
		news.DataType = dataType;
		try {
			Cursor cursor = dbManager.getNewsData(dataType, lang);
			// moveToFirst returns false on an empty cursor, so this single test covers both a null
			// cursor and zero rows. When several rows match, only the first is read.
			if (cursor == null || !cursor.moveToFirst()) {
				// no stored row for this type and language
				if (cursor != null) cursor.close();
				news = null;
			} else {

				news.NewsBannerUrl = cursor.getString(cursor
						.getColumnIndex("NewsBannerUrl"));
				news.NewsDescription = cursor.getString(cursor
						.getColumnIndex("NewsDescription"));
				news.NewsImage = cursor
						.getString(cursor.getColumnIndex("NewsImage"));
				news.NewsShortDescription = cursor.getString(cursor
						.getColumnIndex("NewsShortDescription"));
				news.NewsTitle = cursor.getString(cursor
						.getColumnIndex("NewsTitle"));
				news.NewsUrl = cursor.getString(cursor
						.getColumnIndex("NewsUrl"));

				cursor.close();
			}
		} catch (Exception ex) {
			// If reading a column throws, news is not set to null. The caller gets the object with
			// DataType and whatever fields were filled before the failure.
			ex.printStackTrace();
		}
		return news;
	}

	/**
	 * Reads every map row into MapData. The transaction starts before the try, and the finally
	 * block ends it and closes the cursor on both normal and exceptional exit.
	 */
	public ArrayList<MapData> getAllMapDataFromDb() {

		ArrayList<MapData> items = new ArrayList<MapData>();
		// open database
		if (dbManager == null)
			dbManager = DatabaseManager.getInstance(mContext);

		dbManager.startTransaction();
		Cursor cursor = null;
		try {
			cursor = dbManager.getAllMapData();
			if (cursor != null) {
				// Logs the row count at error level under LOG_TAG on every call.
				Log.e(LOG_TAG, "getAllMapDataFromdb :" + cursor.getCount());
				cursor.moveToFirst();
				while (cursor.isAfterLast() == false) {
					int my_order = cursor.getInt(cursor
							.getColumnIndex("my_order"));
					int id = cursor.getInt(cursor.getColumnIndex("my_id"));
					String name = cursor.getString(cursor
							.getColumnIndex("name"));
					String model = cursor.getString(cursor
							.getColumnIndex("model"));
					String position = cursor.getString(cursor
							.getColumnIndex("position"));
					String type = cursor
							.getString(cursor.getColumnIndex("type"));
					String parrent = cursor.getString(cursor
							.getColumnIndex("parrent"));
					String ts = cursor.getString(cursor
							.getColumnIndex("timestamp"));
					String mclass = cursor.getString(cursor
							.getColumnIndex("class"));
					String shopid = cursor.getString(cursor
							.getColumnIndex("shop"));
					// Stored as an integer flag. Only the value 1 maps to true; 0 or any other
					// number gives false.
					boolean hasTexture = cursor.getInt(cursor
							.getColumnIndex("has_texture")) == 1;
					// logorect is read as a string and passed to MapData unparsed.
					String logoRect = cursor.getString(cursor
							.getColumnIndex("logorect"));

					// The constructor order is order, id, name, type, parrent, shop, timestamp,
					// hasTexture, class, model, position, logorect. This differs from the order in
					// which the columns are read above.
					MapData item = new MapData(my_order, id, name, type,
							parrent, shopid, ts, hasTexture, mclass, model,
							position, logoRect);
					items.add(item);
					cursor.moveToNext();
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbManager.endTransaction();
			if (cursor != null) {
				cursor.close();
			}
		}
		return items;
	}

	/**
	 * Same mapping as getAllMapDataFromDb, over the rows that DatabaseManager.getMapDataByName
	 * matches for mName. Its log line uses the same text as getAllMapDataFromDb.
	 */
	public ArrayList<MapData> getMapDataByName(String mName) {

		ArrayList<MapData> items = new ArrayList<MapData>();
		// open database
		if (dbManager == null)
			dbManager = DatabaseManager.getInstance(mContext);

		dbManager.startTransaction();
		Cursor cursor = null;
		try {
			cursor = dbManager.getMapDataByName(mName);
			if (cursor != null) {
				Log.e(LOG_TAG, "getAllMapDataFromdb :" + cursor.getCount());
				cursor.moveToFirst();
				while (cursor.isAfterLast() == false) {
					int my_order = cursor.getInt(cursor
							.getColumnIndex("my_order"));
					int id = cursor.getInt(cursor.getColumnIndex("my_id"));
					String name = cursor.getString(cursor
							.getColumnIndex("name"));
					String model = cursor.getString(cursor
							.getColumnIndex("model"));
					String position = cursor.getString(cursor
							.getColumnIndex("position"));
					String type = cursor
							.getString(cursor.getColumnIndex("type"));
					String parrent = cursor.getString(cursor
							.getColumnIndex("parrent"));
					String ts = cursor.getString(cursor
							.getColumnIndex("timestamp"));
					String mclass = cursor.getString(cursor
							.getColumnIndex("class"));
					String shopid = cursor.getString(cursor
							.getColumnIndex("shop"));
					boolean hasTexture = cursor.getInt(cursor
							.getColumnIndex("has_texture")) == 1;
					String logoRect = cursor.getString(cursor
							.getColumnIndex("logorect"));

					MapData item = new MapData(my_order, id, name, type,
							parrent, shopid, ts, hasTexture, mclass, model,
							position, logoRect);
					items.add(item);
					cursor.moveToNext();
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbManager.endTransaction();
			if (cursor != null) {
				cursor.close();
			}
		}
		return items;
	}

	/**
	 * Returns the first map row linked to shop id sid, or null when the cursor is null, has no
	 * rows, or reading throws. The early returns still pass through the finally block, so
	 * endTransaction and cursor.close run on every path. getShopDataByType and findShopDataByName
	 * call this once per shop row while their own transaction is open.
	 */
	public MapData getMapDataForShop(int sid) {
		if (dbManager == null)
			dbManager = DatabaseManager.getInstance(mContext);

		dbManager.startTransaction();
		Cursor cursor = null;
		try {
			cursor = dbManager.getMapDataForShop(sid);
			if (cursor == null) {
				return null;
			} else {
				cursor.moveToFirst();
				// An empty result gives null rather than an empty MapData, so callers must check
				// for null before using the result.
				if (cursor.isAfterLast())
					return null;
				else {
					int my_order = cursor.getInt(cursor
							.getColumnIndex("my_order"));
					int id = cursor.getInt(cursor.getColumnIndex("my_id"));
					String name = cursor.getString(cursor
							.getColumnIndex("name"));
					String model = cursor.getString(cursor
							.getColumnIndex("model"));
					String position = cursor.getString(cursor
							.getColumnIndex("position"));
					String type = cursor
							.getString(cursor.getColumnIndex("type"));
					String parrent = cursor.getString(cursor
							.getColumnIndex("parrent"));
					String ts = cursor.getString(cursor
							.getColumnIndex("timestamp"));
					String mclass = cursor.getString(cursor
							.getColumnIndex("class"));
					String shopid = cursor.getString(cursor
							.getColumnIndex("shop"));
					boolean hasTexture = cursor.getInt(cursor
							.getColumnIndex("has_texture")) == 1;
					String logoRect = cursor.getString(cursor
							.getColumnIndex("logorect"));

					MapData item = new MapData(my_order, id, name, type,
							parrent, shopid, ts, hasTexture, mclass, model,
							position, logoRect);
					cursor.close();
					return item;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			dbManager.endTransaction();
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Same single-row lookup as getMapDataForShop, keyed by the map id mid through
	 * DatabaseManager.getMapData. It returns null for a null cursor, no rows, or an exception.
	 */
	public MapData getMapData(int mid) {
		if (dbManager == null)
			dbManager = DatabaseManager.getInstance(mContext);
		dbManager.startTransaction();
		Cursor cursor = null;
		try {
			cursor = dbManager.getMapData(mid);
			if (cursor == null) {
				return null;
			} else {
				cursor.moveToFirst();
				if (cursor.isAfterLast())
					return null;
				else {
					int my_order = cursor.getInt(cursor
							.getColumnIndex("my_order"));
					int id = cursor.getInt(cursor.getColumnIndex("my_id"));
					String name = cursor.getString(cursor
							.getColumnIndex("name"));
					String model = cursor.getString(cursor
							.getColumnIndex("model"));
					String position = cursor.getString(cursor
							.getColumnIndex("position"));
					String type = cursor
							.getString(cursor.getColumnIndex("type"));
					String parrent = cursor.getString(cursor
							.getColumnIndex("parrent"));
					String ts = cursor.getString(cursor
							.getColumnIndex("timestamp"));
					String mclass = cursor.getString(cursor
							.getColumnIndex("class"));
					String shopid = cursor.getString(cursor
							.getColumnIndex("shop"));
					boolean hasTexture = cursor.getInt(cursor
							.getColumnIndex("has_texture")) == 1;
					String logoRect = cursor.getString(cursor
							.getColumnIndex("logorect"));

					MapData item = new MapData(my_order, id, name, type,
							parrent, shopid, ts, hasTexture, mclass, model,
							position, logoRect);
					cursor.close();
					return item;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			dbManager.endTransaction();
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Looks up one node by id and returns it, or null when there is no row or any exception; the
	 * exception is swallowed without being printed. Returning from inside the try still runs the
	 * finally block, which ends the transaction and closes the cursor. getNodeNeighbours calls
	 * this for each row while its own transaction is open.
	 */
	public NodeData getNode(int sid) {
		if (dbManager == null) {
			dbManager = DatabaseManager.getInstance(mContext);
		}
		dbManager.startTransaction();
		Cursor cursor = null;

		try {
			cursor = dbManager.getNodeData(sid);
			if (cursor != null) {
				cursor.moveToFirst();
				if (!cursor.isAfterLast()) {
					int my_order = cursor.getInt(cursor
							.getColumnIndex("_order"));
					int id = cursor.getInt(cursor.getColumnIndex("_id"));
					String name = cursor.getString(cursor
							.getColumnIndex("name"));
					String position = cursor.getString(cursor
							.getColumnIndex("position"));
					String type = cursor
							.getString(cursor.getColumnIndex("type"));
					String area = cursor
							.getString(cursor.getColumnIndex("area"));
					String ts = cursor.getString(cursor
							.getColumnIndex("timestamp"));
					String nclass = cursor.getString(cursor
							.getColumnIndex("class"));

					NodeData item = new NodeData(my_order, id, type, area, name,
							ts, nclass, position);
					return item;
				} else {
					cursor.close();
				}
			}
		} catch (Exception ex) {

		} finally {
			dbManager.endTransaction();
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Returns the first node whose type matches nt, or null. There is no finally block:
	 * endTransaction is called in the success branch just before returning, and otherwise once
	 * after the try, so each path ends the transaction once. An exception is swallowed silently
	 * and also gives null.
	 */
	public NodeData getNodeByType(String nt) {
		if (dbManager == null) {
			dbManager = DatabaseManager.getInstance(mContext);
		}
		dbManager.startTransaction();
		try {
			Cursor cursor = dbManager.getNodeByType(nt);
			if (cursor != null) {
				cursor.moveToFirst();
				if (!cursor.isAfterLast()) {
					int my_order = cursor.getInt(cursor
							.getColumnIndex("_order"));
					int id = cursor.getInt(cursor.getColumnIndex("_id"));
					String name = cursor.getString(cursor
							.getColumnIndex("name"));
					String position = cursor.getString(cursor
							.getColumnIndex("position"));
					String type = cursor
							.getString(cursor.getColumnIndex("type"));
					String area = cursor
							.getString(cursor.getColumnIndex("area"));
					String ts = cursor.getString(cursor
							.getColumnIndex("timestamp"));
					String nclass = cursor.getString(cursor
							.getColumnIndex("class"));

					NodeData item = new NodeData(my_order, id, type, area, name,
							ts, nclass, position);
					cursor.close();
					dbManager.endTransaction();
					return item;
				} else {
					cursor.close();
				}
			}
		} catch (Exception ex) {

		}
		dbManager.endTransaction();

		return null;
	}

	/**
	 * Same shape as getNodeByType, keyed by the integer passed to DatabaseManager.getNodeForArea.
	 * It returns the first matching node, or null.
	 */
	public NodeData getNodeForArea(int sid) {
		if (dbManager == null)
			dbManager = DatabaseManager.getInstance(mContext);
		dbManager.startTransaction();

		Cursor cursor = null;
		try {
			cursor = dbManager.getNodeForArea(sid);
			if (cursor != null) {
				cursor.moveToFirst();
				if (!cursor.isAfterLast()) {
					int my_order = cursor.getInt(cursor
							.getColumnIndex("_order"));
					int id = cursor.getInt(cursor.getColumnIndex("_id"));
					String name = cursor.getString(cursor
							.getColumnIndex("name"));
					String position = cursor.getString(cursor
							.getColumnIndex("position"));
					String type = cursor
							.getString(cursor.getColumnIndex("type"));
					String area = cursor
							.getString(cursor.getColumnIndex("area"));
					String ts = cursor.getString(cursor
							.getColumnIndex("timestamp"));
					String nclass = cursor.getString(cursor
							.getColumnIndex("class"));

					NodeData item = new NodeData(my_order, id, type, area, name,
							ts, nclass, position);
					cursor.close();
					dbManager.endTransaction();
					return item;
				} else {
					cursor.close();
				}
			}
		} catch (Exception ex) {

		}
		dbManager.endTransaction();
		return null;
	}

	/**
	 * Same shape as getNodeByType, matching by name through DatabaseManager.getNodeByName. It
	 * returns the first match, or null.
	 */
	public NodeData getNodeByName(String nt) {
		if (dbManager == null) {
			dbManager = DatabaseManager.getInstance(mContext);
		}
		dbManager.startTransaction();
		try {
			Cursor cursor = dbManager.getNodeByName(nt);
			if (cursor != null) {
				cursor.moveToFirst();
				if (!cursor.isAfterLast()) {
					int my_order = cursor.getInt(cursor
							.getColumnIndex("_order"));
					int id = cursor.getInt(cursor.getColumnIndex("_id"));
					String name = cursor.getString(cursor
							.getColumnIndex("name"));
					String position = cursor.getString(cursor
							.getColumnIndex("position"));
					String type = cursor
							.getString(cursor.getColumnIndex("type"));
					String area = cursor
							.getString(cursor.getColumnIndex("area"));
					String ts = cursor.getString(cursor
							.getColumnIndex("timestamp"));
					String nclass = cursor.getString(cursor
							.getColumnIndex("class"));

					NodeData item = new NodeData(my_order, id, type, area, name,
							ts, nclass, position);
					cursor.close();
					dbManager.endTransaction();
					return item;
				} else {
					cursor.close();
				}
			}
		} catch (Exception ex) {

		}
		dbManager.endTransaction();

		return null;
	}

	/**
	 * Collects the nodes joined to node sid by the way rows that DatabaseManager.getNodeNeighbours
	 * returns. Each row's other end is turned into a full NodeData with getNode, and ids with no
	 * node row are skipped. On an exception the stack trace is printed and the neighbours found so
	 * far are returned.
	 */
	public ArrayList<NodeData> getNodeNeighbours(int sid) {
		ArrayList<NodeData> result = new ArrayList<NodeData>();

		if (dbManager == null) {
			dbManager = DatabaseManager.getInstance(mContext);
		}
		dbManager.startTransaction();
		try {
			Cursor cursor = dbManager.getNodeNeighbours(sid);
			if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					int nbegin = cursor.getInt(cursor
							.getColumnIndex("node_begin"));
					int nend;
					// A way row can list sid at either end. If node_begin is sid, the other end is
					// node_end; otherwise node_begin is taken. For sid 4, a row (4, 9) yields node
					// 9 and a row (2, 4) yields node 2.
					if (nbegin == sid) {
						nend = cursor.getInt(cursor.getColumnIndex("node_end"));
						nbegin = nend;
					}

					// getNode opens and ends its own transaction and cursor for each row, so a
					// node with k neighbour rows costs k extra queries.
					NodeData no = getNode(nbegin);
					if (no != null)
						result.add(no);
					cursor.moveToNext();
				}
				cursor.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		dbManager.endTransaction();
		return result;
	}

	/**
	 * Loads every node row with the same column mapping as getElevators, inside a start/end
	 * transaction pair. endTransaction runs after the try, so it is reached on both normal and
	 * exceptional exit; the cursor is closed only when the loop completes.
	 */
	public ArrayList<NodeData> getAllNodeDataFromDb() {

		ArrayList<NodeData> items = new ArrayList<NodeData>();
		// open database
		if (dbManager == null)
			dbManager = DatabaseManager.getInstance(mContext);
		dbManager.startTransaction();
		try {
			Cursor cursor = dbManager.getAllNodeData();
			if (cursor != null) {
				cursor.moveToFirst();
				while (cursor.isAfterLast() == false) {
					int my_order = cursor.getInt(cursor
							.getColumnIndex("_order"));
					int id = cursor.getInt(cursor.getColumnIndex("_id"));
					String name = cursor.getString(cursor
							.getColumnIndex("name"));
					String position = cursor.getString(cursor
							.getColumnIndex("position"));
					String type = cursor
							.getString(cursor.getColumnIndex("type"));
					String area = cursor
							.getString(cursor.getColumnIndex("area"));
					String ts = cursor.getString(cursor
							.getColumnIndex("timestamp"));
					String nclass = cursor.getString(cursor
							.getColumnIndex("class"));

					NodeData item = new NodeData(my_order, id, type, area, name,
							ts, nclass, position);
					items.add(item);
					cursor.moveToNext();
				}
				cursor.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		dbManager.endTransaction();
		return items;
	}

	/**
	 * Same mapping and transaction handling as getAllNodeDataFromDb, over the rows from
	 * DatabaseManager.getAllBillNodeData.
	 */
	public ArrayList<NodeData> getAllBillNodeDataFromDb() {
		ArrayList<NodeData> items = new ArrayList<NodeData>();
		// open database
		if (dbManager == null)
			dbManager = DatabaseManager.getInstance(mContext);
		dbManager.startTransaction();
		try {
			Cursor cursor = dbManager.getAllBillNodeData();
			if (cursor != null) {
				cursor.moveToFirst();
				while (cursor.isAfterLast() == false) {
					int my_order = cursor.getInt(cursor
							.getColumnIndex("_order"));
					int id = cursor.getInt(cursor.getColumnIndex("_id"));
					String name = cursor.getString(cursor
							.getColumnIndex("name"));
					String position = cursor.getString(cursor
							.getColumnIndex("position"));
					String type = cursor
							.getString(cursor.getColumnIndex("type"));
					String area = cursor
							.getString(cursor.getColumnIndex("area"));
					String ts = cursor.getString(cursor
							.getColumnIndex("timestamp"));
					String nclass = cursor.getString(cursor
							.getColumnIndex("class"));

					NodeData item = new NodeData(my_order, id, type, area, name,
							ts, nclass, position);
					items.add(item);
					cursor.moveToNext();
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		dbManager.endTransaction();
		return items;
	}

	/**
	 * Loads every way row into WayData. bidirectional and accessible are integer flags where only
	 * 1 means true. accessible_weight is read as a string, while weight is read as an int.
	 */
	public ArrayList<WayData> getAllWayDataFromDb() {

		ArrayList<WayData> items = new ArrayList<WayData>();
		// open database
		if (dbManager == null)
			dbManager = DatabaseManager.getInstance(mContext);
		dbManager.startTransaction();
		try {
			Cursor cursor = dbManager.getAllWayData();
			if (cursor != null) {
				cursor.moveToFirst();
				while (cursor.isAfterLast() == false) {
					int my_order = cursor.getInt(cursor
							.getColumnIndex("_order"));
					int id = cursor.getInt(cursor.getColumnIndex("_id"));
					int node_begin = cursor.getInt(cursor
							.getColumnIndex("node_begin"));
					int node_end = cursor.getInt(cursor
							.getColumnIndex("node_end"));
					boolean bidirectional = cursor.getInt(cursor
							.getColumnIndex("bidirectional")) == 1;
					boolean accessible = cursor.getInt(cursor
							.getColumnIndex("accessible")) == 1;
					int weight = cursor.getInt(cursor.getColumnIndex("weight"));
					String accWeight = cursor.getString(cursor
							.getColumnIndex("accessible_weight"));
					String ts = cursor.getString(cursor
							.getColumnIndex("timestamp"));
					String wclass = cursor.getString(cursor
							.getColumnIndex("class"));

					// The WayData constructor takes order, id, begin node, end node, the two
					// flags, weight, accessible weight, timestamp and class, in that order.
					WayData item = new WayData(my_order, id, node_begin,
							node_end, bidirectional, accessible, weight,
							accWeight, ts, wclass);
					items.add(item);
					cursor.moveToNext();
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		dbManager.endTransaction();
		return items;
	}

	/**
	 * Loads every shop row into ShopData. Shop rows use camel-case column names such as timeStamp,
	 * phoneNumber and shopClass, unlike the node and map tables. The finally block ends the
	 * transaction and closes the cursor on every exit.
	 */
	public ArrayList<ShopData> getAllShopData() {

		ArrayList<ShopData> items = new ArrayList<ShopData>();
		Cursor cursor = null;

		try {
			// open databse
			if (dbManager == null) {
				dbManager = DatabaseManager.getInstance(mContext);
			}

			dbManager.startTransaction();
			cursor = dbManager.getAllShopData();
			if (cursor != null) {
				cursor.moveToNext();
				while (cursor.isAfterLast() == false) {

					int my_order = cursor.getInt(cursor
							.getColumnIndex("_order"));
					int shop_id = cursor.getInt(cursor.getColumnIndex("_id"));
					String type = cursor
							.getString(cursor.getColumnIndex("type"));
					String name = cursor
							.getString(cursor.getColumnIndex("name"));
					String description = cursor.getString(cursor
							.getColumnIndex("description"));
					String payment = cursor.getString(cursor
							.getColumnIndex("payment"));
					String opening = cursor.getString(cursor
							.getColumnIndex("opening"));
					String ts = cursor.getString(cursor
							.getColumnIndex("timeStamp"));
					String phonenumber = cursor.getString(cursor
							.getColumnIndex("phoneNumber"));
					String shopClass = cursor.getString(cursor
							.getColumnIndex("shopClass"));
					// The ternary gives the same result as comparing to 1: only a stored 1 becomes
					// true.
					boolean haspicture = cursor.getInt(cursor
							.getColumnIndex("hasPicture")) == 1 ? true : false;
					boolean hasicon = cursor
							.getInt(cursor.getColumnIndex("hasIcon")) == 1 ? true
							: false;
					boolean grayLogo = cursor
							.getInt(cursor.getColumnIndex("hasIcon")) == 1 ? true
							: false;

					// The constructor order is order, id, name, type, description, payment,
					// opening, timestamp, phone, picture flag, icon flag, logo flag and class.
					ShopData item = new ShopData(my_order, shop_id, name, type,
							description, payment, opening, ts,
							phonenumber, haspicture, hasicon, grayLogo,
							shopClass);
					items.add(item);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbManager.endTransaction();
			if (cursor != null) {
				cursor.close();
			}
		}

		return items;
	}

	/**
	 * Same shop mapping and cleanup as getAllShopData, over the rows that
	 * DatabaseManager.getAllSelectedShopData returns.
	 */
	public ArrayList<ShopData> getAllSelectedShopData() {
		ArrayList<ShopData> items = new ArrayList<ShopData>();
		Cursor cursor = null;

		try {
			// open databse
			if (dbManager == null) {
				dbManager = DatabaseManager.getInstance(mContext);
			}

			dbManager.startTransaction();
			cursor = dbManager.getAllSelectedShopData();
			if (cursor != null) {
				cursor.moveToNext();
				while (cursor.isAfterLast() == false) {

					int my_order = cursor.getInt(cursor
							.getColumnIndex("_order"));
					int shop_id = cursor.getInt(cursor.getColumnIndex("_id"));
					String type = cursor
							.getString(cursor.getColumnIndex("type"));
					String name = cursor
							.getString(cursor.getColumnIndex("name"));
					String description = cursor.getString(cursor
							.getColumnIndex("description"));
					String payment = cursor.getString(cursor
							.getColumnIndex("payment"));
					String opening = cursor.getString(cursor
							.getColumnIndex("opening"));
					String ts = cursor.getString(cursor
							.getColumnIndex("timeStamp"));
					String phonenumber = cursor.getString(cursor
							.getColumnIndex("phoneNumber"));
					String shopClass = cursor.getString(cursor
							.getColumnIndex("shopClass"));
					boolean haspicture = cursor.getInt(cursor
							.getColumnIndex("hasPicture")) == 1 ? true : false;
					boolean hasicon = cursor
							.getInt(cursor.getColumnIndex("hasIcon")) == 1 ? true
							: false;
					boolean grayLogo = cursor
							.getInt(cursor.getColumnIndex("hasIcon")) == 1 ? true
							: false;

					ShopData item = new ShopData(my_order, shop_id, name, type,
							description, payment, opening, ts,
							phonenumber, haspicture, hasicon, grayLogo,
							shopClass);
					items.add(item);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbManager.endTransaction();
			if (cursor != null) {
				cursor.close();
			}
		}

		return items;
	}

	/**
	 * Same shop mapping and cleanup as getAllShopData, over the rows that
	 * DatabaseManager.getAllFavouriteShopData returns.
	 */
	public ArrayList<ShopData> getAllFavouriteShopData() {
		ArrayList<ShopData> items = new ArrayList<ShopData>();
		Cursor cursor = null;

		try {
			// open databse
			if (dbManager == null) {
				dbManager = DatabaseManager.getInstance(mContext);
			}

			dbManager.startTransaction();
			cursor = dbManager.getAllFavouriteShopData();
			if (cursor != null) {
				cursor.moveToNext();
				while (cursor.isAfterLast() == false) {

					int my_order = cursor.getInt(cursor
							.getColumnIndex("_order"));
					int shop_id = cursor.getInt(cursor.getColumnIndex("_id"));
					String type = cursor
							.getString(cursor.getColumnIndex("type"));
					String name = cursor
							.getString(cursor.getColumnIndex("name"));
					String description = cursor.getString(cursor
							.getColumnIndex("description"));
					String payment = cursor.getString(cursor
							.getColumnIndex("payment"));
					String opening = cursor.getString(cursor
							.getColumnIndex("opening"));
					String ts = cursor.getString(cursor
							.getColumnIndex("timeStamp"));
					String phonenumber = cursor.getString(cursor
							.getColumnIndex("phoneNumber"));
					String shopClass = cursor.getString(cursor
							.getColumnIndex("shopClass"));
					boolean haspicture = cursor.getInt(cursor
							.getColumnIndex("hasPicture")) == 1 ? true : false;
					boolean hasicon = cursor
							.getInt(cursor.getColumnIndex("hasIcon")) == 1 ? true
							: false;
					boolean grayLogo = cursor
							.getInt(cursor.getColumnIndex("hasIcon")) == 1 ? true
							: false;

					ShopData item = new ShopData(my_order, shop_id, name, type,
							description, payment, opening, ts,
							phonenumber, haspicture, hasicon, grayLogo,
							shopClass);
					items.add(item);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbManager.endTransaction();
			if (cursor != null) {
				cursor.close();
			}
		}

		return items;
	}

	/**
	 * Maps the rows that DatabaseManager.getSimilarShop selects for item into new ShopData
	 * objects. This method only passes item to the query and does not add it to the list itself.
	 */
	public ArrayList<ShopData> getSimilarShop(ShopData item) {
		ArrayList<ShopData> items = new ArrayList<ShopData>();
		Cursor cursor = null;

		try {
			// open databse
			if (dbManager == null) {
				dbManager = DatabaseManager.getInstance(mContext);
			}

			dbManager.startTransaction();
			cursor = dbManager.getSimilarShop(item);
			if (cursor != null) {
				cursor.moveToNext();
				while (cursor.isAfterLast() == false) {

					int my_order = cursor.getInt(cursor
							.getColumnIndex("_order"));
					int shop_id = cursor.getInt(cursor.getColumnIndex("_id"));
					String type = cursor
							.getString(cursor.getColumnIndex("type"));
					String name = cursor
							.getString(cursor.getColumnIndex("name"));
					String description = cursor.getString(cursor
							.getColumnIndex("description"));
					String payment = cursor.getString(cursor
							.getColumnIndex("payment"));
					String opening = cursor.getString(cursor
							.getColumnIndex("opening"));
					String ts = cursor.getString(cursor
							.getColumnIndex("timeStamp"));
					String phonenumber = cursor.getString(cursor
							.getColumnIndex("phoneNumber"));
					String shopClass = cursor.getString(cursor
							.getColumnIndex("shopClass"));
					boolean haspicture = cursor.getInt(cursor
							.getColumnIndex("hasPicture")) == 1 ? true : false;
					boolean hasicon = cursor
							.getInt(cursor.getColumnIndex("hasIcon")) == 1 ? true
							: false;
					boolean grayLogo = cursor
							.getInt(cursor.getColumnIndex("hasIcon")) == 1 ? true
							: false;

					ShopData x = new ShopData(my_order, shop_id, name, type,
							description, payment, opening, ts,
							phonenumber, haspicture, hasicon, grayLogo,
							shopClass);
					items.add(x);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbManager.endTransaction();
			if (cursor != null) {
				cursor.close();
			}
		}

		return items;
	}

	/**
	 * Lists the shops of type typeId that are placed on the map. Each row is kept only when
	 * getMapDataForShop finds a map entry with a non-null parent. For example, if a type has three
	 * shops and one has no map row, two are returned.
	 */
	public ArrayList<ShopData> getShopDataByType(int typeId) {

		ArrayList<ShopData> items = new ArrayList<ShopData>();
		Cursor cursor = null;

		try {
			// open databse
			if (dbManager == null) {
				dbManager = DatabaseManager.getInstance(mContext);
			}

			dbManager.startTransaction();
			cursor = dbManager.getShopDataByType(typeId);
			if (cursor != null) {
				cursor.moveToNext();
				while (cursor.isAfterLast() == false) {
					int my_order = cursor.getInt(cursor
							.getColumnIndex("_order"));
					int shop_id = cursor.getInt(cursor.getColumnIndex("_id"));
					String type = cursor
							.getString(cursor.getColumnIndex("type"));
					String name = cursor
							.getString(cursor.getColumnIndex("name"));
					String description = cursor.getString(cursor
							.getColumnIndex("description"));
					String payment = cursor.getString(cursor
							.getColumnIndex("payment"));
					String opening = cursor.getString(cursor
							.getColumnIndex("opening"));
					String ts = cursor.getString(cursor
							.getColumnIndex("timeStamp"));
					String phonenumber = cursor.getString(cursor
							.getColumnIndex("phoneNumber"));
					String shopClass = cursor.getString(cursor
							.getColumnIndex("shopClass"));
					boolean haspicture = cursor.getInt(cursor
							.getColumnIndex("hasPicture")) == 1 ? true : false;
					boolean hasicon = cursor
							.getInt(cursor.getColumnIndex("hasIcon")) == 1 ? true
							: false;
					boolean hasgrayLogo = cursor
							.getInt(cursor.getColumnIndex("hasIcon")) == 1 ? true
							: false;

					// only shops placed on the map are listed
					MapData map = getMapDataForShop(shop_id);
					// getMapDataForShop runs its own transaction and query for each shop row,
					// nested inside this method's open transaction and cursor. A map entry with a
					// null parent drops the shop just as a missing entry does.
					if (map != null && map.getParrent() != null) {
						ShopData item = new ShopData(my_order, shop_id, name,
								type, description, payment, opening, ts,
								phonenumber, haspicture, hasicon, hasgrayLogo,
								shopClass);
						items.add(item);
					}
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbManager.endTransaction();
			if (cursor != null) {
				cursor.close();
			}
		}

		return items;
	}

	/**
	 * Get the list of shops which have a logo.
	 */
	public ArrayList<ShopData> getAllShopDataHasLogo() {
		// Maps the cursor from DatabaseManager.getAllShopDataHasLogo exactly like getAllShopData.
		// Which shops are included is decided by that query, not here.
		ArrayList<ShopData> items = new ArrayList<ShopData>();
		Cursor cursor = null;

		try {
			// open databse
			if (dbManager == null) {
				dbManager = DatabaseManager.getInstance(mContext);
			}

			dbManager.startTransaction();
			cursor = dbManager.getAllShopDataHasLogo();
			if (cursor != null) {
				cursor.moveToNext();
				while (cursor.isAfterLast() == false) {
					int my_order = cursor.getInt(cursor
							.getColumnIndex("_order"));
					int shop_id = cursor.getInt(cursor.getColumnIndex("_id"));
					String type = cursor
							.getString(cursor.getColumnIndex("type"));
					String name = cursor
							.getString(cursor.getColumnIndex("name"));
					String description = cursor.getString(cursor
							.getColumnIndex("description"));
					String payment = cursor.getString(cursor
							.getColumnIndex("payment"));
					String opening = cursor.getString(cursor
							.getColumnIndex("opening"));
					String ts = cursor.getString(cursor
							.getColumnIndex("timeStamp"));
					String phonenumber = cursor.getString(cursor
							.getColumnIndex("phoneNumber"));
					String shopClass = cursor.getString(cursor
							.getColumnIndex("shopClass"));
					boolean haspicture = cursor.getInt(cursor
							.getColumnIndex("hasPicture")) == 1 ? true : false;
					boolean hasicon = cursor
							.getInt(cursor.getColumnIndex("hasIcon")) == 1 ? true
							: false;
					boolean haslogo = cursor
							.getInt(cursor.getColumnIndex("hasIcon")) == 1 ? true
							: false;

					ShopData item = new ShopData(my_order, shop_id, name, type,
							description, payment, opening, ts,
							phonenumber, haspicture, hasicon, haslogo,
							shopClass);
					items.add(item);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbManager.endTransaction();
			if (cursor != null) {
				cursor.close();
			}
		}

		return items;
	}

	/**
	 * Returns the shop with id shopId, or null when no row matches or reading fails. Only the
	 * first row is read, and the finally block ends the transaction and closes the cursor.
	 */
	public ShopData getShopDataById(int shopId) {
		ShopData shop = null;
		Cursor cursor = null;
		try {
			// open databse
			if (dbManager == null) {
				dbManager = DatabaseManager.getInstance(mContext);
			}

			dbManager.startTransaction();
			cursor = dbManager.getShopDataById(shopId);
			if (cursor != null) {
				cursor.moveToNext();
				if (!cursor.isAfterLast()) {

					int my_order = cursor.getInt(cursor
							.getColumnIndex("_order"));
					int shop_id = cursor.getInt(cursor.getColumnIndex("_id"));
					String type = cursor
							.getString(cursor.getColumnIndex("type"));
					String name = cursor
							.getString(cursor.getColumnIndex("name"));
					String description = cursor.getString(cursor
							.getColumnIndex("description"));
					String payment = cursor.getString(cursor
							.getColumnIndex("payment"));
					String opening = cursor.getString(cursor
							.getColumnIndex("opening"));
					String ts = cursor.getString(cursor
							.getColumnIndex("timeStamp"));
					String phonenumber = cursor.getString(cursor
							.getColumnIndex("phoneNumber"));
					String shopClass = cursor.getString(cursor
							.getColumnIndex("shopClass"));
					boolean haspicture = cursor.getInt(cursor
							.getColumnIndex("hasPicture")) == 1 ? true : false;
					boolean hasicon = cursor
							.getInt(cursor.getColumnIndex("hasIcon")) == 1 ? true
							: false;
					boolean grayLogo = cursor
							.getInt(cursor.getColumnIndex("hasIcon")) == 1 ? true
							: false;

					shop = new ShopData(my_order, shop_id, name, type,
							description, payment, opening, ts,
							phonenumber, haspicture, hasicon, grayLogo,
							shopClass);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbManager.endTransaction();
			if (cursor != null) {
				cursor.close();
			}
		}

		return shop;
	}

	/**
	 * Returns the shops that DatabaseManager.getShopDataByName matches for temp. Like
	 * getShopDataByType, it keeps only those whose map entry has a non-null parent.
	 */
	public ArrayList<ShopData> findShopDataByName(String temp) {

		ArrayList<ShopData> items = new ArrayList<ShopData>();
		Cursor cursor = null;

		try {
			// open databse
			if (dbManager == null) {
				dbManager = DatabaseManager.getInstance(mContext);
			}

			dbManager.startTransaction();
			cursor = dbManager.getShopDataByName(temp);
			if (cursor != null) {
				cursor.moveToNext();
				while (cursor.isAfterLast() == false) {

					int my_order = cursor.getInt(cursor
							.getColumnIndex("_order"));
					int shop_id = cursor.getInt(cursor.getColumnIndex("_id"));
					String type = cursor
							.getString(cursor.getColumnIndex("type"));
					String name = cursor
							.getString(cursor.getColumnIndex("name"));
					String description = cursor.getString(cursor
							.getColumnIndex("description"));
					String payment = cursor.getString(cursor
							.getColumnIndex("payment"));
					String opening = cursor.getString(cursor
							.getColumnIndex("opening"));
					String ts = cursor.getString(cursor
							.getColumnIndex("timeStamp"));
					String phonenumber = cursor.getString(cursor
							.getColumnIndex("phoneNumber"));
					String shopClass = cursor.getString(cursor
							.getColumnIndex("shopClass"));
					boolean haspicture = cursor.getInt(cursor
							.getColumnIndex("hasPicture")) == 1 ? true : false;
					boolean hasicon = cursor
							.getInt(cursor.getColumnIndex("hasIcon")) == 1 ? true
							: false;
					boolean hasLogo = cursor
							.getInt(cursor.getColumnIndex("hasIcon")) == 1 ? true
							: false;

					MapData map = getMapDataForShop(shop_id);
					if (map != null && map.getParrent() != null) {
						ShopData item = new ShopData(my_order, shop_id, name,
								type, description, payment, opening, ts,
								phonenumber, haspicture, hasicon, hasLogo,
								shopClass);
						items.add(item);
					}
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbManager.endTransaction();
			if (cursor != null) {
				cursor.close();
			}
		}

		return items;
	}

	/**
	 * Loads every shop type row. The timestamp column here is time_stamp and the class column is
	 * class, unlike timeStamp and shopClass in the shop table.
	 */
	public ArrayList<ShopTypeData> getAllShopTypeData() {

		ArrayList<ShopTypeData> items = new ArrayList<ShopTypeData>();
		Cursor cursor = null;
		try {
			// open databse
			if (dbManager == null) {
				dbManager = DatabaseManager.getInstance(mContext);
			}

			dbManager.startTransaction();
			cursor = dbManager.getAllShopTypeData();
			if (cursor != null) {
				cursor.moveToNext();
				while (cursor.isAfterLast() == false) {
					int my_order = cursor.getInt(cursor
							.getColumnIndex("_order"));
					int shop_id = cursor.getInt(cursor.getColumnIndex("_id"));
					String name = cursor
							.getString(cursor.getColumnIndex("name"));
					String ts = cursor.getString(cursor
							.getColumnIndex("time_stamp"));
					String shopTypeClass = cursor.getString(cursor
							.getColumnIndex("class"));

					ShopTypeData item = new ShopTypeData(my_order, shop_id,
							name, ts, shopTypeClass);
					items.add(item);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbManager.endTransaction();
			if (cursor != null) {
				cursor.close();
			}
		}

		return items;
	}

	/**
	 * Returns the shop type with id typeId. When the cursor is null, has no rows, or reading
	 * throws, the result is the object from the no-argument constructor rather than null, so
	 * callers always get an object back.
	 */
	public ShopTypeData getShopTypeData(int typeId) {

		ShopTypeData type = new ShopTypeData();
		Cursor cursor = null;
		try {
			// open databse
			if (dbManager == null) {
				dbManager = DatabaseManager.getInstance(mContext);
			}

			dbManager.startTransaction();
			cursor = dbManager.getShopTypeData(typeId);
			// Both empty branches keep the default object created above.
			if (cursor == null) {

			} else {
				cursor.moveToNext();
				if (cursor.isAfterLast()) {

				} else {
					int my_order = cursor.getInt(cursor
							.getColumnIndex("_order"));
					int shop_id = cursor.getInt(cursor.getColumnIndex("_id"));
					String name = cursor
							.getString(cursor.getColumnIndex("name"));
					String ts = cursor.getString(cursor
							.getColumnIndex("time_stamp"));
					String shopTypeClass = cursor.getString(cursor
							.getColumnIndex("class"));

					type = new ShopTypeData(my_order, shop_id, name, ts,
							shopTypeClass);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbManager.endTransaction();
			if (cursor != null) {
				cursor.close();
			}
		}

		return type;
	}

	/**
	 * Loads every score row. ScoreData takes name, id, order, class, score and the fbid value, in
	 * that order, which differs from the order in which they are read.
	 */
	public ArrayList<ScoreData> getAllScoreData() {
		ArrayList<ScoreData> items = new ArrayList<ScoreData>();
		Cursor cursor = null;
		try {
			// open databse
			if (dbManager == null) {
				dbManager = DatabaseManager.getInstance(mContext);
			}

			dbManager.startTransaction();
			cursor = dbManager.getAllScoreData();
			if (cursor != null) {
				cursor.moveToNext();
				while (cursor.isAfterLast() == false) {
					int my_order = cursor.getInt(cursor
							.getColumnIndex("_order"));
					int cid = cursor.getInt(cursor.getColumnIndex("_id"));
					int cscore = cursor.getInt(cursor.getColumnIndex("score"));
					String cname = cursor.getString(cursor
							.getColumnIndex("name"));
					String cfacebookid = cursor.getString(cursor
							.getColumnIndex("fbid"));
					String cclass = cursor.getString(cursor
							.getColumnIndex("class"));

					ScoreData item = new ScoreData(cname, cid, my_order,
							cclass, cscore, cfacebookid);
					items.add(item);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbManager.endTransaction();
			if (cursor != null) {
				cursor.close();
			}
		}

		return items;
	}

	private boolean checkEventAvailable(EventData event) {
		boolean ret = false;

		return ret;
	}

	/**
	 * Passes the call straight to DatabaseManager with no transaction around it, unlike
	 * addSelectedShop.
	 */
	public void removeSelectedShop(int shopId) {
		if (dbManager == null)
			dbManager = DatabaseManager.getInstance(mContext);
		dbManager.removeSelectedShop(shopId);
	}

	/**
	 * Passes the call straight to DatabaseManager.clearShopList without a transaction around it.
	 */
	public void clearShopList() {
		if (dbManager == null)
			dbManager = DatabaseManager.getInstance(mContext);
		dbManager.clearShopList();
	}

	/**
	 * Wraps the single insert between startTransaction and endTransaction.
	 */
	public void addSelectedShop(ShopData shop) {
		if (dbManager == null)
			dbManager = DatabaseManager.getInstance(mContext);
		dbManager.startTransaction();
		dbManager.insertSelectedShopData(shop);
		dbManager.endTransaction();
	}

	/**
	 * Wrapped in a transaction like addSelectedShop; the removal itself is done by
	 * DatabaseManager.removeFavoutireShop.
	 */
	public void removeFavouriteShop(int shopId) {
		if (dbManager == null)
			dbManager = DatabaseManager.getInstance(mContext);
		dbManager.startTransaction();
		dbManager.removeFavoutireShop(shopId);
		dbManager.endTransaction();
	}

	/**
	 * Inserts through DatabaseManager without a transaction around the call.
	 */
	public void addFavouriteShop(ShopData shop) {
		if (dbManager == null)
			dbManager = DatabaseManager.getInstance(mContext);
		dbManager.insertFavouriteShopData(shop);
	}

	/**
	 * Returns the event with the given id, or null when none is found or reading fails. The loop
	 * visits every returned row and overwrites event each time, so when the query yields more than
	 * one row the last one wins; for example, two rows for the same id give the second.
	 */
	public EventData getEventDataById(int id) {
		EventData event = null;
		Cursor cursor = null;
		try {
			// open databse
			if (dbManager == null) {
				dbManager = DatabaseManager.getInstance(mContext);
			}

			dbManager.startTransaction();
			cursor = dbManager.getEventDataById(id);
			if (cursor != null) {
				cursor.moveToNext();
				while (cursor.isAfterLast() == false) {

					int my_order = cursor.getInt(cursor
							.getColumnIndex("_order"));
					int shop_id = cursor.getInt(cursor.getColumnIndex("_id"));
					String name = cursor
							.getString(cursor.getColumnIndex("name"));
					String description = cursor.getString(cursor
							.getColumnIndex("description"));
					String date_begin = cursor.getString(cursor
							.getColumnIndex("date_begin"));
					String date_end = cursor.getString(cursor
							.getColumnIndex("date_end"));
					String ts = cursor.getString(cursor
							.getColumnIndex("timeStamp"));
					// The event class is read from a column named shopClass and the timestamp from
					// timeStamp, the same names the shop table uses.
					String eventClass = cursor.getString(cursor
							.getColumnIndex("shopClass"));
					boolean hasPicture = cursor.getInt(cursor
							.getColumnIndex("hasPicture")) == 1 ? true : false;

					event = new EventData(my_order, shop_id, name, description,
							date_begin, date_end, ts, eventClass, hasPicture);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbManager.endTransaction();
			if (cursor != null) {
				cursor.close();
			}
		}

		return event;
	}
}
