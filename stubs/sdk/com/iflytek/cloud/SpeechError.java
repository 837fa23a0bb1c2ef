/*
 * Stand-in for the iFlytek speech SDK's error (com.iflytek.cloud.SpeechError).
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {
    public SpeechError(String description) {
        super(description);
    }
}
