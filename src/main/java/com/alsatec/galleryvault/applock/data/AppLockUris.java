/*
 * Constants for the table-level content URIs the provider serves under its authority. Appending a
 * numeric id with ContentUris gives the single-row form that the provider matches with its #
 * pattern.
 */
package com.alsatec.galleryvault.applock.data;

import android.net.Uri;

public final class AppLockUris {

    public static final Uri lockAppUri = Uri.parse(
            "content://com.alsatec.galleryvault.provider/lockapp");

    public static final Uri lockShortUri = Uri.parse(
            "content://com.alsatec.galleryvault.provider/lockshort");

    public static final Uri fineOsFpUri = Uri.parse(
            "content://com.alsatec.galleryvault.provider/fineosfp");

    public static final Uri magicAppUri = Uri.parse(
            "content://com.alsatec.galleryvault.provider/magic_app");

    public static final Uri pluginAppUri = Uri.parse(
            "content://com.alsatec.galleryvault.provider/plugin_app");
}
