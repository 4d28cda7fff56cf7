package com.alsatec.tools.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alsatec.center.core.model.DeviceInfo;
import com.alsatec.center.core.utils.DeviceInfoUtils;
import com.alsatec.tools_privacyspacy.utils.NetworkUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

/**
 * Description: handle FineAd request config logic
 */

public class FineAdUtils {
    /**
     * SharedPreferences file holding one JSON-encoded FineAdInfo per fineAdId key.
     */
    public static final String AD_SP_NAME = "fine_ad_configs";
    /**
     * Milliseconds in a day; the current time is divided by this or by the hour value below.
     */
    public static final long TIME_OF_A_DAY = 1000 * 60 * 60 * 24;
    public static final long TIME_OF_A_HOUR = 1000 * 60 * 60;

    // SDK type
    public static final int SDK_ADMOB = 1;
    public static final int SDK_FACEBOOK = 2;
    public static final int SDK_INMOBI = 3;

    // show type
    public static final int SHOW_NATIVE = 1;
    public static final int SHOW_FULL_SCREEN = 2;
    public static final int SHOW_APP_WALL = 3;
    public static final int SHOW_CAROUSEL = 4;
    public static final int SHOW_BANNER = 5;
    public static final int SHOW_ICON = 6;
    public static final int SHOW_CARD = 7;
    public static final int SHOW_SPLASH = 8;


    // ad provided url
    private static final String BASE_URL = "http://adconfig.example:8080/";
    private static final String TEST_URL = "http://adtest.example:8080/";

    /**
     * Built fresh on every request; all paths in AdConfigService resolve against BASE_URL.
     */
    private static Retrofit buildRetrofit() {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(BASE_URL);
        Retrofit retrofit = builder.addConverterFactory(GsonConverterFactory.create()).build();
        return retrofit;
    }

    /**
     * Joins the ids with commas into one path segment, e.g. {"a","b","c"} becomes "a,b,c", so one
     * request fetches every placement. Null or empty input sends nothing.
     */
    public static void requestServerAdInfo(final Context context, String[] fineAdIds) {
        if (fineAdIds == null || fineAdIds.length == 0)
            return;
        int length = fineAdIds.length;
        String joinedIds = "";
        for (int i = 0; i < length; i++) {
            if (i != length - 1) {
                joinedIds += fineAdIds[i] + ",";
            } else {
                joinedIds += fineAdIds[i];
            }
        }

        print("request server adinfo " + joinedIds);

        // create Service
        Retrofit retrofit = buildRetrofit();
        AdConfigService service = retrofit.create(AdConfigService.class);

        // head info
        DeviceInfo deviceInfo = DeviceInfoUtils.getDeviceInfo(context);
        Gson gson = new Gson();
        String headInfo = gson.toJson(deviceInfo);

        // request
        Call<ResponseBody> call = service.getFineAdInfo(headInfo, joinedIds);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Called for any HTTP reply, including error codes; saveServerAdInfos decides what
                // to keep.
                saveServerAdInfos(context, response);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                print("request server failure" + t.toString());
            }
        });
    }

    /**
     * True only when the network is up, the placement is known, today's count is below its
     * frequency, and at least timeSpace hours have passed since lastTime. Example: lastTime 1000,
     * timeSpace 3 gives true from hour 1003 on.
     */
    public static boolean shouldShowAd(Context context, String fineAdId) {
        if (!NetworkUtils.isNetworkAvailable(context))
            return false;
        FineAdInfo ad = FineAdManager.getIns(context).getFineAdInfo(fineAdId);
        if (ad != null) {
            // lastTime is stored in whole hours since the epoch, so timeSpace is in hours too.
            return ad.curFrequency < ad.frequency
                    && ad.lastTime <= System.currentTimeMillis() / TIME_OF_A_HOUR - ad.timeSpace;
        }
        return false;
    }

    /**
     * Records one showing: bumps the count, stamps the current hour, then writes both prefs and
     * the in-memory cache so they stay in step.
     */
    public static void saveAdInfo(Context context, String fineAdId) {
        FineAdInfo ad = FineAdManager.getIns(context).getFineAdInfo(fineAdId);
        if (ad != null) {
            // 修改当前播放次数
            ad.curFrequency += 1;
            // 最新播放时间
            ad.lastTime = System.currentTimeMillis() / TIME_OF_A_HOUR;

            Gson gson = new Gson();
            context.getSharedPreferences(AD_SP_NAME, Context.MODE_PRIVATE).edit()
                    .putString(ad.fineAdId, gson.toJson(ad)).apply();
            // update cache
            FineAdManager.getIns(context).updateFineAdInfo(ad);
        }
    }

    /**
     * Replaces every stored placement with the server list. A null body wipes the prefs and the
     * cache; an empty or unparsable list leaves the old data untouched.
     */
    public static void saveServerAdInfos(Context context, Response<ResponseBody> response) {
        print("requeste server ad config isSuccessful: " + response.isSuccessful());

        if (response.body() == null) {
            context.getSharedPreferences(AD_SP_NAME, Context.MODE_PRIVATE).edit().clear().commit();
            FineAdManager.getIns(context).clearAdData();
            return;
        }

        try {
            String infos = response.body().string();
            print("requested server json : " + infos);
            Gson gson = new Gson();
            List<FineAdInfo> serverAdInfos = gson.fromJson(infos, new TypeToken<List<FineAdInfo>>() {
            }.getType());
            if (serverAdInfos == null || serverAdInfos.isEmpty())
                return;
            SharedPreferences.Editor editor = context.getSharedPreferences(AD_SP_NAME, Context.MODE_PRIVATE).edit();
            editor.clear();
            // The cache is cleared before the loop; getFineAdInfo then reads each saved entry from
            // the prefs, whose pending clear only takes effect at commit.
            FineAdManager.getIns(context).clearAdData();
            for (FineAdInfo ad : serverAdInfos) {

                FineAdInfo savedAd = FineAdManager.getIns(context).getFineAdInfo(ad.fineAdId);
                // reset curFrequency value for a new day
                if (savedAd != null) {
                    long today = System.currentTimeMillis() / TIME_OF_A_DAY;
                    print(" lastTime " + today);
                    print(" saved lastTime " + savedAd.lastTime);
                    // savedAd.lastTime is in hours; dividing by 24 turns it into days to compare
                    // with today. Example: hour 420000 is day 17500, so the count carries over
                    // only on that same day, else it restarts at 0.
                    ad.curFrequency = savedAd.lastTime / 24 == today ? savedAd.curFrequency : 0;
                    ad.lastTime = savedAd.lastTime;
                }

                editor.putString(ad.fineAdId, gson.toJson(ad));
                // update cache
                FineAdManager.getIns(context).updateFineAdInfo(ad);
            }
            // Written synchronously, so the prefs are on disk before preloading starts.
            editor.commit();

            // preload ad
            FineAdManager.getIns(context).preloadAds(context);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void print(String content) {
        Log.d("fine_ads", content);
    }


    /**
     * The joined id string fills {fine_ad_id}; device head info travels as JSON in the head_info
     * header.
     */
    public interface AdConfigService {
        @GET("/GalleryVault/AD/adinfos/{fine_ad_id}")
        Call<ResponseBody> getFineAdInfo(@Header("head_info") String head, @Path("fine_ad_id") String fineAdIds);
    }

}
