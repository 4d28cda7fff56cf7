package com.alsatec.galleryvault.applock.pattern;

/**
 * Checks what is drawn on a PatternView. In the need-password state the pattern's hash is compared
 * with the stored one; in the new or changing state the pattern must be drawn twice alike.
 * Patterns of fewer than 4 cells are refused.
 */
public class PatternInputHandler implements PatternView.OnPatternListener {

    private static final int MIN_CELLS = 4;
    private static final int CLEAR_DELAY = 500;

    private final PatternView patternView;
    private final PatternContract contract;
    private final PatternListener listener;
    private String firstPattern;
    private int wrongCount;

    public PatternInputHandler(PatternView patternView, PatternContract contract,
                               PatternListener listener) {
        this.patternView = patternView;
        this.contract = contract;
        this.listener = listener;
        patternView.setOnPatternListener(this);
    }

    @Override
    public void onPatternDetected(String pattern) {
        if (pattern.length() < MIN_CELLS) {
            listener.onPasswordTooShort();
            showWrongAndClear();
            return;
        }
        if (contract.isNeedPasswordState()) {
            LockSettings settings = contract.getPasswordInfo();
            if (KeyboardUtil.hashPassword(pattern).equals(settings.getPassword())) {
                wrongCount = 0;
                patternView.clearPattern();
                listener.onPasswordSuccess();
            } else {
                wrongCount++;
                listener.showPasswordWrong(wrongCount);
                showWrongAndClear();
            }
        } else if (contract.isNewPasswordState() || contract.isChangingPasswordState()) {
            if (firstPattern == null) {
                firstPattern = pattern;
                patternView.clearPattern();
                listener.showInputPasswordAgain();
            } else if (firstPattern.equals(pattern)) {
                firstPattern = null;
                patternView.clearPattern();
                listener.onNewPasswordCreated(pattern);
                listener.showSetSecurityQuestion();
            } else {
                // the first drawing is dropped: the new pattern is drawn twice again
                firstPattern = null;
                listener.showPasswordNotMatch();
                showWrongAndClear();
            }
        } else {
            patternView.clearPattern();
        }
    }

    private void showWrongAndClear() {
        patternView.setWrong(true);
        patternView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // a drawing started meanwhile keeps its cells
                if (!patternView.isDrawing()) {
                    patternView.clearPattern();
                }
            }
        }, CLEAR_DELAY);
    }
}
