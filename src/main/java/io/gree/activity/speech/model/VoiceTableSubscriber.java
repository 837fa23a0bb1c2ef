package io.gree.activity.speech.model;

import rx.Subscriber;
import rx.functions.Action1;

/**
 * Hands the voice table, once read, to the one who waits for it. Without a table (no file) the
 * screen answers every request as not understood.
 */
public class VoiceTableSubscriber extends Subscriber<String> {
    private final SpeechModel model;
    private final Action1<String> onLoaded;

    public VoiceTableSubscriber(SpeechModel model, Action1<String> onLoaded) {
        this.model = model;
        this.onLoaded = onLoaded;
    }

    @Override
    public void onNext(String table) {
        onLoaded.call(table);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }
}
