/*
 * Stand-in for the iFlytek speech SDK's start-up (com.iflytek.cloud.SpeechUtility); the SDK is on
 * no registry and its speech service is not rebuilt. It keeps the application's parameters.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;
    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    /** Starts the SDK for the process with "key=value" parameters (the application id). */
    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(params);
        return utility;
    }
}
