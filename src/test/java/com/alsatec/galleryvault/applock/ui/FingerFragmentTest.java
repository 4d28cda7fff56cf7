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
import android.content.Context;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.applock.service.AppLockManager;
import com.alsatec.galleryvault.home.HomeActivity;
import com.alsatec.tools_privacyspacy.utils.AppLockHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The fingerprint lock: the platform reader through AppLockManager, and Samsung Pass (mode 7) on a
 * device without Samsung fingerprint hardware.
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
        // the fingerprint lock set from Home's guide
        AppLockHelper.setPasswordFingerlock(app, true);
    }

    private ShadowFingerprintManager reader() {
        ShadowFingerprintManager reader = Shadow.extract(
                app.getSystemService(Context.FINGERPRINT_SERVICE));
        reader.setIsHardwareDetected(true);
        reader.setDefaultFingerprints(1);
        return reader;
    }

    @Test
    public void platformFingerprintUnlocksToHomeAndRefusesOtherFingers() {
        ShadowFingerprintManager reader = reader();
        AppLockManager.getInstance().setLockType(app, 3);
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
    }

    @Test
    public void samsungPassWithoutSamsungHardwareKeepsTheLock() {
        AppLockManager.getInstance().setLockType(app, 7);
        UnlockActivity activity = start(0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.unlock_content)
                instanceof FingerFragment);
        assertFalse(activity.isFinishing());
        assertNull(nextStarted(activity));
    }
}
