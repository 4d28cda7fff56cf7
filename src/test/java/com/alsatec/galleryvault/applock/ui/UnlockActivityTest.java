package com.alsatec.galleryvault.applock.ui;

import static com.alsatec.galleryvault.applock.ui.LockTestSupport.click;
import static com.alsatec.galleryvault.applock.ui.LockTestSupport.draw;
import static com.alsatec.galleryvault.applock.ui.LockTestSupport.finishFirstRun;
import static com.alsatec.galleryvault.applock.ui.LockTestSupport.nextStarted;
import static com.alsatec.galleryvault.applock.ui.LockTestSupport.resetStatics;
import static com.alsatec.galleryvault.applock.ui.LockTestSupport.start;
import static com.alsatec.galleryvault.applock.ui.LockTestSupport.stored;
import static com.alsatec.galleryvault.applock.ui.LockTestSupport.text;
import static com.alsatec.galleryvault.applock.ui.LockTestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.applock.pattern.KeyboardUtil;
import com.alsatec.galleryvault.applock.pattern.PatternFragment;
import com.alsatec.galleryvault.applock.pattern.PatternView;
import com.alsatec.galleryvault.home.HomeActivity;
import com.alsatec.galleryvault.setting.NavSettingActivity;
import com.alsatec.tools_privacyspacy.utils.AppLockHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The vault's own lock as a user meets it: first-run splash, start without a password, setting a
 * pattern from Home's guide and from settings, unlocking, forgetting the pattern.
 */
@RunWith(RobolectricTestRunner.class)
public class UnlockActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        resetStatics();
        app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** Sets the pattern 0-1-2-5 as Home's guide does (enter_mode 6). */
    static void setPatternFromGuide(Context context) {
        UnlockActivity activity = start(6);
        draw(activity, 0, 1, 2, 5);
        assertEquals(activity.getString(R.string.input_password_again), text(activity, R.id.txt_lock_hint));
        draw(activity, 0, 1, 2, 5);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
    }

    @Test
    public void firstStartShowsSplashAndStartOpensHome() {
        UnlockActivity activity = start(0);

        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.unlock_content);
        assertTrue(shown instanceof SplashFragment);
        click(activity, R.id.splash_start);

        Intent home = nextStarted(activity);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertFalse(app.getSharedPreferences("AppLockPrefs", Context.MODE_PRIVATE)
                .getBoolean("first_run", true));
    }

    @Test
    public void splashStartAsksForStorageThenGoesHome() {
        Shadows.shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UnlockActivity activity = start(0);
        click(activity, R.id.splash_start);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted(activity).getAction());
        assertNull(nextStarted(activity));

        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});

        assertEquals(HomeActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void splashPrivacyLinkOpensPrivacyPage() {
        UnlockActivity activity = start(0);
        click(activity, R.id.privacy_policy);

        Intent intent = nextStarted(activity);
        assertEquals(NavSettingActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(9, intent.getIntExtra("fragment_id", 0));
    }

    @Test
    public void laterStartWithoutPasswordGoesHome() {
        finishFirstRun(app);
        UnlockActivity activity = start(0);

        assertEquals(HomeActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void patternSetFromGuideIsAskedAtNextStart() {
        finishFirstRun(app);
        setPatternFromGuide(app);
        assertEquals(KeyboardUtil.hashPassword("0125"), stored(app).getPassword());
        assertTrue(AppLockHelper.isNeedLockUi(app));

        UnlockActivity activity = start(0);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.unlock_content)
                instanceof PatternFragment);
        draw(activity, 0, 3, 6, 7);
        assertEquals(activity.getString(R.string.wrong_password), text(activity, R.id.txt_lock_hint2));
        assertFalse(activity.isFinishing());
        assertNull(nextStarted(activity));

        draw(activity, 0, 1, 2, 5);
        assertEquals(HomeActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void patternBegunRightAfterAWrongOneIsReadWhole() {
        finishFirstRun(app);
        setPatternFromGuide(app);
        UnlockActivity activity = start(0);
        draw(activity, 0, 3, 6, 7);

        // the next stroke starts at once and lasts past the clearing of the wrong one
        PatternView view = (PatternView) activity.findViewById(R.id.patternView);
        touch(view, MotionEvent.ACTION_DOWN, 0);
        touch(view, MotionEvent.ACTION_MOVE, 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        touch(view, MotionEvent.ACTION_MOVE, 2);
        touch(view, MotionEvent.ACTION_UP, 5);
        ShadowLooper.idleMainLooper();
        assertEquals(HomeActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void newPatternMustBeDrawnTwiceAlikeAndLongEnough() {
        finishFirstRun(app);
        UnlockActivity activity = start(6);

        draw(activity, 0, 1, 2);
        assertFalse(activity.isFinishing());
        draw(activity, 0, 1, 2, 5);
        draw(activity, 0, 1, 2, 4);
        assertEquals(activity.getString(R.string.password_not_match), text(activity, R.id.txt_lock_hint));
        assertTrue(stored(app).isEmpty());

        // after a mismatch the new pattern is drawn twice again
        draw(activity, 6, 7, 8, 5);
        draw(activity, 6, 7, 8, 5);
        assertTrue(activity.isFinishing());
        assertEquals(KeyboardUtil.hashPassword("6785"), stored(app).getPassword());
    }

    /** Sets a question from settings (enter_mode 9): the first preset question with its answer. */
    static void setQuestionFromSettings(Context context, String answer) {
        UnlockActivity activity = start(9);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.unlock_content)
                instanceof SecurityFragment);
        ((EditText) activity.findViewById(R.id.edittext_answer)).setText(answer);
        click(activity, R.id.btn_submit_answer);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void forgottenPatternIsResetThroughTheQuestionAndBackReturnsToThePattern() {
        finishFirstRun(app);
        setPatternFromGuide(app);
        setQuestionFromSettings(app, "Rex");
        String firstQuestion = app.getResources().getStringArray(R.array.security_questions)[0];
        assertEquals(firstQuestion, stored(app).getQuestion());
        assertEquals("Rex", stored(app).getAnswer());

        UnlockActivity activity = start(0);
        draw(activity, 8, 7, 6, 3);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_forget_password).getVisibility());
        click(activity, R.id.btn_forget_password);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.unlock_content)
                instanceof SecurityFragment);
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.unlock_content)
                instanceof PatternFragment);
        assertFalse(activity.isFinishing());
        click(activity, R.id.btn_forget_password);

        ((EditText) activity.findViewById(R.id.edittext_answer)).setText("Max");
        click(activity, R.id.btn_submit_answer);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.unlock_content)
                instanceof SecurityFragment);

        ((EditText) activity.findViewById(R.id.edittext_answer)).setText("Rex");
        click(activity, R.id.btn_submit_answer);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.unlock_content)
                instanceof PatternFragment);

        draw(activity, 2, 4, 6, 7);
        draw(activity, 2, 4, 6, 7);
        assertEquals(HomeActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertEquals(KeyboardUtil.hashPassword("2467"), stored(app).getPassword());
        assertEquals("Rex", stored(app).getAnswer());
    }

    @Test
    public void settingsChangePasswordKeepsTheQuestion() {
        finishFirstRun(app);
        setPatternFromGuide(app);
        setQuestionFromSettings(app, "Rex");

        UnlockActivity activity = start(8);
        draw(activity, 3, 4, 5, 8);
        draw(activity, 3, 4, 5, 8);

        assertTrue(activity.isFinishing());
        assertEquals(KeyboardUtil.hashPassword("3458"), stored(app).getPassword());
        assertEquals("Rex", stored(app).getAnswer());
    }
}
