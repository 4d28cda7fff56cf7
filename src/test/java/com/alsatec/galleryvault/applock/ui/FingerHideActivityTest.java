package com.alsatec.galleryvault.applock.ui;

import static com.alsatec.galleryvault.applock.ui.LockTestSupport.click;
import static com.alsatec.galleryvault.applock.ui.LockTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.Camera;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.applock.pattern.KeyboardUtil;
import com.alsatec.galleryvault.applock.pattern.LockDatabase;
import com.alsatec.galleryvault.applock.pattern.LockSettings;
import com.alsatec.galleryvault.applock.service.AppLockBootService;
import com.alsatec.galleryvault.applock.service.AppLockManager;
import com.alsatec.galleryvault.peep.utils.PeepSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

/**
 * The unlock screen over a locked app (enter_mode 2): a right PIN is reported to the service, the
 * service's break-in report takes the photo, Back sends home. Also the break-in camera of the
 * vault's own lock screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerHideActivityTest {

    private static final String LOCKED = "com.example.locked";

    private Application app;

    @Before
    public void setUp() throws Exception {
        LockTestSupport.resetStatics();
        app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        PackageInfo locked = new PackageInfo();
        locked.packageName = LOCKED;
        Shadows.shadowOf(app.getPackageManager()).installPackage(locked);
        AppLockManager.getInstance().setLockType(app, 2);
        LockSettings settings = LockSettings.create();
        settings.setPassword(KeyboardUtil.hashPassword("1234"));
        LockDatabase.getInstance(app).insertSettings(settings);

        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        LockTestSupport.setStatic(ShadowCamera.class, "lastOpenedCameraId", 0);
        ShadowCamera.clearCameraInfo();
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, front);
    }

    private FingerHideActivity startOver(String packageName) {
        Intent intent = new Intent(app, FingerHideActivity.class).putExtra("packagename", packageName);
        FingerHideActivity activity = Robolectric.buildActivity(FingerHideActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private Intent nextServiceIntent() {
        return Shadows.shadowOf(app).getNextStartedService();
    }

    @Test
    public void rightPinIsReportedToTheService() {
        FingerHideActivity activity = startOver(LOCKED);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.unlock_content)
                instanceof DigitalFragment);

        type(activity, "1234");

        Intent feedback = nextServiceIntent();
        assertEquals(AppLockBootService.class.getName(), feedback.getComponent().getClassName());
        assertEquals("ACTION_UNLOCK_VERIFY_UPDATE", feedback.getAction());
        assertEquals(2, feedback.getIntExtra("unlock_feedback", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void breakInReportTakesThePhotoAndBackGoesHome() {
        FingerHideActivity activity = startOver(LOCKED);

        app.sendBroadcast(new Intent("password_incorrect"));
        ShadowLooper.idleMainLooper();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        activity.onBackPressed();
        Intent feedback = nextServiceIntent();
        assertEquals(99, feedback.getIntExtra("unlock_feedback", -1));
        Intent home = Shadows.shadowOf(activity).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void vaultLockTakesThePhotoAtTheChosenWrongEntry() {
        LockTestSupport.finishFirstRun(app);
        com.alsatec.tools_privacyspacy.utils.AppLockHelper.setNeedLockUi(app, true);
        // PeepSettings index 0: the photo at the 2nd wrong entry
        PeepSettings.setPeepTimes(app, 0);
        UnlockActivity activity = LockTestSupport.start(0);

        type(activity, "1111");
        click(activity, R.id.lockCheck);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        type(activity, "2222");
        click(activity, R.id.lockCheck);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    }
}
