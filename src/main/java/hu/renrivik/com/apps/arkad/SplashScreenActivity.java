/*
 * Runs the start-up sync that fills the local database with map, shop, event and score tables and
 * news feeds, then opens the main screen. onCreate chooses one of three paths: online, offline
 * with stored data, or offline without it. Online, DataSyncTask compares each table's server
 * timestamp with the stored "ts_<index>" value and either asks the user to download or starts
 * mLoadData directly. mLoadData loads each table in mUrls order, then the XML feeds, builds the
 * map network and marks the "data" flag. The index of a URL in mUrls is the type code used by
 * loadData, parseData and parseDataFromFile, and the key suffix of its stored timestamp.
 */
package hu.renrivik.com.apps.arkad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import hu.renrivik.com.apps.arkad.database.DBUtils;
import hu.renrivik.com.apps.arkad.database.DatabaseManager;
import hu.renrivik.com.apps.arkad.model.BannerData;
import hu.renrivik.com.apps.arkad.model.EventData;
import hu.renrivik.com.apps.arkad.model.MapData;
import hu.renrivik.com.apps.arkad.model.MapNetwork;
import hu.renrivik.com.apps.arkad.model.NewsData;
import hu.renrivik.com.apps.arkad.model.NewsXmlParser;
import hu.renrivik.com.apps.arkad.model.NodeData;
import hu.renrivik.com.apps.arkad.model.ScoreData;
import hu.renrivik.com.apps.arkad.model.ShopData;
import hu.renrivik.com.apps.arkad.model.ShopTypeData;
import hu.renrivik.com.apps.arkad.model.WayData;
import hu.renrivik.com.apps.arkad.utils.ImageFetcher;
import hu.renrivik.com.apps.arkad.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class SplashScreenActivity extends BaseActivity {
  private final String LOG_TAG = "SplashScreenActivity";
  /**
   * Relative paths handed to APIv2. Their position in mUrls, not their names, decides which parser
   * in parseData handles the response.
   */
  private final String AREA_URL = "Senso/Db/Wrapper/Network/Area.php";
  private final String NODE_URL = "Senso/Db/Wrapper/Network/Node.php";
  private final String WAY_URL = "Senso/Db/Wrapper/Network/Way.php";
  private final String SHOP_URL = "Senso/Db/Wrapper/Network/Shop.php";
  private final String SHOP_TYPE_URL = "Senso/Db/Wrapper/Network/ShopType.php";
  private final String EVENT_URL = "Senso/Db/Wrapper/Network/Event.php";
  private final String BANNER_URL = "Senso/Db/Wrapper/Network/Location.php";
  private final String NODETYPE_URL = "Senso/Db/Wrapper/Network/NodeType.php";
  private final String SCORE_URL = "Senso/Db/Wrapper/Network/Score.php";
  // The "arkad.feed.url" setting points the news feeds at another server, such as a stand-in.
  private final String FEED_URL = System.getProperty("arkad.feed.url", "http://www.mallfeed.example/xml");

  /**
   * Selects network loading or asset loading in mLoadData. The shop and node-type parsers also
   * check it, so icons are downloaded only on the network path. onCreate sets it before either
   * task runs.
   */
  private boolean isFromNetWork = true;
  private ProgressBar mProgressBar;
  /**
   * Filled in onCreate. Index i is the type code for parseData and the suffix of the "ts_" + i
   * preference key.
   */
  private String[] mUrls;
  /**
   * The "preference" file. It holds the "data" flag, which is true once a network load has
   * finished, and one "ts_<index>" int per table for the last server timestamp stored.
   */
  private SharedPreferences preferences;

  public static boolean APILoginStatus = false;
  public static HttpClient client = null;

  private Activity activity;
  private Context mContext;

  /**
   * Kept as a field so both button listeners can dismiss the dialog. It is assigned before show(),
   * so it is set by the time any button can be clicked.
   */
  private AlertDialog downloadAlert = null;

  /**
   * An AsyncTask instance can run only once, and a second execute throws IllegalStateException.
   * onCreate starts this task at most once per activity instance.
   */
  AsyncTask<Activity, Void, Boolean> DataSyncTask = new AsyncTask<Activity, Void, Boolean>() {

    // true when there is no stored data yet or any server table is newer than the last sync
    @Override
    protected Boolean doInBackground(Activity... activity) {
      APIv2 api = APIv2.getInstance();
      api.login();
      // Without the "data" flag, nothing has been stored yet, so the method skips the timestamp
      // checks and returns true to force the first download.
      if (preferences.getBoolean("data", false)) {
        boolean nonSync = false;
        // The loop does not stop at the first newer table. All nine timestamps are fetched either
        // way, and any single newer one makes the result true.
        for (int i = 0; i < mUrls.length; i++) {
          JSONObject ts = api.fetchTime(mUrls[i], null);
          // utc stays 0 when the timestamp can't be read. Stored timestamps default to 0, so such
          // a table never counts as newer. For example, ts_3 = 1000 with a server value of 1200
          // sets nonSync, while a server value of 1000 does not.
          int utc = 0;
          try {
            utc = ts.getInt("r");
          } catch (Exception e) {
            // also no answer at all (ts null), when the server can't be reached
            e.printStackTrace();
          }

          int lastSync = preferences.getInt("ts_" + i, 0);
          if (lastSync < utc) {
            Log.i("teszt", mUrls[i] + " syncronized" + " my code");
            nonSync = true;
          }
        }
        return nonSync;
      }
      return true;
    }

    @Override
    protected void onPostExecute(Boolean nonSync) {
      // Runs on the UI thread. A true result shows a non-cancelable choice, and false goes
      // straight to loading.
      if (nonSync) {
        final View content = View.inflate(activity, R.layout.download_popup, null);
        Button start = (Button) content.findViewById(R.id.btnStart);
        TextView message = (TextView) content.findViewById(R.id.tv_download_message);
        // The same dialog is used for the first download and for updates. Only the message
        // changes, based on whether the "data" flag exists.
        if (preferences.getBoolean("data", false)) {
          message.setText(R.string.download_message);
        } else {
          message.setText(R.string.first_download_message);
        }
        start.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            downloadAlert.dismiss();
            // mLoadData is started only here or in the else branch below, never both, because it
            // can be executed only once.
            mLoadData.execute();
          }
        });
        Button close = (Button) content.findViewById(R.id.btnClose);
        close.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            downloadAlert.dismiss();
            // Closing ends the whole process, not just this activity, so the app does not continue
            // without the download.
            System.exit(0);
          }
        });
        AlertDialog.Builder loadDialog = new AlertDialog.Builder(activity);
        // With cancel disabled, the back key can't dismiss the dialog, and one of the two buttons
        // must be chosen.
        loadDialog.setCancelable(false);
        loadDialog.setView(content);
        downloadAlert = loadDialog.create();
        downloadAlert.show();
      } else {
        // No table is newer, but mLoadData still runs. loadData then returns early for every table
        // whose stored timestamp is up to date, and the feeds are reloaded as usual.
        mLoadData.execute();
      }

    }
  };

  /**
   * Progress is split into mUrls.length + 2 steps: one per table, one for the feeds, and the rest
   * for the map network. With 9 URLs the table steps report 9, 18 … 81, the feeds report 10 * 100
   * / 11 = 90, and the end reports 100. The asset path stops at 81 and then jumps to 100.
   */
  AsyncTask<Void, Integer, Void> mLoadData = new AsyncTask<Void, Integer, Void>() {
    @Override
    protected Void doInBackground(Void... params) {
      // The network path loads all tables first and the feeds second. Then it reports the feed
      // step, which is 90 when there are nine URLs.
      if (isFromNetWork) {
        loadFromNW();
        LoadXml();
        publishProgress((mUrls.length + 1) * 100 / (mUrls.length + 2));
      } else {
        loadFromAsset();
      }

      // Built after both loading branches finish, so it is created once the tables for this run
      // have been stored.
      MapNetwork.mapNetwork = new MapNetwork(activity);

      publishProgress(100);
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      // Only the network path sets the "data" flag. After an asset-only load it stays false, so
      // the next offline start takes the asset path again. parseDataFromFile then skips tables
      // that already have rows.
      if (isFromNetWork) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("data", true);
        editor.commit();
      }

      // Uses mContext, which is the activity itself, to start the main screen. finish() removes
      // the splash screen from the back stack.
      Intent mainScreenIntent = new Intent(mContext, MainScreenActivity.class);
      mContext.startActivity(mainScreenIntent);
      finish();
      System.gc();
    }

    // Parses six feeds into one list in a fixed order, then parses the banners from the base URL.
    // Each new item is compared by list index with the stored rows to decide the flag passed to
    // ImageFetcher, and the new data is stored at the end.
    private void LoadXml() {
      try {
        NewsXmlParser newsXmlParser = new NewsXmlParser();
        ArrayList<NewsData> newsDataList = new ArrayList<NewsData>();
        newsDataList.addAll(newsXmlParser.NewsParser(FEED_URL + "/hirek",
            Config.News, "news"));
        newsDataList.addAll(newsXmlParser.NewsParser(FEED_URL + "/akciok",
            Config.Action, "actions"));
        newsDataList.addAll(newsXmlParser.NewsParser(FEED_URL + "/parkolo",
            Config.Parking, "parking"));
        newsDataList.addAll(newsXmlParser.NewsParser(FEED_URL + "/arcadium",
            Config.Arcadium, "arkadium"));
        newsDataList.addAll(newsXmlParser.NewsParser(
            FEED_URL + "/rendezvenyek", Config.Program, "programs"));
        newsDataList.addAll(newsXmlParser.NewsParser(FEED_URL + "/rolunk",
            Config.Fromme, "fromme"));
        ArrayList<BannerData> banners =
            newsXmlParser.BannerParser(FEED_URL);
        DBUtils dbUtils = DBUtils.getInstance(getApplicationContext());

        ArrayList<BannerData> oldbanners = dbUtils.getAllBannerData();
        // i is declared outside the loop so the tail loop below continues from where the paired
        // comparison stopped.
        int i = 0;
        // Pairs the i-th new banner with the i-th stored banner. The flag is false only when both
        // ETags are non-empty and equal, and true otherwise. With 3 stored and 5 new banners,
        // indices 0 to 2 are compared and 3 to 4 go to the tail loop.
        for (i = 0; i < Math.min(banners.size(), oldbanners.size()); i++) {
          if (oldbanners.get(i).getETag() != null && banners.get(i).getETag() != null
              && !oldbanners.get(i).getETag().isEmpty() && !banners.get(i).getETag().isEmpty()) {
            if (!oldbanners.get(i).getETag().equals(banners.get(i).getETag())) {
              ImageFetcher.downloadPreviewBitmapNoCookie(mContext, banners.get(i), true);
              Log.i("newbanner", "newbanner csere");
            } else {
              ImageFetcher.downloadPreviewBitmapNoCookie(mContext, banners.get(i), false);
              Log.i("newbanner", "newbanner jo a regi");
            }
          } else {
            ImageFetcher.downloadPreviewBitmapNoCookie(mContext, banners.get(i), true);
            Log.i("newbanner", "newbanner csere");
          }
        }
        // Banners beyond the stored count have nothing to compare with, so each one is passed with
        // true.
        for (; i < banners.size(); i++) {
          ImageFetcher.downloadPreviewBitmapNoCookie(mContext, banners.get(i), true);
          Log.i("newbanner", "newbanner az ujak");
        }
        // Same index pairing as the banners, but each news item has two images. The banner ETag
        // and the image ETag are checked separately, so one image can be passed with true while
        // the other is passed with false.
        ArrayList<NewsData> oldNewsData = dbUtils.GetAllNewsData(0);
        for (i = 0; i < Math.min(oldNewsData.size(), newsDataList.size()); i++) {

          // Both ETags must be non-null and non-empty for a comparison. Any missing value takes
          // the true branch.
          if (oldNewsData.get(i).NewsBannerUrlETag != null
              && newsDataList.get(i).NewsBannerUrlETag != null
              && !oldNewsData.get(i).NewsBannerUrlETag.isEmpty()
              && !newsDataList.get(i).NewsBannerUrlETag.isEmpty()) {
            if (!oldNewsData.get(i).NewsBannerUrlETag.equals(newsDataList.get(i).NewsBannerUrlETag)) {
              ImageFetcher.downloadBannerBitmapNoCookie(mContext, newsDataList.get(i), true);
              Log.i("newsbanner", "newsbanner csere");
            } else {
              Log.i("newsbanner", "newsbanner jo a regi");
              ImageFetcher.downloadBannerBitmapNoCookie(mContext, newsDataList.get(i), false);
            }
          } else {
            ImageFetcher.downloadBannerBitmapNoCookie(mContext, newsDataList.get(i), true);
            Log.i("newsbanner", "newsbanner csere");
          }
          if (oldNewsData.get(i).NewsImageETag != null && newsDataList.get(i).NewsImageETag != null
              && !oldNewsData.get(i).NewsImageETag.isEmpty() && !newsDataList.get(i).NewsImageETag.isEmpty()) {
            if (!oldNewsData.get(i).NewsImageETag.equals(newsDataList.get(i).NewsImageETag)) {
              ImageFetcher.downloadPreviewBitmapNoCookie(mContext, newsDataList.get(i), true);
              Log.i("newsbanner", "newsbanner csere");
            } else {
              Log.i("newsbanner", "newsbanner jo a regi");
              ImageFetcher.downloadPreviewBitmapNoCookie(mContext, newsDataList.get(i), false);
            }
          } else {
            ImageFetcher.downloadPreviewBitmapNoCookie(mContext, newsDataList.get(i), true);
            Log.i("newsbanner", "newsbanner csere");
          }
        }
        // News items past the stored count get both images requested with true.
        for (; i < newsDataList.size(); i++) {
          ImageFetcher.downloadBannerBitmapNoCookie(mContext, newsDataList.get(i), true);
          ImageFetcher.downloadPreviewBitmapNoCookie(mContext, newsDataList.get(i), true);
          Log.i("newsbanner", "newsbanner az ujak");
        }
        // Inserted after the image requests, so the next run compares against this run's ETags.
        dbUtils.insertNewsData(newsDataList);
        dbUtils.insertBannerdata(banners);
      } catch (XmlPullParserException e) {
        Log.i("xml", "xml pullparseerror");
        e.printStackTrace();
      } catch (IOException e) {
        Log.i("xml", "xml ioException");
        e.printStackTrace();
      }

    };

    // Runs on the UI thread. onDestroy nulls the bar, and the task can outlive the activity, hence
    // the null check.
    protected void onProgressUpdate(Integer... values) {
      if (mProgressBar != null) {
        mProgressBar.setProgress(values[0]);
      }
    };

    // Tables are loaded one after another in mUrls order, and progress is reported after each one,
    // whether or not the table needed a download.
    private void loadFromNW() {
      for (int i = 0; i < mUrls.length; i++) {
        loadData(mUrls[i], i);
        publishProgress((i + 1) * 100 / (mUrls.length + 2));
      }
    }

    // Only types 0 to 4 have bundled files. For the other indices parseDataFromFile returns at
    // once, but their progress steps are still reported.
    private void loadFromAsset() {
      for (int i = 0; i < mUrls.length; i++) {
        parseDataFromFile(i);
        publishProgress((i + 1) * 100 / (mUrls.length + 2));
      }
    }
  };

  @Override
  protected void onDestroy() {
    // Clearing the reference makes any later progress updates from the running task skip the bar.
    mProgressBar = null;
    super.onDestroy();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.splash_screen);
    mContext = this;
    activity = this;
    Log.i("dasdas", "app indulás");
    // The instance is created here before either task calls DBUtils.getInstance.
    new DBUtils(this);
    mProgressBar = (ProgressBar) findViewById(R.id.progress);

    // This order fixes the type codes: 0 area, 1 node, 2 way, 3 shop, 4 shop type, 5 event, 6
    // banner, 7 node type, 8 score.
    mUrls =
        new String[] {AREA_URL, NODE_URL, WAY_URL, SHOP_URL, SHOP_TYPE_URL, EVENT_URL, BANNER_URL,
            NODETYPE_URL, SCORE_URL};

    preferences = getSharedPreferences("preference", MODE_PRIVATE);
    boolean isHasData = preferences.getBoolean("data", false);
    // Online takes priority even when data is stored, so the timestamp check runs on every online
    // start.
    if (Utils.isOnline(this)) {
      isFromNetWork = true;
      // Gives MainScreenActivity a fresh empty list before the sync runs.
      MainScreenActivity.urls = new ArrayList<String>();
      DataSyncTask.execute(this);
    } else if (isHasData) {
      // offline with stored data: go straight to the main screen, with the map network of the
      // stored tables
      MapNetwork.mapNetwork = new MapNetwork(this);
      Intent intent = new Intent(this, MainScreenActivity.class);
      startActivity(intent);
      finish();
      System.gc();
    } else {
      // Offline without stored data, the bundled JSON assets are the only source.
      isFromNetWork = false;
      mLoadData.execute();
    }
  }

  /**
   * Fills one table from a bundled JSON file, but only when that table has no rows yet. The whole
   * file is read into a string and passed to parseData with the same type code. It also serves as
   * the fallback when a network parse throws in loadData.
   */
  private void parseDataFromFile(int type) {
    InputStream is = null;
    String dataName = "";
    DBUtils dbUtils = DBUtils.getInstance(getApplicationContext());
    try {
      switch (type) {
        case 0:
          // skip when the database already has data
          ArrayList<MapData> mapData = dbUtils.getAllMapDataFromDb();
          if (mapData != null && mapData.size() > 0) {
            return;
          }
          dataName = "Area.json";
          is = this.getAssets().open(dataName);
          break;
        case 1:
          // skip when the database already has data
          ArrayList<NodeData> nodeData = dbUtils.getAllNodeDataFromDb();
          if (nodeData != null && nodeData.size() > 0) {
            return;
          }
          dataName = "Node.json";
          is = this.getAssets().open(dataName);
          break;
        case 2:
          // skip when the database already has data
          ArrayList<WayData> wayData = dbUtils.getAllWayDataFromDb();
          if (wayData != null && wayData.size() > 0) {
            return;
          }
          dataName = "Way.json";
          is = this.getAssets().open(dataName);
          break;
        case 3:
          // skip when the database already has data
          ArrayList<ShopData> shopData = dbUtils.getAllShopData();
          if (shopData != null && shopData.size() > 0) {
            return;
          }
          dataName = "Shop.json";
          is = this.getAssets().open(dataName);
          break;
        case 4:
          // skip when the database already has data
          ArrayList<ShopTypeData> shopTypeData = dbUtils.getAllShopTypeData();
          if (shopTypeData != null && shopTypeData.size() > 0) {
            return;
          }
          dataName = "ShopType.json";
          is = this.getAssets().open(dataName);
          break;
        // Types 5 to 8 have no asset, so is stays null and the method returns below without
        // touching the database.
        default:
          break;
      }
      if (is == null) {
        return;
      }
      // The file is decoded as ISO-8859-1 with a 16-character buffer. readLine drops line
      // terminators, so each line gets a "\n" back.
      BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 16);
      StringBuilder sb = new StringBuilder();
      String line = null;
      while ((line = reader.readLine()) != null) {
        sb.append(line + "\n");
      }
      is.close();

      String json = sb.toString();
      JSONObject jObj = new JSONObject(json);
      parseData(jObj, type);
    } catch (Exception e) {
      Log.e("SplashLoader", "error on parse from file :" + e.getMessage());
      e.printStackTrace();
    }
  }
  
  /**
   * Fetches one table only if the server timestamp is newer than the stored one, and writes the
   * new timestamp before fetching the rows. For example, ts_2 = 500 with server value 500 returns
   * null without fetching, while 600 stores 600 and then fetches. It returns the fetched JSON, or
   * null when the table was skipped or parsing threw.
   */
  private JSONObject loadData(String url, int dataType) {
     APIv2 api = APIv2.getInstance();
     api.login();
     JSONObject ts = api.fetchTime(url, null);
     // When fetchTime gives no answer, or "r" is missing, the check is skipped and the full table
     // is fetched anyway.
     if (ts != null) {
         try {
        	// Reads the same "preference" file as the field and the sync task, so the "ts_" keys
        	// are shared with DataSyncTask's check.
        	SharedPreferences preferences = getSharedPreferences("preference",MODE_PRIVATE);
            int utc = ts.getInt("r");
            int lastSync = preferences.getInt("ts_"+dataType, 0);
             if (lastSync >= utc) {
                return null;
            } else {
                 Log.i("teszt", url + " syncronized");

                  SharedPreferences.Editor ed = preferences.edit();
				  ed.putInt("ts_"+dataType, utc);
                  ed.commit();
             }
        } catch (JSONException e) {
             e.printStackTrace();
        }
     }
     // fetchAll may return null. The parsers' first getJSONArray call then throws
     // NullPointerException, which passes through parseData's finally block to the catch below.
     JSONObject jObj = api.fetchAll(url, null);
     try {
       parseData(jObj, dataType);
     } catch (Exception e) {
       Log.i("SplashLoader", "error while getting data from nw " + e.getMessage());
       e.printStackTrace();
       // On failure the bundled asset is tried for the same type. It loads only for types 0 to 4,
       // and only if that table is still empty.
       parseDataFromFile(dataType);
       jObj = null;
     }
     return jObj;
  }

  /**
   * Wraps one table's parse and insert in a DatabaseManager transaction. Parsers catch
   * JSONException themselves, so what reaches the caller is mostly runtime errors such as
   * NumberFormatException or NullPointerException.
   */
  private void parseData(JSONObject data, int type) {
    DatabaseManager dbManager = DatabaseManager.getInstance(mContext);
    dbManager.startTransaction();
    // ended whatever a parser throws, so the asset fallback starts a transaction of its own
    try {
      switch (type) {
        case 0:
          parseAreaData(data);
          break;
        case 1:
          parseNodeData(data);
          break;
        case 2:
          parseWayData(data);
          break;
        case 3:
          parseShopData(data);
          break;
        case 4:
          parseShopTypeData(data);
          break;
        case 5:
          parseEventData(data);
          break;
        case 7:
          parseNodeTypeData(data);
          break;
        case 8:
          parseScoreData(data);
          break;
        // Type 6 and any index above 8 match no case. They only open and end an empty transaction.
        default:
          break;
      }
    } finally {
      dbManager.endTransaction();
    }
  }

  private void parseBannerData(JSONObject bannerData) {
    DBUtils dbUtils = DBUtils.getInstance(getApplicationContext());
    ArrayList<BannerData> listData = new ArrayList<BannerData>();
    getSharedPreferences("preference", MODE_PRIVATE);
    dbUtils.insertBannerdata(listData);
  }

  /**
   * Converts the "r" array into MapData rows. The order field is the element's index in the array,
   * and the model is stored as its JSON text. A JSONException in any element ends the method
   * before the insert, so no area rows are written in that call.
   */
  private void parseAreaData(JSONObject areaData) {
    JSONArray jsonArray;
    String _id;
    int order = 0;
    int id = 0;
    JSONObject lrect;
    String name;
    String type;
    String parrent;
    String shop;
    String timeStamp;
    boolean hasLogo = false;
    String mapClass;
    String modelString;
    String positionString;
    String logoRect;
    try {
      jsonArray = areaData.getJSONArray("r");
      ArrayList<MapData> listData = new ArrayList<MapData>();
      if (jsonArray != null) {
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
          JSONObject obj = (JSONObject) jsonArray.get(i);
          order = i;
          _id = obj.getString("_id");
          if (_id != null) {
            // Integer.parseInt throws NumberFormatException, not JSONException. That escapes this
            // method, and on the network path it triggers the asset fallback in loadData.
            id = Integer.parseInt(_id);
          }
          // lrect is null when "_logorect" is not a JSON object. getString below still needs the
          // key to exist, so hasLogo is false only when the key holds a non-object value.
          try {
            lrect = obj.getJSONObject("_logorect");
          } catch (JSONException e) {
            lrect = null;
          }
          name = obj.getString("_name");
          type = obj.getString("_type");
          parrent = obj.getString("_parent");
          shop = obj.getString("_shop");
          timeStamp = obj.getString("_timestamp");
          hasLogo = lrect != null;
          mapClass = obj.getString("___class___");
          modelString = obj.getJSONObject("_model").toString();
          positionString = obj.getString("_uuid");
          logoRect = obj.getString("_logorect");
          MapData data =
              new MapData(order, id, name, type, parrent, shop, timeStamp, hasLogo, mapClass,
                  modelString, positionString, logoRect);
          listData.add(data);
        }
      }
      SharedPreferences preferences = getSharedPreferences("preference", MODE_PRIVATE);
      SharedPreferences.Editor edit = preferences.edit();
      edit.putBoolean("data", true);
      DBUtils dbUtils = DBUtils.getInstance(getApplicationContext());
      // Inserted as one batch after the loop, inside the transaction opened by parseData.
      dbUtils.insertMapdata(listData);
    } catch (JSONException e) {
      Log.e(LOG_TAG, "Error parsing data " + e.getMessage());
    }
  }

  /**
   * Same pattern as the area parser. Each node keeps its array index as order, and its "_position"
   * object is stored as JSON text.
   */
  private void parseNodeData(JSONObject nodeData) {
    JSONArray jsonArray;
    int order = 0;
    int id = 0;
    String type;
    String area;
    String name;
    String timeStamp;
    String nodeClass;
    String positionString;
    String _id;
    try {
      jsonArray = nodeData.getJSONArray("r");
      ArrayList<NodeData> listData = new ArrayList<NodeData>();
      int length = jsonArray.length();
      // jsonArray.length() is called before the null check, but getJSONArray throws rather than
      // return null, so the check below does not change the flow.
      Log.d("SplashLoader", "->>parse Object okay ! length :" + length);
      if (jsonArray != null) {
        for (int i = 0; i < length; i++) {
          JSONObject obj = (JSONObject) jsonArray.get(i);
          order = i;
          _id = obj.getString("_id");
          if (_id != null) {
            id = Integer.parseInt(_id);
          }
          name = obj.getString("_name");
          type = obj.getString("_type");
          area = obj.getString("_area");
          timeStamp = obj.getString("_timestamp");
          nodeClass = obj.getString("___class___");
          positionString = obj.getJSONObject("_position").toString();
          NodeData data =
              new NodeData(order, id, type, area, name, timeStamp, nodeClass, positionString);
          listData.add(data);
        }
      }
      SharedPreferences preferences = getSharedPreferences("preference", MODE_PRIVATE);
      SharedPreferences.Editor edit = preferences.edit();
      edit.putBoolean("data", true);
      DBUtils dbUtils = DBUtils.getInstance(getApplicationContext());
      dbUtils.insertNodedata(listData);
    } catch (JSONException e) {
      Log.e(LOG_TAG, "Error parsing data " + e.getMessage());
    }
  }

  /**
   * Walks the node-type array. The getString calls make "_name", "_timestamp" and "___class___"
   * required, because a missing key throws and ends the loop. Icons flagged by "_hasIcon" are
   * requested by "_id" on the network path only.
   */
  private void parseNodeTypeData(JSONObject nodeTypeData) {
    JSONArray jsonArray;
    try {
      jsonArray = nodeTypeData.getJSONArray("r");
      ArrayList<NodeData> listData = new ArrayList<NodeData>();
      int length = jsonArray.length();
      if (jsonArray != null) {
        for (int i = 0; i < length; i++) {
          JSONObject obj = (JSONObject) jsonArray.get(i);
          obj.getString("_name");
          obj.getString("_timestamp");
          obj.getString("___class___");
          boolean hasIcon = obj.getBoolean("_hasIcon");
          if (hasIcon) {
        	  if (isFromNetWork) {
        		  // A new fetcher is created for each icon, with the same loading image as the
        		  // shop downloads.
        		  ImageFetcher mImageWorker = new ImageFetcher(this, 600, 400);
        		  mImageWorker.setLoadingImage(R.drawable.banner_main);
        		  mImageWorker.processNtIcon(obj.getString("_id"));
        	  }
          }
        }
      }
      SharedPreferences preferences = getSharedPreferences("preference", MODE_PRIVATE);
      SharedPreferences.Editor edit = preferences.edit();
      edit.putBoolean("data", true);
      DBUtils dbUtils = DBUtils.getInstance(getApplicationContext());
      dbUtils.insertNodedata(listData);
    } catch (JSONException e) {
      Log.e(LOG_TAG, "Error parsing data " + e.getMessage());
    }
  }

  /**
   * Builds WayData rows with int node endpoints and weight, while the accessible weight is kept as
   * a string. Here a JSONException is caught without logging, and no rows from that call are
   * inserted.
   */
  private void parseWayData(JSONObject wayData) {
    JSONArray jsonArray;
    int order = 0;
    int id = 0;
    int nodeBegin = 0;
    int nodeEnd = 0;
    boolean bidirectional = false;
    boolean accessible = false;
    int weight = 0;
    String accessibleWeight;
    String timeStamp;
    String wayClass;
    try {
      jsonArray = wayData.getJSONArray("r");
      ArrayList<WayData> listData = new ArrayList<WayData>();
      int length = jsonArray.length();

      if (jsonArray != null) {
        for (int i = 0; i < length; i++) {
          JSONObject obj = (JSONObject) jsonArray.get(i);
          order = i;
          String _id = obj.getString("_id");
          if (_id != null) {
            id = Integer.parseInt(_id);
          }
          nodeBegin = obj.getInt("_nodeBegin");
          nodeEnd = obj.getInt("_nodeEnd");
          bidirectional = obj.getBoolean("_bidirectional");
          accessible = obj.getBoolean("_accessible");
          weight = obj.getInt("_weight");
          accessibleWeight = obj.getString("_accessibleWeight");
          timeStamp = obj.getString("_timestamp");
          wayClass = obj.getString("___class___");
          WayData data =
              new WayData(order, id, nodeBegin, nodeEnd, bidirectional, accessible, weight,
                  accessibleWeight, timeStamp, wayClass);
          listData.add(data);
        }
      }
      SharedPreferences preferences = getSharedPreferences("preference", MODE_PRIVATE);
      SharedPreferences.Editor edit = preferences.edit();
      edit.putBoolean("data", true);
      DBUtils dbUtils = DBUtils.getInstance(getApplicationContext());
      dbUtils.insertWaydata(listData);
    } catch (JSONException e) {
    }
  }

  /**
   * Builds ShopData rows. type is the first entry of "_type", or "" when the array is empty.
   * Payment and opening hours are kept as JSON text. Icon and gray-logo images are requested per
   * shop on the network path, using the built ShopData.
   */
  private void parseShopData(JSONObject shopData) {
    JSONArray jsonArray;
    try {
      jsonArray = shopData.getJSONArray("r");
      ArrayList<ShopData> listData = new ArrayList<ShopData>();
      int length = jsonArray.length();
      if (jsonArray != null) {
        for (int i = 0; i < length; i++) {
          JSONObject obj = (JSONObject) jsonArray.get(i);
          int order = i;
          String _id = obj.getString("_id");
          int id = 0;
          if (_id != null) {
            id = Integer.parseInt(_id);
          }

          String name = obj.getString("_name");
          if (name != null) {
            // Uppercasing turns "&amp;" into "&AMP;", so the entity is replaced afterwards; for
            // example "a&amp;b" becomes "A&B".
            name = name.toUpperCase().replace("&AMP;", "&");
          }

          // getJSONArray throws when "_type" is missing or not an array. That error ends the whole
          // shop parse, not just this element.
          JSONArray types = obj.getJSONArray("_type");
          String type = "";
          if (types.length() > 0) {
            type = types.getString(0);
          }
          String description = obj.getString("_description");
          JSONArray jArray1 = obj.getJSONArray("_payment");
          String paymentString = jArray1.toString();
          JSONObject jObj = obj.getJSONObject("_openingHours");
          String openingHours = jObj.toString();
          String phoneNumber = obj.getString("_phonenumber");
          boolean hasPicture = obj.getBoolean("_haspicture");
          boolean hasIcon = obj.getBoolean("_haslogo");
          boolean hasGrayLogo = obj.getBoolean("_hasgraylogo");
          String timeStamp = obj.getString("_timestamp");
          String shopClass = obj.getString("___class___");
          ShopData data =
              new ShopData(order, id, name, type, description, paymentString, openingHours,
                  timeStamp,
                  phoneNumber, hasPicture, hasIcon, hasGrayLogo, shopClass);
          listData.add(data);
          // The download needs the ShopData built above, so it comes after the object is added to
          // the list.
          if (hasIcon) {
        	  if (isFromNetWork) {
        		  ImageFetcher mImageWorker = new ImageFetcher(this, 600, 400);
        		  mImageWorker.setLoadingImage(R.drawable.banner_main);
        		  ImageFetcher.downloadIconBitmapNoCookie(this, data);
        	  }
          }
          if (hasGrayLogo) {
        	  if (isFromNetWork) {
        		  ImageFetcher mImageWorker = new ImageFetcher(this, 600, 400);
        		  mImageWorker.setLoadingImage(R.drawable.banner_main);
        		  ImageFetcher.downloadGrayLogoBitmapNoCookie(this, data);
        	  }
          }
        }
      }
      SharedPreferences preferences = getSharedPreferences("preference", MODE_PRIVATE);
      SharedPreferences.Editor edit = preferences.edit();
      edit.putBoolean("data", true);
      DBUtils dbUtils = DBUtils.getInstance(getApplicationContext());
      dbUtils.insertShopdata(listData);
    } catch (JSONException e) {
      Log.e(LOG_TAG, "Error parsing shopdata " + e.getMessage());
    }
  }

  /**
   * Builds ShopTypeData rows from id, name, timestamp and class. Any JSONException is caught
   * silently, and no rows from that call are inserted.
   */
  private void parseShopTypeData(JSONObject shopTypeData) {
    JSONArray jsonArray;
    int order = 0;
    int id = 0;
    String name;
    String timeStamp;
    String shopTypeClass;
    String _id;
    try {
      jsonArray = shopTypeData.getJSONArray("r");
      ArrayList<ShopTypeData> listData = new ArrayList<ShopTypeData>();
      int length = jsonArray.length();
      if (jsonArray != null) {
        for (int i = 0; i < length; i++) {
          JSONObject obj = (JSONObject) jsonArray.get(i);
          order = i;
          _id = obj.getString("_id");
          if (_id != null) {
            id = Integer.parseInt(_id);
          }
          name = obj.getString("_name");
          timeStamp = obj.getString("_timestamp");
          shopTypeClass = obj.getString("___class___");
          ShopTypeData data =
              new ShopTypeData(order, id, name, timeStamp, shopTypeClass);
          listData.add(data);
        }
      }
      SharedPreferences preferences = getSharedPreferences("preference", MODE_PRIVATE);
      SharedPreferences.Editor edit = preferences.edit();
      edit.putBoolean("data", true);
      DBUtils dbUtils = DBUtils.getInstance(getApplicationContext());
      dbUtils.insertShopTypeData(listData);
    } catch (JSONException e) {
    }
  }

  /**
   * Unlike the area, node, way and shop parsers, a bad event is skipped on its own. With 5 events
   * where the 3rd lacks "_dateEnd", the other 4 are inserted. A NumberFormatException from "_id"
   * is not caught here and still ends the whole parse.
   */
  private void parseEventData(JSONObject eventData) {
    JSONArray jsonArray;
    try {
      jsonArray = eventData.getJSONArray("r");
      ArrayList<EventData> listData = new ArrayList<EventData>();
      int length = jsonArray.length();
      if (jsonArray != null) {
        for (int i = 0; i < length; i++) {
          try {
            JSONObject obj = (JSONObject) jsonArray.get(i);
            int order = i;
            String _id = obj.getString("_id");
            int id = 0;
            if (_id != null) {
              id = Integer.parseInt(_id);
            }
            String name = obj.getString("_name");
            String description = obj.getString("_description");
            String dateBegin = obj.getString("_dateBegin");
            String dateEnd = obj.getString("_dateEnd");
            boolean hasPicture = obj.getBoolean("_haspicture");
            String timeStamp = obj.getString("_timestamp");
            String eventClass = obj.getString("___class___");
            EventData data =
                new EventData(order, id, name, description, dateBegin, dateEnd, timeStamp,
                    eventClass, hasPicture);
            listData.add(data);
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      }
      SharedPreferences preferences = getSharedPreferences("preference", MODE_PRIVATE);
      SharedPreferences.Editor edit = preferences.edit();
      edit.putBoolean("data", true);
      DBUtils dbUtils = DBUtils.getInstance(getApplicationContext());
      dbUtils.insertEventData(listData);
    } catch (JSONException e) {
    }

  }

  /**
   * Builds ScoreData rows with a per-element catch, like events. Note that the constructor takes
   * name, id, order in that order, unlike the other models.
   */
  private void parseScoreData(JSONObject scoreData) {
    int order = 0;
    // id lives outside the loop, so each element's value overwrites the previous one rather than
    // starting from 0.
    int id = 0;
    String name;
    String fbid;
    String scoreClass;
    JSONObject obj = null;
    String _id;
    try {
      DBUtils dbUtils = DBUtils.getInstance(getApplicationContext());
      JSONArray jsonArray = scoreData.getJSONArray("r");
      ArrayList<ScoreData> listData = new ArrayList<ScoreData>();
      int length = jsonArray.length();
      if (jsonArray != null) {
        for (int i = 0; i < length; i++) {
          try {
            obj = (JSONObject) jsonArray.get(i);
            order = i;
            _id = obj.getString("_id");
            if (_id != null) {
              id = Integer.parseInt(_id);
            }
            int score = 0;
            name = obj.getString("_name");
            String _score = null;
            // "_score" is optional. When it is missing, getString throws, _score stays null and
            // the score stays 0.
            try {
              _score = obj.getString("_score");
            } catch (Exception e) {
            }
            if (_score != null) {
              score = Integer.parseInt(_score);
            }
            fbid = obj.getString("_fbid");
            scoreClass = obj.getString("___class___");
            ScoreData data = new ScoreData(name, id, order, scoreClass, score, fbid);
            listData.add(data);
          } catch (JSONException e) {
            e.printStackTrace();
            // obj is the element that failed. If jsonArray.get itself threw, it still holds the
            // previous element, or null on the first one.
            Log.e("arkad", obj.toString());
          }
        }
      }
      SharedPreferences preferences = getSharedPreferences("preference", MODE_PRIVATE);
      SharedPreferences.Editor edit = preferences.edit();
      edit.putBoolean("data", true);
      // The batch insert runs after every element has been tried, so skipped elements do not block
      // the rest.
      dbUtils.insertScoreData(listData);
    } catch (JSONException e) {
    }
  }
}
