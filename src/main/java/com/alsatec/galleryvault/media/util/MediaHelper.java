/*
 * Static helpers for bringing media into the vault and showing it. buildPhotoFromUri and
 * buildVideoFromUri resolve a picked Uri to a file path and look up its metadata in MediaStore by
 * that path. When no row matches, they fall back to the file itself, and they give the record a
 * new random private path from getCoverPath on the source's storage type. Smaller helpers format
 * durations, make video thumbnails, build a share chooser without packages whose name contains
 * "galleryvault", clear and rescan the temp directory, and pick a palette color.
 * shouldShowShareTip uses the same "media_prefs" file as MediaCoverUtils, and hasMedia counts rows
 * in the images and videos tables.
 */
package com.alsatec.galleryvault.media.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.support.v7.graphics.Palette;
import android.webkit.MimeTypeMap;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.media.Photo.bean.PrivacyPhoto;
import com.alsatec.galleryvault.media.Photo.database.ImageDatabaseHelper;
import com.alsatec.galleryvault.media.Photo.util.PhotoPathResolver;
import com.alsatec.galleryvault.media.Photo.util.PhotoThumbnail;
import com.alsatec.galleryvault.media.video.bean.PrivacyVideo;
import com.alsatec.galleryvault.media.video.database.VideoDatabaseHelper;
import com.alsatec.tools.storage.StorageUtils;
import com.alsatec.tools_privacyspacy.utils.FooterFileUtils;
import com.pushtorefresh.storio.sqlite.impl.DefaultStorIOSQLite;
import com.pushtorefresh.storio.sqlite.queries.Query;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MediaHelper {

    /**
     * Evaluated once, when the class is loaded.
     */
    public static final String externalStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String cameraDir = externalStorageDir + "/DCIM/Camera";

    /**
     * Looks up the title and MIME type through the MediaStore DATA column, using the resolved
     * path. A null cursor returns a record with no fields set. Any exception is printed, and the
     * record is returned as far as it was filled. The cursor is closed in finally on every path.
     */
    public static PrivacyPhoto buildPhotoFromUri(Context context, Uri uri) {
        PrivacyPhoto pp = new PrivacyPhoto();
        Cursor cur = null;
        try {
            ContentResolver cr = context.getContentResolver();
            Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = new String[]{MediaStore.Images.Media.TITLE,
                    MediaStore.Images.Media.MIME_TYPE};
            String path = PhotoPathResolver.getPathFromUri(context, uri);
            cur = cr.query(imageUri, projection, MediaStore.Images.Media.DATA + "=?",
                    new String[]{path}, null);

            if (cur == null) {
                return pp;
            }


            String title = "";
            String mimeType = "";
            if (cur.moveToFirst()) {
                int titleId = cur.getColumnIndex(MediaStore.Images.Media.TITLE);
                title = cur.getString(titleId);

                int mimeTypeId = cur.getColumnIndex(MediaStore.Images.Media.MIME_TYPE);
                mimeType = cur.getString(mimeTypeId);
            } else {
                // No MediaStore row for this path: the title becomes the file name and the MIME
                // type comes from the file extension.
                File file = new File(path);
                title = file.getName();
                mimeType = getMimeType(file);
            }

            int storageType = getStorageType(context, path);

            pp.setSourcePath(path);
            // The relative path from getCoverPath(100) is passed to StorageUtils.buildPath
            // together with the source file's storage type.
            pp.setPrivatePath(StorageUtils.buildPath(context, getCoverPath(100), storageType));
            pp.setTitle(title);
            pp.setMimeType(mimeType);
            // Records the import time in milliseconds as text, not the date the photo was taken.
            pp.setDateAdded(String.valueOf(System.currentTimeMillis()));
            // The thumbnail bytes are made from the source file now, while the file is still at
            // its original path.
            pp.setThumbnailData(PhotoThumbnail.createThumbnail(path));

            pp.setStorageType(getStorageType(context, path));

            Log.d("xxx", "buildPhotoFromUri: " + pp);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return pp;
    }

    /**
     * Works like buildPhotoFromUri, but exceptions from the query are not caught here. A null
     * cursor returns an empty PrivacyVideo. When no row matches, the duration is read by preparing
     * a MediaPlayer on the file, and an IOException leaves it at 0.
     */
    public static PrivacyVideo buildVideoFromUri(Context context, Uri uri) {
        PrivacyVideo pv = new PrivacyVideo();
        ContentResolver cr = context.getContentResolver();

        Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DURATION};

        String path = PhotoPathResolver.getPathFromUri(context, uri);
        Cursor cur = cr.query(videoUri, projection, MediaStore.Video.Media.DATA + "=?",
                new String[]{path}, null);

        if (cur != null) {
            String title = "";
            String mimeType = "";
            String displayName = "";
            long duration = 0;

            File file = new File(path);
            if (cur.moveToFirst()) {
                int titleId = cur.getColumnIndex(MediaStore.Video.Media.TITLE);
                title = cur.getString(titleId);

                int displayNameId = cur.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);
                displayName = cur.getString(displayNameId);

                int mimeTypeId = cur.getColumnIndex(MediaStore.Video.Media.MIME_TYPE);
                mimeType = cur.getString(mimeTypeId);

                int durationId = cur.getColumnIndex(MediaStore.Video.Media.DURATION);
                duration = cur.getLong(durationId);
            } else {
                title = file.getName();
                displayName = file.getName();
                mimeType = getMimeType(file);

                // The player is released in finally, whether or not prepare succeeded.
                MediaPlayer mediaPlayer = new MediaPlayer();
                try {
                    mediaPlayer.setDataSource(path);
                    mediaPlayer.prepare();
                    mediaPlayer.stop();
                    duration = mediaPlayer.getDuration();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    mediaPlayer.release();
                }
            }

            // The size always comes from File.length(), even when a MediaStore row exists; a
            // missing file gives 0.
            long size = file.length();
            int storageType = getStorageType(context, path);
            pv.setDurations(duration);
            pv.setSourcePath(path);
            pv.setPrivacyPath(StorageUtils.buildPath(context, getCoverPath(101), storageType));
            pv.setTitle(title);
            pv.setSize(size);
            pv.setDisplayName(displayName);
            pv.setMimeType(mimeType);
            pv.setDateAdded(String.valueOf(System.currentTimeMillis()));
            pv.setStorageType(storageType);

            cur.close();
        }

        return pv;
    }

    /**
     * Uses the text after the last dot, so "clip.mp4" looks up "mp4". A name with no dot, or one
     * ending in a dot, gives "". MimeTypeMap returns null for an unmapped extension.
     */
    private static String getMimeType(File f) {
        MimeTypeMap type = MimeTypeMap.getSingleton();
        String fileName = f.getName();
        if (fileName.contains(".") && fileName.charAt(fileName.length() - 1) != '.') {
            return type.getMimeTypeFromExtension(fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()));
        } else {
            return "";
        }
    }

    /**
     * <li>.GalleryVault/.photo/fileName</li>
     */
    public static String getCoverPath(int coverType) {
        // Builds a relative path with no leading separator.
        String dir = ".GalleryVault";

        // A coverType other than 100 or 101 adds no subfolder, giving .GalleryVault/<random name>.
        switch (coverType) {
            case 100:
                dir += File.separator + ".photo";
                break;

            case 101:
                dir += File.separator + ".video";
                break;
        }
        // The last segment comes from FooterFileUtils.randomString(16), not from the source name;
        // for example, 101 gives .GalleryVault/.video/<random name>.
        dir += File.separator + FooterFileUtils.randomString(16);
        return dir;
    }

    public static int getStorageType(Context context, String path) {
        return StorageUtils.getStorageType(path);
    }


    /**
     * Locale.equals compares language, country and variant, so only exact matches count.
     * Locale.ENGLISH has no country, so en_AU does not match.
     */
    private static boolean isLocaleSupported() {
        Locale locale = Locale.getDefault();
        if (locale.equals(Locale.ENGLISH) || locale.equals(Locale.CHINA) || locale.equals(Locale.TAIWAN)
                || locale.equals(Locale.UK) || locale.equals(Locale.US) || locale.equals(Locale.FRANCE)
                || locale.equals(Locale.GERMANY) || locale.equals(Locale.ITALY)) {
            return true;
        }
        return false;
    }

    /**
     * Chooses the formatter by the default locale. For 3725000 ms, the result is 3725 s, that is 1
     * h 2 min 5 s, giving "1:02:05"; 65000 ms gives "01:05".
     */
    public static String formatDuration(long ms) {
        if (isLocaleSupported()) {
            return formatDurationCompact(ms);
        } else {
            return formatDurationFull(ms);
        }
    }

    public static String formatDurationCompact(long ms) {
        // The cast applies before the division, so ms is first narrowed to int, and values above
        // Integer.MAX_VALUE wrap around.
        int duration = (int) ms / 1000;
        int seconds = duration % 60;
        int minutes = (duration / 60) % 60;
        int hours = duration / 3600;

        StringBuilder durationBuilder = new StringBuilder(10);
        if (hours > 0) {
            durationBuilder.append(hours).append(":");
        }

        if (minutes < 10) {
            durationBuilder.append("0");
        }
        durationBuilder.append(minutes);
        durationBuilder.append(":");

        if (seconds < 10) {
            durationBuilder.append("0");
        }
        durationBuilder.append(seconds);

        return durationBuilder.toString();
    }

    /**
     * Formats with Locale.ENGLISH, so the digits are ASCII whatever the default locale is.
     */
    public static String formatDurationFull(long ms) {
        int duration = (int) ms / 1000;
        int seconds = duration % 60;
        int minutes = (duration / 60) % 60;
        int hours = duration / 3600;

        String durationString = null;
        if (hours > 0) {
            durationString = String.format(Locale.ENGLISH, "%d:%02d:%02d", hours, minutes, seconds);
        } else {
            durationString = String.format(Locale.ENGLISH, "%02d:%02d", minutes, seconds);
        }

        return durationString;
    }

    /**
     * Returns an empty array, never null, when no thumbnail can be made from the source path.
     */
    public static byte[] getVideoThumbnailBytes(Context context, PrivacyVideo privacyVideo) {
        byte[] bytes = new byte[]{};
        Bitmap bitmap = MediaHelper.createVideoThumbnail(privacyVideo.getSourcePath());

        if (bitmap == null) {
            return bytes;
        }

        bytes = PhotoThumbnail.bitmapToBytes(bitmap);
        return bytes;
    }

    public static Bitmap createVideoThumbnail(String filePath) {
        // ThumbnailUtils returns null when the video cannot be decoded.
        return ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MINI_KIND);
    }

    /**
     * A missing package and any other exception both count as not installed.
     */
    public static boolean isPackageInstalled(Context context, String pkgName) {
        boolean installed = false;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
            if (packageInfo != null) {
                installed = true;
            } else {
                installed = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        } catch (Exception e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Deletes only the direct entries of StorageUtils.getTempDir(); File.delete fails on a
     * non-empty subdirectory. The media scan runs only when listFiles returned a list. Exceptions
     * are silently ignored.
     */
    public static void deleteCoverFiles(Context context) {
        try {
            File coverDir = new File(StorageUtils.getTempDir());
            if (!coverDir.exists()) {
                return;
            }

            File[] fileList = coverDir.listFiles();
            if (fileList != null) {
                for (File file : fileList) {
                    if (file.exists()) {
                        file.delete();
                    }
                }
                scanMediaFile(context, StorageUtils.getTempDir());
            }
        } catch (Exception ex) {
        }
    }

    /**
     * A null or empty path is ignored; otherwise a scan request for the file Uri is broadcast.
     */
    public static void scanMediaFile(Context context, String filePath) {
        if (TextUtils.isEmpty(filePath)) return;
        Uri uri = Uri.fromFile(new File(filePath));
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        context.sendBroadcast(scanFileIntent);
    }

    /**
     * Returns null for a null or empty list. With one Uri, it uses ACTION_SEND and a single
     * EXTRA_STREAM; with more, it uses ACTION_SEND_MULTIPLE. If no activity resolves, the bare
     * intent is returned without extras. Otherwise the first target is wrapped by createChooser
     * and the rest go into EXTRA_INITIAL_INTENTS.
     */
    public static Intent createShareIntent(Context context, final String mimeType, List<Uri> uris) {
        Intent shareIntent = null;
        if (uris == null || uris.isEmpty()) {
            return shareIntent;
        }

        String action = uris.size() == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE;
        shareIntent = new Intent(action);

        shareIntent.setType(mimeType);

        // Resolution uses only the action and the MIME type, because no extras have been added
        // yet.
        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resInfo == null || resInfo.isEmpty()) {
            return shareIntent;
        }
        List<Intent> targetIntents = new ArrayList<Intent>();
        for (ResolveInfo resolveInfo : resInfo) {
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            // Skips any package whose name contains "galleryvault".
            if (activityInfo.packageName.contains("galleryvault")) {
                continue;
            }
            Intent intent = new Intent(shareIntent);
            intent.setPackage(activityInfo.packageName);
            intent.setClassName(activityInfo.packageName, activityInfo.name);

            if (uris.size() == 1) {
                intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
            } else {
                // For several Uris, the caller's list must be an ArrayList, since it is cast to
                // one here.
                intent.putExtra(Intent.EXTRA_STREAM, (ArrayList<Uri>) uris);
            }

            targetIntents.add(new LabeledIntent(intent, activityInfo.packageName,
                    resolveInfo.loadLabel(context.getPackageManager()), resolveInfo.icon));
        }
        shareIntent = Intent.createChooser(targetIntents.remove(0), context.getString(R.string.msg_sharing));
        shareIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetIntents.toArray(new Parcelable[targetIntents.size()]));
        return shareIntent;
    }

    /**
     * Returns true only the first time: the stored flag is then switched to false with apply, so
     * every later call returns false.
     */
    public static boolean shouldShowShareTip(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("media_prefs", Context.MODE_PRIVATE);
        boolean show = prefs.getBoolean("show_share_tip", true);
        if (show) {
            prefs.edit().putBoolean("show_share_tip", false).apply();
        }
        return show;
    }

    /**
     * Falls back from vibrant to dominant to blue. The palette is limited to 8 colors, and a null
     * bitmap gives blue.
     */
    public static int getDominantColor(Bitmap bitmap) {
        int themeColor = Color.BLUE;
        if (bitmap != null) {
            Palette palette = Palette.from(bitmap).maximumColorCount(8).generate();
            themeColor = palette.getDominantColor(themeColor);
            themeColor = palette.getVibrantColor(themeColor);
        }

        return themeColor;
    }

    /**
     * Builds a new StorIOSQLite for each table and counts rows with blocking queries on the
     * calling thread. Returns true if either table has any row.
     */
    public static boolean hasMedia(Context context) {
        int imageCount = DefaultStorIOSQLite.builder()
                .sqliteOpenHelper(ImageDatabaseHelper.getInstance(context)).build()
                .get().numberOfResults()
                .withQuery(Query.builder().table("images").build()).prepare()
                .executeAsBlocking();

        int videoCount = DefaultStorIOSQLite.builder()
                .sqliteOpenHelper(VideoDatabaseHelper.getInstance(context)).build()
                .get().numberOfResults()
                .withQuery(Query.builder().table("videos").build()).prepare()
                .executeAsBlocking();

        return imageCount > 0 || videoCount > 0;
    }

}
