package com.alsatec.galleryvault.applock.pattern;

/**
 * The vault's lock settings: the hashed password and the security question with its answer.
 * Settings without a password are empty: no lock has been set yet.
 */
public class LockSettings {

    private String password;
    private boolean enabled;
    private int recoveryType;
    private boolean hasQuestion;
    private long questionId;
    private String question;
    private String answer;

    /**
     * Returns new empty settings.
     */
    public static LockSettings create() {
        return new LockSettings();
    }

    public boolean isEmpty() {
        return password == null || password.isEmpty();
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getRecoveryType() {
        return recoveryType;
    }

    public void setRecoveryType(int recoveryType) {
        this.recoveryType = recoveryType;
    }

    public boolean hasQuestion() {
        return hasQuestion;
    }

    public void setHasQuestion(boolean hasQuestion) {
        this.hasQuestion = hasQuestion;
    }

    public long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
