package com.samsung.android.sdk.pass;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

/**
 * Stand-in for the Samsung Pass SDK's Spass (not served). It acts as a device without Samsung
 * fingerprint hardware: initialize refuses, no feature is enabled.
 */
public class Spass {

    public void initialize(Context context) throws SsdkUnsupportedException {
        throw new SsdkUnsupportedException("Samsung Pass is not supported on this device");
    }

    public boolean isFeatureEnabled(int type) {
        return false;
    }

    public String getVersionName() {
        return "";
    }
}
