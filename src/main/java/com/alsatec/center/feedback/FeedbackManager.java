/*
 * Sends user feedback to the server. submit serializes the device info to JSON, builds a Retrofit
 * client on the configured server URL and enqueues the feedback POST. The outcome reaches the
 * optional FeedbackCallback in one of two ways: asynchronously from Retrofit's callback, or
 * synchronously from the catch block when building or enqueuing the request throws.
 */
package com.alsatec.center.feedback;

import android.content.Context;
import android.util.Log;

import com.alsatec.center.CenterConfig;
import com.alsatec.center.core.utils.DeviceInfoUtils;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FeedbackManager {


    public static void submit(Context context, String type, String content, String contact, final FeedbackCallback callback) {
        FeedbackApi api = null;
        try {
            String deviceInfo = new Gson().toJson(DeviceInfoUtils.getDeviceInfo(context));
            api = createRetrofit().create(FeedbackApi.class);
            // enqueue returns at once and runs the request off the calling thread; onSuccess fires
            // only for a 2xx response, while other HTTP statuses are only logged.
            api.submitFeedback(deviceInfo, type, content, contact).enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    Log.d("FeedbackManager", "onResponse: " + response);
                    if (response.isSuccessful() && callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    Log.d("FeedbackManager", "onFailure: " + t);
                    if (callback != null) {
                        callback.onError(t);
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions from gathering device info, serializing it or creating the client are
            // wrapped and reported through onError on the calling thread.
            Log.d("FeedbackManager", "Exception: " + e);
            if (callback != null) {
                callback.onError(new Throwable(e));
            }
        }

    }

    /**
     * A new Retrofit instance is built on every submit, reading the server URL from CenterConfig
     * each time.
     */
    private static Retrofit createRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(CenterConfig.getServerUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Receives the result of submit; either method may run on Retrofit's callback thread or on the
     * caller's thread.
     */
    public interface FeedbackCallback {
        void onSuccess();

        void onError(Throwable t);
    }


}
