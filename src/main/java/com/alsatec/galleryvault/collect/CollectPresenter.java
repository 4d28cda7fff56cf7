package com.alsatec.galleryvault.collect;

import android.content.Context;
import android.util.Log;

import com.alsatec.center.core.action.UserActionUploader;
import com.alsatec.center.core.collect.CollectCallback;
import com.alsatec.center.core.collect.DataCollector;
import com.alsatec.galleryvault.util.DualPreferences;
import com.alsatec.tools_privacyspacy.utils.NetworkUtils;

/**
 * Decides when collected device, app and user-action data is uploaded, and reacts to the
 * collector's insert results.
 */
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
        long date = DualPreferences.getBasedataUploadDate(context);
        long currentMills = System.currentTimeMillis();
        // 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms, three days; the int product fits without
        // overflow, and a stored date of 0 makes this true.
        boolean isOutSpaceDate = currentMills - date - 3 * 24 * 60 * 60 * 1000 > 0;
        Log.d("CollectPresenterImpl", "uploadCollectData: isFirstActivate=" + isFirstActivate);
        Log.d("CollectPresenterImpl", "uploadCollectData: isOutSpaceDate=" + isOutSpaceDate);
        // The first-activation path sends only base data and clears the flag; the installed-app
        // list goes only on the periodic path.
        if (isFirstActivate && NetworkUtils.isNetworkAvailable(context)) {
            collectBaseData();
            // The flag is cleared right after the request starts, not after the upload succeeds.
            DualPreferences.setFirstActivate(context, false);
        } else if (isOutSpaceDate && NetworkUtils.isNetworkAvailable(context)) {
            collectAppInstalledList();
            collectBaseData();
        }
    }

    public void uploadUserActionInfo() {
        Log.d("CollectPresenterImpl", "uploadUserActionInfo: ");
        long date = DualPreferences.getUseActionTime(context);
        long currentMills = System.currentTimeMillis();
        // 12 * 60 * 60 * 1000 = 43,200,000 ms, twelve hours.
        boolean isOutSpaceTime = currentMills - date - 12 * 60 * 60 * 1000 > 0;
        Log.d("CollectPresenterImpl", "uploadUserActionInfo: isOutSpaceTime=" + isOutSpaceTime);
        if (isOutSpaceTime) {
            UserActionUploader mUserAction = new UserActionUploader(context);
            mUserAction.collectUserActions();
            mUserAction.uploadUserActions();
            // The timestamp is stored whatever the upload outcome, so the next try waits another
            // twelve hours.
            DualPreferences.setUseActionTime(context, currentMills);
        }
    }

    private void collectBaseData() {
        Log.d("CollectPresenterImpl", "collecetBaseData: ");
        DataCollector base = new DataCollector(context, this);
        base.collectBaseData();
    }

    private void collectAppInstalledList() {
        Log.d("CollectPresenterImpl", "collectAppInstalledList: ");
        DataCollector base = new DataCollector(context, this);
        base.collectInstalledApps();
    }

    @Override
    public void insertAppInfoResult(long result) {
        Log.d("CollectPresenterImpl", "insertAppInfoResult: ");
        UserActionUploader mUserAction = new UserActionUploader(context);
        mUserAction.uploadAppInfo();
    }

    @Override
    public void insertDeviceInfoResult(long result) {
        Log.d("CollectPresenterImpl", "insertDeviceInfoResult: ");
        UserActionUploader mUserAction = new UserActionUploader(context);
        mUserAction.uploadDeviceInfo();
        DualPreferences.setBasedataUploadDate(context, System.currentTimeMillis());
    }
}
