package io.gree.activity.speech.view;

import com.iflytek.cloud.ui.RecognizerDialog;

/**
 * The speech screen as its presenter sees it.
 */
public interface SpeechView {

    /** Says a reply aloud. */
    void startSpeak(String text);

    /** Shows the talk list's row at index. */
    void scrollListView(int index);

    /** The device the commands go to. */
    String getMac();

    RecognizerDialog getDialog();
}
