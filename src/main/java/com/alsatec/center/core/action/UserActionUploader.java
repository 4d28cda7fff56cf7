package com.alsatec.center.core.action;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alsatec.center.CenterConfig;
import com.alsatec.center.core.collect.DataCollector;
import com.alsatec.center.core.utils.DeviceInfoUtils;
import com.google.gson.Gson;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Uploads what DataCollector stored (device_info, app_info) and the user actions recorded by
 * CollectorRecorder to the center. An entry is dropped from the store once the center accepts it.
 */
public class UserActionUploader {
    private static final String TAG = "UserActionUploader";
    private static final String COLLECTOR_FILE_NAME = "ps_collector_file";

    private Context context;

    public UserActionUploader(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Takes the action times recorded in the collector file into the store as user_actions.
     */
    public void collectUserActions() {
        Map<String, ?> actions = new TreeMap<>(context.getSharedPreferences(COLLECTOR_FILE_NAME, Context.MODE_PRIVATE).getAll());
        data().edit().putString("user_actions", new Gson().toJson(actions)).commit();
    }

    public void uploadUserActions() {
        upload("user_actions");
    }

    public void uploadAppInfo() {
        upload("app_info");
    }

    public void uploadDeviceInfo() {
        upload("device_info");
    }

    private SharedPreferences data() {
        return context.getSharedPreferences(DataCollector.DATA_FILE_NAME, Context.MODE_PRIVATE);
    }

    private void upload(final String type) {
        final String content = data().getString(type, null);
        if (content == null) {
            return;
        }
        try {
            String headInfo = new Gson().toJson(DeviceInfoUtils.getDeviceInfo(context));
            CollectApi api = new Retrofit.Builder()
                    .baseUrl(CenterConfig.getServerUrl())
                    .build()
                    .create(CollectApi.class);
            api.submitData(headInfo, type, content).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Log.d(TAG, "upload " + type + ": " + response.code());
                    if (response.isSuccessful()) {
                        data().edit().remove(type).commit();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.d(TAG, "upload " + type + " failed: " + t);
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "upload " + type + ": " + e);
        }
    }
}
