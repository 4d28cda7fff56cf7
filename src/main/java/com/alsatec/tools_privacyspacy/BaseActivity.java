package com.alsatec.tools_privacyspacy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.alsatec.galleryvault.applock.service.AppLockManager;
import com.alsatec.tools_privacyspacy.utils.ActivityCollector;
import com.alsatec.tools_privacyspacy.utils.ActivityTransitions;
import com.alsatec.tools_privacyspacy.utils.AppLockHelper;

/**
 * Base of the app's activities. It registers each activity with ActivityCollector, and when the
 * app comes back from the background it shows the unlock screen (UnlockActivity, enter_mode 3:
 * unlock, then finish) over the activity that comes to the front, as long as a password is set.
 */
public class BaseActivity extends AppCompatActivity {

    /** Activities of the app that are started; 0 means the app is in the background. */
    private static int startedCount = 0;
    /** Set when the last started activity stopped: the lock is due on the next start. */
    private static boolean wentToBackground = false;

    /**
     * Set by a subclass that must not be covered by the unlock screen when the app comes back to
     * it: the unlock screens themselves, screens working for another app or launched from a
     * shortcut, and the lock theme screens.
     */
    protected boolean skipLock = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        startedCount++;
        if (startedCount == 1 && wentToBackground) {
            wentToBackground = false;
            if (!skipLock && AppLockHelper.needLockUiForType(this,
                    AppLockManager.getInstance().getUnlockMode(this))) {
                Intent intent = new Intent();
                intent.setClassName(this, "com.alsatec.galleryvault.applock.ui.UnlockActivity");
                intent.putExtra("enter_mode", 3);
                startActivity(intent);
                ActivityTransitions.disableTransitionIn(this);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        startedCount--;
        // A configuration change restarts the activity at once; the app does not leave.
        if (startedCount == 0 && !isChangingConfigurations()) {
            wentToBackground = true;
        }
    }

    @Override
    protected void onDestroy() {
        ActivityCollector.removeActivity(this);
        super.onDestroy();
    }
}
