/*
 * Downloads images into an on-disk cache under the app's files directory and decodes them into
 * bitmaps, shrinking them when the heap runs short. downloadBitmap is the shared step: it maps a
 * URL to a file in the folder given at construction and fetches only on a cache miss.
 * processBitmap decodes on the calling thread. setImage runs the same download and decode in an
 * AsyncTask, optionally scales the result to a width through resize, and sets it on the given
 * ImageView. Free memory is read from FreeMemory.getFree, roughly in megabytes.
 */
package hu.renrivik.common.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import hu.renrivik.common.utils.Filetools;
import hu.renrivik.common.utils.FreeMemory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageFetcherWx {
	
	private static final String TAG = "ImageFetcher";
	private static final int HTTP_CACHE_SIZE = 10 * 1024 * 1024; // 10MB
	public static final String HTTP_CACHE_DIR = "http";
	private ImageView bmImage;
	private String folder = "default";
	private Context mContext;
	
	public ImageFetcherWx(Context context, String _folder) {
		init(context, _folder);
	}
	
	private void init(Context context, String _folder) {
		mContext = context;
		folder = _folder;
		// The check only logs when no network is up; construction goes on and later downloads are
		// still attempted.
		checkConnection(context);
		
	}

	private void checkConnection(final Context context) {
	    final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    final NetworkInfo networkInfo = cm.getActiveNetworkInfo();
	    if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
	        Log.e(TAG, "checkConnection - no connection found");
	    }
	}

    public Bitmap processBitmap(String data) {
    	File f = downloadBitmap(mContext, data, folder);
    	Bitmap bitmap = null;
    	
        if (f != null) {
            BitmapFactory.Options opt0 = new BitmapFactory.Options();
            BitmapFactory.Options opts = new BitmapFactory.Options();
            float freemem = (float) FreeMemory.getFree();
            if (freemem < 14) { // low memory: subsample large images
    			opt0.inJustDecodeBounds = true;
            	BitmapFactory.decodeFile(f.getAbsolutePath(), opt0);
            	// Estimate at 2 bytes per pixel, in KB: 2000x1500 gives 6000 KB; with 12 MB free,
            	// 6000/200 = 30 exceeds 12, so inSampleSize becomes ceil(6000/10/12) = 50.
            	float size = opt0.outHeight * opt0.outWidth * 2 / 1000f; // KB
            	if ((size / 200) > freemem) {
            		opts.inSampleSize = (int) Math.ceil(size / 10 / freemem);
            		// In this branch pixels also drop to 2 bytes each, which setImage does not do.
            		opts.inPreferredConfig = Bitmap.Config.RGB_565;
            	}
            }
            // Decodes with default options unless the low-memory branch set sampling; a file that
            // can't be decoded yields null.
            bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), opts);
        }
        
        return bitmap;
    }
    
	/**
	 * Each call's result lands on the view passed with it, also when calls overlap.
	 */
	public void setImage(final ImageView bmImage, String id, final int resize) {
		this.bmImage = bmImage;
		
		AsyncTask<String, Void, Bitmap> mLoadData = new AsyncTask<String, Void, Bitmap>() {
			   @Override
			   protected Bitmap doInBackground(String... urls) {
			       String urldisplay = urls[0];
			       Bitmap img = null;
			       
					File f = downloadBitmap(mContext, urldisplay, folder);
	                if (f != null && f.isFile() && f.canRead()) {
	                	Log.i("westend-imgf", "setting: " + urls[0]);
	                    BitmapFactory.Options opt0 = new BitmapFactory.Options();
	                    BitmapFactory.Options opts = new BitmapFactory.Options();

	                    // Check the memory before process the image
	                    float freemem = (float) FreeMemory.getFree();
	                    // Under 9 MB the task gives up and the view keeps its current image.
	                    if (freemem < 9) { // do not process bitmap
	                    	return null;
	                    } else if (freemem < 14) { // low memory: subsample large images
	            			opt0.inJustDecodeBounds = true;
	                    	BitmapFactory.decodeFile(f.getAbsolutePath(), opt0);
	                    	float size = opt0.outHeight * opt0.outWidth * 2 / 1000f; // KB
	                    	if ((size / 200) > freemem) {
	                    		opts.inSampleSize = (int) Math.ceil(size / 10 / freemem);
	                    	}
	                    }
	                    img = BitmapFactory.decodeFile(f.getAbsolutePath(), opts);
	                }
	                
	                // resize also runs when decoding failed; it passes null back unchanged.
	                if (resize > 0) {
	                	img = resize(img, resize);
	                }

			       
			       return img;
			   }

			   @Override
			   protected void onPostExecute(Bitmap result) {
				   // Runs on the UI thread; a null result leaves the view untouched.
				   if (bmImage != null && result != null) {
					   bmImage.setImageBitmap(result);
				   }
			   }
		}; 
		
		mLoadData.execute(id);
		
	}

	public Bitmap resize(Bitmap img, int new_width) {
		Log.i("arkad-imgf", "Resizing to "+new_width+"x");
		Bitmap resized = img;
		// Scales both sides by new_width/w to keep the aspect ratio, rounding up: 800x600 to 400
		// gives a ratio of 0.5 and 400x300.
		if (new_width > 0 && img != null) {
           int w = img.getWidth();
           int h = img.getHeight();
           float ratioX = new_width / ((float) w);
           int newHeight = (int) Math.ceil(h*ratioX);
           int newWidth = (int) Math.ceil(w*ratioX);

           resized = Bitmap.createScaledBitmap(img, newWidth, newHeight, false);

           // The input bitmap is unusable after this call; callers must keep only the returned
           // one.
           img.recycle(); // Free original image memory
		}
		
		return resized;
	}
	

    public static File downloadBitmap(Context context, String urlString, String folder) {
    	String tmp [] = urlString.split("/");
    	String filename;
    	

    	// Only the part after the last slash names the file, with query characters removed:
    	// .../img/a.jpg?w=10&h=5 becomes a.jpgw10h5, so URLs sharing that last part share one
    	// cache file.
    	if (tmp[tmp.length-1].contains("?")) {
			filename = tmp[tmp.length-1].replace("?", "")
					.replace("=", "")
					.replace("&", "")
    				.replace("%", "");
    	} else { 
			filename = tmp[tmp.length-1];
    	}
    	
        HttpURLConnection urlConnection = null;
        BufferedOutputStream out = null;
        File cacheFile = null;

        // Without a readable files directory nothing is fetched and null is returned.
        if (Filetools.getFilesDir(context) != null && Filetools.getFilesDir(context).canRead()) {
        	File fldr = new File(Filetools.getFilesDir(context), folder);
        	if (!fldr.exists()) {
        		fldr.mkdirs();
        	}
        	
        	cacheFile = new File(Filetools.getFilesDir(context).getAbsolutePath(),folder+"/"+ filename);
        	
        	// IMAGE IS EXISTS, DO NOT DOWNLOAD
        	if (cacheFile.canRead() && cacheFile.length() > 0) {
        		return cacheFile;
        	}

	        try {
	        	if (!cacheFile.exists()) {
	        		cacheFile.createNewFile();
	        	}
	            final URL url = new URL(urlString);
	            urlConnection = (HttpURLConnection) url.openConnection();
	            final InputStream in = new BufferedInputStream(urlConnection.getInputStream());
	            out = new BufferedOutputStream(new FileOutputStream(cacheFile));
	
	            int aread = -1 ;
	            // Copies one byte at a time; the buffered streams keep this from reaching the
	            // network or disk per byte.
	            while ((aread = in.read()) != -1) {
	                out.write(aread);
	            }
	        } catch (final IOException e) {
	            Log.e(TAG, "Error in downloadBitmap1 - " + e);
	            // Null tells callers the download failed; the part written is no cache hit later.
	            cacheFile.delete();
	            cacheFile = null;
	        } finally {
	            // Runs on success and failure alike, so the connection and file stream are
	            // released either way.
	            if (urlConnection != null) {
	                urlConnection.disconnect();
	            }
	            if (out != null) {
	                try {
	                    out.close();
	                } catch (final IOException e) {
	                    Log.e(TAG, "Error in downloadBitmap2 - " + e);
	                    // the last bytes never reached the file
	                    if (cacheFile != null) {
	                        cacheFile.delete();
	                        cacheFile = null;
	                    }
	                }
	            }
	        }
        } 
        
        return cacheFile;
    }
    
}
