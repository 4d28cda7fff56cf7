/*
 * Base for storage helpers, giving subclasses the primary external storage path and a static
 * total-size query.
 */
package com.alsatec.tools.storage;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.util.Map;

public abstract class BaseStorage {
    private static Map<String, String> envVars = System.getenv();
    protected String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * Size in bytes is block size times block count from StatFs; for example 4096 × 1,000,000
     * gives 4,096,000,000. Any exception, such as a path StatFs cannot stat, is printed and 0 is
     * returned.
     */
    public static Long getTotalSize(String path) {
        Long size = 0L;

        try {
            StatFs stat = new StatFs(path);
            // API 18以上才有long版本的API
            boolean gt18 = Build.VERSION.SDK_INT >= 18;
            long userBlockSize = gt18 ? stat.getBlockSizeLong() : stat.getBlockSize();
            long blockCount = gt18 ? stat.getBlockCountLong() : stat.getBlockCount();
            // Both operands are long, so the int values from the older API are widened before
            // multiplying.
            size = userBlockSize * blockCount;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return size;
    }
}
