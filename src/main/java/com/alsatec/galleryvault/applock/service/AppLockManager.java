package com.alsatec.galleryvault.applock.service;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.util.Log;

/**
 * Reports the vault's unlock mode (1 = pattern, 2 = 4-digit PIN, 3..7 = fingerprint, 7 = Samsung
 * Pass): 3 where the platform fingerprint reader has an enrolled finger, else the pattern or PIN
 * type held in the "AppLockPrefs" preferences. It runs that reader for the fingerprint lock screen.
 */
public class AppLockManager {

    private static final String TAG = "AppLockManager";

    /**
     * Results passed to FingerCallback.updateAction: 0 = not a known finger (help), 1 = fail,
     * 2 = success, 10 = timeout, 11 = denied (locked out).
     */
    public interface FingerCallback {
        void updateAction(int action);
    }

    private static AppLockManager instance;

    /**
     * The unlock mode last read or written, for callers without a Context.
     */
    private int unlockMode = 1;
    private CancellationSignal cancellationSignal;

    private AppLockManager() {
    }

    public static synchronized AppLockManager getInstance() {
        if (instance == null) {
            instance = new AppLockManager();
        }
        return instance;
    }

    public int getUnlockMode(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("AppLockPrefs", Context.MODE_PRIVATE);
        unlockMode = isFingerprintUsable(context) ? 3 : prefs.getInt("lock_type", 1);
        return unlockMode;
    }

    public void setLockType(Context context, int lockType) {
        unlockMode = lockType;
        SharedPreferences.Editor editor = context.getSharedPreferences("AppLockPrefs",
                Context.MODE_PRIVATE).edit();
        editor.putInt("lock_type", lockType);
        editor.commit();
    }

    @TargetApi(23)
    private boolean isFingerprintUsable(Context context) {
        if (Build.VERSION.SDK_INT < 23) {
            return false;
        }
        FingerprintManager fingerprintManager =
                (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        return fingerprintManager != null && fingerprintManager.isHardwareDetected()
                && fingerprintManager.hasEnrolledFingerprints();
    }

    /**
     * True when the unlock mode is one of the fingerprint modes.
     */
    public boolean isFingerLockEnabled() {
        return unlockMode >= 3;
    }

    /**
     * Starts listening on the platform fingerprint reader (API 23 and later); each scan is
     * reported to the callback until stopUnlockListener.
     */
    @TargetApi(23)
    public void startUnlockListener(Context context, final FingerCallback callback) {
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        FingerprintManager fingerprintManager =
                (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        stopUnlockListener(context);
        cancellationSignal = new CancellationSignal();
        fingerprintManager.authenticate(null, cancellationSignal, 0,
                new FingerprintManager.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        Log.d(TAG, "onAuthenticationError: " + errorCode + " " + errString);
                        if (errorCode == FingerprintManager.FINGERPRINT_ERROR_TIMEOUT) {
                            callback.updateAction(10);
                        } else if (errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                            callback.updateAction(11);
                        }
                    }

                    @Override
                    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                        callback.updateAction(0);
                    }

                    @Override
                    public void onAuthenticationSucceeded(
                            FingerprintManager.AuthenticationResult result) {
                        callback.updateAction(2);
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        callback.updateAction(1);
                    }
                }, null);
    }

    public void stopUnlockListener(Context context) {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }
}
