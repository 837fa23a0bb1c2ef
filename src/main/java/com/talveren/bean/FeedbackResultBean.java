package com.talveren.bean;

/**
 * The cloud's answer to a feedback.
 */
public class FeedbackResultBean {
    private int r;

    public int getR() {
        return r;
    }
}
