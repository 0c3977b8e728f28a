/*
 * Replacement for KJFrame (org.kymjs.kjframe) written for this project: file helpers.
 */
package org.kymjs.kjframe.utils;

import android.os.Environment;

public final class FileUtils {

    private FileUtils() {
    }

    /** Absolute path of the external storage root. */
    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
