/*
 * Stand-in for the iFlytek speech synthesizer (com.iflytek.cloud.SpeechSynthesizer); the speech
 * service is not rebuilt and no sound is made. It records what it says (getSpoken) and counts as
 * speaking for as long as saying it would take.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechSynthesizer {
    /** Time to say one character. */
    private static final long MS_PER_CHAR = 200;
    private static SpeechSynthesizer synthesizer;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private final List<String> spoken = new ArrayList<>();
    private volatile boolean speaking;
    private final Runnable done = new Runnable() {
        @Override
        public void run() {
            speaking = false;
        }
    };

    /** The process's one synthesizer (a new one after destroy). */
    public static synchronized SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        if (synthesizer == null) {
            synthesizer = new SpeechSynthesizer();
        }
        return synthesizer;
    }

    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    /** Says the text (in place of what it was saying). Returns 0 (started). */
    public int startSpeaking(String text, SynthesizerListener listener) {
        handler.removeCallbacks(done);
        spoken.add(text);
        speaking = true;
        handler.postDelayed(done, text.length() * MS_PER_CHAR);
        return 0;
    }

    public boolean isSpeaking() {
        return speaking;
    }

    public void stopSpeaking() {
        handler.removeCallbacks(done);
        speaking = false;
    }

    public boolean destroy() {
        stopSpeaking();
        synchronized (SpeechSynthesizer.class) {
            synthesizer = null;
        }
        return true;
    }

    /** What it has said, first to last. */
    public List<String> getSpoken() {
        return spoken;
    }
}
