/*
 * Keeps the app's local SQLite store of map pieces, route nodes and ways, shops, shop types,
 * scores, banners, events and news behind one shared helper. getInstance builds the helper once
 * with the application context and opens a writable database into the static db field, which every
 * insert, query and delete method then uses, so it must run before any of them. Insert methods
 * copy a model object's fields into ContentValues, and query methods return raw Cursors for the
 * caller to read and close, or null when the query throws. onCreate builds eleven tables, and
 * onUpgrade resets ten preference counters, drops eight of the tables and rebuilds them.
 */
package hu.renrivik.com.apps.arkad.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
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

/**
 * A single instance is meant to exist at a time; the constructor is public, but only getInstance
 * opens the database that the other methods need.
 */
public class DatabaseManager extends SQLiteOpenHelper {
	/**
	 * Static, so it is shared by every instance; getInstance is the only place that assigns it,
	 * and until then every data method would throw a NullPointerException.
	 */
	private static SQLiteDatabase db;
	private Context mContext;	
	/**
	 * Cached instance returned by getInstance; once set, it is never replaced.
	 */
	private static DatabaseManager self = null;
	
	private final static String LOG_TAG = "DatabaseManager";
	
	/**
	 * Both names match the table names written literally in onCreate, so the tables created there
	 * and the ones created on demand in the insert methods are the same.
	 */
	private final String SELECTED_SHOP_TABLE = "selected_shop";
	private final String FARVOURITE_SHOP_TABLE = "farvourite_shop";
	
	// Database name.
	private static final String DATABASE_NAME = "arkad.db";

	// Database version.
	private static final int DATABASE_VERSION = 2;
	
	/**
	 * Only stores the context; constructing it this way neither opens the database nor sets the
	 * static db field.
	 */
	public DatabaseManager(final Context context, final String name,
			final SQLiteDatabase.CursorFactory cursorFactory, final int version) {

		super(context, name, cursorFactory, version);

		this.mContext = context;
	}
	
	/**
	 * Synchronized so two threads calling at once cannot both see self as null and build two
	 * helpers. The application context is stored rather than the caller's, so the helper does not
	 * keep an activity alive. Later calls ignore their context argument.
	 */
	public static synchronized DatabaseManager getInstance(final Context context) {

		if (self == null) {
			self = new DatabaseManager(context.getApplicationContext(), DatabaseManager.DATABASE_NAME, null, DatabaseManager.DATABASE_VERSION);
			// Opening the writable database here is what triggers onCreate on first install or
			// onUpgrade when the stored version is below 2.
			db = self.getWritableDatabase();
		}

		return self;
	}
	
	/**
	 * Must be paired with endTransaction on the same thread; inserts made in between are committed
	 * together.
	 */
	public void startTransaction() {
	    db.beginTransaction();
	}

	/**
	 * Always marks the transaction successful before ending it, so every change since
	 * startTransaction is committed; there is no rollback path. Called without an open
	 * transaction, it does nothing.
	 */
	public void endTransaction() {
	    if(db.inTransaction()) {
	        db.setTransactionSuccessful();
	        db.endTransaction();
	    }
	}
	
	/**
	 * Creating the database tables. This function called when tries to 
	 * get used a database by method getWritableDatabase or getReadableDatabase.
	 *
	 * @param database the database what is an instance of the SqliteDatabase class
	 */
	
