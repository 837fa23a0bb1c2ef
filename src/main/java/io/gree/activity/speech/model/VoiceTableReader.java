package io.gree.activity.speech.model;

import java.io.IOException;

import rx.Observable;
import rx.Subscriber;

/**
 * Reads the voice table at a path for whoever subscribes; a missing file ends in onError.
 */
public class VoiceTableReader implements Observable.OnSubscribe<String> {
    private final SpeechModel model;
    private final String path;

    public VoiceTableReader(SpeechModel model, String path) {
        this.model = model;
        this.path = path;
    }

    @Override
    public void call(Subscriber<? super String> subscriber) {
        try {
            subscriber.onNext(model.read(path));
            subscriber.onCompleted();
        } catch (IOException e) {
            subscriber.onError(e);
        }
    }
}
