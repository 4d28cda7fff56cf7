package com.alsatec.galleryvault.applock.pattern;

/**
 * What a pattern screen tells PatternInputHandler: which state it is in and the stored settings
 * the drawn pattern is checked against.
 */
public interface PatternContract {

    boolean isNeedPasswordState();

    boolean isChangingPasswordState();

    boolean isNewPasswordState();

    LockSettings getPasswordInfo();
}
