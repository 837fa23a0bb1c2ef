package io.gree.activity.speech.presenter;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.talveren.impl.SpeechManagerImpl;

/**
 * Gathers what the recognizer's dialog heard and hands the words to the presenter; an error
 * (nothing heard) is handed on as no words.
 */
public class HeardWordsListener implements RecognizerDialogListener {
    private final SpeechPresenter presenter;
    private final StringBuilder text = new StringBuilder();

    public HeardWordsListener(SpeechPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResult(RecognizerResult result, boolean isLast) {
        text.append(SpeechManagerImpl.getText(result));
        if (isLast) {
            String heard = text.toString();
            text.setLength(0);
            presenter.onWords(heard);
        }
    }

    @Override
    public void onError(SpeechError error) {
        text.setLength(0);
        presenter.onWords("");
    }
}
