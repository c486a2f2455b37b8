/*
 * Estimates memory headroom from the Java runtime and the Android Debug API.
 */
package hu.renrivik.com.apps.arkad.utils;

import android.os.Debug;

import java.text.DecimalFormat;

public class FreeMemory {

	 public static void logHeap(String Tag) {
			// Native heap bytes become KiB and are compared with 12 MiB, also in KiB (12288).
			Double allocated = new Double(Debug.getNativeHeapAllocatedSize()) / 1024.0;
			Double available = Double.valueOf(12 * 1024);
			Double free = available.doubleValue() - allocated.doubleValue();
			DecimalFormat df = new DecimalFormat();
			df.setMaximumFractionDigits(0);
			df.setMinimumFractionDigits(0);
		}

	 
	 public static double getFree(){
			Runtime rt = Runtime.getRuntime();			
			Debug.MemoryInfo mi = new Debug.MemoryInfo();
			Debug.getMemoryInfo(mi);
			
			long heapsize = rt.maxMemory()/1000;
			// maxMemory 64,000,000 gives 64,000; times 1.2 is 76,800; minus 30,000 private dirty
			// is 46,800; divided by 1000 gives 46.8.
			double percentage = (heapsize*1.2f - mi.getTotalPrivateDirty())/1000.0;
			return percentage;
	}	
}
