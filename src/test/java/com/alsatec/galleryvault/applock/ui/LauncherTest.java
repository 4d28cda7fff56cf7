package com.alsatec.galleryvault.applock.ui;

import static org.junit.Assert.assertEquals;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.alsatec.galleryvault.setting.magic.MagicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

/**
 * The launcher entries MagicActivity$D0..D5: only the default one is enabled, and each leads to
 * the lock screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void defaultLauncherEntryOpensLockScreen() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> entries = pm.queryIntentActivities(launcher, 0);
        assertEquals(1, entries.size());
        assertEquals(MagicActivity.D0.class.getName(), entries.get(0).activityInfo.name);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, pm.getComponentEnabledSetting(
                new ComponentName(RuntimeEnvironment.getApplication(), MagicActivity.D3.class)));

        Intent intent = new Intent(launcher).setClassName(RuntimeEnvironment.getApplication(),
                MagicActivity.D0.class.getName());
        MagicActivity.D0 alias = Robolectric.buildActivity(MagicActivity.D0.class, intent).setup().get();

        Intent started = Shadows.shadowOf(alias).getNextStartedActivity();
        assertEquals(UnlockActivity.class.getName(), started.getComponent().getClassName());
    }
}
