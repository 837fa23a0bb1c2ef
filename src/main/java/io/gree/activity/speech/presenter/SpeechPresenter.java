package io.gree.activity.speech.presenter;

import android.content.Context;
import android.widget.SimpleAdapter;

import com.google.gson.JsonObject;
import com.talveren.application.GreeApplaction;
import com.talveren.greeplus.R;

import io.gree.activity.speech.model.SpeechModel;
import io.gree.activity.speech.view.SpeechView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Turns what the user said into a command to the screen's device through the plugin's voice
 * table, and answers aloud. The talk list has a row a request: what was heard, and the reply.
 */
public class SpeechPresenter {
    static final String HEARD = "heard";
    static final String REPLY = "reply";

    public SpeechModel model = new SpeechModel();
    public SpeechView view;
    public SimpleAdapter adapter;
    private final List<Map<String, String>> talk = new ArrayList<>();
    /** The voice table, once read. */
    String table;

    public SpeechPresenter(SpeechView view) {
        this.view = view;
        adapter = new SimpleAdapter((Context) view, talk, R.layout.item_speech_talk,
                new String[]{HEARD, REPLY}, new int[]{R.id.tv_heard, R.id.tv_reply});
    }

    /** The words heard ("" when nothing was): sends the command of their rule, then replies. */
    public void onWords(String heard) {
        final Map<String, String> row = new HashMap<>();
        row.put(HEARD, heard);
        talk.add(row);
        adapter.notifyDataSetChanged();
        view.scrollListView(talk.size() - 1);
        final JsonObject rule = model.match(table, heard);
        if (rule == null) {
            reply(row, ((Context) view).getString(heard.isEmpty() ? R.string.speech_not_heard : R.string.speech_not_understood));
            return;
        }
        final String mac = view.getMac();
        final String command = model.command(rule);
        Observable.fromCallable(() -> GreeApplaction.getDeviceRepository().sendData(mac, command))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(answer -> reply(row, answer.isEmpty()
                        ? ((Context) view).getString(R.string.GR_Warning_Request_Timeout)
                        : rule.get("reply").getAsString()));
    }

    private void reply(Map<String, String> row, String reply) {
        row.put(REPLY, reply);
        adapter.notifyDataSetChanged();
        view.scrollListView(talk.indexOf(row));
        view.startSpeak(reply);
    }
}
