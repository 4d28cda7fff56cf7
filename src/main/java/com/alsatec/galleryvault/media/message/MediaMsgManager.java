/*
 * Decides, at most once per 24 hours, whether to suggest a chat app's media folder, and backs the
 * card that MediaMsgLayout shows. initMsgs builds six candidates from parallel arrays, takes their
 * levels from the media_prefs SharedPreferences and sorts them highest first. shouldShow walks
 * that list and picks the first eligible folder that holds at least ten MediaStore items, storing
 * it in the static current. The text, intent and level methods then read current, and clearMsgs
 * drops the cached list so the next pass rereads saved levels.
 */
package com.alsatec.galleryvault.media.message;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.media.Photo.AlbumPhotoActivity;
import com.alsatec.galleryvault.media.video.AlbumVideoActivity;
import com.pushtorefresh.storio.contentresolver.StorIOContentResolver;
import com.pushtorefresh.storio.contentresolver.impl.DefaultStorIOContentResolver;
import com.pushtorefresh.storio.contentresolver.queries.Query;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MediaMsgManager {
    /**
     * Shared static state: msgs is either null or the sorted candidates. current is the last
     * message chosen by shouldShow, and it stays set after clearMsgs.
     */
    public static ArrayList<MediaMsg> msgs;
    public static MediaMsg current;

    public static boolean shouldShow(Context context) {
        long lastTime = getLastShowTime(context);
        long currentTime = System.currentTimeMillis();
        // lastTime defaults to 0, so the first call always passes. The time is saved only when a
        // folder qualifies, so a pass that finds nothing lets the next call query again at once.
        final long day = 24 * 60 * 60 * 1000L;
        if ((currentTime - lastTime) < day) {
            return false;
        } else {
            initMsgs(context);

            StorIOContentResolver resolver =
                    DefaultStorIOContentResolver.builder()
                            .contentResolver(context.getContentResolver())
                            .build();

            for (MediaMsg msg : msgs) {
                // Level -1 marks a dismissed message; 0 and above are still checked.
                if (msg.level >= 0) {
                    Uri uri;
                    String clause;
                    // The key prefix chooses between the images and video tables. The clause
                    // matches any stored path that contains the folder, such as one ending in
                    // WhatsApp/Media/WhatsApp Images/IMG.jpg.
                    if (msg.spKey.contains("photo_")) {
                        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        clause = MediaStore.Images.Media.DATA + "" +
                                " LIKE'%" + msg.appDir + "%'";
                    } else {
                        uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                        clause = MediaStore.Video.Media.DATA + "" +
                                " LIKE'%" + msg.appDir + "%'";
                    }

                    // count the media files in the app's folder
                    if (resolver.get().numberOfResults().withQuery(Query.builder()
                            .uri(uri)
                            .where(clause)
                            .build()).prepare().executeAsBlocking().intValue() >= 10) {
                        // Because msgs is sorted, the highest-level folder with ten or more items
                        // wins, and ties keep array order.
                        current = msg;

                        saveShowTime(context, System.currentTimeMillis());

                        return true;
                    }
                }
            }
        }

        return false;
    }

    private static void initMsgs(Context context) {
        // A cached list is only re-sorted, so in-memory changes from adjustLevel count. Levels
        // saved only to prefs wait until clearMsgs forces a rebuild.
        if (msgs != null && !msgs.isEmpty()) {
            sortMsgs();
            return;
        }

        // The three arrays are parallel: entry i of each forms one message, so they must keep the
        // same length and order.
        String[] appDirs = new String[]{
                "DCIM/Facebook/",
                "WhatsApp/Media/WhatsApp Images/",
                "Pictures/Messenger",
                "tencent/MicroMsg",
                "WhatsApp/Media/WhatsApp Video/",
                "tencent/MicroMsg",
        };

        String[] spKeys = new String[]{
                "photo_facebook",
                "photo_whatsapp",
                "photo_messenger",
                "photo_wechat",
                "video_whatsapp",
                "video_wechat",
        };

        String[] pkgNames = new String[]{
                "com.facebook.katana",     // facebook
                "com.whatsapp",            // whatsapp
                "com.facebook.orca",       // Messenger
                "com.tencent.mm",          // we chat
                "com.whatsapp",            // whatsapp
                "com.tencent.mm",          // we chat
        };

        msgs = new ArrayList<>();

        MediaMsg msg;
        for (int i = 0; i < appDirs.length; i++) {
            msg = new MediaMsg();
            msg.appDir = appDirs[i];
            msg.spKey = spKeys[i];
            msg.pkgName = pkgNames[i];
            // A key with no saved value reads as 10.
            msg.level = getLevel(context, spKeys[i]);
            msgs.add(msg);
        }

        // sort by level, highest first
        sortMsgs();
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("media_prefs", Context.MODE_PRIVATE);
    }

    public static void saveShowTime(Context context, long time) {
        getPrefs(context).edit().putLong("msg_time", time).apply();
    }

    public static long getLastShowTime(Context context) {
        return getPrefs(context).getLong("msg_time", 0);
    }

    public static void updateDismissState(Context context, boolean dismiss) {
        if (current != null) {
            // Dismissing saves -1 so shouldShow skips this message. Only the saved value changes;
            // current.level in memory stays as it was.
            int newLevel = -1;
            if (!dismiss) {
                if (current.spKey.contains("photo_")) {
                    newLevel = 5;  // smaller than default, so this msg is sorted after the others
                } else {
                    newLevel = 5;
                }
            }

            saveLevel(context, current.spKey, newLevel);
        }
    }

    public static int getCurrentLevel() {
        // With no current message it reports the default 10, so the ignore button never asks for
        // confirmation in that case.
        return current == null ? 10 : current.level;
    }

    public static void adjustLevel(Context context, boolean up) {
        if (current != null) {
            // level= 10 by default, adjust level -1 or +1, up and down
            current.level += (up ? 1 : -1);
            saveLevel(context, current.spKey, current.level);
        }
    }

    public static void saveLevel(Context context, String spKey, int level) {
        // commit writes synchronously, unlike the apply used for the show time.
        getPrefs(context).edit().putInt(spKey, level).commit();
    }

    public static int getLevel(Context context, String spKey) {
        if(spKey != null && spKey.contains("video_")){
        }

        return getPrefs(context).getInt(spKey, 10);
    }

    public static String getMsgText(Context context) {
        String msg = "";

        if (current == null)
            return msg;

        String mediaWording = "";
        if (current.spKey.contains("photo")) {
            mediaWording = context.getString(R.string.photo_message_content);
        } else if (current.spKey.contains("video")) {
            mediaWording = context.getString(R.string.video_message_content);
        }

        String appName = getAppName(context, current);

        // The format string takes the app label first and the media wording second.
        msg = String.format(context.getString(R.string.media_msg_content), appName, mediaWording);

        return msg;
    }

    public static String getAppName(Context context, MediaMsg msg) {
        String name = "";

        if (msg == null) {
            return name;
        }

        try {
            PackageManager pm = context.getPackageManager();
            // A package that isn't installed throws NameNotFoundException, which is logged, and
            // the name stays empty.
            name = pm.getApplicationLabel(pm.getApplicationInfo(msg.pkgName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("xxx", "getAppName error: " + e.getMessage());
            e.printStackTrace();
        }
        return name;
    }

    public static Intent createOpenIntent(Context context) {
        Intent intent = new Intent();
        if (current != null) {
            if (current.spKey.contains("photo_")) {
                intent.setClass(context, AlbumPhotoActivity.class);
            } else {
                intent.setClass(context, AlbumVideoActivity.class);
            }
            // album_path carries the folder fragment, for example WhatsApp/Media/WhatsApp Images/.
            intent.putExtra("album_path", current.appDir);
        }
        return intent;
    }


    // sort msgs by level, highest first
    public static void sortMsgs() {
        if (msgs != null
                && !msgs.isEmpty()) {
            Collections.sort(msgs, new Comparator() {
                @Override
                public int compare(Object first, Object second) {
                    return compareLevels((MediaMsg) first, (MediaMsg) second);
                }

                public int compareLevels(MediaMsg first, MediaMsg second) {
                    // Returns 1 when first is lower, so higher levels come first. Collections.sort
                    // is stable, so equal levels keep their previous order.
                    return first.level < second.level ? 1 : first.level == second.level ? 0 : -1;
                }
            });

            for (MediaMsg msg : msgs) {
                Log.d("xxx", "sortMsgOrder: " + msg);
            }
        }
    }

    public static void clearMsgs() {
        // Nulling the list, rather than only clearing it, makes initMsgs rebuild from prefs.
        if (msgs != null) {
            msgs.clear();
            msgs = null;
        }
    }
}
