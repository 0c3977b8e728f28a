/*
 * Replacement for KJFrame (org.kymjs.kjframe) written for this project: access to the shared
 * image loader whose disk cache lives in <external storage>/KJLibrary/cache.
 */
package org.kymjs.kjframe;

public final class Core {

    private static KJBitmap kjBitmap;

    private Core() {
    }

    public static synchronized KJBitmap getKJBitmap() {
        if (kjBitmap == null) {
            kjBitmap = new KJBitmap();
        }
        return kjBitmap;
    }
}
