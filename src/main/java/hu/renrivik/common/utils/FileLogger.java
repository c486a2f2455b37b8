/*
 * Appends timestamped lines to a per-tag log file in a logs folder under the app's files
 * directory, through one shared instance. Each getInstance call rebinds that instance to the new
 * context and tag, so every holder then writes to the file of the latest tag.
 */
package hu.renrivik.common.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;

public class FileLogger {
	private Context ctx;
	private File f;
	private String tag;
	private static FileLogger instance;
	
	public static FileLogger getInstance(Context c, String t) {
		
		if (null == instance) {
			instance = new FileLogger(c,t);
		} else {
			instance.setParams(c, t);
		}
		
		return instance;
	}
	
	private FileLogger(Context c, String t) {
		super();
		setParams(c, t);
	}

	private void setParams(Context c, String t) {
		ctx = c;
		tag = t;
		f = getLogFile(c, t);
	}

	public void i (String msg) {
		// Writes nothing when the file is missing or not writable; write errors are printed, not
		// thrown.
		if (null != f && f.isFile() && f.canWrite()) {
			try {
				String s = "[" + DateFormat.getDateTimeInstance().format(new Date()) + "] " + msg + "\n";
				Filetools.appendStringToFile(f, s);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	public static File getLogFile (Context ctx, String tag) {
		// A null or empty tag goes to default.log.
		String s = TextUtils.isEmpty(tag) ? "default" : tag;
		File filesdir = Filetools.getFilesDir(ctx);
		File logs = new File(filesdir.getAbsolutePath()+"/logs/");
		logs.mkdirs();
		
		File logfile = new File(logs.getAbsolutePath()+"/"+s+".log");
		
		if (!logfile.exists()) {
			try {
				logfile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return logfile;
	}
}
