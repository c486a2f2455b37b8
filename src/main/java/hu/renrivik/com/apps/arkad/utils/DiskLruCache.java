package hu.renrivik.com.apps.arkad.utils;

import android.content.Context;

import java.io.File;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A folder of files, one per key. Opening it deletes the least recently written files while the
 * folder is larger than its maximum size.
 */
public class DiskLruCache {
	private static final String CACHE_FILENAME_PREFIX = "cache_";
	private final File mCacheDir;

	private DiskLruCache(File cacheDir) {
		mCacheDir = cacheDir;
	}

	public static File getDiskCacheDir(Context context, String uniqueName) {
		return new File(context.getCacheDir(), uniqueName);
	}

	public static DiskLruCache openCache(Context context, File cacheDir, long maxByteSize) {
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		File[] files = cacheDir.listFiles();
		if (files != null) {
			long size = 0;
			for (File f : files) {
				size += f.length();
			}
			Arrays.sort(files, new Comparator<File>() {
				public int compare(File a, File b) {
					return Long.compare(a.lastModified(), b.lastModified());
				}
			});
			for (int i = 0; i < files.length && size > maxByteSize; i++) {
				size -= files[i].length();
				files[i].delete();
			}
		}
		return new DiskLruCache(cacheDir);
	}

	/**
	 * The file that holds the key, e.g. "Shop_7_icon" gives <dir>/cache_Shop_7_icon.
	 */
	public String createFilePath(String key) {
		try {
			return mCacheDir.getAbsolutePath() + File.separator + CACHE_FILENAME_PREFIX
					+ URLEncoder.encode(key, "UTF-8");
		} catch (Exception e) {
			return mCacheDir.getAbsolutePath() + File.separator + CACHE_FILENAME_PREFIX
					+ key.hashCode();
		}
	}

	/**
	 * A key is present when its file is on disk.
	 */
	public boolean containsKey(String key) {
		return new File(createFilePath(key)).exists();
	}
}
