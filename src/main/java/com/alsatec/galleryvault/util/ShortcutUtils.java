package com.alsatec.galleryvault.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

/**
 * Home-screen shortcuts that open one screen of the app through an intent action.
 */
public class ShortcutUtils {

    /**
     * An intent for {@code action} inside this app, as a launcher starts it.
     */
    public static Intent createActionIntent(Context context, String action) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    /**
     * Asks the launcher to pin a shortcut; the action of the intent is its id, so a second
     * request for the same screen does not add a second one.
     */
    public static void addShortcut(Context context, String name, int iconRes, Intent intent) {
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, intent.getAction())
                .setShortLabel(name)
                .setIcon(IconCompat.createWithResource(context, iconRes))
                .setIntent(intent)
                .build();
        ShortcutManagerCompat.requestPinShortcut(context, info, null);
    }
}
