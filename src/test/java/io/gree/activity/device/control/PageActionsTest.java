package io.gree.activity.device.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.TimePicker;
import android.widget.Toast;

import com.talveren.application.GreeApplaction;
import com.talveren.greeplus.R;
import com.talveren.launch.Screens;
import com.talveren.launch.Users;
import com.talveren.stubs.StandIns;
import com.talveren.stubs.appliance.Appliance;
import com.talveren.widget.ConfirmDialog;
import com.talveren.widget.TimePickerDialog;

import io.gree.activity.account.login.LoginActivity;
import io.gree.activity.device.DeviceSteps;
import io.gree.activity.device.deviceedit.DeviceEditActivity;
import io.gree.activity.device.timer.timer.TimerActivity;
import io.gree.activity.gcontrol.gcDeviceCmd.gcDeviceActivity;
import io.gree.activity.home.HomeActivity;
import io.gree.activity.webview.WebViewActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/** The device page's actions, called through the bridge as the page calls them, grouped by what they rest on. */
@RunWith(RobolectricTestRunner.class)
public class PageActionsTest extends DevicePages {
    /**
     * Set by open() at the start of each test.
     */
    private Appliance ac;
    private Activity host;
    private Page page;

    /** The device page of the appliance (set to 26 °C), as a Home tile opens it. */
    private void open() throws Exception {
        ac = knownDeviceWithItsPlugin();
        // 26 °C is what the status replies are checked against.
        ac.set("SetTem", 26);
        host = Screens.start(pageOf(ac));
        // The Page is built once the host has started, because it reads the bridge's secret from
        // the host's web view.
        page = new Page(host);
    }

    private String ask(String action, Object... args) throws Exception {
        // Suits only actions that answer; waiting on a silent one's id would not end.
        return page.reply(page.call(action, args));
    }

    private static String cmd(String col, int value) {
        // For example, cmd("Pow", 1) gives {"t":"cmd","opt":["Pow"],"p":[1]}.
        return "{\"t\":\"cmd\",\"opt\":[\"" + col + "\"],\"p\":[" + value + "]}";
    }

    @Test
    public void commandsChangeTheApplianceAndTheRepliesComeBackAGoneDeviceTimesOut() throws Exception {
        open();
        ac.set("Pow", 0);
        // The appliance acknowledges the command with "r":200 and its power value changes.
        assertTrue(ask("sendDataToDevice", ac.mac, cmd("Pow", 1), true).contains("\"r\":200"));
        assertEquals(1, ((Number) ac.get("Pow")).intValue());
        String status = "{\"t\":\"status\",\"cols\":[\"Pow\",\"SetTem\"]}";
        // The plain path hands back the status values as decimals: 1.0 and 26.0.
        assertTrue(ask("sendDataToDevice", ac.mac, status, false).contains("\"dat\":[1.0,26.0]"));
        // by power: the appliance's answer as it came, in bytes
        String raw = ask("sendDataToDevicebyPower", ac.mac, status, false);
        // The reply keeps its type letter, which substring(1) drops before the base64 decoding;
        // the appliance's own text has whole numbers.
        assertTrue(raw, new String(Base64.decode(raw.substring(1), Base64.DEFAULT), "UTF-8").contains("\"dat\":[1,26]"));
        // This variant answers nothing, so the test waits on the appliance itself.
        page.call("sendDataToDeviceNoCallback", ac.mac, cmd("Pow", 0), false);
        Users.waitFor(() -> ((Number) ac.get("Pow")).intValue() == 0);
        // The states string is stored on the device as it was given.
        page.call("updateStates", ac.mac, "[0,0,26,0]");
        assertEquals("[0,0,26,0]", GreeApplaction.getDeviceRepository().getDevice(ac.mac).getStatusJsonForH5());
        // An empty mac is refused with the text "mac null"; an empty command gets an empty answer.
        assertEquals("mac null", ask("sendDataToDevice", "", status, false));
        assertEquals("", ask("sendDataToDevice", ac.mac, "", false));

        // a device that is gone: no answer, and a timeout notice for a command; an unknown one's info is an error
        String gone = "f4911e0000ff";
        // Asked before the timeout, and read only at the end, to show that the failure reply waits
        // on its id.
        String info = page.call("getInfo", gone);
        assertEquals("", ask("sendDataToDevice", gone, cmd("Pow", 1), true));
        Users.waitFor(() -> host.getString(R.string.GR_Warning_Request_Timeout).equals(ShadowToast.getTextOfLatestToast()));
        // The failure is marked "error:" and carries the unknown mac.
        assertEquals("error:" + gone, page.reply(info));
    }

