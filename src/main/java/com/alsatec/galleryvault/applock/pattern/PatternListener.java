package com.alsatec.galleryvault.applock.pattern;

/**
 * Results of PatternInputHandler, reported to the pattern screen.
 */
public interface PatternListener {

    void onPasswordTooShort();

    void onPasswordSuccess();

    void showPasswordWrong(int tryCount);

    void showCreateNewPassword();

    void onNewPasswordCreated(String newPassword);

    void showSetSecurityQuestion();

    void showInputPasswordAgain();

    void showPasswordNotMatch();
}
