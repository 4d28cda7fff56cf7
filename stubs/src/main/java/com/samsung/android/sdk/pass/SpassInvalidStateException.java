package com.samsung.android.sdk.pass;

/**
 * Stand-in for the Samsung Pass SDK's SpassInvalidStateException (not served); type 1 means the
 * operation was denied.
 */
public class SpassInvalidStateException extends IllegalStateException {

    private final int type;

    public SpassInvalidStateException(String message, int type) {
        super(message);
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
