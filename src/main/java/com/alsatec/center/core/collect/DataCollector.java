package com.alsatec.center.core.collect;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.alsatec.center.core.utils.DeviceInfoUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the base (device) data and the list of installed apps on a worker thread, stores each
 * as JSON in the "ps_collector_data" preferences for UserActionUploader, then tells the callback.
 */
public class DataCollector {
    public static final String DATA_FILE_NAME = "ps_collector_data";

    private Context context;
    private CollectCallback callback;

    public DataCollector(Context context, CollectCallback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    public void collectBaseData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = new Gson().toJson(DeviceInfoUtils.getDeviceInfo(context));
                context.getSharedPreferences(DATA_FILE_NAME, Context.MODE_PRIVATE).edit()
                        .putString("device_info", json).commit();
                callback.insertDeviceInfoResult(1);
            }
        }, "DataCollector-base").start();
    }

    public void collectInstalledApps() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
                List<String> names = new ArrayList<>();
                for (PackageInfo info : packages) {
                    names.add(info.packageName);
                }
                context.getSharedPreferences(DATA_FILE_NAME, Context.MODE_PRIVATE).edit()
                        .putString("app_info", new Gson().toJson(names)).commit();
                callback.insertAppInfoResult(names.size());
            }
        }, "DataCollector-apps").start();
    }
}
