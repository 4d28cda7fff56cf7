/*
 * Runs the fingerprint unlock screen: it picks a sensor backend by unlock mode, turns each
 * identify outcome into an action code, and then finishes, returns a result or goes home depending
 * on the enter_mode argument. In unlock mode 7 it drives the Spass SDK itself:
 * startFingerprintService probes the sensor, a delayed handler message calls startIdentify, and
 * identifyListener maps each finished status to updateAction. In other modes AppLockManager
 * delivers results straight to updateAction through FingerCallback. updateAction either ends the
 * host activity on success or posts the action to the handler, which shows the report text, the
 * shake-and-vibrate failure animation and a delayed return to the scan ripple. onResume starts the
 * listener and onPause stops it again.
 */
package com.alsatec.galleryvault.applock.ui;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.applock.service.AppLockBootService;
import com.alsatec.galleryvault.applock.service.AppLockManager;
import com.alsatec.galleryvault.home.HomeActivity;
import com.alsatec.galleryvault.peep.camera.SecretCameraFragment;
import com.alsatec.galleryvault.peep.unlock.SelectionListener;
import com.alsatec.galleryvault.theme.LockThemeActivity;
import com.alsatec.galleryvault.widget.RippleLayout;
import com.alsatec.tools_privacyspacy.utils.ActivityCollector;
import com.alsatec.tools_privacyspacy.utils.AppLockHelper;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.pass.Spass;
import com.samsung.android.sdk.pass.SpassFingerprint;
import com.samsung.android.sdk.pass.SpassInvalidStateException;

import java.util.ArrayList;

/**
 * The host activity must be a FingerHideActivity when enter_mode is 2 and an UnlockActivity
 * otherwise, because bindAppHeader casts the context to one of them.
 */
public class FingerFragment extends Fragment implements View.OnClickListener, AppLockManager.FingerCallback {
    private SecretCameraFragment cameraFragment;

    private ImageView fingerPrint;
    private ImageView fingerPrintBg;
    private RippleLayout rippleLayout;
    private TextView reportText;
    private TextView lockTitle;
    private TextView lockModesText;
    private ImageView lockThemeView;
    private ImageView appIcon;
    private SelectionListener cameraListener;
    private Vibrator vibrator;
    /**
     * Starts true; the first fail or success result clears it and defers its outcome by
     * retryDelay, so later results take the immediate branch. Nothing in this class sets it back
     * to true.
     */
    private boolean canRetry = true;
    private boolean shouldReport = true;
    /**
     * Last action accepted by updateAction after the per-mode success shortcuts;
     * MSG_REFRESH_FINGER checks it.
     */
    private int currentAction;

    private Context context;

    private String packageName = null;
    private int currentMode;
    private KeyguardManager keyguardManager;
    private PowerManager powerManager;

    // Values of the "enter_mode" argument.
    private static final int MODE_START_FOR_MAIN = 0;
    /**
     * Value FingerHideActivity passes: it zeroes retryDelay, hides the theme button and forwards
     * every action to AppLockBootService.
     */
    private static final int MODE_LOCKED_APP = 2;
    private static final int MODE_RELOCK = 3;
    private static final int MODE_FOR_RESULT = 4;
    private static final int MODE_FOR_RESULT_AND_SERVICE = 5;

    /**
     * Unlock mode in which this fragment calls the Spass SDK directly instead of registering with
     * AppLockManager.
     */
    private static final int UNLOCK_MODE_SAMSUNG = 7;

    // Identify results passed to updateAction.
    private static final int ACTION_MATCH_ERROR = 0;
    /**
     * ACTION_MATCH_ERROR, ACTION_FAIL and ACTION_SUCCESS are also posted as handler message codes,
     * so they must not collide with the MSG_ and DELTA_ codes below.
     */
    private static final int ACTION_FAIL = 1;
    private static final int ACTION_SUCCESS = 2;
    private static final int ACTION_TIMEOUT = 10;
    private static final int ACTION_DENIED = 11;

