package air.com.fltrp.unischool.utils;

import android.content.Context;

import java.io.File;

/**
 * Clears the app's stored data for the settings screen's "clear cache".
 */
public class DataCleanManager {

	/** 清除内部缓存 (/data/data/<package>/cache) */
	public static void cleanInternalCache(Context context) {
		deleteFilesByDirectory(context.getCacheDir());
	}

	/** 清除数据库 (/data/data/<package>/databases) */
	public static void cleanDatabases(Context context) {
		deleteFilesByDirectory(context.getDatabasePath("x").getParentFile());
	}

	/** 清除SharedPreference (/data/data/<package>/shared_prefs) */
	public static void cleanSharedPreference(Context context) {
		deleteFilesByDirectory(new File(context.getFilesDir().getParentFile(), "shared_prefs"));
	}

	/** Deletes the directory with everything below it. */
	public static void deleteDirectory(File directory) {
		if (directory == null || !directory.exists()) {
			return;
		}
		deleteFilesByDirectory(directory);
		directory.delete();
	}

	/** Deletes the contents of the directory, keeping the directory itself. */
	private static void deleteFilesByDirectory(File directory) {
		if (directory == null || !directory.isDirectory()) {
			return;
		}
		File[] files = directory.listFiles();
		if (files == null) {
			return;
		}
		for (File item : files) {
			if (item.isDirectory()) {
				deleteDirectory(item);
			} else {
				item.delete();
			}
		}
	}
}
