package io.gree.activity.device.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.TimePicker;
import android.widget.Toast;

import com.talveren.application.GreeApplaction;
import com.talveren.greeplus.R;
import com.talveren.launch.Screens;
import com.talveren.launch.Users;
import com.talveren.stubs.appliance.Appliance;
import com.talveren.widget.ConfirmDialog;
import com.talveren.widget.TimePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The device page's actions, called through the bridge as the page calls them, grouped by what they rest on. */
@RunWith(RobolectricTestRunner.class)
public class PageActionsTest extends DevicePages {
    private Appliance ac;
    private Activity host;
    private Page page;

    /** The device page of the appliance, as a Home tile opens it. */
    private void open() throws Exception {
        ac = knownDeviceWithItsPlugin();
        host = Screens.start(pageOf(ac));
        page = new Page(host);
    }

    private String ask(String action, Object... args) throws Exception {
        return page.reply(page.call(action, args));
    }

    private static String cmd(String col, int value) {
        return "{\"t\":\"cmd\",\"opt\":[\"" + col + "\"],\"p\":[" + value + "]}";
    }

    @Test
    public void commandsChangeTheApplianceAndTheRepliesComeBackAGoneDeviceTimesOut() throws Exception {
        open();
        ac.set("Pow", 0);
        assertTrue(ask("sendDataToDevice", ac.mac, cmd("Pow", 1), true).contains("\"r\":200"));
        assertEquals(1, ((Number) ac.get("Pow")).intValue());
        String status = "{\"t\":\"status\",\"cols\":[\"Pow\",\"SetTem\"]}";
        assertTrue(ask("sendDataToDevice", ac.mac, status, false).contains("\"dat\":[1.0,26.0]"));
        // by power: the appliance's answer as it came, in bytes
        String raw = ask("sendDataToDevicebyPower", ac.mac, status, false);
        assertTrue(raw, new String(Base64.decode(raw.substring(1), Base64.DEFAULT), "UTF-8").contains("\"dat\":[1,26]"));
        page.call("sendDataToDeviceNoCallback", ac.mac, cmd("Pow", 0), false);
        Users.waitFor(() -> ((Number) ac.get("Pow")).intValue() == 0);
        page.call("updateStates", ac.mac, "[0,0,26,0]");
        assertEquals("[0,0,26,0]", GreeApplaction.getDeviceRepository().getDevice(ac.mac).getStatusJsonForH5());
        assertEquals("mac null", ask("sendDataToDevice", "", status, false));
        assertEquals("", ask("sendDataToDevice", ac.mac, "", false));

        // a device that is gone: no answer, and a timeout notice for a command; an unknown one has no info
        String gone = "f4911e0000ff";
        String info = page.call("getInfo", gone);
        assertEquals("", ask("sendDataToDevice", gone, cmd("Pow", 1), true));
        Users.waitFor(() -> host.getString(R.string.GR_Warning_Request_Timeout).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(page.replies(info).isEmpty());
    }

    @Test
    public void thePagesValuesAreStoredReadBackChangedAndDeleted() throws Exception {
        open();
        assertTrue(Integer.parseInt(ask("addStore", ac.mac, "filter", "May")) > 0);
        assertEquals("May", ask("queryStore", ac.mac, "filter"));
        page.call("updateStore", ac.mac, "filter", "June");
        assertEquals("{\"success\":1}", ask("addStoreList", "[{\"mac\":\"" + ac.mac + "\",\"key\":\"eco\",\"value\":\"1\"}]"));
        assertEquals("[{\"mac\":\"" + ac.mac + "\",\"key\":\"filter\",\"value\":\"June\"},{\"mac\":\"" + ac.mac
                + "\",\"key\":\"eco\",\"value\":\"1\"}]", ask("queryAllStore", ac.mac));
        page.call("deleteStore", ac.mac, "filter");
        assertEquals("", ask("queryStore", ac.mac, "filter"));
        page.call("deleteAllStore", ac.mac);
        assertEquals("[]", ask("queryAllStore", ac.mac));
        assertEquals("mac null", ask("queryAllStore", ""));
        // the user's settings
        page.call("saveUserInfo", "unit", "F");
        assertEquals("F", ask("getUserInfo", "unit", "C"));
        assertEquals("C", ask("getUserInfo", "lang", "C"));
    }

    @Test
    public void toastsDialogsTheTimePickerThePhoneAndThePhotoMenuShowFromTheBridgeThread() throws Exception {
        open();
        page.call("showToast", "Saved", 1);
        Users.waitFor(() -> "Saved".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        String alert = page.call("showAlert", "", "Clean the filter");
        Users.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("Clean the filter", dialog.messageView.getText().toString());
        dialog.positiveButton.performClick();
        assertEquals("1", page.reply(alert));
        String confirm = page.call("showConfirm", "Timer", "Delete the timer?");
        Users.waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).negativeButton.performClick();
        assertEquals("0", page.reply(confirm));
        String time = page.call("showTimePicker", TimePickerDialog.TYPE_TIME);
        Users.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        ((TimePicker) picker.findViewById(R.id.widget_time)).setCurrentHour(7);
        ((TimePicker) picker.findViewById(R.id.widget_time)).setCurrentMinute(30);
        picker.positiveButton.performClick();
        assertTrue(page.reply(time).endsWith(" 07:30:00"));

        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA);
        page.call("callNumber", "4001234567");
        Users.waitFor(() -> ShadowDialog.getLatestDialog() != picker);
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        Intent call = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:4001234567", call.getAction() + " " + call.getData());

        // the photo menu: a photo taken is saved in the plugin's folder and its path given to the page
        String photo = page.call("showMenuDialog", ac.mac);
        Users.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        shadowOf(host).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        String path = page.reply(photo);
        assertTrue(path, path.startsWith(GreeApplaction.getPluginsManager().getPluginPathByMID(ac.mid) + "/pic/"));
        assertTrue(new File(path).isFile());
    }
}
