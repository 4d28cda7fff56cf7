/*
 * Fixed paths for a hidden .GalleryVault tree under the primary external storage, creation of
 * those folders with .nomedia markers, and classification of mounted volumes by type codes 10, 11
 * and 12. Volume paths come from VolumePathFinder and are cached in cachedVolumes on first use;
 * getVolumePath returns the first cached volume whose type matches. buildPath and relativePath
 * convert between absolute paths and paths relative to a volume root. Classification uses
 * substring checks against the primary storage path and environment variables.
 */
package com.alsatec.tools.storage;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public class StorageUtils {

    public static final String externalStorageRoot = Environment.getExternalStorageDirectory().getPath();
    private static Map<String, String> envVars = System.getenv();

    /**
     * With a root of /sdcard, this is /sdcard/.GalleryVault and every folder below is nested
     * inside it.
     */
    private static final String vaultDir = externalStorageRoot + File.separator + ".GalleryVault";
    //vault dir
    private static final String appDir = vaultDir + "/.app";
    private static final String photoDir = vaultDir + "/.photo";
    private static final String videoDir = vaultDir + "/.video";
    private static final String fileDir = vaultDir + "/.file";
    private static final String notesDir = vaultDir + "/.notes";
    private static final String peepDir = vaultDir + "/.peep";
    private static final String recorderDir = vaultDir + "/.recorder";
    private static final String themeDir = vaultDir + "/.theme";
    private static final String lockDir = vaultDir + "/.lock";
    private static final String tempDir = vaultDir + "/.temp";
    //share dir
    private static final String shareDir = vaultDir + File.separator + ".share";
    private static final String shareDocDir = shareDir + File.separator + ".doc";
    private static final String sharePhotoDir = shareDir + File.separator + ".photo";
    private static final String shareVideoDir = shareDir + File.separator + ".video";

    public static String getVaultDir() {
        return vaultDir;
    }

    public static String getAppDir() {
        return appDir;
    }

    public static String getPhotoDir() {
        return photoDir;
    }

    public static String getFileDir() {
        return fileDir;
    }

    public static String getPeepDir() {
        return peepDir;
    }

    public static String getNotesDir() {
        return notesDir;
    }

    public static String getVideoDir() {
        return videoDir;
    }

    public static String getRecorderDir() {
        return recorderDir;
    }

    public static String getThemeDir() {
        return themeDir;
    }

    public static String getTempDir(){
        return tempDir;
    }

    public static String getShareDocDir() {
        return shareDocDir;
    }

    public static String getSharePhotoDir() {
        return sharePhotoDir;
    }

    public static String getShareVideoDir() {
        return shareVideoDir;
    }

    /**
     * Creates any missing folder with its .nomedia file; each result is ignored, so a failure here
     * is silent.
     */
    public static void createDirs() {
        ensureNoMedia(getVaultDir());
        ensureNoMedia(getAppDir());
        ensureNoMedia(getPhotoDir());
        ensureNoMedia(getVideoDir());
        ensureNoMedia(getFileDir());
        ensureNoMedia(getNotesDir());
        ensureNoMedia(getRecorderDir());
        ensureNoMedia(getThemeDir());
        ensureNoMedia(getTempDir());

        ensureNoMedia(getShareDocDir());
        ensureNoMedia(getSharePhotoDir());
        ensureNoMedia(getShareVideoDir());
    }

    /**
     * Ensures the input folder contains a '.nomedia' file. If not,
     * it creates the directory and the file.
     *
     * @param dirPath folder to check
     * @return whether the '.nomedia' file exists or was created
     */
    public static boolean ensureNoMedia(String dirPath) {
        File folder = new File(dirPath);
        File nomedia = new File(dirPath, ".nomedia");
        boolean result = false;
        // An existing marker counts as success without checking or creating the folder.
        if (nomedia.exists()) {
            result = true;
        } else {
            // Try to create folder
            folder.mkdirs();
            Log.d("StorageUtils", ".nomedia file is " + nomedia.getPath());
            // Try to create file
            try {
                // createNewFile returns false if the file already exists by then.
                result = nomedia.createNewFile();
            } catch (IOException ioe) {
                result = false;
                Log.d("StorageUtils", "create .nomedia fail " + ioe.getLocalizedMessage());
            }
        }
        return result;
    }

    public static ArrayList<String> listVolumes(Context context) {
        // A new finder and a fresh scan on every call; caching happens only in getVolumePath.
        VolumePathFinder volumeScanner = new VolumePathFinder();
        return volumeScanner.findVolumePaths(context);
    }

    // true when being under the primary storage and that storage being removable differ
    public static boolean isNonRemovableStorage(String path) {
        String primary = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        // Example: primary /storage/emulated/0 not removable, path /storage/emulated/0/a → neither
        // false branch applies → true; path /storage/ABCD → false. contains is used, so any path
        // that includes the primary path string counts as under it.
        if (path.contains(primary) && Environment.isExternalStorageRemovable()) {
            return false;
        }
        if (!path.contains(primary) && !Environment.isExternalStorageRemovable()) {
            return false;
        }
        return true;
    }

    public static boolean isSecondaryStorage(String path) {
        // SECONDARY_STORAGE is read both live and from the map captured at class load; a match in
        // either counts.
        String secondaryPath = System.getenv("SECONDARY_STORAGE");
        String secondaryPath2 = envVars.get("SECONDARY_STORAGE");
        if (secondaryPath != null && path.contains(secondaryPath)) {
            return true;
        }
        if (secondaryPath2 != null && path.contains(secondaryPath2)) {
            return true;
        }
        return false;
    }

    public static boolean isUsbStorage(String path) {
        // Any path holding "usb" in any case is USB; otherwise an environment variable whose name
        // holds "usb" and whose value contains the path also counts.
        if (path.toLowerCase(Locale.ENGLISH).contains("usb")) {
            return true;
        }
        for (String key : envVars.keySet()) {
            String value = envVars.get(key);
            if (value.contains(path)
                    && key.toLowerCase(Locale.ENGLISH).contains("usb")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Filled on the first getVolumePath call and kept for the life of the process, so volumes
     * mounted later are not seen.
     */
    private static ArrayList<String> cachedVolumes;

    /**
     * Type codes: 10 is non-removable, 12 is USB that is not secondary, and 11 is everything else.
     * getVolumePath and buildPath rely on these values.
     */
    public static int getStorageType(String path) {
        // Non-removable is tested first, so a path that also looks like USB still gets 10.
        if (isNonRemovableStorage(path)) {
            return 10;
        } else if(!isSecondaryStorage(path) && isUsbStorage(path)) {
            return 12;
        } else {
            return 11;
        }
    }

    /**
     * If no volume of the requested type is found, falls back to the non-removable one (type 10).
     */
    public static String buildPath(Context context, String dir, int storageType){
        String root = getVolumePath(context, storageType);
        if(TextUtils.isEmpty(root)){
            // Example: asking for 12 with no USB volume falls back to the type-10 root, so dir
            // lands on internal storage.
            root = getVolumePath(context, 10);
        }
        return root + File.separator + dir;
    }

    public static String relativePath(Context context, String path, int storageType){
        if(TextUtils.isEmpty(path)){
            return "";
        }
        if(path.contains(".GalleryVault")){
            // Any path holding the vault name is cut to start there, whatever storageType says;
            // /storage/emulated/0/.GalleryVault/.photo/a.jpg gives .GalleryVault/.photo/a.jpg.
            return path.substring(path.indexOf(".GalleryVault"));
        }
        String root = getVolumePath(context, storageType);

        if(!TextUtils.isEmpty(root)){
            if(root.length() >= path.length()){
                return "";
            }
            // Strips the root and one separator, assuming path starts with root: root
            // /storage/ABCD and path /storage/ABCD/DCIM/a.jpg give DCIM/a.jpg. A root not shorter
            // than path gives "", and no root at all returns path unchanged.
            return path.substring(root.length()+1, path.length());
        }
        return path;
    }

    public static String getVolumePath(Context context, int type){
        if (cachedVolumes == null) {
            cachedVolumes = listVolumes(context);
        }

        // Returns the first match in StorageManager's order, or null when no cached volume has
        // that type.
        for (String path : cachedVolumes) {
            int storageType = StorageUtils.getStorageType(path);
            if (storageType == type) {
                return path;
            }
        }
        return null;
    }

}
