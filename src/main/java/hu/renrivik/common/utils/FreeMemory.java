/*
 * Static helpers that estimate free heap, for image-decoding decisions, and free external storage.
 */
package hu.renrivik.common.utils;

import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;

import java.text.DecimalFormat;

public class FreeMemory {
	
	public static void logHeap(String where) {

	    Double allocated = new Double(Debug.getNativeHeapAllocatedSize())/new Double((1024.0));
	    Double available = new Double(12.0)*1024.0;
	    Double free = (available-allocated);

	    DecimalFormat df = new DecimalFormat();
	    df.setMaximumFractionDigits(0);
	    df.setMinimumFractionDigits(0);

	}



	public static double getFree() {
		Runtime rt = Runtime.getRuntime();

		Debug.MemoryInfo mi = new Debug.MemoryInfo();
		Debug.getMemoryInfo(mi);
		// The budget is a fifth of the max heap in KB minus private dirty KB, then divided by
		// 1000: a 64,000,000 byte max and 8000 KB dirty give (12800 - 8000) / 1000 = 4.8. It can
		// go negative.
		float free = (rt.maxMemory() / 1000) * 0.2f; // KB
		free -=  mi.getTotalPrivateDirty();

		
		return (free / 1000.0);
	}

	public static long getAvailableExternalMemory() {
	    StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
	    // Casts before multiplying so large volumes don't overflow int; the result is in whole
	    // MiB, rounded down.
	    long bytesAvailable = (long)stat.getBlockSize() *(long)stat.getAvailableBlocks();
	    long megAvailable = bytesAvailable / 1048576;

	    return megAvailable;
	} 	
}
