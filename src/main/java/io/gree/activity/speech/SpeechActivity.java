/*
 * Shows a voice-assistant screen for one device chosen by the "mac" intent extra. It loads that
 * device plugin's Chinese voice script on an IO thread and hands it to the presenter through a
 * VoiceTableKeeper. It also wires the recognizer dialog to a HeardWordsListener, which passes what
 * was heard to the same presenter. The activity serves as the SpeechView, so the presenter calls
 * back into it through startSpeak, scrollListView, getMac and getDialog. A synthesizer is
 * requested from the SDK in each method that speaks or stops speech, and the voice button is armed
 * only after the record-audio permission is granted.
 */
package io.gree.activity.speech;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talveren.application.GreeApplaction;
import com.talveren.base.BaseActivity;
import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.greeplus.R;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;

import io.gree.activity.speech.model.SpeechModel;
import io.gree.activity.speech.model.VoiceTableSubscriber;
import io.gree.activity.speech.model.VoiceTableReader;
import io.gree.activity.speech.presenter.SpeechPresenter;
import io.gree.activity.speech.presenter.HeardWordsListener;
import io.gree.activity.speech.presenter.VoiceTableKeeper;
import io.gree.activity.speech.view.SpeechView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.permissions.RxPermissions;
import rx.schedulers.Schedulers;

public class SpeechActivity extends BaseActivity implements View.OnClickListener, SpeechView {

    private ImageView speechBack, voiceSpeech;
    private TextView tvHint;
    private ListView talkListView;
    private RecognizerDialog dialog;
    private String mac;

    private SpeechPresenter present;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_speech;
    }

    @Override
    protected void initView() {
        // Registers the app with the speech SDK; this comes before the recognizer dialog and any
        // synthesizer are created.
        SpeechUtility.createUtility(this, SpeechConstant.APPID + "=" +"YOUR_APP_ID");

        Intent intent = getIntent();
        // mac stays null when there is no intent; it is the key for the device lookup below and is
        // what getMac returns.
        if (intent != null){
            mac = intent.getStringExtra("mac");
        }
        present = new SpeechPresenter(this);

        speechBack = (ImageView)findViewById(R.id.speech_back);
        voiceSpeech = (ImageView)findViewById(R.id.voic_speech);
        talkListView = (ListView)findViewById(R.id.voice_talk);
        tvHint = (TextView)findViewById(R.id.tv_hint);

        DeviceBean device = GreeApplaction.getDeviceRepository().getDeviceByMac(mac);
        // The voice script sits in the plugin directory registered for the device's mid, under the
        // fixed name zh_CN_Voice.js.
        String path = GreeApplaction.getPluginsManager().getPluginPathByMID(device.getMid())+"/zh_CN_Voice.js";
        speechBack.setOnClickListener(this);

        // Load the plugin's voice script off the main thread and hand the result to the presenter
        SpeechModel model = present.model;
        VoiceTableKeeper onDataLoaded = new VoiceTableKeeper(present);
        Observable.create(new VoiceTableReader(model, path))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new VoiceTableSubscriber(model, onDataLoaded));
        // The dialog has to be assigned before the lines below read it back through
        // present.view.getDialog(), since that getter in this activity returns this field.
        dialog = new RecognizerDialog(this,null);

        RecognizerDialog recognizerDialog = present.view.getDialog();
        recognizerDialog.setParameter("language", " zh_cn ");
        recognizerDialog.setParameter("accent", "mandarin");
        // Recognition results reach the presenter through HeardWordsListener.
        recognizerDialog.setListener(new HeardWordsListener(present));
        recognizerDialog.setUILanguage(((Context) present.view).getResources().getConfiguration().locale);
        talkListView.setAdapter(present.adapter);


        // Asks for RECORD_AUDIO. The voice button works only once it is granted.
        RxPermissions.getInstance(this)
                .request(Manifest.permission.RECORD_AUDIO)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            voiceSpeech.setOnClickListener(SpeechActivity.this);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.speech_back:
                finish();
            break;
            case R.id.voic_speech:
                hideHint();
                talkListView.setVisibility(View.VISIBLE);
                showDialog();
                // Any speech still playing is cut off when the user starts talking.
                stopSpeak();
            break;
        }
    }

    @Override
    public void startSpeak(String text) {
        SpeechSynthesizer mTts = SpeechSynthesizer.createSynthesizer(SpeechActivity.this, null);
        //设置发音人
        mTts.setParameter(SpeechConstant.VOICE_NAME,"xiaoyan");

        //设置音速
        mTts.setParameter(SpeechConstant.SPEED,"50");
        //设置音量
        mTts.setParameter(SpeechConstant.VOLUME,"80");
        //设置云端
        mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
        stopSpeak();
        mTts.startSpeaking(text,null);
    }

    /**
     * Stops output only when the synthesizer reports that it is speaking; a silent synthesizer is
     * left alone.
     */
    public void stopSpeak(){
        SpeechSynthesizer mTts = SpeechSynthesizer.createSynthesizer(this, null);
        if (mTts.isSpeaking()) {
            mTts.stopSpeaking();
        }
    }

    @Override
    public void scrollListView(int index) {
        talkListView.setSelection(index);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When the screen closes, speech is stopped before the synthesizer is destroyed.
        SpeechSynthesizer mTts = SpeechSynthesizer.createSynthesizer(this, null);
        stopSpeak();
        mTts.destroy();
    }

    public void hideHint(){
        tvHint.setVisibility(View.GONE);
    }

    @Override
    public String getMac() {
        return mac;
    }

    public void showDialog() {
        dialog.show();
    }

    public void hideDialog() {
        dialog.dismiss();
    }

    @Override
    public RecognizerDialog getDialog() {
        return dialog;
    }
}