    /**
     * Handler-only codes; DELTA_TIME_SAFE_REJECT and DELTA_TIME_SAFE_UNLOCK are the delayed
     * follow-ups to a first fail or first success.
     */
    private static final int MSG_START_IDENTIFY = 1000;
    private static final int MSG_REFRESH_FINGER = 1001;
    private static final int MSG_FINGERPRINT_DISABLED = -10001;
    private static final int DELTA_TIME_SAFE_REJECT = -10003;

    /**
     * Milliseconds to wait before acting on the first fail or success; 0 in MODE_LOCKED_APP, so
     * the follow-up is posted for the next handler turn.
     */
    private int retryDelay = 500;

    private static final int DELTA_TIME_SAFE_UNLOCK = -10002;
    private SpassFingerprint spassFingerprint;
    private boolean fingerprintSupported = false;
    /**
     * Set when onFinished reports a failed match; onCompleted then clears it and schedules a fresh
     * identify 100 ms later, so the sensor keeps listening after a wrong finger.
     */
    private boolean identifyFailed = false;
    /**
     * Blocks a second startIdentify while one is pending; cleared by onCompleted, cancelIdentify,
     * resetIdentifyState and by exceptions in startIdentify.
     */
    private boolean identifying = false;
    /**
     * Only when this is true does applyIntendedIndex pass intendedFingerprints to the SDK.
     */
    private boolean intendedIndexSupported = false;
    /**
     * When null, applyIntendedIndex passes nothing and the start log omits the finger list.
     */
    private ArrayList<Integer> intendedFingerprints = null;
    boolean identifySucceeded = false;

