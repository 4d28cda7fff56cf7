package com.alsatec.galleryvault.applock.ui;

import static com.alsatec.galleryvault.applock.ui.LockTestSupport.click;
import static com.alsatec.galleryvault.applock.ui.LockTestSupport.createPin;
import static com.alsatec.galleryvault.applock.ui.LockTestSupport.finishFirstRun;
import static com.alsatec.galleryvault.applock.ui.LockTestSupport.nextStarted;
import static com.alsatec.galleryvault.applock.ui.LockTestSupport.start;
import static com.alsatec.galleryvault.applock.ui.LockTestSupport.stored;
import static com.alsatec.galleryvault.applock.ui.LockTestSupport.type;
import static com.alsatec.galleryvault.applock.ui.LockTestSupport.typed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.EditText;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.applock.pattern.KeyboardUtil;
import com.alsatec.galleryvault.applock.service.AppLockManager;
import com.alsatec.galleryvault.home.HomeActivity;
import com.alsatec.tools_privacyspacy.utils.AppLockHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The PIN lock: set twice with a question on the first lock setup, unlock right and
 * wrong, set from settings.
 */
@RunWith(RobolectricTestRunner.class)
public class DigitalFragmentTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        LockTestSupport.resetStatics();
        app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        finishFirstRun(app);
        AppLockManager.getInstance().setLockType(app, 2);
    }

    @Test
    public void firstLockSetupTakesPinTwiceThenQuestionWhichResetsAForgottenPin() {
        // the lock is on but nothing is stored yet: the start screen creates the PIN
        AppLockHelper.setNeedLockUi(app, true);
        UnlockActivity setup = start(0);
        createPin(setup, "4711");
        assertTrue(setup.getSupportFragmentManager().findFragmentById(R.id.unlock_content)
                instanceof SecurityFragment);
        ((EditText) setup.findViewById(R.id.edittext_answer)).setText("Paris");
        click(setup, R.id.btn_submit_answer);

        assertEquals(HomeActivity.class.getName(), nextStarted(setup).getComponent().getClassName());
        assertEquals(KeyboardUtil.hashPassword("4711"), stored(app).getPassword());
        assertEquals("Paris", stored(app).getAnswer());
        assertEquals(app.getResources().getStringArray(R.array.security_questions)[0],
                stored(app).getQuestion());
        assertTrue(AppLockHelper.isHasAppQuestion(app));

        UnlockActivity activity = start(0);
        type(activity, "1111");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_forget_password).getVisibility());

        click(activity, R.id.btn_forget_password);
        ((EditText) activity.findViewById(R.id.edittext_answer)).setText("Paris");
        click(activity, R.id.btn_submit_answer);
        createPin(activity, "0815");

        assertEquals(HomeActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertEquals(KeyboardUtil.hashPassword("0815"), stored(app).getPassword());
        assertEquals("Paris", stored(app).getAnswer());
    }

    @Test
    public void differentConfirmationStartsOver() {
        AppLockHelper.setNeedLockUi(app, true);
        UnlockActivity activity = start(0);

        type(activity, "1234");
        click(activity, R.id.lockCheck);
        type(activity, "1235");
        click(activity, R.id.lockCheck);

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.unlock_content)
                instanceof DigitalFragment);
        assertEquals(activity.getString(R.string.applock_digit_hint_new),
                ((EditText) activity.findViewById(R.id.digit_edit)).getHint().toString());
        assertTrue(stored(app).isEmpty());
    }

    @Test
    public void pinSetFromSettingsIsAskedAtNextStart() {
        UnlockActivity settings = start(7);
        createPin(settings, "2580");
        // enter_mode 7 saves the PIN and returns to settings, without a question
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(settings).getResultCode());
        assertTrue(AppLockHelper.isNeedLockUi(app));

        UnlockActivity activity = start(0);
        type(activity, "1111");
        click(activity, R.id.lockCheck);
        assertEquals("", typed(activity));
        assertEquals(activity.getString(R.string.applock_digit_error),
                ((EditText) activity.findViewById(R.id.digit_edit)).getHint().toString());
        assertFalse(activity.isFinishing());
        assertNull(nextStarted(activity));

        type(activity, "2580");
        assertEquals(HomeActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void pinOfFiveDigitsUnlocks() {
        createPin(start(7), "25801");

        UnlockActivity activity = start(0);
        type(activity, "2580");
        assertEquals("2580", typed(activity));
        type(activity, "1");
        assertEquals(HomeActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }
}
