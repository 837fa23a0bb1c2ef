/*
 * Stand-in for the iFlytek recognizer dialog's listener (com.iflytek.cloud.ui.RecognizerDialogListener).
 */
package com.iflytek.cloud.ui;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

public interface RecognizerDialogListener {
    /** A part of what was heard; isLast on the last part. */
    void onResult(RecognizerResult result, boolean isLast);

    void onError(SpeechError error);
}
