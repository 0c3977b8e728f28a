package air.com.fltrp.unischool.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * API-level dependent calls.
 */
public class MethodsCompat {

	/**
	 * The app's cache folder on external storage. When the storage is not available the usual
	 * path is returned all the same (it then does not exist).
	 */
	public static File getExternalCacheDir(Context context) {
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = new File(Environment.getExternalStorageDirectory(), "Android/data/"
					+ context.getPackageName() + "/cache");
		}
		return dir;
	}
}