    @Test
    public void thePagesValuesAreStoredReadBackChangedAndDeleted() throws Exception {
        open();
        // Adding a value answers a positive number.
        assertTrue(Integer.parseInt(ask("addStore", ac.mac, "filter", "May")) > 0);
        assertEquals("May", ask("queryStore", ac.mac, "filter"));
        // updateStore answers nothing; the listing below shows the new value.
        page.call("updateStore", ac.mac, "filter", "June");
        assertEquals("{\"success\":1}", ask("addStoreList", "[{\"mac\":\"" + ac.mac + "\",\"key\":\"eco\",\"value\":\"1\"}]"));
        // The listing keeps the order in which the keys were added.
        assertEquals("[{\"mac\":\"" + ac.mac + "\",\"key\":\"filter\",\"value\":\"June\"},{\"mac\":\"" + ac.mac
                + "\",\"key\":\"eco\",\"value\":\"1\"}]", ask("queryAllStore", ac.mac));
        page.call("deleteStore", ac.mac, "filter");
        // A deleted key reads back as an empty string.
        assertEquals("", ask("queryStore", ac.mac, "filter"));
        page.call("deleteAllStore", ac.mac);
        assertEquals("[]", ask("queryAllStore", ac.mac));
        assertEquals("mac null", ask("queryAllStore", ""));
        // the user's settings
        page.call("saveUserInfo", "unit", "F");
        // The second argument is a default: a saved key gives its value, and a key never saved
        // gives the default.
        assertEquals("F", ask("getUserInfo", "unit", "C"));
        assertEquals("C", ask("getUserInfo", "lang", "C"));
    }

    @Test
    public void toastsDialogsTheTimePickerThePhoneAndThePhotoMenuShowFromTheBridgeThread() throws Exception {
        open();
        page.call("showToast", "Saved", 1);
        Users.waitFor(() -> "Saved".equals(ShadowToast.getTextOfLatestToast()));
        // A length of 1 maps to Toast.LENGTH_LONG.
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        String alert = page.call("showAlert", "", "Clean the filter");
        Users.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("Clean the filter", dialog.messageView.getText().toString());
        dialog.positiveButton.performClick();
        // The positive button answers "1" and the negative button "0".
        assertEquals("1", page.reply(alert));
        String confirm = page.call("showConfirm", "Timer", "Delete the timer?");
        // Waits for a dialog other than the closed alert.
        Users.waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).negativeButton.performClick();
        assertEquals("0", page.reply(confirm));
        String time = page.call("showTimePicker", TimePickerDialog.TYPE_TIME);
        Users.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        ((TimePicker) picker.findViewById(R.id.widget_time)).setCurrentHour(7);
        ((TimePicker) picker.findViewById(R.id.widget_time)).setCurrentMinute(30);
        picker.positiveButton.performClick();
        // The answer has a date part ahead of the picked time, so only its end is checked.
        assertTrue(page.reply(time).endsWith(" 07:30:00"));

        // Both permissions are granted beforehand, so the call and the camera start without a
        // permission request.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA);
        page.call("callNumber", "4001234567");
        Users.waitFor(() -> ShadowDialog.getLatestDialog() != picker);
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        Intent call = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:4001234567", call.getAction() + " " + call.getData());

