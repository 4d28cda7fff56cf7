package com.alsatec.galleryvault.applock.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.applock.data.AppLockUris;
import com.alsatec.galleryvault.applock.pattern.KeyboardUtil;
import com.alsatec.galleryvault.applock.pattern.LockDatabase;
import com.alsatec.galleryvault.applock.pattern.LockSettings;
import com.alsatec.galleryvault.applock.pattern.PatternView;
import com.alsatec.galleryvault.applock.ui.AppLockBootPopupView;
import com.alsatec.galleryvault.applock.ui.FingerHideActivity;
import com.alsatec.galleryvault.applock.ui.LockTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * Locking another app: the service sees the app come to the front, shows the lock over it, lets
 * it through on the right PIN, refuses and reports a wrong one, sends Back home, and relocks it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockBootServiceTest {

    private static final String LOCKED = "com.example.locked";

    private Application app;
    private AppLockBootService service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the data load runs on the io scheduler: run it at once
        RxJavaHooks.setOnIOScheduler(new Func1<Scheduler, Scheduler>() {
            @Override
            public Scheduler call(Scheduler scheduler) {
                return Schedulers.immediate();
            }
        });
        LockTestSupport.setStatic(LockDatabase.class, "instance", null);
        LockTestSupport.setStatic(AppLockBootPopupView.class, "instance", null);
        AppLockManager.getInstance().setLockType(app, 2);
        LockSettings settings = LockSettings.create();
        settings.setPassword(KeyboardUtil.hashPassword("1234"));
        LockDatabase.getInstance(app).insertSettings(settings);
        app.getSharedPreferences("AppLockPrefs", Context.MODE_PRIVATE).edit()
                .putBoolean("enable_app_lock", true).commit();

        ContentValues row = new ContentValues();
        row.put("appname", LOCKED);
        row.put("state", 1);
        app.getContentResolver().insert(AppLockUris.lockAppUri, row);

        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AppLockAccessibilityService.class),
                Robolectric.setupService(AppLockAccessibilityService.class).onBind(null));
    }

    @After
    public void tearDown() {
        RxJavaHooks.reset();
    }

    private void startService(int lockTime) {
        app.getSharedPreferences("AppLockPrefs", Context.MODE_PRIVATE).edit()
                .putInt("lock_time", lockTime).commit();
        service = Robolectric.setupService(AppLockBootService.class);
        ShadowLooper.idleMainLooper();
        service.onServiceConnected();
    }

    private void bringToFront(String packageName) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(packageName);
        service.onAccessibilityEvent(event);
        ShadowLooper.idleMainLooper();
    }

    private View popup() {
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
        return views.get(views.size() - 1);
    }

    private void typeOnPopup(String digits) {
        View popup = popup();
        for (char digit : digits.toCharArray()) {
            popup.findViewById(LockTestSupport.KEYS[digit - '0']).performClick();
        }
        ShadowLooper.idleMainLooper();
    }

    /** Hands the service the feedback intents the lock screens sent it. */
    private void deliverStartedServices() {
        Intent intent;
        while ((intent = Shadows.shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() != null
                    && AppLockBootService.class.getName().equals(intent.getComponent().getClassName())) {
                service.onStartCommand(intent, 0, 1);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    private int stateOf(String packageName) {
        Cursor cursor = app.getContentResolver().query(AppLockUris.lockAppUri, null, "appname=?",
                new String[]{packageName}, null);
        try {
            assertTrue(cursor.moveToFirst());
            return cursor.getInt(cursor.getColumnIndex("state"));
        } finally {
            cursor.close();
        }
    }

    private void waitForState(String packageName, int state) throws InterruptedException {
        for (int i = 0; i < 40 && stateOf(packageName) != state; i++) {
            Thread.sleep(50);
        }
        assertEquals(state, stateOf(packageName));
    }

    private Intent nextStartedActivity() {
        return Shadows.shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void lockedAppInFrontShowsTheLockAndRightPinLetsItThrough() {
        startService(0);
        bringToFront(LOCKED);

        Intent hide = nextStartedActivity();
        assertEquals(FingerHideActivity.class.getName(), hide.getComponent().getClassName());
        assertEquals(LOCKED, hide.getStringExtra("packagename"));
        assertTrue(AppLockBootPopupView.getInstance().isPopupShown());

        typeOnPopup("1234");
        deliverStartedServices();
        assertEquals(3, stateOf(LOCKED));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertFalse(AppLockBootPopupView.getInstance().isPopupShown());
    }

    @Test
    public void patternLockOnTheLockedAppLetsItThrough() {
        AppLockManager.getInstance().setLockType(app, 1);
        LockSettings settings = LockSettings.create();
        settings.setPassword(KeyboardUtil.hashPassword("0125"));
        LockDatabase.getInstance(app).insertSettings(settings);
        startService(0);
        bringToFront(LOCKED);

        PatternView patternView = (PatternView) popup().findViewById(R.id.patternView);
        LockTestSupport.draw(patternView, 0, 3, 6, 7);
        deliverStartedServices();
        assertEquals(1, stateOf(LOCKED));
        assertTrue(AppLockBootPopupView.getInstance().isPopupShown());

        LockTestSupport.draw(patternView, 0, 1, 2, 5);
        deliverStartedServices();
        assertEquals(3, stateOf(LOCKED));
    }

    @Test
    public void wrongPinIsRefusedAndReportedAtThePeepCount() {
        startService(0);
        bringToFront(LOCKED);

        typeOnPopup("1111");
        typeOnPopup("2222");
        deliverStartedServices();
        assertTrue(AppLockBootPopupView.getInstance().isPopupShown());
        assertEquals(1, stateOf(LOCKED));

        // the third wrong PIN (PeepSettings default) asks the lock screen for the break-in photo
        typeOnPopup("3333");
        deliverStartedServices();
        boolean reported = false;
        for (Intent broadcast : Shadows.shadowOf(app).getBroadcastIntents()) {
            reported |= "password_incorrect".equals(broadcast.getAction());
        }
        assertTrue(reported);
        assertTrue(AppLockBootPopupView.getInstance().isPopupShown());
        assertEquals(1, stateOf(LOCKED));
    }

    @Test
    public void backOnTheLockSendsHome() {
        startService(0);
        bringToFront(LOCKED);
        nextStartedActivity();

        View popup = popup();
        popup.requestFocus();
        popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent home = nextStartedActivity();
        assertNotNull(home);
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));

        deliverStartedServices();
        assertFalse(AppLockBootPopupView.getInstance().isPopupShown());
        assertEquals(1, stateOf(LOCKED));
    }

    @Test
    public void unlockedAppIsRelockedAtScreenOff() throws Exception {
        startService(0);
        bringToFront(LOCKED);
        typeOnPopup("1234");
        deliverStartedServices();
        assertEquals(3, stateOf(LOCKED));

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        waitForState(LOCKED, 1);

        // the next time the app comes to the front the lock shows again
        nextStartedActivity();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        bringToFront("com.example.launcher");
        bringToFront(LOCKED);
        assertEquals(FingerHideActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unlockedAppIsRelockedAfterLockTime() {
        startService(1);
        bringToFront(LOCKED);
        typeOnPopup("1234");
        deliverStartedServices();
        assertEquals(3, stateOf(LOCKED));

        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals(3, stateOf(LOCKED));
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        assertEquals(1, stateOf(LOCKED));
    }
}
