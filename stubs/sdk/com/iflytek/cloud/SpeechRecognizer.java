/*
 * Stand-in for the iFlytek speech recognizer (com.iflytek.cloud.SpeechRecognizer); the speech
 * service is not rebuilt. It "hears" the words that the app's setting "speech_words" names, or
 * nothing (an error) where none is set, and answers on the main thread.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talveren.lib.utils.Prefs;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    /** The setting that names the words the stand-in hears. */
    public static final String WORDS_SETTING = "speech_words";
    private static SpeechRecognizer recognizer;

    private Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private RecognizerListener listener;

    private SpeechRecognizer(Context context) {
        this.context = context;
    }

    /** The process's one recognizer (reading the setting through the last context given). */
    public static synchronized SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        if (recognizer == null) {
            recognizer = new SpeechRecognizer(context.getApplicationContext());
        }
        recognizer.context = context.getApplicationContext();
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    /** Listens once; the answer goes to the listener unless cancel comes first. Returns 0 (started). */
    public int startListening(RecognizerListener l) {
        listener = l;
        handler.post(new Runnable() {
            @Override
            public void run() {
                RecognizerListener heard = listener;
                listener = null;
                if (heard == null) {
                    return;
                }
                String words = (String) Prefs.get(context, WORDS_SETTING, "");
                if (words.isEmpty()) {
                    heard.onError(new SpeechError("No speech heard"));
                } else {
                    heard.onResult(new RecognizerResult(json(words)), true);
                }
            }
        });
        return 0;
    }

    public void cancel() {
        listener = null;
    }

    /** The words as a result of one part. */
    private static String json(String words) {
        JsonObject w = new JsonObject();
        w.addProperty("w", words);
        JsonArray cw = new JsonArray();
        cw.add(w);
        JsonObject part = new JsonObject();
        part.add("cw", cw);
        JsonArray ws = new JsonArray();
        ws.add(part);
        JsonObject result = new JsonObject();
        result.addProperty("ls", true);
        result.add("ws", ws);
        return result.toString();
    }
}
