/*
 * Replacement for KJFrame (org.kymjs.kjframe) written for this project: the image cache; only
 * clearing it is used.
 */
package org.kymjs.kjframe;

import java.io.File;

import org.kymjs.kjframe.utils.FileUtils;

public class KJBitmap {

    /** Folder of the disk cache, below the external storage root. */
    public static final String CACHE_PATH = "KJLibrary/cache";

    /** Deletes every file of the disk cache folder (the folder itself stays). */
    public void cleanCache() {
        File dir = new File(FileUtils.getSDCardPath(), CACHE_PATH);
        deleteContents(dir);
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                deleteContents(f);
            }
            f.delete();
        }
    }
}
