package com.alsatec.center.update;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Update for the Google Play channel: opens the app's store page, in the Play Store app when one
 * is installed, else in the browser.
 */
public class PlayUpdateAction implements UpdateAction {
    private static final String TAG = "Update.PlayUpdateAction";

    private Context context;

    public PlayUpdateAction(Context context) {
        this.context = context;
    }

    @Override
    public void startUpdate(UpdateInfo info, int type, ActionListener listener) {
        String packageName = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "startUpdate: no store app, " + e);
            Intent web = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(web);
        }
        listener.onFinished();
    }

    @Override
    public void cancel() {

    }
}