    /**
     * Bound to the looper of the thread that constructs the fragment; it serializes identify
     * starts and all UI feedback.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d("FingerFragment", "handleMessage msg.what:" + msg.what);
            switch (msg.what) {
                case MSG_START_IDENTIFY:
                    Log.v("FingerFragment", "Handler Message startIdentify");
                    startIdentify();
                    break;

                case ACTION_FAIL:
                    // First failure: the shake animation waits retryDelay ms via
                    // DELTA_TIME_SAFE_REJECT; every later failure shows it at once.
                    if (canRetry) {
                        reportState(1);
                        canRetry = false;
                        handler.sendEmptyMessageDelayed(DELTA_TIME_SAFE_REJECT, retryDelay);
                    } else {
                        showReport(true, R.string.applock_finger_fail);
                        reportState(2);
                    }
                    break;
                // A match error only changes the report text; it plays no animation and leaves
                // canRetry as it is.
                case ACTION_MATCH_ERROR:
                    Log.d("FingerFragment", "IDENTIFY_ERR_MATCH:" + canRetry);

                    showReport(true, R.string.applock_finger_error);
                    break;

                case ACTION_SUCCESS:
                    identifySucceeded = true;
                    // The first success waits retryDelay (500 ms by default) before unlocking,
                    // later ones unlock at once; either way unlock proceeds only while the screen
                    // is on, so a match with the screen off leaves the lock showing.
                    if (canRetry) {
                        reportState(1);
                        canRetry = false;
                        handler.sendEmptyMessageDelayed(DELTA_TIME_SAFE_UNLOCK, retryDelay);
                    } else {
                        if (powerManager.isScreenOn()) reportUnlock();
                    }

                    break;
                case DELTA_TIME_SAFE_UNLOCK:
                    if (powerManager.isScreenOn()) reportUnlock();
                    break;
                case DELTA_TIME_SAFE_REJECT:
                    showReport(true, R.string.applock_finger_fail);
                    reportState(2);
                    break;
                // Posted 1000 ms after the failure animation: notifies cameraListener, restores
                // the default prompt and restarts the scan ripple.
                case MSG_REFRESH_FINGER:
                    cameraListener.onSelectionChanged(false, 1);
                    showReport(true, R.string.applock_fp_report_default);
                    showScanAnim();
                    if (currentAction == ACTION_FAIL) {
                        showReport(true, R.string.applock_fp_report_default);
                    }
                    break;
                case MSG_FINGERPRINT_DISABLED:
                    showReport(true, R.string.applock_no_enable_fp);
                    ((Activity) context).finish();
                    break;
                // Any other code only spends the first-attempt grace by clearing canRetry.
                default:
                    if (canRetry) {
                        reportState(1);
                        canRetry = false;
                    }
                    break;
            }
        }
    };
    /**
     * onFinished runs first and maps the status to an action; onCompleted follows and decides
     * whether to restart identify.
     */
    private SpassFingerprint.IdentifyListener identifyListener = new SpassFingerprint.IdentifyListener() {
        @Override
        public void onFinished(int eventStatus) {
            int fingerprintIndex;
            // The index is only logged; if the SDK refuses the query it falls back to 0.
            try {
                fingerprintIndex = spassFingerprint.getIdentifiedFingerprintIndex();
            } catch (IllegalStateException ise) {
                Log.d("FingerFragment", ise.getMessage());
                fingerprintIndex = 0;
            }
            // Statuses 100, 51 and 8 are only logged: they produce no action and, since
            // identifyFailed stays false, no restart.
            switch (eventStatus) {
                case 0:
                    updateAction(ACTION_SUCCESS);
                    Log.d("FingerFragment",
                            "onFinished() : Identify authentification Success with FingerprintIndex : "
                            + fingerprintIndex);
                    break;
                case 100:
                    Log.d("FingerFragment", "onFinished() : Password authentification Success");
                    break;
                case 51:
                    Log.d("FingerFragment",
                            "onFinished() : Authentification is blocked because of fingerprint service internally.");
                    break;
                case 8:
                    Log.d("FingerFragment", "onFinished() : User cancel this identify.");
                    break;
                // A timeout shows the tip without setting identifyFailed, so scanning stays
                // stopped until the next onResume calls startFingerprintService.
                case 4:
                    Log.d("FingerFragment", "onFinished() : The time for identify is finished.");
                    updateAction(ACTION_TIMEOUT);
                    break;
                case 12:
                    updateAction(ACTION_FAIL);
                    Log.d("FingerFragment", "onFinished() : Authentification Fail for identify.");
                    identifyFailed = true;
                    break;
                // An unrecognized status is handled as a failed match, including the automatic
                // restart.
                default:
                    updateAction(ACTION_FAIL);
                    Log.d("FingerFragment", "onFinished() : Authentification Fail for identify");
                    identifyFailed = true;
                    break;
            }
            // Intended indexes survive a failure so the restarted identify reuses them; any other
            // outcome drops them.
            if (identifyFailed != true) {
                clearIntendedIndex();
            }
        }

        @Override
        public void onReady() {
            Log.d("FingerFragment", "identify state is ready");
        }

        @Override
        public void onStarted() {
            Log.d("FingerFragment", "User touched fingerprint sensor");
        }

        @Override
        public void onCompleted() {
            Log.d("FingerFragment", "the identify is completed");
            identifying = false;
            if (identifyFailed == true) {
                identifyFailed = false;
                handler.sendEmptyMessageDelayed(MSG_START_IDENTIFY, 100);
            }
        }
    };

    public FingerFragment() {

    }

    public static FingerFragment newInstance() {
        return new FingerFragment();
    }