        // the photo menu: a photo taken is saved in the plugin's folder and its path given to the page
        String photo = page.call("showMenuDialog", ac.mac);
        Users.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Item 0 is taken as the camera: it starts an image-capture request for a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        shadowOf(host).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        String path = page.reply(photo);
        // The photo is saved under the plugin folder's pic directory, and the page receives the
        // file's path.
        assertTrue(path, path.startsWith(GreeApplaction.getPluginsManager().getPluginPathByMID(ac.mid) + "/pic/"));
        assertTrue(new File(path).isFile());
    }

    @Test
    public void thePageOpensTheScreensItNamesAndHandsBackWhatItWasOpenedFor() throws Exception {
        open();
        page.call("editDevice", ac.mac);
        Intent edit = shadowOf(host).getNextStartedActivity();
        // The trailing space in the expected text shows pmac is passed as an empty string.
        assertEquals(DeviceEditActivity.class.getName() + " " + ac.mac + " ", edit.getComponent().getClassName()
                + " " + edit.getStringExtra("mac") + " " + edit.getStringExtra("pmac"));
        page.call("timerListDevice", ac.mac);
        // The timer screen starts asynchronously, unlike the edit screen.
        Users.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent timers = shadowOf(host).getNextStartedActivity();
        assertEquals(TimerActivity.class.getName() + " " + ac.mac, timers.getComponent().getClassName() + " " + timers.getStringExtra("mac"));
        // For this other mac, no timer screen opens; a confirm dialog shows the not-supported text
        // instead.
        page.call("timerListDevice", "0123456789");
        Users.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        assertEquals(host.getString(R.string.GR_Virtual_No_Support),
                ((ConfirmDialog) ShadowDialog.getLatestDialog()).messageView.getText().toString());
        page.call("toWebPage", "file:///android_asset/help.html", "Help");
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName() + " Help", web.getComponent().getClassName() + " " + web.getStringExtra("title"));
        page.call("backToHomePage");
        assertEquals(HomeActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // feedback needs an account
        page.call("feedbackCommit", ac.mac);
        Intent login = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName() + " feedback " + ac.mid, login.getComponent().getClassName()
                + " " + login.getStringExtra("action") + " " + login.getStringExtra("mid"));
        page.call("changeBarColor", "#1e88e5");
        // The colour is set on the UI thread, and it gains full alpha: #1e88e5 becomes 0xff1e88e5.
        Users.waitFor(() -> host.getWindow().getStatusBarColor() == 0xff1e88e5);
        page.call("changeBarColor", "ocean");
        // Pending UI work runs first, so the check shows an unparsable colour left the bar as it
        // was.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xff1e88e5, host.getWindow().getStatusBarColor());
        page.call("translateValue", "{\"opt\":[\"Pow\",\"Mod\"],\"p\":[1,4]}");
        // translateValue ends the page with result code 99, and the opt and p arrays arrive as
        // lists.
        assertEquals(99, shadowOf(host).getResultCode());
        assertEquals("[Pow, Mod] [1, 4]", shadowOf(host).getResultIntent().getStringArrayListExtra("opt") + " "
                + shadowOf(host).getResultIntent().getIntegerArrayListExtra("p"));
        assertTrue(host.isFinishing());

        // a scene's command, recorded on the page in scene mode, goes back to the scene editor
        Activity scene = Screens.start(new Intent(host, gcDeviceActivity.class).putExtra("mid", ac.mid)
                .putExtra("mac", ac.mac).putExtra("dat", "{}"));
        // The arguments come back as extras: the command as cmdjson, "On" as remark, and the last
        // argument as dat, with result code 1.
        new Page(scene).call("getCCcmd", ac.mac, cmd("Pow", 1), "On", "{\"Pow\":1}");
        Intent result = shadowOf(scene).getResultIntent();
        assertEquals("1 " + cmd("Pow", 1) + " On {\"Pow\":1}", shadowOf(scene).getResultCode() + " "
                + result.getStringExtra("cmdjson") + " " + result.getStringExtra("remark") + " " + result.getStringExtra("dat"));
        assertTrue(scene.isFinishing());
    }

    @Test
    public void thePublicSendsGoThroughTheCloudForItsUserWhichGivesTheEnergyFigures() throws Exception {
        open();
        String status = "{\"t\":\"status\",\"cols\":[\"Pow\",\"SetTem\"]}";
        // no one signed in: the cloud relays nothing
        assertEquals("", ask("sendDataToDevicePublic", ac.mac, cmd("Pow", 1), false));
        String name = "cloud" + System.nanoTime();
        Users.signIn(name);
        StandIns.cloud().bindDevice(name, ac.mac, "Office");
        ac.set("Pow", 0);
        assertTrue(ask("sendDataToDevicePublic", ac.mac, cmd("Pow", 1), false).contains("\"r\":200"));
        assertEquals(1, ((Number) ac.get("Pow")).intValue());
        // Through the cloud, status values come back as decimals, as they do on the local path.
        assertTrue(ask("sendDataToDeviceDayPublic", ac.mac, status, false).contains("\"dat\":[1.0,26.0]"));
        // the plugin's own data goes the same way; its posts get the server's answer, or nothing
        assertTrue(ask("pluginTranslateData", status, ac.mac).contains("\"dat\":[1,26]"));
        assertTrue(ask("pluginHttpPost", StandIns.cloud().host(), "{\"a\":\"1\"}", "/api").startsWith("{\"r\":"));
        // When the post gets no answer, the page gets an empty string.
        assertEquals("", ask("pluginHttpPost", "127.0.0.1:9", "{\"a\":\"1\"}", "/api"));

        Date now = new Date();
        // One reading now: 1.5 generated, 0.5 from the grid and 2.0 used, as the assertions below
        // expect them.
        StandIns.cloud().reportEnergy(ac.mac, now.getTime(), 1.5, 0.5, 2.0);
        String day = new SimpleDateFormat("yyyy-MM-dd").format(now);
        // Readings are grouped by day and hour, so the expected buckets are built from the same
        // clock.
        String hour = new SimpleDateFormat("yyyy-MM-dd HH").format(now);
        assertTrue(ask("photovoltaicElecStatic", ac.mac).contains("\"totalGen\":1.5,\"todayGen\":1.5,\"totalGrid\":0.5"));
        assertTrue(ask("getElecGenerList", ac.mac, day).contains("[{\"time\":\"" + hour + "\",\"value\":1.5}]"));
        assertTrue(ask("getGridConList", ac.mac, day).contains("[{\"time\":\"" + hour + "\",\"value\":0.5}]"));
        // The day's list pairs use and generation within one hour bucket.
        assertTrue(ask("getDayUseAndGenerElec", ac.mac).contains("[{\"time\":\"" + hour + "\",\"use\":2.0,\"gen\":1.5}]"));
    }

    @Test
    public void meshSubDevicesAreFoundAddedListedAndRemovedAndTheTimersListedNewestSlotFirst() throws Exception {
        open();
        String name = "mesh" + System.nanoTime();
        Users.signIn(name);
        StandIns.cloud().bindDevice(name, ac.mac, "Hall");
        // A nearby mesh device the appliance can find: signature sig-9, address 9, with its own
        // mac and the same model.
        ac.nearby("sig-9", 9, "c0ffee000009", ac.mid);
        String search = page.call("searchSubBLE", true, ac.mac);
        // A search started with true answers with the devices found; false stops it.
        assertTrue(page.reply(search).contains("sig-9"));
        page.call("searchSubBLE", false, ac.mac);
        // Adding by signature answers with the sub-device's address as a mac, and records it in
        // the plugin database under address 9.
        assertTrue(ask("BLEAddMESH", ac.mac, 1, new JSONArray().put("sig-9")).contains("\"DevAdr\":\"c0ffee000009\""));
        assertEquals("sig-9", GreeApplaction.getPluginDb().queryBleMesh(9).get(0).getBleSig());
        // bound to the home and online, it is listed
        StandIns.cloud().bindDevice(name, "c0ffee000009", "Lamp");
        // The Lamp is only listed as a sub-device once the cloud has it bound to the user's home.
        GreeApplaction.getDeviceRepository().syncDevices(0, name, "");
        // a reload of the homes begun before the bind may land after: they are fetched until the Lamp is in
        Users.waitFor(() -> {
            DeviceSteps.await(cb -> GreeApplaction.getHostSettings().refreshHomes(cb));
            return GreeApplaction.getHostSettings().getHomeDevices(GreeApplaction.getHostSettings().getCurrentHome().getId()).size() == 2;
        });
        Users.waitFor(() -> GreeApplaction.getDeviceRepository().getSubDevices(ac.mac).size() == 1);
        GreeApplaction.getDeviceRepository().refresh();
        // A refresh brings the sub-device's state to 2, and only then is it listed.
        Users.waitFor(() -> GreeApplaction.getDeviceRepository().getSubDevices(ac.mac).get(0).getDeviceState() == 2);
        assertEquals("[{\"deviceName\":\"Lamp\",\"mac\":\"c0ffee000009\"}]", ask("getAllSubDevices", ac.mac, ac.mac));
        // Removal goes by address; it clears the database row and the appliance's sub-device.
        assertEquals("OK", ask("BLEDelMESHSubDev", ac.mac, 1, new JSONArray().put(9)));
        assertTrue(GreeApplaction.getPluginDb().queryBleMesh(9).isEmpty());
        assertNull(ac.sub("c0ffee000009"));

        for (int slot = 8; slot < 10; slot++) {
            // Timers in slots 8 and 9, each with its hour set to its slot number.
            ask("sendDataToDevice", ac.mac, "{\"t\":\"timer\",\"opt\":\"set\",\"timer\":{\"id\":" + slot + ",\"hour\":" + slot + "}}", false);
        }
        String timers = ask("getAllTimerList", "", ac.mac);
        // The listing puts the newest slot first: id 9 before id 8.
        assertTrue(timers, timers.indexOf("{\"id\":9,\"hour\":9") < timers.indexOf("{\"id\":8,\"hour\":8"));
        for (int slot = 8; slot < 10; slot++) {
            // Both timers are deleted again, so the appliance is left without them.
            ask("sendDataToDevice", ac.mac, "{\"t\":\"timer\",\"opt\":\"del\",\"id\":" + slot + "}", false);
        }
    }
}
