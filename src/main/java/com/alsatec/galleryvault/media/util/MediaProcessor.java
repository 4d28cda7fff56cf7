package com.alsatec.galleryvault.media.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alsatec.tools.storage.StorageUtils;
import com.alsatec.tools_privacyspacy.utils.FooterFileUtils;

import java.io.File;

public class MediaProcessor {
    private static final String TAG = "PrivacyMediaProcessor";

    /**
     * An empty source path skips the existence check.
     */
    public static int encryptFile(Context context, String srcFile, String dstPath) {
        if (TextUtils.isEmpty(srcFile) == false && new File(srcFile).exists() == false) {
            Log.e(TAG, "encryptFile: source file does not exist.");
            return -1;
        }

        if (TextUtils.isEmpty(dstPath) == false) {
            File dstFile = new File(dstPath);
            File dstDir = dstFile.getParentFile();
            if (dstDir.exists() == false && dstDir.mkdirs() == false) {
                //A failed mkdirs is only an error when the source file's storage type is not 10.
                if (StorageUtils.getStorageType(srcFile) != 10) {
                    Log.e(TAG, "encryptFile: dest dir make failed.");
                    throw new RuntimeException("Error access SD card, permission denied");
                }
            }
        }

        return FooterFileUtils.encryptAndMove(srcFile, dstPath);
    }

    /**
     * Decrypt a file to the destination; if the destination file already exists,
     * a number is appended to its name, then the result is sent to the media scanner.
     */
    public static int decryptFileSafely(Context context, String srcFile, String dstFile) {
        if (TextUtils.isEmpty(srcFile) == false && new File(srcFile).exists() == false) {
            Log.e(TAG, "encryptFile: source file does not exist.");
            return -1;
        }

        if (TextUtils.isEmpty(dstFile) == false) {
            File file = new File(dstFile);
            if (file.getParentFile().exists() == false) {
                if (file.getParentFile().mkdirs() == false) {
                    Log.e(TAG, "encryptFile: dest dir make failed.");
                    return -1;
                }
            }

            if (file.exists()) {
                // A dot before the last separator belongs to a folder name, not the file.
                int extIndex = dstFile.lastIndexOf(".");
                //Names without an extension get the number appended at the end.
                if (extIndex < 0 || extIndex < dstFile.lastIndexOf(File.separator)) {
                    extIndex = dstFile.length();
                }
                String extName = dstFile.substring(extIndex);
                String name = dstFile.substring(0, extIndex);
                int i = 1;
                // Numbers count up from 1 until a name is free: "a.jpg" becomes "a1.jpg", then
                // "a2.jpg".
                while (new File(name + i + extName).exists()) {
                    i++;
                }
                dstFile = name + i + extName;
            }
        }

        int status = FooterFileUtils.decryptFile(srcFile, dstFile);
        // The scan runs whatever the decrypt status.
        MediaHelper.scanMediaFile(context, dstFile);

        return status;
    }
}
