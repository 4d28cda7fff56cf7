package com.samsung.android.sdk;

/**
 * Stand-in for the Samsung SDK's SsdkUnsupportedException (Samsung Pass SDK is not served): thrown
 * when the device does not support the SDK.
 */
public class SsdkUnsupportedException extends Exception {

    public SsdkUnsupportedException(String message) {
        super(message);
    }
}
