/*
 * Persists one news item and its state in a private "news" preferences file. It also talks to a
 * news server through Retrofit. fetchNews pulls a card, saves it as JSON, sets the hasNews flag
 * and stamps the time, which isRefreshDue later compares against. postAction reports a user action
 * on an item. Both calls send the device info as escaped JSON in a head_info header. The shared
 * prefs field is filled lazily by initPrefs; isRefreshDue reads it directly, so another method
 * must have run first.
 */
package com.alsatec.galleryvault.home.msg.news;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alsatec.center.core.model.DeviceInfo;
import com.alsatec.center.core.utils.DeviceInfoUtils;
import com.google.gson.Gson;

import java.io.File;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NewsUtils {
    private static String baseUrl = "http://api-one.example:8080/";
    private static String weatherUrl = "http://api-two.example:8080/";
    private static SharedPreferences prefs;

    /**
     * Runs the request on the io scheduler and delivers the result on the main thread, where the
     * bean is saved. It returns at once, before any result arrives.
     */
    public static void fetchNews(final Context context) {
        Retrofit retrofit = createRetrofit(context, baseUrl);

        NewsService newsService = retrofit.create(NewsService.class);

        DeviceInfo hostInfo = DeviceInfoUtils.getDeviceInfo(context);
        Gson gson = new Gson();

        String headInfo = gson.toJson(hostInfo);
        headInfo = escapeUnicode(headInfo);

        Log.d("dev-NewsUtils", "head_info " + headInfo);

        newsService.getNewsCard(headInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    // Subscriber is raw, so the item arrives as Object and is cast to the NewsBean
                    // type the service declares.
                    @Override
                    public void onNext(Object o) {
                        handleBean((NewsBean) o);
                    }

                    @Override
                    public void onCompleted() {
                        unsubscribe();
                    }

                    @Override
                    public void onError(Throwable e) {
                        unsubscribe();
                        Log.d("dev-NewsUtils", "observableNewsBean error " + e.getLocalizedMessage());
                    }

                    // A non-null bean sets hasNews (which also stamps lastModify), saves the JSON
                    // and resets lastAction to -1 so no earlier action carries over. A null bean
                    // only clears the flag.
                    public void handleBean(NewsBean newsBean) {
                        Log.d("dev-NewsUtils", "observableNewsBean " + newsBean);
                        if (newsBean != null) {
                            setHasNews(context, true);
                            NewsUtils.saveNewsBean(context, newsBean);
                            NewsUtils.setLastAction(context, -1);
                        } else {
                            setHasNews(context, false);
                        }
                    }
                });
    }

    /**
     * Sends the item's contentId and the action as form fields. The result is only logged, and the
     * method returns before the call completes.
     */
    public static void postAction(final Context context, NewsBean newsBean, String action) {
        Retrofit retrofit = createRetrofit(context, baseUrl);

        NewsService newsService = retrofit.create(NewsService.class);

        DeviceInfo hostInfo = DeviceInfoUtils.getDeviceInfo(context);
        Gson gson = new Gson();

        String headInfo = gson.toJson(hostInfo);
        headInfo = escapeUnicode(headInfo);
        Call<ResponseBody> newsAction = newsService.postNewsAction(headInfo, newsBean.contentId, action);
        newsAction.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("dev-NewsUtils",  response.message());
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("dev-NewsUtils", "postNewsAction error " + t.getLocalizedMessage());
            }
        });

    }

    private static Retrofit createRetrofit(Context ctx, String url) {
        // Each call builds a new client over the same cache directory, cacheDir/news, capped at 1
        // * 1024 * 1024 = 1,048,576 bytes.
        Retrofit retrofit = buildRetrofit(url, new File(ctx.getCacheDir(), "news").getPath(), 1 * 1024 * 1024, new NetCacheInterceptor(ctx));
        return retrofit;
    }

    private static Retrofit buildRetrofit(String baseUrl, String cacheDirString, int cacheSize, Interceptor interceptor) {
        File cacheDirectory = new File(cacheDirString);
        Cache cache = new Cache(cacheDirectory, cacheSize);
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .cache(cache)
                .addNetworkInterceptor(interceptor)
                .build();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    public static boolean hasNews(Context context) {
        initPrefs(context);
        return prefs.getBoolean("hasNews", false);
    }

    public static void setHasNews(Context context,boolean hasNews) {
        initPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        // lastModify is stamped only when news is set. Clearing the flag leaves the old time in
        // place, so the refresh window still counts from the last success.
        if (hasNews) {
            editor.putLong("lastModify", System.currentTimeMillis());
        }
        editor.putBoolean("hasNews", hasNews);
        editor.commit();
    }

    /**
     * Due once at least an hour has passed since lastModify. If nothing was ever stamped, the
     * default of 0 makes it due at once. If it was stamped 30 minutes ago, now - 3,600,000 is less
     * than lastModify, so it returns false.
     */
    public static boolean isRefreshDue() {
        long now = System.currentTimeMillis();
        if ((now - AlarmManager.INTERVAL_HOUR) >= prefs.getLong("lastModify", 0)) {
            return true;
        }
        return false;
    }

    public static void saveNewsBean(Context ctx,NewsBean bean) {
        initPrefs(ctx);
        SharedPreferences.Editor editor = prefs.edit();
        String beanJson = new Gson().toJson(bean);
        editor.putString("news_bean_json", beanJson);
        editor.commit();
    }

    public static NewsBean loadNewsBean(Context ctx) {
        initPrefs(ctx);
        String beanJson = prefs.getString("news_bean_json", "");
        // When the stored text yields no bean, the flag is cleared here as well, so callers see no
        // news from then on.
        NewsBean newsBean = new Gson().fromJson(beanJson, NewsBean.class);
        if (newsBean == null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("hasNews", false);
            editor.commit();
        }
        return newsBean;
    }

    public static int getLastAction(Context ctx) {
        initPrefs(ctx);
        // -1 is returned both when nothing is stored and after fetchNews resets it for a new item.
        return prefs.getInt("lastAction", -1);
    }

    public static void setLastAction(Context ctx, int action) {
        initPrefs(ctx);
         prefs.edit().putInt("lastAction", action).commit();
    }

    /**
     * Synchronized so that concurrent first calls create the field once. The application context
     * is used so no caller's context is kept in the static field.
     */
    private synchronized static void initPrefs(Context ctx) {
        if (prefs != null) {
            return;
        }
        prefs = ctx.getApplicationContext().getSharedPreferences("news", Context.MODE_PRIVATE);
    }

    public interface NewsService {

        @GET("/GalleryVault/news/card")
        Observable<NewsBean> getNewsCard(@Header("head_info") String headInfo);

        @FormUrlEncoded
        @POST("/GalleryVault/news/action")
        Call<ResponseBody> postNewsAction(@Header("head_info") String headInfo, @Field("contentId") String contentId, @Field("customAction") String customAction);
    }

    /**
     * Drops the cached handle, so the next initPrefs call opens the file again.
     */
    public static void resetPrefs() {
        prefs = null;
    }

    /**
     * Replaces every character outside printable ASCII with a Java unicode escape.
     */
    private static String escapeUnicode(String input) {
        StringBuffer b=new StringBuffer();
        for (int i=0, sz=input.length(); i<sz; i++) {
            char ch=input.charAt(i);
            if (( ch>31 && ch <127)) {
                b.append(ch);
            } else {
                b.append(String.format("\\u%04x", (int) ch));
            }
        }
        return b.toString();
    }
}
