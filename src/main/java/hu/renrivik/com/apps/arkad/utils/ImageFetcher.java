package hu.renrivik.com.apps.arkad.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import hu.renrivik.com.apps.arkad.APIv2;
import hu.renrivik.com.apps.arkad.model.BannerData;
import hu.renrivik.com.apps.arkad.model.EventData;
import hu.renrivik.com.apps.arkad.model.MapData;
import hu.renrivik.com.apps.arkad.model.NewsData;
import hu.renrivik.com.apps.arkad.model.ShopData;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * please note that this class is somewhat more complex than {@link ImageWorker} (
 * and its subclass {@link ImageResizer}) because it deals with file Download
 * before calling the main {@link ImageWorker#processBitmap(Object)} method. If
 * you just need to process bitmaps that are included in the apk already, please
 * refer to {@link ImageWorker} and {@link ImageResizer} instead.
 */
public class ImageFetcher extends ImageResizer {
	private static final String TAG = "ImageFetcher";
	/**
	 * Shared by every download below: 10 * 1024 * 1024 = 10,485,760 bytes for the http cache
	 * directory.
	 */
	private static final int HTTP_CACHE_SIZE = 10 * 1024 * 1024; // 10MB
	public static final String HTTP_CACHE_DIR = "http";

	public ImageFetcher(Context context, int size_w, int size_h) {
		super(context, size_w, size_h);
		// init runs after the superclass constructor, so the context has been passed up before the
		// connection check.
		init(context);
	}

	public ImageFetcher(Context context, int size) {
		super(context, size);
		init(context);
	}

	
	
	private void init(Context context) {
		checkConnection(context);
	}

	
	


	private void checkConnection(Context context) {
		ConnectivityManager cm =
				(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo != null) {
			networkInfo.isConnectedOrConnecting();
		}
	}

	
	
	/**
	 * The main process method, which will be called by the ImageWorker in the
	 * AsyncTask background thread, OR NOT
	 * 
	 * @param data
	 *            The data to load the bitmap, in this case, a regular http URL
	 * @return The downloaded and resized bitmap
	 */
	public Bitmap processBitmap(String data) {
		File f = downloadBitmap(mContext, data);
		if (f != null) {
			// Return a sampled down version
			return decodeSampledBitmapFromFile(f.toString(), mImageWidth,
					mImageHeight);
		}
		return null;
	}
	
	
	
	
	@Override
	public Bitmap processShopBitmap(ShopData data) {
		File f = downloadShopBitmapNoCookie(mContext, data);
		if (f != null) {
			// Return a sampled down version
			return decodeSampledBitmapFromFile(f.toString(), mImageWidth,
					mImageHeight);
		}
		return null;
	}

	
	
	@Override
	public Bitmap processBannerBitmap(NewsData data) {
		// force is false here, so a cached banner is reused and a miss while offline yields null.
		File f = downloadBannerBitmapNoCookie(mContext, data, false);
		if (f != null) {
			// Return a sampled down version
			return decodeSampledBitmapFromFile(f.toString(), mImageWidth,
					mImageHeight);
		}
		return null;
	}

	
	
	@Override
	public Bitmap processPreviewBitmap(NewsData data) {
		File f = downloadPreviewBitmapNoCookie(mContext, data, false);
		if (f != null) {
			// Return a sampled down version
			return decodeSampledBitmapFromFile(f.toString(), mImageWidth,
					mImageHeight);
		}
		return null;
	}
	
	
	
	/**
	 * Loads the banner image of the given id, from the http cache or from the API.
	 * 
	 * @param data
	 *            The id of the banner
	 * @return The downloaded and resized bitmap
	 */
	public Bitmap processBannerBitmap(String data) {
		File f = downloadBannerBitmapNoCookie(mContext, data);
		if (f != null) {
			// Return a sampled down version
			return decodeSampledBitmapFromFile(f.toString(), mImageWidth,
					mImageHeight);
		}
		return null;
	}
	
	
	
	@Override
	public Bitmap processBannerBitmap(BannerData data) {
		// BannerData is routed to the BannerData overload of downloadPreviewBitmapNoCookie, which
		// caches under the "__banner" key.
		File f = downloadPreviewBitmapNoCookie(mContext, data, false);
		if (f != null) {
			// Return a sampled down version
			return decodeSampledBitmapFromFile(f.toString(), mImageWidth,
					mImageHeight);
		}
		return null;
	}

	
	
	@Override
	public Bitmap processIconBitmap(ShopData data) {
		File f = downloadIconBitmapNoCookie(mContext, data);
		if (f != null) {
			// Return a sampled down version
			return decodeSampledBitmapFromFile(f.toString(), mImageWidth,
					mImageHeight);
		}
		return null;
	}
	
	
	
	/**
	 * Loads the icon for the given node type id, from the http cache or from the API.
	 */
	public Bitmap processNtIcon(String data) {
		File f = downloadNtIconBitmapNoCookie(mContext, data);
		if (f != null) {
			// Return a sampled down version
			return decodeSampledBitmapFromFile(f.toString(), mImageWidth,
					mImageHeight);
		}
		return null;
	}

	
	
	/**
	 * Loads the texture of the given map area; returns null when it is not cached and
	 * downloadmissing is false.
	 */
	public Bitmap processTextureBitmap(MapData data, boolean downloadmissing) {
		// Passing downloadmissing through lets the caller decide whether a cache miss may trigger
		// a fetch.
		File f = downloadTextureBitmapNoCookie(mContext, data, downloadmissing);
		if (f != null) {
			// Return a sampled down version
			return decodeSampledBitmapFromFile(f.toString(), mImageWidth,
					mImageHeight);
		}
		return null;
	}

	
	
	@Override
	public Bitmap processEventBitmap(EventData data) {
		File f = downloadEventBitmapNoCookie(mContext, data);
		if (f != null) {
			// Return a sampled down version
			return decodeSampledBitmapFromFile(f.toString(), mImageWidth,
					mImageHeight);
		}
		return null;
	}
	
	
	
	/**
	 * The main process method, which will be called by the ImageWorker in the
	 * AsyncTask background thread, OR NOT
	 * 
	 * @param data
	 *            The data to load the bitmap, in this case, a regular http URL
	 * @return The downloaded and resized bitmap
	 */
	@Override
	protected Bitmap processBitmap(Object data) {
		// String.valueOf turns a null key into the literal string "null", which then becomes both
		// the URL and the cache key.
		return processBitmap(String.valueOf(data));
	}

	
	
	/*
	 * Cache-related fields and methods.
	 * 
	 * We use a disk cache in which to store downloaded images within the user's
	 * cache directory. This is done rather than storing the Downloaded image in
	 * memory in case it needs to be used again later.
	 */


	/**
	 * Download a bitmap from a URL and write the content to the http cache.
	 * 
	 * @param context
	 * @param urlString
	 *            The URL to fetch
	 * @return The cache file of the URL
	 */
	public static File downloadBitmap(Context context, String urlString) {

		HttpURLConnection urlConnection = null;
		BufferedOutputStream out = null;

		File cache_dir = DiskLruCache.getDiskCacheDir(context, HTTP_CACHE_DIR);

		DiskLruCache cache = DiskLruCache.openCache(context, cache_dir, HTTP_CACHE_SIZE);
		// The file path is derived from the key before the cache lookup, so it is the same path
		// for a hit and for a fresh download.
		File output_file = new File(cache.createFilePath(urlString));

		// The network is used only on a cache miss; a hit returns the existing file path without
		// opening a connection.
		if (!cache.containsKey(urlString)) {

			Utils.disableConnectionReuseIfNecessary();
			try {
				final URL url = new URL(urlString);
				urlConnection = (HttpURLConnection) url.openConnection();
				final InputStream in = new BufferedInputStream(
						urlConnection.getInputStream(), 8192);
				// The file under the cache key is written only after the connection has returned
				// an input stream.
				out = new BufferedOutputStream(new FileOutputStream(output_file), 8192);

				int b;

				while ((b = in.read()) != -1) {
					out.write(b);
				}
				return output_file;

			} catch (final IOException e) {
				// a failed or broken download leaves no file under the key
				Log.e(TAG, "downloadBitmap - " + e);
				output_file.delete();
				return null;
			} finally {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
				if (out != null) {
					try {
						out.close();
					} catch (final IOException e) {
					}
				}
			}
		}
		return output_file;
	}

	
	
	public static File downloadBannerBitmapNoCookie(Context context, String data) {
		File cache_dir = DiskLruCache.getDiskCacheDir(context, HTTP_CACHE_DIR);
		DiskLruCache cache = DiskLruCache.openCache(context, cache_dir, HTTP_CACHE_SIZE);
		
		// The "banner_" prefix keeps banner keys apart from other keys built from the same id,
		// e.g. id "42" is stored under "banner_42".
		String imageName = "banner_"+data;
		File output_file = new File(cache.createFilePath(imageName));
		if (cache.containsKey(imageName)) {
			Log.d(TAG, "downloadBitmap - found in http cache - "+ imageName);
		} else {
			Log.d(TAG, "downloadBitmap - downloading - " + output_file.getPath());

			Utils.disableConnectionReuseIfNecessary();
			APIv2 api = APIv2.getInstance();
			HashMap<String,String> a_params = new HashMap<>();
			a_params.put("a0", "\"Banner\"");
			// "this" carries a JSON object with the id, e.g. id "42" gives {"_id":"42"}; "a0"
			// carries the field name as a quoted JSON string.
			a_params.put("this", "{\"_id\":\""+ data +"\"}");
			JSONObject r = api.fetch("Senso/Db/Wrapper/Network/Location.php?__get", a_params);
			// No online check is made here, so the cache path is returned whether or not
			// decodeImage wrote to it.
			api.decodeImage(r, output_file);
		}
		return output_file;
	}


	
	public static File downloadShopBitmapNoCookie(Context context, ShopData data) {
		File cache_dir = DiskLruCache.getDiskCacheDir(context, HTTP_CACHE_DIR);
		DiskLruCache cache = DiskLruCache.openCache(context, cache_dir, HTTP_CACHE_SIZE);
		
		String imageName = data.toString();
		File output_file = new File(cache.createFilePath(imageName));
		if (!cache.containsKey(imageName)) {
			Utils.disableConnectionReuseIfNecessary();
			APIv2 api = APIv2.getInstance();
			HashMap<String,String> a_params = new HashMap<>();
			a_params.put("this", "{\"_id\":\""+ data.getId() +"\"}");
			a_params.put("a0", "\"Picture\"");
			JSONObject r = api.fetch("Senso/Db/Wrapper/Network/Shop.php?__get", a_params);
			// This is the only variant that skips decodeImage when fetch returns null; the path is
			// still returned.
			if(r != null) api.decodeImage(r, output_file);
		}
		
		return output_file;
	}


	public static File downloadIconBitmapNoCookie(Context context, ShopData data) {
		File cache_dir = DiskLruCache.getDiskCacheDir(context, HTTP_CACHE_DIR);
		DiskLruCache cache = DiskLruCache.openCache(context, cache_dir, HTTP_CACHE_SIZE);
		
		// The suffix gives the logo its own cache entry, separate from the shop picture stored
		// under data.toString() alone.
		String imageName = data.toString()+"_icon";
		File output_file = new File(cache.createFilePath(imageName));
		if (!cache.containsKey(imageName)) {
			if (Utils.isOnline(context)) {
				Utils.disableConnectionReuseIfNecessary();
				APIv2 api = APIv2.getInstance();
				HashMap<String,String> a_params = new HashMap<>();
				a_params.put("this", "{\"_id\":\""+ data.getId() +"\"}");
				a_params.put("a0", "\"Logo\"");
				JSONObject r = api.fetch("Senso/Db/Wrapper/Network/Shop.php?__get", a_params);
				api.decodeImage(r, output_file);
			} else output_file = null;
		}
		return output_file;
	}


	public static File downloadPreviewBitmapNoCookie(Context context, BannerData data, boolean force) {
		File cache_dir = DiskLruCache.getDiskCacheDir(context, HTTP_CACHE_DIR);
		DiskLruCache cache = DiskLruCache.openCache(context, cache_dir, HTTP_CACHE_SIZE);
		
		// The key is the id followed by "__banner", e.g. id 7 gives "7__banner"; the NewsData
		// variants use "_banner" and "_preview" suffixes on type and language instead.
		String imageName = data.getId() +"_"+ "_banner";
		File output_file = new File(cache.createFilePath(imageName));

		// With force set, a cached copy is ignored and the image is fetched again; if the device
		// is offline at that point, null is returned even though a cached file may exist.
		if (!cache.containsKey(imageName) || force) {
			if (Utils.isOnline(context)) {
				Utils.disableConnectionReuseIfNecessary();
				APIv2 api = APIv2.getInstance();
				api.downloadImage(data.getName(), output_file);
			} else output_file = null;
		}
		return output_file;
	}

	
	
	public static File downloadPreviewBitmapNoCookie(Context context, NewsData data, boolean force) {
		File cache_dir = DiskLruCache.getDiskCacheDir(context, HTTP_CACHE_DIR);
		DiskLruCache cache = DiskLruCache.openCache(context, cache_dir, HTTP_CACHE_SIZE);
		
		// Preview and banner for the same news type and language share the prefix and differ only
		// in the suffix, so both can be cached at once.
		String imageName = data.DataType +"_"+ data.lang + "_preview";
		File output_file = new File(cache.createFilePath(imageName));

		if (!cache.containsKey(imageName) || force) {
			if (Utils.isOnline(context)) {
				Utils.disableConnectionReuseIfNecessary();
				APIv2 api = APIv2.getInstance();
				api.downloadImage(data.NewsImage, output_file);
			} else output_file = null;
		}
		return output_file;
	}


	
	public static File downloadBannerBitmapNoCookie(Context context, NewsData data, boolean force) {
		File cache_dir = DiskLruCache.getDiskCacheDir(context, HTTP_CACHE_DIR);
		DiskLruCache cache = DiskLruCache.openCache(context, cache_dir, HTTP_CACHE_SIZE);
		
		String imageName = data.DataType +"_"+ data.lang + "_banner";
		File output_file = new File(cache.createFilePath(imageName));

		if (!cache.containsKey(imageName) || force) {
			if (Utils.isOnline(context)) {
				Utils.disableConnectionReuseIfNecessary();
				APIv2 api = APIv2.getInstance();
				api.downloadImage(data.NewsBannerUrl, output_file);
			} else output_file = null;
		}
		return output_file;
	}

	
	
	@SuppressWarnings("unused")
	public static File downloadGrayLogoBitmapNoCookie(Context context, ShopData data) {
		File cache_dir = DiskLruCache.getDiskCacheDir(context, HTTP_CACHE_DIR);
		DiskLruCache cache = DiskLruCache.openCache(context, cache_dir, HTTP_CACHE_SIZE);
		
		String imageName = data.toString()+"_graylogo";
		File output_file = new File(cache.createFilePath(imageName));
		if (!cache.containsKey(imageName)) {
			if (Utils.isOnline(context)) {
				Utils.disableConnectionReuseIfNecessary();
				APIv2 api = APIv2.getInstance();
				HashMap<String,String> a_params = new HashMap<>();
				a_params.put("this", "{\"_id\":\""+ data.getId() +"\"}");
				a_params.put("a0", "\"GrayLogo\"");
				JSONObject r = api.fetch("Senso/Db/Wrapper/Network/Shop.php?__get", a_params);
				api.decodeImage(r, output_file);
			} else output_file = null;
		}
		return output_file;
	}


	
	public static File downloadNtIconBitmapNoCookie(Context context, String data) {
		File cache_dir = DiskLruCache.getDiskCacheDir(context, HTTP_CACHE_DIR);
		DiskLruCache cache = DiskLruCache.openCache(context, cache_dir, HTTP_CACHE_SIZE);
		
		// Node type icons get their own prefix so their ids do not collide with shop or banner
		// keys, e.g. "nodetype_5_icon".
		String imageName = "nodetype_" + data + "_icon";
		File output_file = new File(cache.createFilePath(imageName));
		if (!cache.containsKey(imageName)) {
			if (Utils.isOnline(context)) {
				Utils.disableConnectionReuseIfNecessary();
				APIv2 api = APIv2.getInstance();
				HashMap<String,String> a_params = new HashMap<>();
				a_params.put("this", "{\"_id\":\""+ data +"\"}");
				a_params.put("a0", "\"Icon\"");
				JSONObject r = api.fetch("Senso/Db/Wrapper/Network/NodeType.php?__get", a_params);
				api.decodeImage(r, output_file);
			} else output_file = null;
		}
		return output_file;
	}


	
	public static File downloadTextureBitmapNoCookie(Context context, MapData data, boolean downloadmissing) {
		File cache_dir = DiskLruCache.getDiskCacheDir(context, HTTP_CACHE_DIR);
		DiskLruCache cache = DiskLruCache.openCache(context, cache_dir, HTTP_CACHE_SIZE);
		
		String imageName = data.toString();
		File output_file = new File(cache.createFilePath(imageName));
		if (!cache.containsKey(imageName)) {
			// With downloadmissing false a cache miss returns null without touching the network,
			// so callers can check for a cached texture on their own.
			if (!downloadmissing) {
				output_file = null; 
			} else {
				Utils.disableConnectionReuseIfNecessary();
				APIv2 api = APIv2.getInstance();
				HashMap<String,String> a_params = new HashMap<>();
				a_params.put("this", "{\"_id\":\""+ data.getId() +"\"}");
				a_params.put("a0", "\"Texture\"");
				JSONObject r = api.fetch("Senso/Db/Wrapper/Network/Area.php?__get", a_params);
				api.decodeImage(r, output_file);
			}
		}
		return output_file;
	}


	public static File downloadEventBitmapNoCookie(Context context, EventData data) {
		File cache_dir = DiskLruCache.getDiskCacheDir(context, HTTP_CACHE_DIR);
		DiskLruCache cache = DiskLruCache.openCache(context, cache_dir, HTTP_CACHE_SIZE);
		
		String imageName = data.toString();
		File output_file = new File(cache.createFilePath(imageName));
		// Events are keyed by data.toString() with no suffix, and the path is returned without an
		// online check.
		if (!cache.containsKey(imageName)) {
			Utils.disableConnectionReuseIfNecessary();
			APIv2 api = APIv2.getInstance();
			HashMap<String,String> a_params = new HashMap<>();
			a_params.put("this", "{\"_id\":\""+ data.getId() +"\"}");
			a_params.put("a0", "\"Picture\"");
			JSONObject r = api.fetch("Senso/Db/Wrapper/Network/Event.php?__get", a_params);
			api.decodeImage(r, output_file);
		}
		return output_file;
	}
}