    /**
     * Without arguments the fragment acts as the main-entry unlock, which opens HomeActivity on
     * success.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            currentMode = args.getInt("enter_mode", MODE_START_FOR_MAIN);
            packageName = args.getString("packagename");

        } else {
            currentMode = MODE_START_FOR_MAIN;
        }
        Log.d("FingerFragment", "onCreate: mCurrMode:" + currentMode);
        if (currentMode == MODE_LOCKED_APP) {
            // With a zero delay the first success still goes through the handler but unlocks on
            // its next turn.
            retryDelay = 0;
        }
        context = getActivity();
    }


    /**
     * The layout must contain a SecretCameraFragment with id camera_fragment, since it becomes
     * cameraListener for MSG_REFRESH_FINGER; initData runs after initViews because it writes to
     * reportText.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_finger_lock, container, false);
        keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        initViews(rootView);

        cameraFragment = (SecretCameraFragment) getChildFragmentManager().findFragmentById(R.id.camera_fragment);
        setCameraListener(cameraFragment);
        initData();
        return rootView;
    }

    private void initViews(View rootView) {
        lockThemeView = (ImageView) rootView.findViewById(R.id.lockTheme);
        lockThemeView.setOnClickListener(this);
        // The theme picker is hidden while guarding another app and shown in every other mode.
        if (currentMode == MODE_LOCKED_APP) {
            lockThemeView.setVisibility(View.GONE);
        } else {
            lockThemeView.setVisibility(View.VISIBLE);
        }

        lockTitle = (TextView) rootView.findViewById(R.id.lockTitle);
        appIcon = (ImageView) rootView.findViewById(R.id.appIcon);
        bindAppHeader();
        reportText = (TextView) rootView.findViewById(R.id.reportResult);
        lockModesText = (TextView) rootView.findViewById(R.id.lock_modes);
        // Underlined link that opens the system security settings through onClick.
        lockModesText.setText(R.string.applock_set_fp);
        lockModesText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        lockModesText.setOnClickListener(this);
        lockModesText.setVisibility(View.GONE);
        rippleLayout = (RippleLayout) rootView.findViewById(R.id.ripple_layout);
        fingerPrint = (ImageView) rootView.findViewById(R.id.fingerPrint);
        fingerPrintBg = (ImageView) rootView.findViewById(R.id.fingerPrintBg);
    }

    /**
     * Icon and label come from the host activity, which loaded them for the protected package;
     * either may be null if that lookup failed.
     */
    private void bindAppHeader() {
        Drawable drawable = null;
        String label = null;
        if (currentMode == MODE_LOCKED_APP) {
            drawable = ((FingerHideActivity) context).getAppIcon();
            label = ((FingerHideActivity) context).getAppLabel();

        } else {
            drawable = ((UnlockActivity) context).getAppIcon();
            label = ((UnlockActivity) context).getAppLabel();
        }
        appIcon.setImageDrawable(drawable);
        lockTitle.setText(label);
    }

    /**
     * Chooses the prompt from AppLockHelper.isPasswordFingerlock; it runs both when the view is
     * built and on every resume.
     */
    private void initData() {
        Log.d("FingerFragment", " initData");
        if (isFingerprintEnabled()) {
            showReport(true, R.string.applock_fp_report_default);
        } else {
            showReport(true, R.string.applock_fp_disable);
        }
    }

    private boolean isFingerprintEnabled() {
        return AppLockHelper.isPasswordFingerlock(context);
    }

    private void setCameraListener(SelectionListener callback) {
        cameraListener = callback;
    }

    /**
     * In locked-app mode the service is notified first (feedback 98), then the sensor backend
     * starts and the ripple begins.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d("FingerFragment", " onResume");
        initData();
        notifyUnlockService();
        startFingerprintService();
        showScanAnim();
    }

    /**
     * Stopping the backend here means no identify result can arrive while the screen is not in the
     * foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.d("FingerFragment", " onPause");
        stopFingerprintService();
        shouldReport = false;
        stopScanAnim();
    }

    /**
     * The ripple's bitmaps are released here; the view fields stay set until the fragment is gone.
     */
    @Override
    public void onDestroy() {
        Log.d("FingerFragment", " onDestroy:");
        if (rippleLayout != null) {
            rippleLayout.recycleBitmaps();
        }
        super.onDestroy();
    }

