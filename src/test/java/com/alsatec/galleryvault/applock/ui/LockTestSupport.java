package com.alsatec.galleryvault.applock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.applock.pattern.LockDatabase;
import com.alsatec.galleryvault.applock.pattern.LockSettings;
import com.alsatec.galleryvault.applock.pattern.PatternView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * What the lock tests do as a user: start the lock screen, draw a pattern, type a PIN, tap.
 */
public class LockTestSupport {

    public static final int[] KEYS = {R.id.num_0, R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_4,
            R.id.num_5, R.id.num_6, R.id.num_7, R.id.num_8, R.id.num_9};

    /** The lock database and the app's foreground state are static; each test starts afresh. */
    public static void resetStatics() throws Exception {
        setStatic(LockDatabase.class, "instance", null);
        setStatic(com.alsatec.tools_privacyspacy.BaseActivity.class, "startedCount", 0);
        setStatic(com.alsatec.tools_privacyspacy.BaseActivity.class, "wentToBackground", false);
    }

    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    public static void finishFirstRun(Context context) {
        context.getSharedPreferences("AppLockPrefs", Context.MODE_PRIVATE).edit()
                .putBoolean("first_run", false).commit();
    }

    public static UnlockActivity start(int enterMode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnlockActivity.class);
        if (enterMode != 0) {
            intent.putExtra("enter_mode", enterMode);
        }
        UnlockActivity activity = Robolectric.buildActivity(UnlockActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Draws the cells (0..8, row by row) on the pattern grid with one finger stroke. */
    public static void draw(Activity activity, int... cells) {
        draw((PatternView) activity.findViewById(R.id.patternView), cells);
    }

    public static void draw(PatternView view, int... cells) {
        float w = view.getWidth() / 3f;
        float h = view.getHeight() / 3f;
        assertTrue("the pattern grid is laid out", w > 0 && h > 0);
        for (int i = 0; i <= cells.length; i++) {
            int cell = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            touch(view, action, cell);
        }
        ShadowLooper.idleMainLooper();
    }

    /** One touch event of a stroke, at the cell's centre. */
    public static void touch(PatternView view, int action, int cell) {
        float w = view.getWidth() / 3f;
        float h = view.getHeight() / 3f;
        long time = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(time, time, action,
                w * (cell % 3) + w / 2, h * (cell / 3) + h / 2, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void click(Activity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
        ShadowLooper.idleMainLooper();
    }

    public static Intent nextStarted(Activity activity) {
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    public static LockSettings stored(Context context) {
        return LockDatabase.getInstance(context).getLockSettings();
    }

    public static void type(Activity activity, String digits) {
        for (char digit : digits.toCharArray()) {
            click(activity, KEYS[digit - '0']);
        }
    }

    public static String typed(Activity activity) {
        return ((EditText) activity.findViewById(R.id.digit_edit)).getText().toString();
    }

    /** The PIN is typed, confirmed with Next, typed again and confirmed. */
    public static void createPin(Activity activity, String pin) {
        type(activity, pin);
        click(activity, R.id.lockCheck);
        assertEquals("", typed(activity));
        type(activity, pin);
        click(activity, R.id.lockCheck);
    }
}
