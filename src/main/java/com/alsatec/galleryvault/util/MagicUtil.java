package com.alsatec.galleryvault.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.alsatec.galleryvault.setting.magic.MagicActivity;

/**
 * Disguise icon switch. Each id 0..5 is one launcher alias MagicActivity$D0..$D5; exactly one of
 * them is enabled, and that one is the id in use. D0, the normal icon, is enabled in the manifest.
 */
public class MagicUtil {

    private static final Class<?>[] ALIASES = {
            MagicActivity.D0.class,
            MagicActivity.D1.class,
            MagicActivity.D2.class,
            MagicActivity.D3.class,
            MagicActivity.D4.class,
            MagicActivity.D5.class
    };

    /**
     * Enables the alias of magicId first and then disables the others, so the launcher always has
     * one entry.
     */
    public static void switchMagicIcon(Context context, int magicId) {
        PackageManager packageManager = context.getPackageManager();
        packageManager.setComponentEnabledSetting(new ComponentName(context, ALIASES[magicId]),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        for (int id = 0; id < ALIASES.length; id++) {
            if (id != magicId) {
                packageManager.setComponentEnabledSetting(new ComponentName(context, ALIASES[id]),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }
        }
    }

    /**
     * Returns the id whose alias is enabled; 0 while none of the disguises has been switched on.
     */
    public static int getMagicId(Context context) {
        PackageManager packageManager = context.getPackageManager();
        for (int id = 1; id < ALIASES.length; id++) {
            int state = packageManager.getComponentEnabledSetting(new ComponentName(context, ALIASES[id]));
            if (state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                return id;
            }
        }
        return 0;
    }
}