	@Override
	public void onCreate(final SQLiteDatabase database) {
		
		// All CREATE statements run in one transaction; every table uses IF NOT EXISTS, so running
		// this again over existing tables keeps their rows.
		try {
			database.beginTransaction();
			
			//Mapdata
			database.execSQL("CREATE TABLE IF NOT EXISTS mapdata ( my_order INTEGER ,my_id INTEGER PRIMARY KEY ASC,name TEXT ,model TEXT ,position TEXT ,type TEXT ,parrent TEXT ,shop TEXT ,timestamp TEXT ,has_texture INTEGER ,class TEXT ,logorect TEXT );");
			
			//Nodedata
			database.execSQL("CREATE TABLE IF NOT EXISTS nodedata ( _order INTEGER ,_id INTEGER PRIMARY KEY ASC,name TEXT ,position TEXT ,type TEXT ,area TEXT ,timestamp TEXT ,class TEXT );");

			//Waydata
			database.execSQL("CREATE TABLE IF NOT EXISTS waydata ( _order INTEGER ,_id INTEGER PRIMARY KEY ASC,node_begin INTEGER ,node_end INTEGER ,bidirectional INTEGER ,accessible INTEGER ,weight INTEGER ,accessible_weight TEXT ,timestamp TEXT ,class TEXT );");
		
			//Shopdata
			database.execSQL("CREATE TABLE IF NOT EXISTS shop ( _order INTEGER ,_id INTEGER PRIMARY KEY ASC,name TEXT ,type TEXT ,description TEXT ,payment TEXT ,opening TEXT ,phoneNumber TEXT ,hasPicture INTEGER ,hasIcon INTEGER ,hasGrayLogo INTEGER ,timeStamp TEXT ,shopClass TEXT );");
			
			//Selected_shop
			database.execSQL("CREATE TABLE IF NOT EXISTS selected_shop ( _order INTEGER ,_id INTEGER ,name TEXT ,type TEXT ,description TEXT ,payment TEXT ,opening TEXT ,phoneNumber TEXT ,hasPicture INTEGER ,hasIcon INTEGER ,timeStamp TEXT ,shopClass TEXT );");
			
			//Farvourite shop
			database.execSQL("CREATE TABLE IF NOT EXISTS farvourite_shop ( _order INTEGER ,_id INTEGER ,name TEXT ,type TEXT ,description TEXT ,payment TEXT ,opening TEXT ,phoneNumber TEXT ,hasPicture INTEGER ,hasIcon INTEGER ,timeStamp TEXT ,shopClass TEXT );");
			
			//Shoptype
			database.execSQL("CREATE TABLE IF NOT EXISTS shoptypedata ( _order INTEGER ,_id INTEGER PRIMARY KEY ASC,name TEXT ,time_stamp TEXT ,class TEXT );");
			
			//Score
			database.execSQL("CREATE TABLE IF NOT EXISTS scoredata ( _order INTEGER ,_id INTEGER PRIMARY KEY ASC,score INTEGER ,name TEXT ,fbid TEXT ,class TEXT );");
			
			//Baners
			database.execSQL("CREATE TABLE IF NOT EXISTS bannerdata ( _id INTEGER PRIMARY KEY ASC,name TEXT , etag TEXT );");

			//Events
			database.execSQL("CREATE TABLE IF NOT EXISTS event ( _order INTEGER ,_id INTEGER PRIMARY KEY ASC,name TEXT ,description TEXT ,date_begin TEXT ,date_end TEXT ,hasPicture INTEGER ,timeStamp TEXT ,shopClass TEXT );");
	
			//NewsData
			database.execSQL("CREATE TABLE IF NOT EXISTS newsdata ( language INTEGER ,dataType Text, NewsBannerUrl Text, NewsDescription Text, NewsImage Text, NewsShortDescription Text, NewsTitle Text, NewsUrl Text, NewsBannerUrlETag Text, NewsImageETag Text );");

			
			// Reached only if every statement succeeded; if one throws, the catch skips this and
			// endTransaction below ends the transaction without marking it successful, so none of
			// the creations are committed.
			database.setTransactionSuccessful();
	      } catch (SQLiteException e) {
	        e.printStackTrace();
	      } finally {
	        // Runs on both paths, so the transaction begun above is always closed even after an
	        // exception.
	        database.endTransaction();
	      }
	}
	
