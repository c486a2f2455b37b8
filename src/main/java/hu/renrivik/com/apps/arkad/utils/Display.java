package hu.renrivik.com.apps.arkad.utils;

import android.util.DisplayMetrics;
import android.util.Log;

/**
 * Estimates the screen diagonal in inches
 */
public class Display {
	public static double screensize = 4;// fallback

	public static double getUsableDisplaySize(DisplayMetrics dm){
		//pix density for logs
		Log.i("arkad","Display is: "+dm.widthPixels+"x"+dm.heightPixels+"@"+dm.densityDpi+" ("+dm.density+")");

		// Pixel diagonal over dpi gives inches, e.g. 480x800 at 240 dpi: sqrt(870400) = 933, / 240
		// = 3.89, rounded to 3.9.
		double usablediagsqpix = dm.heightPixels*dm.heightPixels+dm.widthPixels*dm.widthPixels;
		double usablediagpix = Math.sqrt(usablediagsqpix);
		int hotpix = dm.densityDpi;
		double usablediainch = usablediagpix/hotpix;
		
		// round to one decimal
		usablediainch = Math.round(usablediainch*10.0)/10.0;

		screensize = usablediainch;//save it for later too
		return usablediainch;

	}

}
