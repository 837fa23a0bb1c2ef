package io.gree.activity.speech;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.talveren.application.GreeApplaction;
import com.talveren.greeplus.R;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.launch.Users;
import com.talveren.lib.utils.Prefs;
import com.talveren.stubs.appliance.Appliance;

import io.gree.activity.device.control.DevicePageTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/** Speech control: words heard become a command through the plugin's voice table; the pages' speech service. */
@RunWith(RobolectricTestRunner.class)
public class SpeechActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Work on the io scheduler runs at once while the app starts (see DevicePageTest). */
    @BeforeClass
    public static void ioAtOnce() {
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
    }

    @AfterClass
    public static void tearDown() {
        RxJavaHooks.reset();
    }

    @Test
    public void wordsHeardSwitchTheApplianceThroughTheVoiceTableAndTheReplyIsSpoken() throws Exception {
        Appliance ac = DevicePageTest.knownDeviceWithItsPlugin();
        ac.set("Pow", 0);
        // the voice table is read (and the commands sent) at once
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);

        Activity speech = Robolectric.buildActivity(SpeechActivity.class, new Intent().putExtra("mac", ac.mac)).setup().get();
        List<String> spoken = SpeechSynthesizer.createSynthesizer(app, null).getSpoken();
        Prefs.put(app, SpeechRecognizer.WORDS_SETTING, "请打开空调");
        speech.findViewById(R.id.voic_speech).performClick();
        Users.waitFor(() -> spoken.contains("空调已打开"));
        assertEquals(1, ((Number) ac.get("Pow")).intValue());

        // words the table does not know send nothing; the reply says so
        Prefs.put(app, SpeechRecognizer.WORDS_SETTING, "唱首歌");
        speech.findViewById(R.id.voic_speech).performClick();
        Users.waitFor(() -> spoken.contains(app.getString(R.string.speech_not_understood)));
        assertEquals(1, ((Number) ac.get("Pow")).intValue());
    }

    @Test
    public void thePagesSpeechServiceHandsBackTheWordsHeardOrAFailure() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> answers = new ArrayList<>();
        PermissionCallback callback = new PermissionCallback() {
            @Override
            public void onSuccess(String words) {
                answers.add(words);
            }

            @Override
            public void onFailure() {
                answers.add("failure");
            }
        };
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Prefs.put(app, SpeechRecognizer.WORDS_SETTING, "打开空调");
        GreeApplaction.getPushManager().startVoice(page, callback);
        shadowOf(Looper.getMainLooper()).idle();
        GreeApplaction.getPushManager().startListening(page, callback);
        shadowOf(Looper.getMainLooper()).idle();
        // nothing heard
        Prefs.put(app, SpeechRecognizer.WORDS_SETTING, "");
        GreeApplaction.getPushManager().startVoice(page, callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("打开空调", "打开空调", "failure"), answers);
    }
}