	/**
	 * Method is called during an upgrade of the database; e.g. if you increase the
	 * database version.
	 * 
	 * @param sqLiteDatabase the database what is an instance of the SqliteDatabase class
	 * @param oldVersion     the old database version
	 * @param newVersion     the new database version
	*/
	@Override
	public void onUpgrade(final SQLiteDatabase sqLiteDatabase,
			final int oldVersion, final int newVersion) {
		
		// Resets the counters before touching the tables; commit writes them synchronously, so
		// they are stored before the drops run.
		final SharedPreferences preference = mContext.getSharedPreferences("preference", Context.MODE_PRIVATE);
        final SharedPreferences.Editor ed = preference.edit();
		
		int i = 0;
		// The post-increment in the key writes ts_0 through ts_9, ten keys in all, each set to 0.
		while(i<10) {
			ed.putInt("ts_"+(i++),0);
        }
		ed.commit();		

		// Only these eight tables are dropped; selected_shop, farvourite_shop and scoredata are
		// left in place, and onCreate's IF NOT EXISTS keeps their rows.
		try {
			sqLiteDatabase.execSQL("DROP TABLE IF EXISTS mapdata");
			sqLiteDatabase.execSQL("DROP TABLE IF EXISTS shop");
			sqLiteDatabase.execSQL("DROP TABLE IF EXISTS waydata");
			sqLiteDatabase.execSQL("DROP TABLE IF EXISTS nodedata");
			sqLiteDatabase.execSQL("DROP TABLE IF EXISTS shoptypedata");
			sqLiteDatabase.execSQL("DROP TABLE IF EXISTS event");			
			sqLiteDatabase.execSQL("DROP TABLE IF EXISTS newsdata");
			sqLiteDatabase.execSQL("DROP TABLE IF EXISTS bannerdata");
			// Recreates the dropped tables empty with the current schema; if a DROP throws first,
			// this is skipped and the catch only prints the trace.
			onCreate(sqLiteDatabase);
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
	}
	

	//INSERT METHODS
	protected void insertNewsData(NewsData item) {
		// A null item is ignored. newsdata has no primary key, so inserting the same item twice
		// stores two rows.
		if(item==null) return;
		final ContentValues cv = new ContentValues();

		cv.put("language", item.lang);
		cv.put("dataType", item.DataType);
		cv.put("NewsBannerUrl", item.NewsBannerUrl);
		cv.put("NewsDescription", item.NewsDescription);
		cv.put("NewsImage", item.NewsImage);
		cv.put("NewsShortDescription", item.NewsShortDescription);
		cv.put("NewsTitle", item.NewsTitle);
		cv.put("NewsUrl", item.NewsUrl);
		cv.put("NewsBannerUrlETag", item.NewsBannerUrlETag);
		cv.put("NewsImageETag", item.NewsImageETag);
		
		try {
			// SQLiteDatabase.insert returns -1 on a failed insert instead of throwing, so the
			// logged code is either the new row id or -1.
			long code = db.insert("newsdata", null, cv);
			Log.i(LOG_TAG, "insertNewsData code : "+code);
		} catch (SQLiteException e){
			e.printStackTrace();
		}
	}
	protected void insertMapData(MapData item) {
		if(item==null) return;
		final ContentValues cv = new ContentValues();
		// mapdata names its order and key columns my_order and my_id, unlike the _order and _id
		// used by the other tables.
		cv.put("my_order", item.getOrder());
		cv.put("my_id", item.getId());
		cv.put("name", item.getName());
		cv.put("model", item.getModelString());
		cv.put("position", item.getPositionString());
		cv.put("type", item.getType());
		cv.put("parrent", item.getParrent());
		cv.put("shop", item.getShop());
		cv.put("timestamp", item.getTimeStamp());
		// The boolean is stored as 1 or 0, matching the INTEGER column.
		cv.put("has_texture", (item.isHasTexture()?1:0));
		cv.put("class", item.getMapClass());
		cv.put("logorect", item.getLogoRectString());
		
		try {
			final long code = db.insert("mapdata", null, cv);	
			Log.i(LOG_TAG, "insertMapData code : "+code);		
		} catch (SQLiteException e){
			e.printStackTrace();
		}
	}
	
	protected void insertNodeData(NodeData item) {
		if(item==null) return;
		final ContentValues cv = new ContentValues();
		cv.put("_order", item.getOrder());
		// _id is the primary key of nodedata, so a second insert with the same id fails with -1,
		// which this method neither logs nor reports.
		cv.put("_id", item.getId());
		cv.put("name", item.getName());
		cv.put("position", item.getPositionString());
		cv.put("type", item.getType());
		cv.put("area", item.getArea());
		cv.put("timestamp", item.getTimeStamp());
		cv.put("class", item.getNodeClass());
		
		try {
			db.insert("nodedata", null, cv);	
		} catch (SQLiteException e){
			e.printStackTrace();
		}
	}
	
	protected void insertWayData(WayData item) {
		if(item==null) return;
		final ContentValues cv = new ContentValues();
		cv.put("_order", item.getOrder());
		cv.put("_id", item.getId());
		cv.put("node_begin", item.getNodeBegin());
		cv.put("node_end", item.getNodeEnd());
		// Both flags are stored as 1 or 0; the columns are listed in a different order from the
		// CREATE statement, which does not matter because ContentValues is keyed by name.
		cv.put("accessible", (item.isAccessible()?1:0));
		cv.put("bidirectional", (item.isBidirectional()?1:0));
		cv.put("accessible_weight", item.getAccessibleWeight());
		cv.put("weight", item.getWeight());
		cv.put("timestamp", item.getTimeStamp());
		cv.put("class", item.getWayClass());
		
		try {
			db.insert("waydata", null, cv);	
		} catch (SQLiteException e){
			e.printStackTrace();
		}
	}
	

	protected void insertShopData(ShopData item) {
		if(item==null) return;
		final ContentValues cv = new ContentValues();
		cv.put("_order", item.getOrder());
		cv.put("_id", item.getId());
		cv.put("name", item.getName());
		cv.put("type", item.getType());
		cv.put("description", item.getDescription());
		cv.put("opening", item.getOpeningHours());
		cv.put("payment", item.getPaymentString());
		cv.put("phoneNumber", item.getPhoneNumber());
		// The flag values are passed to ContentValues as returned by the getters;
		// getAllShopDataHasLogo later matches hasIcon=1.
		cv.put("hasIcon", item.isHasIcon());
		cv.put("hasPicture", item.isHasPicture());
		// hasGrayLogo exists only in the shop table; none of the shop queries in this class read
		// it back.
		cv.put("hasGrayLogo", item.isHasGrayLogo());
		cv.put("timeStamp", item.getTimeStamp());
		cv.put("shopClass", item.getShopClass());
		
		try {
			db.insert("shop", null, cv);	
		} catch (SQLiteException e){
			e.printStackTrace();
		}
	}
	
	
	
	protected void insertShopTypeData(ShopTypeData item) {
		if(item==null) return;
		final ContentValues cv = new ContentValues();
		cv.put("_order", item.getOrder());
		cv.put("_id", item.getId());
		cv.put("name", item.getName());
		cv.put("time_stamp", item.getTimeStamp());
		cv.put("class", item.getShopTypeClass());
		try {
			db.insert("shoptypedata", null, cv);	
		} catch (SQLiteException e){
			e.printStackTrace();
		}
	}
	

	protected void insertScoreData(ScoreData item) {
		if(item==null) return;
		// Logs the id before inserting; a duplicate _id makes the insert return -1, which is not
		// logged.
		Log.i(LOG_TAG, "insertScoreData id : "+item.get_id());
		
		final ContentValues cv = new ContentValues();
		cv.put("_order", item.getOrder());
		cv.put("_id", item.get_id());
		cv.put("name", item.getName());
		cv.put("score", item.getScore());
		cv.put("fbid", item.getfBid());
		cv.put("class", item.getScore_class());
		
		try {
			db.insert("scoredata", null, cv);	
		} catch (SQLiteException e){
			e.printStackTrace();
		}
	}
	
	protected void insertBannerData(BannerData item) {
		if(item==null) return;
		Log.i(LOG_TAG, "insertBannerData id : "+item.getId());
		
		final ContentValues cv = new ContentValues();
		
		// bannerdata has only these three columns and no order column, so getAllBannerData returns
		// rows in SQLite's default order.
		cv.put("_id", item.getId());
		cv.put("name", item.getName());
		cv.put("etag", item.getETag());
		
		try {
			db.insert("bannerdata", null, cv);	
		} catch (SQLiteException e){
			e.printStackTrace();
		}
	}
	

	protected void insertSelectedShopData(ShopData item) {
		if(item==null) return;
		// Recreates the table with the same schema as onCreate in case it is missing, so this
		// insert works even without onCreate having built it.
		db.execSQL("CREATE TABLE IF NOT EXISTS "+SELECTED_SHOP_TABLE+" ( _order INTEGER ,"
				+ "_id INTEGER ,"
				+ "name TEXT ,"
				+ "type TEXT ,"
				+ "description TEXT ,"
				+ "payment TEXT ,"
				+ "opening TEXT ,"
				+ "phoneNumber TEXT ,"
				+ "hasPicture INTEGER ,"
				+ "hasIcon INTEGER ,"
				+ "timeStamp TEXT ,"
				+ "shopClass TEXT );");		
		try {
			// The table has no primary key, so duplicates are prevented by looking for an existing
			// row with this _id first; only the row count is used, not the selected columns.
			final Cursor cur = db.query(SELECTED_SHOP_TABLE,new String[] { 
					"_order",
					"_id",
					"description",					
					"name",
					"opening",
					"payment",
					"hasPicture",
					"hasIcon",
					"phoneNumber",
					"type",					
					"timeStamp",
					"shopClass"	}, 
					"_id="+item.getId() , null, null, null, null);
			final int count = cur.getCount();
			cur.close();
			// Already selected: leave the existing row untouched. If the query itself threw, the
			// catch lets control fall through to the insert.
			if(count>0) return;
		} catch (SQLiteException e){
			e.printStackTrace();
		}	
		// The same fields as insertShopData, without hasGrayLogo, which this table has no column
		// for.
		final ContentValues cv = new ContentValues();
		cv.put("_order", item.getOrder());
		cv.put("_id", item.getId());
		cv.put("name", item.getName());
		cv.put("type", item.getType());
		cv.put("description", item.getDescription());
		cv.put("opening", item.getOpeningHours());
		cv.put("payment", item.getPaymentString());
		cv.put("phoneNumber", item.getPhoneNumber());
		cv.put("hasIcon", item.isHasIcon());
		cv.put("hasPicture", item.isHasPicture());
		cv.put("timeStamp", item.getTimeStamp());
		cv.put("shopClass", item.getShopClass());
		
		try {
			db.insert(SELECTED_SHOP_TABLE, null, cv);	
		} catch (SQLiteException e){
			e.printStackTrace();
		}
	}
	
	protected void insertFavouriteShopData(ShopData item) {
		if(item==null) return;
		// Same create-then-check-then-insert sequence as insertSelectedShopData, applied to the
		// favourites table, so an id appears there at most once through this method.
		db.execSQL("CREATE TABLE IF NOT EXISTS "+FARVOURITE_SHOP_TABLE+" ( _order INTEGER ,"
				+ "_id INTEGER ,"
				+ "name TEXT ,"
				+ "type TEXT ,"
				+ "description TEXT ,"
				+ "payment TEXT ,"
				+ "opening TEXT ,"
				+ "phoneNumber TEXT ,"
				+ "hasPicture INTEGER ,"
				+ "hasIcon INTEGER ,"
				+ "timeStamp TEXT ,"
				+ "shopClass TEXT );");		
		try {
			final Cursor cur = db.query(FARVOURITE_SHOP_TABLE,new String[] { 
					"_order",
					"_id",
					"description",					
					"name",
					"opening",
					"payment",
					"hasPicture",
					"hasIcon",
					"phoneNumber",
					"type",					
					"timeStamp",
					"shopClass"	}, 
					"_id="+item.getId() , null, null, null, null);
			// Read the count and close the cursor before returning, so the early return leaks no
			// cursor.
			final int count = cur.getCount();
			cur.close();
			if(count>0) return;
		} catch (SQLiteException e){
			e.printStackTrace();
		}	
		final ContentValues cv = new ContentValues();
		cv.put("_order", item.getOrder());
		cv.put("_id", item.getId());
		cv.put("name", item.getName());
		cv.put("type", item.getType());
		cv.put("description", item.getDescription());
		cv.put("opening", item.getOpeningHours());
		cv.put("payment", item.getPaymentString());
		cv.put("phoneNumber", item.getPhoneNumber());
		cv.put("hasIcon", item.isHasIcon());
		cv.put("hasPicture", item.isHasPicture());
		cv.put("timeStamp", item.getTimeStamp());
		cv.put("shopClass", item.getShopClass());
		
		try {
			db.insert(FARVOURITE_SHOP_TABLE, null, cv);	
		} catch (SQLiteException e){
			e.printStackTrace();
		}
	}
	
	
	
	
	
	protected void insertEventData(EventData item) {
		if(item==null) return;
		final ContentValues cv = new ContentValues();
		cv.put("_order", item.getOrder());
		cv.put("_id", item.getId());
		cv.put("name", item.getName());
		cv.put("description", item.getDescription());
		cv.put("date_begin", item.getDateBegin());
		cv.put("date_end", item.getDateEnd());
		cv.put("hasPicture", item.isHasPicture());
		cv.put("timeStamp", item.getTimeStamp());
		// The event's class is written into the column named shopClass, which is the name event
		// uses in its schema.
		cv.put("shopClass", item.getEventClass());
		
		try {
			db.insert("event", null, cv);	
		} catch (SQLiteException e){
			e.printStackTrace();
		}
		
	}
	//SELECT METHODS
	protected Cursor getAllMapData() {
		// Pattern shared by every query method: the cursor stays null if the query throws, so
		// callers must check for null and close any cursor they get.
		Cursor c = null;
		try {
			c = db.query("mapdata", new String[] { "my_order",
					"my_id", "name", "model",
					"position", "type", "parrent",
					"shop", "timestamp", "has_texture",
					"class", "logorect"}, null, null, null, null, null);
		} catch (SQLiteException e){
			e.printStackTrace();
		}
		return c;
	}
	
	protected Cursor getMapDataByName(String name) {
		Cursor c = null;
		try {
			// The name is bound through a ? placeholder rather than pasted into the SQL, so quotes
			// in it cannot break the statement.
			c = db.query("mapdata", new String[] { "my_order",
					"my_id", "name", "model",
					"position", "type", "parrent",
					"shop", "timestamp", "has_texture",
					"class", "logorect"}, 
					"name"+"=?", new String[] { name }, null, null, null);
			
		} catch (SQLiteException e){
			e.printStackTrace();
		}
		return c;
	}
	// this method get all maps for a given shop
	protected Cursor getMapDataForShop(int sid) {
		Cursor c = null;
		try {
			// Matches every map row whose shop column equals sid; the int is concatenated into the
			// where clause.
			c = db.query("mapdata", new String[] { 
					"my_order",
					"my_id",
					"name", 
					"model",
					"position", 
					"type", 
					"parrent",
					"shop", 
					"timestamp", 
					"has_texture",
					"class",
					"logorect"
					}, 
					"shop"+"="+sid, null, null, null, null);
		} catch (SQLiteException e){
			e.printStackTrace();
		}
		return c;
	}
	
	protected Cursor getMapData(int sid) {
		Cursor c = null;
		try {
			// Looks up one map row by its primary key my_id, so the cursor holds zero or one row.
			c = db.query("mapdata", new String[] { 
					"my_order",
					"my_id",
					"name", 
					"model",
					"position", 
					"type", 
					"parrent",
					"shop", 
					"timestamp", 
					"has_texture",
					"class",
					"logorect"
					}, 
					"my_id"+"="+sid, null, null, null, null);
		} catch (SQLiteException e){
			e.printStackTrace();
		}
		return c;
	}
	
	protected Cursor getAllNodeData() {
		Cursor c = null;
		try {
			c = db.query("nodedata", new String[] { "_order",
					"_id", "name", "position",
					"type", "area", "timestamp",
					"class"}, 
					null, null, null, null, null);
		} catch (SQLiteException e){
			e.printStackTrace();
		}
		return c;
	}
	protected Cursor getAllBillNodeData() {
		Cursor c = null;
		try {
			// type is a TEXT column, so DESC sorts lexically: for example "5" comes before "11"
			// because '5' is greater than '1'.
			c = db.query("nodedata", new String[] { "_order",
					"_id", "name", "position",
					"type", "area", "timestamp",
					"class"}, 
					null, null, null, null, "type DESC");
		} catch (SQLiteException e){
			e.printStackTrace();
		}
		return c;
	}
	protected Cursor getNodeNeighbours(int start) {
		Cursor c = null;
		try {
			// Returns every way touching the node at either end, whatever its bidirectional flag;
			// for start 7 this matches node_begin=7 and also node_end=7, leaving the direction
			// check to the caller.
			c = db.query("waydata", new String[] { "_order",
					"_id", "node_begin", "node_end",
					"accessible", "bidirectional" , "accessible_weight",
					"weight", "timestamp", "class"}, 
					"node_begin"+"="+start+" or "+"node_end"+"="+start, null, null, null, null);
		} catch (SQLiteException e){
			e.printStackTrace();
		}
		return c;
	}
	
	protected Cursor getNewsData(String dataType, int lang) {
		Cursor c = null;
		try {
			// Returns the language and text columns but not the two ETag columns; lang is bound as
			// text, and the INTEGER affinity of language converts it for the comparison.
			c = db.query("newsdata", new String[] { 
					"language",
					"dataType", 
					"NewsBannerUrl", 
					"NewsDescription", 
					"NewsImage", 
					"NewsShortDescription",
					"NewsTitle",
					"NewsUrl"
					}, 
					"language"+"=? and "+"dataType" + "=?", new String[] { String.valueOf(lang), dataType }, null, null, null);
		} catch (SQLiteException e){
			e.printStackTrace();
		}
		return c;
	}

	
	protected Cursor getElevators(String area) {
		Cursor c = null;
		
		try {
			// Filters on area (bound) and on type 11; the double-quoted value is compared against
			// the TEXT column.
			c = db.query("nodedata", new String[] { "_order",
					"_id", "name", "position",
					"type", "area" , "timestamp",
					"class"}, 
					"area"+"=? and "+"type"+"="+"\"11\"", new String[] { area }, null, null, null);
		} catch (SQLiteException e){
			e.printStackTrace();
		}
		return c;
	}
	
	protected Cursor getEscalators(String area) {
		Cursor c = null;
		try {
			// Keeps only type 5 nodes in the area whose name is present, not empty and not the
			// literal text null.
			c = db.query("nodedata", new String[] { "_order",
					"_id", "name", "position",
					"type", "area" , "timestamp",
					"class"}, 
					"area"+"=? and "+"type"+"=5"+
					" and "+"name" +" is not null and "+"name"+"!=\"\"  and "+"name"+"!=\"null\"", new String[] { area }, null, null, null);
			// The logged clause inlines area in quotes for reading; the query itself binds area
			// through the placeholder.
			Log.i("Arkad", "esceleq: "+"area"+"="+"\""+area+"\" and "+"type"+"=5"+
					" and "+"name" +" is not null and "+"name"+"!=\"\"  and "+"name"+"!=\"null\"");
		} catch (SQLiteException e){
			e.printStackTrace();
		}

		return c;
	}
	
	protected Cursor getNodeData(int id) {
		Cursor c = null;
		try {
			c = db.query("nodedata", new String[] { "_order",
					"_id", "name", "position",
					"type", "area" , "timestamp",
					"class"}, 
					"_id"+"="+id, null, null, null, null);
		} catch (SQLiteException e){
			e.printStackTrace();
		}
		return c;
	}
	
	/**
	 * The type is bound as a string, so it matches the TEXT type column exactly.
	 */
	protected Cursor getNodeByType(String nt) {
		Cursor c = null;
		try {
			c = db.query("nodedata", new String[] { "_order",
					"_id", "name", "position",
					"type", "area" , "timestamp",
					"class"}, 
					"type"+"=?", new String[] { nt }, null, null, null);
		} catch (SQLiteException e){
			e.printStackTrace();
		}
		return c;
	}
	
	protected Cursor getNodeByName(String nt) {
		Cursor c = null;
		try {
			c = db.query("nodedata", new String[] { "_order",
					"_id", "name", "position",
					"type", "area" , "timestamp",
					"class"}, 
					"name"+"=?", new String[] { nt }, null, null, null);
		} catch (SQLiteException e){
			e.printStackTrace();
		}
		return c;
	}
	

	protected Cursor getNodeForArea(int id) {
		Cursor c = null;
		try {
			// Unlike getElevators and getEscalators, this takes area as an int and concatenates it
			// into the clause.
			c = db.query("nodedata", new String[] { "_order",
					"_id", "name", "position",
					"type", "area" , "timestamp",
					"class"}, 
					"area"+"="+id, null, null, null, null);
		} catch (SQLiteException e){
			e.printStackTrace();
		}
		return c;
	}

	protected Cursor getAllWayData() {
		Cursor c = null;
		try {
			c = db.query("waydata", new String[] { "_order",
					"_id", "node_begin", "node_end",
					"accessible", "bidirectional", "accessible_weight",
					"weight", "timestamp", "class"}, 
					null, null, null, null, null);
		} catch (SQLiteException e){
			e.printStackTrace();
		}
		return c;
	}
	
	protected Cursor getAllShopData() {
		Cursor c = null;
		try {
			// Sorts by type, then name; both are TEXT, so type "10" sorts before "2".
			c = db.query("shop", new String[] { "_order",
					"_id", "description", "name",
					"opening", "payment", "hasPicture",
					"hasIcon", "phoneNumber", "type",
					"timeStamp", "shopClass"}, 
					null, null, null, null, "type"+" ASC, "+"name"+" ASC");
		} catch (SQLiteException e){
			e.printStackTrace();
		}
		return c;
	}
	
	protected Cursor getAllSelectedShopData() {
		Cursor c = null;
		
		try {
			c = db.query(SELECTED_SHOP_TABLE, new String[] { "_order",
					"_id", "description", "name",
					"opening", "payment", "hasPicture",
					"hasIcon", "phoneNumber", "type",
					"timeStamp", "shopClass"}, 
					null, null, null, null, null);
		} catch (SQLiteException e){
			e.printStackTrace();
		}
		return c;
	}
	
	protected Cursor getAllFavouriteShopData() {
		Cursor c = null;
		try {
			c = db.query(FARVOURITE_SHOP_TABLE, new String[] { "_order",
					"_id", "description", "name",
					"opening", "payment", "hasPicture",
					"hasIcon", "phoneNumber", "type",
					"timeStamp", "shopClass"}, 
					null, null, null, null, null);
		} catch (SQLiteException e){
			e.printStackTrace();
		}
		return c;
	}
	
	/**
	 * Deletes every row with this _id; any exception is caught and discarded, so a failure is
	 * silent.
	 */
	protected void removeSelectedShop(final int shopId) {
		try {			
			db.delete(SELECTED_SHOP_TABLE, "_id"+"="+shopId, null);
		} catch (Exception e){}
	}

	protected void removeFavoutireShop(final int shopId) {
		try {			
			db.delete(FARVOURITE_SHOP_TABLE, "_id"+"="+shopId, null);
		} catch (Exception e){}
	}

	/**
	 * Empties only the selected-shop table; favourites are not affected.
	 */
	protected void clearShopList() {
		try {			
			db.delete(SELECTED_SHOP_TABLE, null, null);
		} catch (Exception e){}
	}
	
	protected Cursor getShopData(int sid) {
		Cursor c = null;
		try {
			c = db.query("shop", new String[] { "_order",
					"_id", "description", "name",
					"opening", "payment", "hasPicture",
					"hasIcon", "phoneNumber", "type",
					"timeStamp", "shopClass"}, 
					"_id"+"="+sid, null, null, null, null);
		} catch (SQLiteException e){
			e.printStackTrace();
		}
		return c;
	}

	protected Cursor getShopDataByType(int category) {
		Cursor c = null;
		try {
			c = db.query("shop", new String[] { 
					"_order",
					"_id", 
					"description", 
					"name",
					"opening", 
					"payment", 
					"hasPicture",
					"hasIcon", 
					"phoneNumber", 
					"type",
					"timeStamp", 
					"shopClass"
					}, 
				"type"+"="+category, 
				null, 
				null, 
				null, 
				null);
		} catch (SQLiteException e){
			e.printStackTrace();
		}
		return c;
	}

	protected Cursor getSimilarShop(ShopData item) {
		Cursor c = null;
		if(item==null) return c;
		// getType must hold an integer; a non-numeric or null type throws here, outside the try,
		// so it reaches the caller.
		int category = Integer.parseInt(item.getType());		
		try {
			// Same type as the given shop but excluding the shop itself by _id.
			c = db.query("shop", new String[] { 
					"_order",
					"_id", 
					"description", 
					"name",
					"opening", 
					"payment", 
					"hasPicture",
					"hasIcon", 
					"phoneNumber", 
					"type",
					"timeStamp", 
					"shopClass"
					}, 
				"type"+"="+category+
				" AND "+"_id"+"!="+item.getId(), 
				null, 
				null, 
				null, 
				null);
		} catch (SQLiteException e){
			e.printStackTrace();
		}
		return c;
	}
	protected Cursor getShopDataByName(String txtSearch) {
		Cursor c = null;
		// SQLite's LIKE folds case only for ASCII letters, so each lowercase Hungarian accented
		// vowel is turned to uppercase first; for example "café" becomes "cafÉ" and matches a name
		// containing "CAFÉ". A null txtSearch throws here, before the try.
		txtSearch = txtSearch.replace("á", "Á").replace("é", "É").replace("í", "Í").replace("ó", "Ó").replace("ö", "Ö").replace("ő", "Ő").replace("ú", "Ú").replace("ü", "Ü").replace("ű", "Ű");
		try {
			// The text is wrapped in % on both sides for a substring match; any % or _ the user
			// types also acts as a wildcard.
			c = db.query("shop", new String[] { 
					"_order",
					"_id", 
					"description", 
					"name",
					"opening", 
					"payment", 
					"hasPicture",
					"hasIcon", 
					"phoneNumber", 
					"type",
					"timeStamp", 
					"shopClass"
					}, 
				"name"+" LIKE ?", 
				new String[] { "%"+txtSearch+"%" }, 
				null, 
				null, 
				null);
		} catch (SQLiteException e){
			e.printStackTrace();
		}
		return c;
	}

	protected Cursor getAllShopDataHasLogo() {
		Cursor c = null;
		try {
			// Only shops whose hasIcon is stored as 1.
			c = db.query("shop", new String[] { "_order",
					"_id", "description", "name",
					"opening", "payment", "hasPicture",
					"hasIcon", "phoneNumber", "type",
					"timeStamp", "shopClass"}, 
					"hasIcon"+"=1", null, null, null, null);
		} catch (SQLiteException e){
			e.printStackTrace();
		}
		return c;
	}

	protected Cursor getShopDataById(final int shopId) {
		Cursor c = null;
		try {	
			// Same query as getShopData; spacing around = makes no difference to SQLite.
			c = db.query("shop", new String[] { "_order",
					"_id", "description", "name",
					"opening", "payment", "hasPicture",
					"hasIcon", "phoneNumber", "type",
					"timeStamp", "shopClass"}, 
					"_id"+" = "+shopId, null, null, null, null);
		} catch (SQLiteException e){
			e.printStackTrace();
		}
		return c;
	}
	
	protected Cursor getAllShopTypeData(){
		Cursor c = null;
		try {	
			c = db.query("shoptypedata", new String[] {"_order", 
			"_id", "name", 
			"time_stamp", "class"}, 
			null, null, null,null,null);
		} catch (SQLiteException e){
			e.printStackTrace();
		}
		return c;
	}
	
	protected Cursor getShopTypeData(final int id) {
		Cursor c = null;		
		try {	
			c = db.query("shoptypedata", new String[] {"_order", 
			"_id", "name", 
			"time_stamp", "class"}, 
			"_id"+"="+id, null, null,null,null);
		} catch (SQLiteException e){
			e.printStackTrace();
		}
		return c;
	}
	
	protected Cursor getAllScoreData(){
		Cursor c = null;
		try {	
			c = db.query("scoredata", new String[] {"_order", 
			"_id", "name", 
			"fbid", "score", "class"}, 
			null, null, null,null,null);
		} catch (SQLiteException e){
			e.printStackTrace();
		}
		return c;		
	}
	
	protected Cursor getAllNewsData(final int lang) {
		String strLang = null;
		// Only 1, 2 or 3 produce a filter; any other value, such as 0 or 4, leaves the where
		// clause null, so rows for every language are returned.
		if(lang>0 && lang<4) strLang = "language"+"="+lang;

		Cursor c = null;		
		try {	
			// Unlike getNewsData, this returns the ETag columns but not language.
			c = db.query("newsdata", new String[] {						
					"dataType",
					"NewsBannerUrl",
					"NewsDescription",
					"NewsImage",
					"NewsShortDescription",
					"NewsTitle",
					"NewsUrl",
					"NewsBannerUrlETag",
					"NewsImageETag"
			}, 
			strLang, null, null,null,null);
		} catch (SQLiteException e){
			e.printStackTrace();
		}
		return c;
	}
	
	protected Cursor getAllBannerData(){
		Cursor c = null;
		try {	
			c = db.query("bannerdata", new String[] {						
					"_id",
					"name",
					"etag"
			}, 
			null, null, null,null,null);
		} catch (SQLiteException e){
			e.printStackTrace();
		}
		return c;
	}
	
	protected Cursor getAllEventData(){
		Cursor c = null;
		try {	
			c = db.query("event", new String[] {
					"_order", 
					"_id", 
					"description", 
					"name", 
					"date_begin", 
					"date_end", 
					"hasPicture",
					"timeStamp", 
					"shopClass"
			}, 
			null, null, null,null,null);
		} catch (SQLiteException e){
			e.printStackTrace();
		}
		return c;
	}
	
	protected Cursor getEventDataById(final int id) {
		Cursor c = null;		
		try {	
			// _id is the event primary key, so the cursor holds at most one row.
			c = db.query("event", new String[] { 
					"_order", 
					"_id", 
					"description", 
					"name", 
					"date_begin", 
					"date_end", 
					"hasPicture",
					"timeStamp", 
					"shopClass"
			}, 
			"_id"+"="+id, null, null,null,null);
		} catch (SQLiteException e){
			e.printStackTrace();
		}
		return c;
	}
	
	/**
	 * Deletes all rows but keeps the table and its schema; tableName is used as given, and an
	 * unknown name only prints the exception.
	 */
	protected void deleteTable(String tableName){
		try{
			db.delete(tableName, null, null);
		} catch(SQLiteException e){
			e.printStackTrace();
		}
	}
}