    /**
     * A missing security-settings activity is only logged.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lock_modes:
                try {
                    Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.d("FingerFragment", "start sl.fprint.SetFingerActivity error:" + e);
                }
                break;
            case R.id.lockTheme:
                Intent lockThemeIntent = new Intent(context, LockThemeActivity.class);
                context.startActivity(lockThemeIntent);
                break;
        }
    }

    /**
     * Mode 7 cancels any pending Spass identify and clears its flags; other modes unregister from
     * AppLockManager.
     */
    public void stopFingerprintService() {
        Log.d("FingerFragment", " stopFineOSFpService");
        if (AppLockManager.getInstance().getUnlockMode(context) == UNLOCK_MODE_SAMSUNG) {
            Log.d("FingerFragment", "[stopFineOSFpService][UNLOCK_MODE_SAMSUNG]");
            cancelIdentify();
            resetIdentifyState();
        } else {
            Log.d("FingerFragment", "[stopFineOSFpService][==========]");
            AppLockManager.getInstance().stopUnlockListener(context);
        }
    }

    /**
     * Mode 7 re-probes the sensor on every start, replacing spassFingerprint; if the probe finds
     * no sensor, spassFingerprint stays as it was and startIdentify skips the SDK call while still
     * setting identifying.
     */
    public void startFingerprintService() {
        Log.d("FingerFragment", " startFineOSFpService");
        if (AppLockManager.getInstance().getUnlockMode(context) == UNLOCK_MODE_SAMSUNG) {
            Log.d("FingerFragment", "[startFineOSFpService][UNLOCK_MODE_SAMSUNG]");
            isSamsungSensorSupported(context);
            handler.sendEmptyMessageDelayed(MSG_START_IDENTIFY, 100);
        } else {
            Log.d("FingerFragment", "[startFineOSFpService][*****88]");
            AppLockManager.getInstance().startUnlockListener(context, this);
        }
    }

    /**
     * Main-entry mode opens the home screen; every other mode just closes the host activity.
     */
    private void reportUnlock() {
        showReport(true, R.string.applock_fp_report_success);
        shouldReport = false;
        stopScanAnim();
        Log.d("FingerFragment", " reportUnlock mCurrMode:" + currentMode);
        if (currentMode == MODE_START_FOR_MAIN) {
            goHome();
        } else {
            ((Activity)context).finish();
        }
    }

    /**
     * HomeActivity is started before this activity finishes, then ActivityCollector removes its
     * tracked activities.
     */
    private void goHome() {
        Intent intent = new Intent(context, HomeActivity.class);
        context.startActivity(intent);
        ((Activity) context).finish();
        ActivityCollector.removeSpecificActivities();
    }

    /**
     * The ripple and normal icons are only reset when the ripple is stopped, so repeated calls do
     * not restart a running ripple.
     */
    private void showScanAnim() {
        Log.i("FingerFragment", "showFingerPrintScanAnim");
        fingerPrint.clearAnimation();
        if (!rippleLayout.isRunning()) {
            fingerPrint.setImageResource(R.drawable.ic_fingerprint_normal);
            fingerPrintBg.setImageResource(R.drawable.ic_fingerprint_normal_bg);
            rippleLayout.startRipple();
        }
    }

