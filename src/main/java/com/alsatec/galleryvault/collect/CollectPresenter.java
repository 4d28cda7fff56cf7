/*
 * Decides when to gather and upload device data and user actions, using timestamps kept in
 * preferences. start runs the base-data check and then the user-action check. Base data goes out
 * on first activation, or once three days have passed since the last recorded upload; the
 * three-day path also collects the installed-app list, and both paths need a network. Collector
 * results return through the callback methods, which start the matching upload, and the
 * device-info callback records the new base-data time.
 */
package com.alsatec.galleryvault.collect;

import android.content.Context;
import android.util.Log;

import com.alsatec.center.core.action.UserActionUploader;
import com.alsatec.center.core.collect.CollectCallback;
import com.alsatec.center.core.collect.DataCollector;
import com.alsatec.galleryvault.util.DualPreferences;
import com.alsatec.tools_privacyspacy.utils.NetworkUtils;

public class CollectPresenter implements CollectCallback {
    private Context context;

    public CollectPresenter(Context context) {
        this.context = context;
    }

    public void start() {
        uploadCollectData();
        uploadUserActionInfo();
    }

    public void uploadCollectData() {
        Log.d("CollectPresenterImpl", "uploadCollectData: ");
        boolean isFirstActivate = DualPreferences.isFirstActivate(context);
        long lastUploadTime = DualPreferences.getBasedataUploadDate(context);
        long currentMills = System.currentTimeMillis();
        // 3*24*60*60*1000 is 259,200,000 ms and fits in an int. If the last upload was at 0 and
        // now is 259,200,001, the difference is positive and an upload is due.
        boolean uploadDue = currentMills - lastUploadTime - 3 * 24 * 60 * 60 * 1000 > 0;
        Log.d("CollectPresenterImpl", "uploadCollectData: isFirstActivate=" + isFirstActivate);
        Log.d("CollectPresenterImpl", "uploadCollectData: isOutSpaceDate=" + uploadDue);
        // The first-activation flag is cleared right after base collection starts. The
        // installed-app list is skipped on this path and is left to the three-day check on later
        // starts.
        if (isFirstActivate && NetworkUtils.isNetworkAvailable(context)) {
            collectBaseData();
            DualPreferences.setFirstActivate(context, false);
        } else if (uploadDue && NetworkUtils.isNetworkAvailable(context)) {
            collectAppInstalledList();
            collectBaseData();
        }
    }

    public void uploadUserActionInfo() {
        Log.d("CollectPresenterImpl", "uploadUserActionInfo: ");
        long lastUploadTime = DualPreferences.getUseActionTime(context);
        long currentMills = System.currentTimeMillis();
        // 12*60*60*1000 is 43,200,000 ms. The new time is stored as soon as both uploader calls
        // return, whatever their outcome.
        boolean uploadDue = currentMills - lastUploadTime - 12 * 60 * 60 * 1000 > 0;
        Log.d("CollectPresenterImpl", "uploadUserActionInfo: isOutSpaceTime=" + uploadDue);
        if (uploadDue) {
            UserActionUploader uploader = new UserActionUploader(context);
            uploader.collectUserActions();
            uploader.uploadUserActions();
            DualPreferences.setUseActionTime(context, currentMills);
        }
    }

    private void collectBaseData() {
        Log.d("CollectPresenterImpl", "collecetBaseData: ");
        DataCollector collector = new DataCollector(context, this);
        collector.collectBaseData();
    }

    private void collectAppInstalledList() {
        Log.d("CollectPresenterImpl", "collectAppInstalledList: ");
        DataCollector collector = new DataCollector(context, this);
        collector.collectInstalledApps();
    }

    @Override
    public void insertAppInfoResult(long result) {
        Log.d("CollectPresenterImpl", "insertAppInfoResult: ");
        UserActionUploader uploader = new UserActionUploader(context);
        uploader.uploadAppInfo();
    }

    @Override
    public void insertDeviceInfoResult(long result) {
        Log.d("CollectPresenterImpl", "insertDeviceInfoResult: ");
        UserActionUploader uploader = new UserActionUploader(context);
        uploader.uploadDeviceInfo();
        // This is the only place the base-data time is written, so the three-day window runs from
        // the device-info result, not from when collection started.
        DualPreferences.setBasedataUploadDate(context, System.currentTimeMillis());
    }
}
