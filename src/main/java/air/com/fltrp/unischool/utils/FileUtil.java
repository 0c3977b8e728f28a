/*
 * Sums file sizes under a directory tree, and turns a byte count into a megabyte string with two
 * decimals.
 */
package air.com.fltrp.unischool.utils;

import java.io.File;
import java.text.DecimalFormat;

public class FileUtil {
    // 计算文件夹下的文件大小
    // @param dir指定的文件夹
    // @return 返回文件夹中文件的大小
    public static long getDirSize(File dir) {
        if (dir == null) {
            return 0;
        }
        if (!dir.isDirectory()) {
            return 0;
        }
        long dirSize = 0;
        File[] files = dir.listFiles();
        // A directory that cannot be listed counts as 0 bytes too.
        if (files == null) {
            return dirSize;
        }
        for (File file : files) {
            if (file.isFile()) {
                dirSize += file.length();
            } else if (file.isDirectory()) {
                // Adds the subdirectory entry's own length before its contents, so the total
                // includes whatever File.length reports for each directory.
                dirSize += file.length();
                dirSize += getDirSize(file); // 递归调用继续统计
            }
        }
        return dirSize;
    }
    
    
    /**
     * 格式化单位M
     */
    public static String formatFileSize(long size) {
    	DecimalFormat df = new DecimalFormat("#0.00");
    	// Divides by 1024*1024, so 1572864 bytes gives "1.50M".
    	return df.format((double) size / 1048576) + "M";
    }
}
