/*
 * Sets up process-wide services when the app starts. The center library is configured first: debug
 * off, server URL, cloud off, channel string and context. Then analytics device checking and debug
 * mode are turned off, the platform user manager is warmed through reflection, home message
 * providers and handlers are registered, and the ad manager gets a Glide-backed image loader. A
 * static helper loads the stored theme and saves its colors, printing any failure instead of
 * throwing. Two static checks compare the fixed channel string against channel names.
 */
package com.alsatec.galleryvault;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.os.UserManager;

import com.alsatec.center.FineCenter;
import com.alsatec.center.core.context.CenterContext;
import com.alsatec.galleryvault.home.msg.HomeMsgManager;
import com.alsatec.galleryvault.theme.Theme;
import com.alsatec.galleryvault.theme.ThemeUtils;
import com.alsatec.galleryvault.util.GlideImageLoader;
import com.alsatec.tools.ad.FineAdManager;
import com.alsatec.tools_privacyspacy.utils.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;

public class FineApplication extends Application {

    public FineApplication() {
    }

    public void onCreate() {
        super.onCreate();
        initCenter();
        MobclickAgent.setCheckDevice(false);
        MobclickAgent.setDebugMode(false);
        initUserManager();
        HomeMsgManager.registerDefaultProviders();
        HomeMsgManager.registerHandlers();
        FineAdManager.setImageLoadHelper(GlideImageLoader.getInstance(this));
    }

    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }


    public void onTerminate() {
        super.onTerminate();
    }

    public static void applyTheme(Context context) {
        Theme theme = ThemeUtils.loadTheme(context);
        try {
            ThemeUtils.saveThemeColors(context, theme);
        } catch (SQLiteCantOpenDatabaseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getMethod finds only public methods, so the static get(Context) call on UserManager happens
     * only where the platform exposes it publicly, and it passes this application as the context.
     * Any Throwable, such as the method being absent, is swallowed so that startup goes on.
     */
    private void initUserManager() {
        // Initialise the UserManager instance with the application context via reflection
        try {
            Method method = UserManager.class.getMethod("get", Context.class);
            method.setAccessible(true);
            method.invoke(null, this);
        } catch (Throwable e) {
        }
    }

    /**
     * Both operands are literals, so the result is fixed at false.
     */
    public static boolean isCooeeOnline() {
        return "google_play".equals("cooee_online001");
    }

    /**
     * The first comparison has two equal literals, so the result is fixed at true.
     */
    public static boolean isGooglePlay() {
        return "google_play".equals("google_play") || "google_play".equals("google_test");
    }

    public void initCenter() {
        FineCenter.setDebug(false);
        FineCenter.setServerUrl(NetworkUtils.SERVER_URL);
        FineCenter.setCloudEnabled(false);
        FineCenter.setChannel("google_play");
        FineCenter.setCenterContext(new CenterContext(this));
    }

}
