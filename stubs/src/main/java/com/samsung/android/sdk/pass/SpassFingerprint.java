package com.samsung.android.sdk.pass;

import android.content.Context;

import java.util.ArrayList;

/**
 * Stand-in for the Samsung Pass SDK's SpassFingerprint (not served), for a device without Samsung
 * fingerprint hardware: identifying is refused.
 */
public class SpassFingerprint {

    public interface IdentifyListener {
        void onFinished(int eventStatus);

        void onReady();

        void onStarted();

        void onCompleted();
    }

    public SpassFingerprint(Context context) {
    }

    public void startIdentify(IdentifyListener listener) {
        throw new IllegalStateException("no Samsung fingerprint hardware");
    }

    public void cancelIdentify() {
    }

    public void setIntendedFingerprintIndex(ArrayList<Integer> indexes) {
    }

    public int getIdentifiedFingerprintIndex() {
        throw new IllegalStateException("no fingerprint identified");
    }
}
