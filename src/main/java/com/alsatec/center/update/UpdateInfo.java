/*
 * Describes one available version: package name, version code, version name, download URL and
 * release notes. Gson fills it from the server's JSON using the keys in @SerializedName, and the
 * version sources fill it in code. save and load keep a single record in the private "upgrade"
 * preferences file under the same key names, which UpdateManager falls back to when it has no
 * fresh result.
 */
package com.alsatec.center.update;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.annotations.SerializedName;

public class UpdateInfo {

    /**
     * The JSON key is spelled "pacakageName", the same key save and load use; changing it on one
     * side alone stops server replies or stored records from filling this field.
     */
    @SerializedName("pacakageName")
    private String packageName = "";
    @SerializedName("versionCode")
    private int versionCode = 0;
    @SerializedName("versionName")
    private String versionName = "";
    @SerializedName("downloadURL")
    private String downloadUrl = "";
    @SerializedName("upgradeContent")
    private String upgradeContent = "";

    public UpdateInfo() {
        super();
    }

    public UpdateInfo(String packageName) {
        super();
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getUpgradeContent() {
        return upgradeContent;
    }

    public void setUpgradeContent(String upgradeContent) {
        this.upgradeContent = upgradeContent;
    }

    /**
     * Used only for logging; it leaves out upgradeContent and has no colon after the versionName
     * label.
     */
    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();
        s.append("__pacakageName:");
        s.append(packageName);
        s.append("__versionName");
        s.append(versionName);
        s.append("__versionCode:");
        s.append(versionCode);
        s.append("__downloadURL:");
        s.append(downloadUrl);
        return s.toString();
    }

    /**
     * Goes through the application context and overwrites the single stored record, committing
     * synchronously.
     */
    public static void save(Context context, UpdateInfo info) {
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences("upgrade", Context.MODE_PRIVATE).edit();

        editor.putInt("versionCode", info.versionCode);
        editor.putString("pacakageName", info.packageName);
        editor.putString("versionName", info.versionName);
        editor.putString("downloadURL", info.downloadUrl);
        editor.putString("upgradeContent", info.upgradeContent);
        editor.commit();
    }

    /**
     * Returns null when nothing is stored or the stored package name is empty, which also covers a
     * saved default record. Other string fields may come back null when their keys are absent.
     */
    public static UpdateInfo load(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("upgrade", Context.MODE_PRIVATE);

        UpdateInfo info = null;

        String packageName = prefs.getString("pacakageName", null);
        if (packageName != null && !packageName.equals("")) {
            info = new UpdateInfo(packageName);
            // A missing version code reads as 0, which hasNewVersion never counts as newer.
            info.setVersionCode(prefs.getInt("versionCode", 0));
            info.setVersionName(prefs.getString("versionName", null));
            info.setDownloadUrl(prefs.getString("downloadURL", null));
            info.setUpgradeContent(prefs.getString("upgradeContent", null));
        }

        return info;
    }

}
