package com.alsatec.center.collector.upload;

import android.content.Context;

import com.alsatec.center.core.action.UserActionUploader;
import com.alsatec.center.core.collect.DataCollector;

/**
 * Uploads or drops the stored base (device) data.
 */
public class BaseInfoUploader {
    private Context context;

    public BaseInfoUploader(Context context) {
        this.context = context.getApplicationContext();
    }

    public void upload() {
        new UserActionUploader(context).uploadDeviceInfo();
    }

    public void clear() {
        context.getSharedPreferences(DataCollector.DATA_FILE_NAME, Context.MODE_PRIVATE).edit()
                .remove("device_info").commit();
    }
}
