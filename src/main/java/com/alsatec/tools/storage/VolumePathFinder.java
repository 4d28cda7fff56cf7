/*
 * Lists mounted volume roots by calling StorageManager's getVolumePaths through reflection,
 * keeping only readable directories whose StatFs total size is above zero.
 */
package com.alsatec.tools.storage;

import android.content.Context;
import android.os.storage.StorageManager;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class VolumePathFinder extends BaseStorage {
    public ArrayList<String> findVolumePaths(Context context) {
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        ArrayList<String> pathList = new ArrayList<>();
        try {
            // Reflection is used to reach getVolumePaths; any failure in lookup or invocation is
            // printed and the list built so far is returned, possibly empty.
            Method getVolumePaths = storageManager.getClass().getMethod(
                    "getVolumePaths");
            String paths[] = (String[]) getVolumePaths.invoke(storageManager);

            for (String path : paths) {
                File file = new File(path);

                // getTotalSize returns 0 on error, so a mount StatFs cannot read is dropped along
                // with empty ones.
                if(file.isDirectory() && file.canRead() && getTotalSize(path) > 0){
                    pathList.add(path);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pathList;

    }
}
