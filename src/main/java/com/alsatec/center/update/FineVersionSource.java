/*
 * Asks the update server for the newest version. start runs FetchTask, which serializes device
 * info to JSON and performs the upgrade POST synchronously on the background thread. It then
 * delivers an UpdateInfo to the listener on the main thread. A failed request, a non-success
 * response or a reply that does not parse ends in defaultInfo(), an empty record with version code
 * 0, so a finished task never passes null on.
 */
package com.alsatec.center.update;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.alsatec.center.CenterConfig;
import com.alsatec.center.core.model.DeviceInfo;
import com.alsatec.center.core.utils.DeviceInfoUtils;
import com.google.gson.Gson;

import java.io.IOException;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FineVersionSource implements VersionSource {

    private Context context;
    private Retrofit retrofit;
    /**
     * Retrofit proxy for the upgrade endpoint, created once in the constructor from the server URL
     * configured at that time.
     */
    private final UpgradeApi api;

    private ResultListener listener;

    public FineVersionSource(Context context, ResultListener listener) {
        this.context = context;
        retrofit = new Retrofit.Builder()
                .baseUrl(CenterConfig.getServerUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        api = retrofit.create(UpgradeApi.class);
        setListener(listener);

    }

    @Override
    public void start() {
        // execute uses AsyncTask's default serial executor, so repeated starts run one after
        // another rather than in parallel.
        new FetchTask().execute();
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * Empty package name and version code 0; UpdateManager.hasNewVersion rejects this record
     * because the package name does not match the app's.
     */
    public UpdateInfo defaultInfo() {
        UpdateInfo info = new UpdateInfo();
        info.setDownloadUrl("");
        info.setPackageName("");
        info.setUpgradeContent("");
        info.setVersionCode(0);
        info.setVersionName("");
        return info;
    }

    private class FetchTask extends AsyncTask<Void, Void, UpdateInfo> {
        @Override
        protected UpdateInfo doInBackground(Void... voids) {
            UpdateInfo updateInfo = null;
            DeviceInfo deviceInfo = DeviceInfoUtils.getDeviceInfo(context);
            Gson gson = new Gson();
            String headInfo = gson.toJson(deviceInfo);
            try {
                Log.e("Update.FineUpdateSource", "doInBackground: segit nd request for update: " + headInfo);
                Response<UpdateInfo> response = api.checkUpgrade(headInfo).execute();
                // body() is null for a non-success status; onPostExecute turns that null into
                // defaultInfo.
                updateInfo = response.body();
            } catch (IOException | RuntimeException e) {
                // A reply that is not update JSON counts like a failed request.
                e.printStackTrace();
                Log.e("Update.FineUpdateSource", "doInBackground: request update failed: " + e.getMessage());
                updateInfo = defaultInfo();
            }
            return updateInfo;
        }

        @Override
        protected void onPostExecute(UpdateInfo updateInfo) {
            Log.e("Update.FineUpdateSource", "onPostExecute: result: " + updateInfo);

            if (updateInfo == null) {
                updateInfo = defaultInfo();
            }

            // With no listener set, the fetched result is dropped.
            if (listener != null) {
                listener.onResult(updateInfo);
            }
        }
    }

}
