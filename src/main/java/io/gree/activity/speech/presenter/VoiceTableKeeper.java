package io.gree.activity.speech.presenter;

import rx.functions.Action1;

/**
 * Keeps the plugin's voice table in the presenter once it is read.
 */
public class VoiceTableKeeper implements Action1<String> {
    private final SpeechPresenter presenter;

    public VoiceTableKeeper(SpeechPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void call(String table) {
        presenter.table = table;
    }
}
