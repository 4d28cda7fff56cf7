package com.alsatec.center.core.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.alsatec.center.CenterConfig;
import com.alsatec.center.core.model.DeviceInfo;

import java.util.Locale;

/**
 * Builds the DeviceInfo of this device and app.
 */
public class DeviceInfoUtils {

    public static DeviceInfo getDeviceInfo(Context context) {
        DeviceInfo info = new DeviceInfo();
        info.packageName = context.getPackageName();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            info.versionCode = packageInfo.versionCode;
            info.versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        info.channel = CenterConfig.getChannel();
        info.androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        info.brand = Build.BRAND;
        info.model = Build.MODEL;
        info.sdkInt = Build.VERSION.SDK_INT;
        info.osVersion = Build.VERSION.RELEASE;
        Locale locale = Locale.getDefault();
        info.language = locale.getLanguage();
        info.country = locale.getCountry();
        return info;
    }
}
