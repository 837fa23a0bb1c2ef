/*
 * Stand-in for the iFlytek speech SDK's recognition listener (com.iflytek.cloud.RecognizerListener).
 */
package com.iflytek.cloud;

public interface RecognizerListener {
    /** A part of what was heard; isLast on the last part. */
    void onResult(RecognizerResult result, boolean isLast);

    void onError(SpeechError error);
}
