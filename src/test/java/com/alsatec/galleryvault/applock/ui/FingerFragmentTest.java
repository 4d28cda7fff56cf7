package com.alsatec.galleryvault.applock.ui;

import static com.alsatec.galleryvault.applock.ui.LockTestSupport.finishFirstRun;
import static com.alsatec.galleryvault.applock.ui.LockTestSupport.nextStarted;
import static com.alsatec.galleryvault.applock.ui.LockTestSupport.start;
import static com.alsatec.galleryvault.applock.ui.LockTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.widget.Switch;
import android.widget.TextView;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.applock.service.AppLockManager;
import com.alsatec.galleryvault.home.HomeActivity;
import com.alsatec.galleryvault.home.HomeTestSupport;
import com.alsatec.galleryvault.media.Photo.database.ImageDatabaseHelper;
import com.alsatec.galleryvault.setting.setting.SettingPassWord;
import com.alsatec.galleryvault.widget.GuideSetPasswordDialog;
import com.alsatec.tools_privacyspacy.utils.AppLockHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The fingerprint lock on a phone with a reader and an enrolled finger: turned on from Home's guide,
 * unlocking through AppLockManager, turned off in Settings; and Samsung Pass (mode 7) on a device
 * without Samsung fingerprint hardware.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerFragmentTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        LockTestSupport.resetStatics();
        app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.USE_FINGERPRINT);
        finishFirstRun(app);
    }

    private ShadowFingerprintManager reader() {
        ShadowFingerprintManager reader = Shadow.extract(
                app.getSystemService(Context.FINGERPRINT_SERVICE));
        reader.setIsHardwareDetected(true);
        reader.setDefaultFingerprints(1);
        return reader;
    }

    @Test
    public void fingerprintTurnedOnFromHomesGuideUnlocksToHomeAndTurnsOffInSettings() throws Exception {
        ShadowFingerprintManager reader = reader();
        HomeTestSupport.emptyVault();
        ContentValues image = new ContentValues();
        image.put("album_id", -1);
        image.put("source_path", "/sdcard/DCIM/a.jpg");
        ImageDatabaseHelper.getInstance(app).getWritableDatabase().insert("images", null, image);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        home.onBackPressed();
        ShadowLooper.idleMainLooper();
        Dialog guide = ((GuideSetPasswordDialog) home.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        assertEquals(app.getString(R.string.guide_open_finger),
                ((TextView) guide.findViewById(R.id.guide_password_title)).getText().toString());
        guide.findViewById(R.id.guide_set).performClick();
        assertTrue(AppLockHelper.isPasswordFingerlock(app));

        UnlockActivity activity = start(0);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.unlock_content)
                instanceof FingerFragment);
        assertEquals(activity.getString(R.string.applock_fp_report_default), text(activity, R.id.reportResult));

        reader.authenticationFails();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(activity.getString(R.string.applock_finger_fail), text(activity, R.id.reportResult));
        assertNull(nextStarted(activity));

        reader.authenticationSucceeds();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(HomeActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());

        SettingPassWord page = Robolectric.buildActivity(SettingPassWord.class).setup().get();
        Switch fingerSwitch = (Switch) page.findViewById(R.id.fingerswitch);
        assertTrue(fingerSwitch.isShown() && fingerSwitch.isChecked());
        fingerSwitch.performClick();
        assertFalse(AppLockHelper.isPasswordFingerlock(app));
    }

    @Test
    public void samsungPassWithoutSamsungHardwareKeepsTheLock() {
        AppLockManager.getInstance().setLockType(app, 7);
        AppLockHelper.setPasswordFingerlock(app, true);
        UnlockActivity activity = start(0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.unlock_content)
                instanceof FingerFragment);
        assertFalse(activity.isFinishing());
        assertNull(nextStarted(activity));
    }
}