    /**
     * Stops the ripple, swaps to error icons, shakes and vibrates for 300 ms, then replaces any
     * pending refresh so the scan view returns 1000 ms after the latest failure.
     */
    private void showCheckFailAnim() {
        Log.i("FingerFragment", "showFingerPrintCheckFailAnim");
        rippleLayout.stopRipple();
        fingerPrint.setImageResource(R.drawable.ic_fingerprint_error);
        fingerPrintBg.setImageResource(R.drawable.ic_fingerprint_error_bg);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.shark_fingerprint);
        fingerPrint.startAnimation(animation);
        vibrate(300);
        handler.removeMessages(MSG_REFRESH_FINGER);
        handler.sendEmptyMessageDelayed(MSG_REFRESH_FINGER, 1000);
    }

    /**
     * Removing the pending refresh keeps a delayed MSG_REFRESH_FINGER from restarting the ripple
     * after it was stopped.
     */
    private void stopScanAnim() {
        handler.removeMessages(MSG_REFRESH_FINGER);
        rippleLayout.stopRipple();
        fingerPrint.clearAnimation();
    }

    private void vibrate(int milliseconds) {
        vibrator.vibrate(milliseconds);
    }


    /**
     * State 1 only logs; state 2 plays the failure animation; other values do nothing.
     */
    private void reportState(int state) {
        Log.d("FingerFragment", " ******************* reportUnlock sate:" + state);
        switch (state) {
            case 1:
                break;
            case 2:
                showCheckFailAnim();
                break;
        }
    }

    /**
     * With shouldShow false msgId is ignored and the text is hidden.
     */
    private void showReport(boolean shouldShow, int msgId) {
        if (shouldShow) {
            reportText.setText(msgId);
            reportText.setVisibility(View.VISIBLE);
        } else {
            reportText.setVisibility(View.GONE);
        }
    }

    /**
     * Only the locked-app mode tells AppLockBootService that the lock screen is up, using feedback
     * 98.
     */
    private void notifyUnlockService() {
        if (currentMode == MODE_LOCKED_APP) {
            Intent intent = new Intent(context, AppLockBootService.class);
            intent.setAction("ACTION_UNLOCK_VERIFY_UPDATE");
            intent.putExtra("unlock_feedback", 98);
            context.startService(intent);
        }
    }

    /**
     * Called by identifyListener and, outside mode 7, by AppLockManager. In enter modes 2 to 5 a
     * success ends the activity here without the screen-on check or the canRetry delay; only other
     * modes route success through the handler and reportUnlock.
     */
    @Override
    public void updateAction(int action) {
        Log.d("FingerFragment", "updateAction: mCurrMode:" + currentMode + " action:" + action);
        // Every action, failures included, is forwarded to AppLockBootService before any local
        // handling.
        if (currentMode == MODE_LOCKED_APP) {
            Intent intent = new Intent(context, AppLockBootService.class);
            intent.setAction("ACTION_UNLOCK_VERIFY_UPDATE");
            intent.putExtra("unlock_feedback", action);
            context.startService(intent);
            if (action == ACTION_SUCCESS) {
                ((Activity) context).finish();
                return;
            }
        } else if (currentMode == MODE_RELOCK) {
            if (action == ACTION_SUCCESS) {
                ((Activity) context).finish();
                return;
            }
        } else if (currentMode == MODE_FOR_RESULT) {
            // The caller receives RESULT_OK with unlock_result 0.
            if (action == ACTION_SUCCESS) {
                Intent intent = new Intent();
                intent.putExtra("unlock_result", 0);
                ((Activity) context).setResult(Activity.RESULT_OK, intent);
                ((Activity) context).finish();

                return;
            }
        } else if (currentMode == MODE_FOR_RESULT_AND_SERVICE) {
            // Besides returning RESULT_OK, this mode asks the service to start its unlock activity
            // and sets AppLockHelper.unlockFlag.
            if (action == ACTION_SUCCESS) {
                Intent intent = new Intent(context, AppLockBootService.class);
                intent.setAction("ACTION_START_UNLOCK_ACTIVITY");
                context.startService(intent);

                AppLockHelper.unlockFlag = true;

                Intent intent1 = new Intent();
                intent1.putExtra("unlock_result", 0);
                ((Activity) context).setResult(Activity.RESULT_OK, intent1);
                ((Activity) context).finish();
                return;
            }
        }
        // Reached for non-success actions in every mode and for success in modes 0 and any other
        // value.
        currentAction = action;
        switch (action) {
            case ACTION_FAIL:
            case ACTION_MATCH_ERROR:
            case ACTION_SUCCESS:
                handler.sendEmptyMessage(action);
                break;
            // Timeout and denied skip the handler, so they never touch canRetry.
            case ACTION_TIMEOUT:
                showReport(true, R.string.applock_finger_timeout_tips);
                break;
            case ACTION_DENIED:
                showReport(true, R.string.applock_finger_deny_tips);
                stopScanAnim();
                break;
        }
    }


    private void clearIntendedIndex() {
        intendedFingerprints = null;
    }

    /**
     * identifying is set before the SDK call so a delayed MSG_START_IDENTIFY arriving meanwhile is
     * refused; each exception path clears it so the next attempt can proceed.
     */
    private void startIdentify() {
        if (!identifying) {
            try {
                identifying = true;
                if (spassFingerprint != null) {
                    applyIntendedIndex();
                    spassFingerprint.startIdentify(identifyListener);
                }
                String intendedNoti = "";
                if (intendedFingerprints != null) {
                    intendedNoti = " with " + intendedFingerprints.toString() + " finger";
                }
                Log.d("FingerFragment", "Please identify finger to verify you" + intendedNoti);

            } catch (SpassInvalidStateException ise) {
                identifying = false;
                clearIntendedIndex();
                // Only type 1, logged as operation denied, reaches the UI through ACTION_DENIED;
                // other types are silent.
                if (ise.getType() == 1) {
                    Log.d("FingerFragment", "Exception STATUS_OPERATION_DENIED: " + ise.getMessage());
                    updateAction(ACTION_DENIED);
                }
            } catch (IllegalStateException e) {
                identifying = false;
                clearIntendedIndex();
                Log.d("FingerFragment", "Exception: " + e);
            }

        } else {
            Log.d("FingerFragment", "The previous request is remained. Please finished or cancel first");
        }
    }

    /**
     * All three conditions must hold; otherwise the SDK is left with whatever index setting it
     * already has.
     */
    private void applyIntendedIndex() {
        if (intendedIndexSupported) {
            if (spassFingerprint != null) {
                if (intendedFingerprints != null) {
                    spassFingerprint.setIntendedFingerprintIndex(intendedFingerprints);
                }
            }
        }
    }

    /**
     * The flags are cleared even when the SDK throws, so a later start is not blocked.
     */
    private void cancelIdentify() {
        if (identifying) {
            try {
                if (spassFingerprint != null) {
                    spassFingerprint.cancelIdentify();
                }
                Log.d("FingerFragment", "cancelIdentify is called");
            } catch (IllegalStateException e) {
                Log.d("FingerFragment", e.getMessage());
            }
            identifying = false;
            identifyFailed = false;
        } else {
            Log.d("FingerFragment", "Please request Identify first");
        }
    }

    /**
     * Leaves spassFingerprint in place; only the per-identify flags and indexes are cleared.
     */
    private void resetIdentifyState() {
        intendedFingerprints = null;
        identifyFailed = false;
        identifying = false;
    }

    /**
     * Initializes a new Spass on each call. fingerprintSupported and intendedIndexSupported come
     * from feature queries 0 and 1; only when the first is enabled is a new SpassFingerprint
     * created and true returned. Initialization failures leave both flags and spassFingerprint
     * unchanged.
     */
    private boolean isSamsungSensorSupported(Context context) {

        Spass mSpass = new Spass();
        boolean isSpassSupported = false;
        Log.d("FingerFragment", "[isSupport][isSamsungSensorSupport]");
        try {
            mSpass.initialize(context);
            isSpassSupported = true;

        } catch (SsdkUnsupportedException e) {
            Log.d("FingerFragment", "Exception: " + e);
        } catch (UnsupportedOperationException e) {
            Log.d("FingerFragment", "Fingerprint Service is not supported in the device");
        }
        if (isSpassSupported) {
            fingerprintSupported = mSpass.isFeatureEnabled(0);
            intendedIndexSupported = mSpass.isFeatureEnabled(1);
            if (fingerprintSupported) {
                spassFingerprint = new SpassFingerprint(context);
                Log.d("FingerFragment", "Fingerprint Service is supported in the device.");
                Log.d("FingerFragment", "SDK version : " + mSpass.getVersionName());
            } else {
                Log.d("FingerFragment", "Fingerprint Service is not supported in the device.");
                isSpassSupported = false;
            }
        }
        Log.d("FingerFragment", "[isSupport][isSamsungSensorSupport]"+isSpassSupported);
        return isSpassSupported;
    }

    /**
     * Permission results are forwarded to the embedded camera fragment, which is null if the
     * layout lacked it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("FingerFragment","onRequestPermissionsResult: mCameraFragment="+cameraFragment);
        if (cameraFragment != null) {
            cameraFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
