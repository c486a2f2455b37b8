/*
 * Static helpers that return the app's private files directory and append text to a file.
 */
package hu.renrivik.common.utils;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Filetools {

	/**
	 * The app's private files directory.
	 */
	public static File getFilesDir(Context context) {
		return context.getFilesDir();
	}

	public static void appendStringToFile(File f, String s) throws IOException {
		// Opening in append mode keeps earlier content, and the finally block closes the writer
		// even when the write throws.
		FileWriter writer = new FileWriter(f, true);
		try {
			writer.write(s);
		} finally {
			writer.close();
		}
	}
}
