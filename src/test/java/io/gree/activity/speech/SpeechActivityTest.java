/*
 * Tests voice control from an appliance page. The voice screen turns heard words into commands
 * through the plugin's voice table and speaks a reply, and the page's script calls for listening
 * and speaking return their results. The words to be heard are set beforehand through the
 * WORDS_SETTING preference, and spoken text is read back from the synthesizer's getSpoken list.
 */
package io.gree.activity.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.talveren.greeplus.R;
import com.talveren.launch.Screens;
import com.talveren.launch.Users;
import com.talveren.lib.utils.Prefs;
import com.talveren.stubs.appliance.Appliance;

import io.gree.activity.device.control.DevicePages;
import io.gree.activity.device.control.Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/** Speech control from the device page: words heard become a command through the plugin's voice table; the page's speech actions. */
@RunWith(RobolectricTestRunner.class)
public class SpeechActivityTest extends DevicePages {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void wordsHeardSwitchTheApplianceThroughTheVoiceTableAndTheReplyIsSpoken() throws Exception {
        // The appliance is switched off first, so a power-on command shows.
        Appliance ac = knownDeviceWithItsPlugin();
        ac.set("Pow", 0);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity host = Screens.start(pageOf(ac));
        // The page's voiceDevice call with the appliance's mac opens the voice screen, which
        // Screens.next picks up.
        new Page(host).call("voiceDevice", ac.mac);
        // the voice table is read (and the commands sent) at once
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        Activity speech = Screens.next(host, 1000);
        // The list keeps the spoken text, and it is read after each click.
        List<String> spoken = SpeechSynthesizer.createSynthesizer(app, null).getSpoken();
        Prefs.put(app, SpeechRecognizer.WORDS_SETTING, "请打开空调");
        speech.findViewById(R.id.voic_speech).performClick();
        Users.waitFor(() -> spoken.contains("空调已打开"));
        // Pow at 1 shows the words became a power-on command.
        assertEquals(1, ((Number) ac.get("Pow")).intValue());

        // words the table does not know send nothing; the reply says so
        Prefs.put(app, SpeechRecognizer.WORDS_SETTING, "唱首歌");
        speech.findViewById(R.id.voic_speech).performClick();
        Users.waitFor(() -> spoken.contains(app.getString(R.string.speech_not_understood)));
        // Pow is still 1: the unknown words sent no command.
        assertEquals(1, ((Number) ac.get("Pow")).intValue());
    }

    @Test
    public void thePageHearsTheWordsOrAFailureAndHasTextSpoken() throws Exception {
        Page page = new Page(Screens.start(pageOf(knownDeviceWithItsPlugin())));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Prefs.put(app, SpeechRecognizer.WORDS_SETTING, "打开空调");
        // startVoice and startListening both reply with the heard words.
        assertEquals("打开空调", page.reply(page.call("startVoice")));
        assertEquals("打开空调", page.reply(page.call("startListening")));
        // nothing heard
        Prefs.put(app, SpeechRecognizer.WORDS_SETTING, "");
        // With nothing heard, startVoice replies error: and startListening replies with an empty
        // string.
        assertEquals("error:", page.reply(page.call("startVoice")));
        assertEquals("", page.reply(page.call("startListening")));
        SpeechSynthesizer tts = SpeechSynthesizer.createSynthesizer(app, null);
        page.call("startSpeak", "Cooling to 24 degrees");
        // startSpeak speaks the text and adds it to the spoken list; stopSpeak ends the speaking.
        assertTrue(tts.isSpeaking());
        assertEquals("Cooling to 24 degrees", tts.getSpoken().get(tts.getSpoken().size() - 1));
        page.call("stopSpeak");
        assertFalse(tts.isSpeaking());
    }
}
