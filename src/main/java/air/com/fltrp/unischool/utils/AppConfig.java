/*
 * Keeps app settings in a properties file and hands out one shared instance through getAppConfig.
 * Each get rereads the whole file. remove loads it the same way, drops the given keys and writes
 * the rest back.
 */
package air.com.fltrp.unischool.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * App settings kept as a properties file ("config" in the app's private config folder).
 */
public class AppConfig {

	/**
	 * Used both as the private folder name passed to getDir and as the file name inside it.
	 */
	private static final String APP_CONFIG = "config";
	private static AppConfig appConfig;
	private File file;

	private AppConfig(Context context) {
		file = new File(context.getApplicationContext().getDir(APP_CONFIG, Context.MODE_PRIVATE),
				APP_CONFIG);
	}

	/**
	 * The context matters only on the first call; later calls return the instance built then,
	 * whatever context they pass.
	 */
	public static synchronized AppConfig getAppConfig(Context context) {
		if (appConfig == null) {
			appConfig = new AppConfig(context);
		}
		return appConfig;
	}

	/** All stored properties; empty when the file does not exist yet. */
	public synchronized Properties get() {
		Properties props = new Properties();
		if (file.exists()) {
			FileInputStream in = null;
			try {
				in = new FileInputStream(file);
				props.load(in);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				close(in);
			}
		}
		return props;
	}

	public synchronized void remove(String... key) {
		// Reentrant: get is synchronized on the same instance, so the read and the rewrite form
		// one step for other callers.
		Properties props = get();
		for (String k : key) {
			props.remove(k);
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			props.store(out, null);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
