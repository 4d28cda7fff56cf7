/*
 * Saves and loads a cover choice for each view in the private "media_prefs" SharedPreferences
 * file. Each view has two keys built from the media type and viewID: type 0 uses the photo_data
 * prefixes and any other type uses the video_data ones, so type 0 with viewID 2 reads
 * "photo_data_type_2" and "photo_data_2". setCover writes a data-type int and a data string, and
 * getCoverBitmap reads them back and decodes a Bitmap, so both methods must build their keys the
 * same way. Data type 3 is a drawable resource name and 4 is an image file path; 5 can be stored,
 * but getCoverBitmap yields null for it.
 */
package com.alsatec.galleryvault.media.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.media.Photo.util.PhotoThumbnail;

public class MediaCoverUtils {
    /**
     * Returns null when no type is stored, the data is null or empty, the type is neither 3 nor 4,
     * or decoding fails.
     */
    public static Bitmap getCoverBitmap(Context context, int type, int viewID) {
        Bitmap bitmap = null;
        SharedPreferences mPrefs = context.getSharedPreferences("media_prefs", Context.MODE_PRIVATE);

        // These key expressions must match the ones in setCover character for character, or a
        // saved cover is never found.
        String dataKey = (type == 0 ? "photo_data" : "video_data");
        String dataTypeKey = (type == 0 ? "photo_data_type" : "video_data_type") + "_" + viewID;
        String mDataKey = dataKey + "_" + viewID;//针对每张 显示图片的key值
        // -1 is the default that marks a view with no saved cover.
        int mDataType = mPrefs.getInt(dataTypeKey, -1);
        String data = mPrefs.getString(mDataKey, null);

        Log.v("MediaCoverUtils", "dataKey:" + mDataKey + ",viewID:" + viewID + ",data:" + data + ",dataType:" + mDataType);
        if (mDataType != -1 && !TextUtils.isEmpty(data)) {
            // 3: data is a drawable resource name, 4: data is an image file path
            switch (mDataType) {
                case 3:
                    // getIdentifier returns 0 when the app package has no drawable with this name.
                    int resId = context.getResources().getIdentifier(String.valueOf(data), "drawable",
                            context.getPackageName());

                    bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
                    break;

                case 4:
                    if (!TextUtils.isEmpty(data)) {
                        bitmap = decodeScaledBitmap(context, data);
                    }
                    break;
            }
        }

        return bitmap;
    }

    /**
     * Decodes in two passes. The first pass fills opt with the image bounds only. The second pass
     * decodes the pixels with a sample size that PhotoThumbnail.calculateSampleSize picks for a
     * square of media_cover_item_size pixels. An OutOfMemoryError or any Exception is logged and
     * gives null.
     */
    private static Bitmap decodeScaledBitmap(Context context, String path) {
        try {
            int targetSize = context.getResources().getDimensionPixelSize(R.dimen.media_cover_item_size);

            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opt);

            // Must be reset here; otherwise the second decode would again read only the bounds and
            // return no bitmap.
            opt.inJustDecodeBounds = false;
            opt.inSampleSize = PhotoThumbnail.calculateSampleSize(opt, targetSize, targetSize);
            return BitmapFactory.decodeFile(path, opt);

        } catch (OutOfMemoryError e) {
            Log.e("MediaCoverUtils", "cropBitmapFromPath: Exception:", e);
        } catch (Exception e) {
            Log.e("MediaCoverUtils", "cropBitmapFromPath: Exception:", e);
        }
        return null;
    }

    /**
     * Accepts data types 3, 4 and 5. Any other value writes nothing and returns false. The data is
     * stored as String.valueOf(data), so a null argument is saved as the text "null". A toast
     * reports the outcome, so call this on a thread that can show toasts, such as the main thread.
     */
    public static boolean setCover(Context context, int type, int dataType, Object data, int viewID) {
        boolean flag = false;
        try {
            SharedPreferences mPrefs = context.getSharedPreferences("media_prefs", Context.MODE_PRIVATE);
            String dataKey = (type == 0 ? "photo_data" : "video_data");
            String dataTypeKey = (type == 0 ? "photo_data_type" : "video_data_type") + "_" + viewID;
            String mDataKey = dataKey + "_" + viewID;
            Log.v("MediaCoverUtils", "data :" + data + ",dataType:" + dataType + ",dataKey:" + mDataKey + ",viewID:" + viewID);
            switch (dataType) {
                case 3:
                    // The type and the data are saved in two separate commits, and the returned
                    // flag reflects only the data commit.
                    mPrefs.edit().putInt(dataTypeKey, 3).commit();
                    flag = mPrefs.edit().putString(mDataKey, String.valueOf(data)).commit();
                    break;
                case 4:
                    mPrefs.edit().putInt(dataTypeKey, 4).commit();
                    flag = mPrefs.edit().putString(mDataKey, String.valueOf(data)).commit();
                    break;

                case 5:
                    mPrefs.edit().putInt(dataTypeKey, 5).commit();
                    flag = mPrefs.edit().putString(mDataKey, String.valueOf(data)).commit();
                    break;

                default:
                    flag = false;
                    break;
            }

            Toast.makeText(context, flag ? R.string.toast_msg_set_cover_complete : R.string.toast_msg_set_cover_failed,
                    Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(context, R.string.toast_msg_set_cover_failed, Toast.LENGTH_SHORT).show();
        }
        return flag;
    }
}
