package com.alsatec.galleryvault.setting.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.GridView;

import com.alsatec.galleryvault.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ShareAppDialogTest {

    private static ResolveInfo target(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".ShareActivity";
        info.nonLocalizedLabel = packageName;
        return info;
    }

    @Test
    public void listsTheAppsTakingTheTextWithoutThisOneAndHandsOnTheChoice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Try Gallery Vault");
        Shadows.shadowOf(activity.getPackageManager()).addResolveInfoForIntent(send, target(activity.getPackageName()));
        Shadows.shadowOf(activity.getPackageManager()).addResolveInfoForIntent(send, target("com.example.chat"));
        final ResolveInfo[] chosen = new ResolveInfo[1];
        ShareAppDialog dialog = new ShareAppDialog(activity, send, new ShareAppListener() {
            @Override
            public void onAppSelected(ResolveInfo resolveInfo) {
                chosen[0] = resolveInfo;
            }

            @Override
            public void onDismissed() {
            }
        });
        dialog.show();

        GridView grid = (GridView) dialog.findViewById(R.id.share_apps_list);
        assertEquals(1, grid.getAdapter().getCount());
        ResolveInfo only = (ResolveInfo) grid.getAdapter().getItem(0);
        assertEquals("com.example.chat", only.activityInfo.packageName);

        grid.getAdapter().getView(0, null, grid).performClick();
        assertSame(only, chosen[0]);
        assertFalse(dialog.isShowing());
    }
}
