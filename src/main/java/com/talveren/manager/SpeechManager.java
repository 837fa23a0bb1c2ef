package com.talveren.manager;

import android.app.Activity;

import com.talveren.lib.callback.PermissionCallback;

/**
 * Speech input and output for the device pages.
 */
public interface SpeechManager {

    /**
     * Asks for the microphone, then listens in the recognizer's dialog: callback.onSuccess gets
     * the words heard; onFailure comes when the microphone is refused or nothing was heard.
     */
    void startVoice(Activity activity, PermissionCallback callback);

    /** As startVoice, without a dialog on screen. */
    void startListening(Activity activity, PermissionCallback callback);

    /** Says the text (in place of what is being said). */
    void startSpeak(String text);

    void stopSpeak();
}
