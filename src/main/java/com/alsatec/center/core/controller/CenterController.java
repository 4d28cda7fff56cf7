package com.alsatec.center.core.controller;

import android.content.Context;

import com.alsatec.center.collector.CollectorRecorder;
import com.alsatec.center.core.action.UserActionUploader;

/**
 * Starts and stops the center's work for the app: starting sends what the collector still holds
 * to the center; both record their time in the collector file.
 */
public class CenterController {
    private Context context;

    public CenterController(Context context) {
        this.context = context.getApplicationContext();
    }

    public void start() {
        CollectorRecorder.recordTime(context, "center_start_time");
        UserActionUploader uploader = new UserActionUploader(context);
        uploader.uploadDeviceInfo();
        uploader.uploadAppInfo();
        uploader.uploadUserActions();
    }

    public void stop() {
        CollectorRecorder.recordTime(context, "center_stop_time");
    }
}
