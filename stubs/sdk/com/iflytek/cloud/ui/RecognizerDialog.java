/*
 * Stand-in for the iFlytek recognizer dialog (com.iflytek.cloud.ui.RecognizerDialog); the speech
 * service is not rebuilt. While shown it listens through the stand-in SpeechRecognizer (which
 * hears the words that the setting "speech_words" names), hands the result to its listener and
 * closes.
 */
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import java.util.Locale;

public class RecognizerDialog extends Dialog implements RecognizerListener {
    private final SpeechRecognizer recognizer;
    private final TextView prompt;
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, InitListener initListener) {
        super(context);
        recognizer = SpeechRecognizer.createRecognizer(context, initListener);
        prompt = new TextView(context);
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        prompt.setPadding(pad, pad, pad, pad);
        prompt.setText("Listening...");
        setContentView(prompt);
    }

    public void setParameter(String key, String value) {
        recognizer.setParameter(key, value);
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    /** The stand-in's prompt is in English; a Chinese UI gets its prompt in Chinese. */
    public void setUILanguage(Locale locale) {
        prompt.setText(Locale.CHINESE.getLanguage().equals(locale.getLanguage()) ? "请说话..." : "Listening...");
    }

    @Override
    public void show() {
        super.show();
        recognizer.startListening(this);
    }

    @Override
    public void dismiss() {
        recognizer.cancel();
        super.dismiss();
    }

    @Override
    public void onResult(RecognizerResult result, boolean isLast) {
        if (listener != null) {
            listener.onResult(result, isLast);
        }
        if (isLast) {
            dismiss();
        }
    }

    @Override
    public void onError(SpeechError error) {
        if (listener != null) {
            listener.onError(error);
        }
        dismiss();
    }
}
