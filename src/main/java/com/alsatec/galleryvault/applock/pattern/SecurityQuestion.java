package com.alsatec.galleryvault.applock.pattern;

/**
 * A security question: preset or typed by the user.
 */
public class SecurityQuestion {

    private long id;
    private String question;

    public SecurityQuestion(long id, String question) {
        this.id = id;
        this.question = question;
    }

    public long getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }
}
