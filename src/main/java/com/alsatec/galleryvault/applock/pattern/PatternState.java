package com.alsatec.galleryvault.applock.pattern;

/**
 * States of the pattern lock screen.
 */
public enum PatternState {
    NEED_PASSWORD,          // a password exists, the user draws it to unlock
    CHANGING_PASSWORD,      // the user changes the password
    NEW_PASSWORD,           // no password yet, the user draws a new one twice
    SET_SECURITY_QUESTION   // the new password is drawn, the security question follows
}
