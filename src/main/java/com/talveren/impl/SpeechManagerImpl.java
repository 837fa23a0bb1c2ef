/*
 * Offers speech recognition and text to speech through the iFlytek SDK. Both recognition paths
 * first start the SDK once and ask for RECORD_AUDIO; only when it is granted do they open the
 * SDK's dialog or a dialog-free recognizer, each with a new Words listener. Words joins the text
 * of every partial result through getText and answers the callback when the last part arrives, or
 * calls onFailure on an error; a refused permission also answers onFailure. startSpeak sets the
 * voice parameters, stops any speech in progress and speaks the new text.
 */
package com.talveren.impl;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.talveren.application.GreeApplaction;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.manager.SpeechManager;

import rx.functions.Action1;
import rx.permissions.RxPermissions;

/**
 * The speech service on the iFlytek SDK: recognition (with or without its dialog) and text to
 * speech with the voice the speech screen uses.
 */
public class SpeechManagerImpl implements SpeechManager {
    /**
     * Read and set by start under the object's lock, so the SDK is set up only once per instance.
     */
    private boolean started;

    @Override
    public void startVoice(final Activity activity, final PermissionCallback callback) {
        withMicrophone(activity, callback, new Runnable() {
            @Override
            public void run() {
                // The SDK's own dialog handles the listening screen; Words receives its results.
                RecognizerDialog dialog = new RecognizerDialog(activity, null);
                dialog.setListener(new Words(callback));
                dialog.show();
            }
        });
    }

    @Override
    public void startListening(final Activity activity, final PermissionCallback callback) {
        withMicrophone(activity, callback, new Runnable() {
            @Override
            public void run() {
                // A new recognizer per call, with no dialog; results go to a new Words listener as
                // well.
                SpeechRecognizer.createRecognizer(activity, null).startListening(new Words(callback));
            }
        });
    }

    @Override
    public void startSpeak(String text) {
        SpeechSynthesizer tts = synthesizer();
        // Speed and volume are passed as text values, and the SDK's cloud engine does the
        // synthesis.
        tts.setParameter(SpeechConstant.VOICE_NAME, "xiaoyan");
        tts.setParameter(SpeechConstant.SPEED, "50");
        tts.setParameter(SpeechConstant.VOLUME, "80");
        tts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
        // Speech still playing is cut off, so the new text starts at once.
        stopSpeak();
        tts.startSpeaking(text, null);
    }

    @Override
    public void stopSpeak() {
        SpeechSynthesizer tts = synthesizer();
        if (tts.isSpeaking()) {
            tts.stopSpeaking();
        }
    }

    private SpeechSynthesizer synthesizer() {
        Context app = GreeApplaction.getInstance();
        start(app);
        return SpeechSynthesizer.createSynthesizer(app, null);
    }

    /** Starts the SDK once, as the speech screen does. */
    private synchronized void start(Context context) {
        if (!started) {
            // The application context is passed, not an Activity, so the SDK does not hold on to a
            // screen.
            SpeechUtility.createUtility(context.getApplicationContext(), SpeechConstant.APPID + "=YOUR_APP_ID");
            started = true;
        }
    }

    /** Runs then when the microphone may be used; a refusal answers onFailure. */
    private void withMicrophone(Activity activity, final PermissionCallback callback, final Runnable then) {
        // The SDK is started before the permission prompt, so it is ready when then runs.
        start(activity);
        RxPermissions.getInstance(activity).request(Manifest.permission.RECORD_AUDIO).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean granted) {
                if (granted) {
                    then.run();
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * The words of a recognition result ({"ws":[{"cw":[{"w":..}]}, ...]}: each word's best
     * candidate, in order).
     */
    public static String getText(RecognizerResult result) {
        StringBuilder text = new StringBuilder();
        JsonArray ws = new JsonParser().parse(result.getResultString()).getAsJsonObject().getAsJsonArray("ws");
        for (JsonElement word : ws) {
            // Takes the first candidate of each word: ws [{cw:[{w:"turn"}]},{cw:[{w:" on"}]}]
            // gives "turn on". A result without ws, or a word with an empty cw, throws.
            text.append(word.getAsJsonObject().getAsJsonArray("cw").get(0).getAsJsonObject().get("w").getAsString());
        }
        return text.toString();
    }

    /** Gathers a recognition's parts and answers the page with the words, or onFailure. */
    private static final class Words implements RecognizerDialogListener, RecognizerListener {
        private final PermissionCallback callback;
        /**
         * One Words object per recognition, so parts of different sessions never mix.
         */
        private final StringBuilder text = new StringBuilder();

        Words(PermissionCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onResult(RecognizerResult result, boolean isLast) {
            text.append(getText(result));
            if (isLast) {
                // Only the last part answers, with all parts joined in arrival order.
                callback.onSuccess(text.toString());
            }
        }

        @Override
        public void onError(SpeechError error) {
            // Text gathered so far is dropped; the page gets onFailure only.
            callback.onFailure();
        }
    }
}
