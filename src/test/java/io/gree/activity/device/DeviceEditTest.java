package io.gree.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.talveren.application.GreeApplaction;
import com.talveren.greeplus.R;
import com.talveren.launch.Screens;
import com.talveren.launch.Users;
import com.talveren.stubs.StandIns;
import com.talveren.stubs.appliance.Appliance;
import com.talveren.stubs.cloud.CloudServer;
import com.talveren.widget.ConfirmDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import io.gree.activity.device.control.ControlActivity;
import io.gree.activity.device.deviceedit.DeviceEditActivity;
import io.gree.activity.device.deviceedit.FirmwareUpdateActivity;
import io.gree.activity.home.HomeActivity;

/** The device details screen, opened from the device page: details, rename, delete, firmware. */
@RunWith(RobolectricTestRunner.class)
public class DeviceEditTest {
    private final Appliance ac = DeviceSteps.appliance();

    /**
     * Stops the appliance started by the field, so no test inherits another's appliance.
     */
    @After
    public void stop() {
        ac.stop();
    }

    /**
     * pmac is the main device's mac, or "" for an appliance that is its own main device; the
     * action's args are a one-element JSON array holding this appliance's mac.
     */
    private Activity edit(String pmac) throws Exception {
        return Screens.start(DeviceSteps.action(DeviceSteps.page(ac, pmac), "editDevice", "[\"" + ac.mac + "\"]"));
    }

    private static String text(Activity screen, int id) {
        // Searches the whole window, so the id must be unique there.
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        // Throws if no view has the id, or if the view is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the confirm button of the dialog on top. */
    private static void confirm() {
        // The latest dialog is the one shown last, so this must come right after the click that
        // opens the confirm dialog and before anything opens another.
        ShadowDialog.getLatestDialog().findViewById(R.id.widget_confirm).performClick();
    }

    /** The appliance's details show the version; tapped, it opens the update screen with the latest. */
    private Activity firmwareScreen(String shown, String latest) throws Exception {
        DeviceSteps.user(ac, "Kitchen");
        DeviceSteps.home("Kitchen").get();
        Activity edit = edit("");
        // The version row fills in after a load, so it is polled rather than read once.
        Users.waitFor(() -> text(edit, R.id.tv_firmwareVersion).equals(shown));
        edit.findViewById(R.id.tv_firmwareVersion).performClick();
        Activity update = Screens.next(edit, 1000);
        Users.waitFor(() -> text(update, R.id.tv_latestVersion).equals(latest));
        return update;
    }

    private static boolean dialogSays(Activity screen, int message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // False while no dialog has been shown yet, which lets waitFor poll this before the dialog
        // exists.
        return dialog != null && screen.getString(message).equals(text(dialog.getWindow().getDecorView(), R.id.widget_message));
    }

    @Test
    public void detailsShowTheDevicesIdentityRegionAndVersions() throws Exception {
        ac.set("host", StandIns.cloud().host());
        DeviceSteps.user(ac, "Kitchen");
        DeviceSteps.home("Kitchen").get();
        Activity edit = edit("");
        // Both the version and the region rows fill in later, so the wait covers both before the
        // exact checks below.
        Users.waitFor(() -> text(edit, R.id.tv_firmwareVersion).equals("V1.2") && text(edit, R.id.tv_area).endsWith("Europe"));
        assertEquals("Kitchen", text(edit, R.id.et_deviceName));
        assertEquals(edit.getString(R.string.GR_MAC) + " : " + ac.mac, text(edit, R.id.tv_macAddress));
        assertEquals(View.GONE, edit.findViewById(R.id.tv_bar_code).getVisibility());
        // The version text is built from the installed plugin's version: plugin "3" would show
        // "V3" here and "<mid>-v3" in the Mid row.
        String plugin = GreeApplaction.getPluginsManager().getPluginVersion(ac.mid);
        assertEquals("V" + plugin, text(edit, R.id.tv_tvPluginVer));
        assertEquals(edit.getString(R.string.GR_Mid) + " : " + ac.mid + "-v" + plugin, text(edit, R.id.tv_macMid));
    }

    @Test
    public void aNewNameIsSavedInTheCloudAndShownOnHome() throws Exception {
        String user = DeviceSteps.user(ac, "Kitchen");
        HomeActivity home = DeviceSteps.home("Kitchen").get();
        Activity edit = edit("");
        DeviceSteps.rename(edit, "Bedroom");
        // Saving is asynchronous, so the cloud's record is polled until it holds the new name.
        Users.waitFor(() -> "Bedroom".equals(StandIns.cloud().devices(user).get(0).get("name").getAsString()));
        // Home is polled until its tile list shows the new name.
        Users.waitFor(() -> DeviceSteps.tile(home, "Bedroom") != null);
    }

    @Test
    public void anEmptyNameIsRefusedAndAFirmwareNoNewerThanTheDevicesIsNotInstalled() throws Exception {
        // Firmware 1.20 is registered while the appliance reports 1.2 (shown as "V1.2"); the test
        // expects the app not to treat 1.20 as newer.
        StandIns.cloud().addFirmware(ac.code("wifi"), "1.20", "", new byte[]{1});
        DeviceSteps.user(ac, "Kitchen");
        DeviceSteps.home("Kitchen");
        Activity edit = edit("");
        ((EditText) edit.findViewById(R.id.et_deviceName)).setText(" ");
        DeviceSteps.withText(edit.getWindow().getDecorView(), edit.getString(R.string.GR_Save)).performClick();
        // A name of one space is refused like an empty one: a warning toast, and the screen stays
        // open.
        assertEquals(edit.getString(R.string.GR_Warning_Device_Name), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        Users.waitFor(() -> text(edit, R.id.tv_firmwareVersion).equals("V1.2"));
        edit.findViewById(R.id.tv_firmwareVersion).performClick();
        Activity update = Screens.next(edit, 1000);
        Users.waitFor(() -> text(update, R.id.tv_latestVersion).equals("V1.20"));
        update.findViewById(R.id.btn_firmUpdate).performClick();
        assertEquals(update.getString(R.string.GR_Current_New_Version), ShadowToast.getTextOfLatestToast());
        // instanceof is false on null, so this holds both when no dialog is shown and when the
        // latest dialog is of some other kind.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
    }

    @Test
    public void aDeletedDeviceLeavesTheHomeInTheCloudAndOnHome() throws Exception {
        String user = DeviceSteps.user(ac, "Kitchen");
        HomeActivity home = DeviceSteps.home("Kitchen").get();
        Activity edit = edit("");
        edit.findViewById(R.id.btn_delDevice).performClick();
        confirm();
        // The delete must end by bringing Home back within the wait.
        assertTrue(Screens.next(edit, 5000) instanceof HomeActivity);
        // The user's device list on the cloud must now be empty.
        assertTrue(StandIns.cloud().devices(user).isEmpty());
        Users.waitFor(() -> DeviceSteps.tile(home, "Kitchen") == null);
        assertEquals(edit.getString(R.string.GR_Delete_Device_Success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLatestFirmwareFromTheCloudIsInstalledOnTheAppliance() throws Exception {
        // addFirmware gives the image's URL, which the update screen must show as it is.
        String url = StandIns.cloud().addFirmware(ac.code("wifi"), "1.30", "Faster start", new byte[]{1, 2});
        Activity update = firmwareScreen("V1.2", "V1.30");
        assertTrue(update instanceof FirmwareUpdateActivity);
        assertEquals(url, text(update, R.id.et_firURL));
        update.findViewById(R.id.btn_firmUpdate).performClick();
        confirm();
        // Installing sends the app back to Home, and the appliance then reports the new version.
        assertTrue(Screens.next(update, 10000) instanceof HomeActivity);
        assertEquals("1.30", ac.firmware("wifi"));
        assertEquals(update.getString(R.string.GR_Fireware_Update_Sucess), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVersionOfThreeNumbersIsShownAndAnUpdateOfItIsOffered() throws Exception {
        ac.firmware("wifi", "1.2.3");
        // Calling the join hook again registers the appliance with the cloud a second time, now
        // with version 1.2.3.
        ac.onJoin.accept(ac); // reported to the cloud again, with this version
        // As numbers, 10 is greater than 3, so 1.2.10 is newer than 1.2.3. As text, "1.2.10" sorts
        // before "1.2.3". The test expects the update to be offered.
        StandIns.cloud().addFirmware(ac.code("wifi"), "1.2.10", "", new byte[]{1});
        Activity update = firmwareScreen("V1.2.3", "V1.2.10");
        update.findViewById(R.id.btn_firmUpdate).performClick();
        assertTrue(dialogSays(update, R.string.GR_DevUpd_Update_Confirm));
    }

    @Test
    public void aSubDeviceIsUnboundAloneAndAMemberWhoIsNotTheOwnerMayNotDelete() throws Exception {
        // The sub device's mac is "f4911f" followed by the main appliance's last six characters.
        // It shares the main appliance's mid, and ac becomes its main device.
        Appliance sub = ac.addSub("f4911f" + ac.mac.substring(6), ac.mid, "");
        String member = "member" + System.nanoTime();
        // The member signs in before the owner, and its session is kept so the test can switch to
        // it later.
        String memberSession = Users.signIn(member);
        String user = DeviceSteps.user(ac, "Kitchen");
        StandIns.cloud().bindDevice(user, sub.mac, "Lamp");
        HomeActivity home = DeviceSteps.home("Lamp").get();
        // Opens the sub device's page with the main appliance's mac as pmac.
        Activity edit = Screens.start(DeviceSteps.action(DeviceSteps.page(sub, ac.mac), "editDevice", "[\"" + sub.mac + "\"]"));
        edit.findViewById(R.id.btn_delDevice).performClick();
        confirm();
        assertTrue(Screens.next(edit, 5000) instanceof HomeActivity);
        assertEquals(1, StandIns.cloud().devices(user).size());
        // Only the sub device was unbound: the main appliance is still bound to the owner.
        assertEquals(ac.mac, StandIns.cloud().devices(user).get(0).get("mac").getAsString());
        Users.waitFor(() -> DeviceSteps.tile(home, "Lamp") == null);

        // the owner's home, as its member sees it: deleting is refused and the device stays
        int homeId = GreeApplaction.getHostSettings().getCurrentHome().getId();
        // The owner invites the member into the owner's current home.
        DeviceSteps.await(cb -> GreeApplaction.getCoreLib().getApiManager().inviteHomeMemberRequest(homeId, member, cb));
        long[] invite = new long[1];
        // The invite id comes from the push's extras, under ext.inviteId. invite stays 0 if no
        // push matches, and the array lets the lambda below read it.
        for (CloudServer.Push push : StandIns.cloud().takePushes()) {
            if (push.type().equals("HomeUserInvite") && push.message().contains(user)) {
                invite[0] = new JsonParser().parse(push.extras()).getAsJsonObject().getAsJsonObject("ext").get("inviteId").getAsLong();
            }
        }
        // From here on, the app acts as the member.
        GreeApplaction.getSyncManager().setLoginInfo(memberSession, 1);
        DeviceSteps.await(cb -> GreeApplaction.getCoreLib().getApiManager().ackHomeInviteRequest(invite[0], true, cb));
        // Home's reload for the owner may land after the member's: fetched until the member's two show
        Users.waitFor(() -> {
            // Homes are fetched again on each poll until the member sees two of them: its own and
            // the owner's.
            DeviceSteps.await(cb -> GreeApplaction.getHostSettings().refreshHomes(cb));
            return GreeApplaction.getHostSettings().getHomes().size() == 2;
        });
        // The test relies on the owner's home coming second in the list.
        GreeApplaction.getHostSettings().setCurrentHome(GreeApplaction.getHostSettings().getHomes().get(1));
        // pmac "" opens the main appliance's details, now as seen by the member.
        Activity refused = edit("");
        refused.findViewById(R.id.btn_delDevice).performClick();
        confirm();
        assertEquals(refused.getString(R.string.GR_Notice_Not_Owner), ShadowToast.getTextOfLatestToast());
        // The refusal leaves the owner's device list unchanged.
        assertEquals(1, StandIns.cloud().devices(user).size());
    }

    @Test
    public void aMultiModuleUpdateShowsTheModulesAndItsProgressThenTheDetails() throws Exception {
        ac.firmware("inboard", "2.0");
        StandIns.cloud().addFirmware(ac.code("inboard"), "2.1", "Quieter fan", new byte[]{1});
        DeviceSteps.user(ac, "Kitchen");
        DeviceSteps.home("Kitchen").get();
        ControlActivity page = DeviceSteps.page(ac, "");
        // The details are opened only once the app knows this appliance's firmware update status.
        Users.waitFor(() -> GreeApplaction.getAppLogic().getFirmwareUpdateStatus(ac.mac) != null);
        Activity edit = Screens.start(DeviceSteps.action(page, "editDevice", "[\"" + ac.mac + "\"]"));
        edit.findViewById(R.id.tv_firmwareVersion).performClick();
        Activity modules = Screens.next(edit, 1000);
        assertEquals("V2.0", text(modules, R.id.tv_inboard_current_version));
        assertEquals("V2.1", text(modules, R.id.tv_inboard_server_version));
        assertEquals("V1.20", text(modules, R.id.tv_wifi_current_version));
        assertEquals(View.GONE, modules.findViewById(R.id.ll_outboard).getVisibility());
        // With a newer module firmware, the update button reads as an immediate upgrade.
        assertEquals(modules.getString(R.string.GR_Firmware_Upgrade_Immediately), text(modules, R.id.btn_firmUpdate));
        modules.findViewById(R.id.btn_firmUpdate).performClick();
        confirm();
        Activity progress = Screens.next(modules, 1000);
        // The progress screen's finished dialog is polled for, then the bar must read 100%.
        Users.waitFor(() -> dialogSays(progress, R.string.GR_Firmware_Upgreade_Finished));
        assertEquals("100%", text(progress, R.id.tv_updating_percent_progress));
        assertEquals("2.1", ac.firmware("inboard"));
        // the details underneath come back (with their extras)
        Intent[] back = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so the first intent found is kept
        // in back[0] and not fetched again.
        Users.waitFor(() -> back[0] != null || (back[0] = shadowOf(progress).getNextStartedActivity()) != null);
        assertEquals(DeviceEditActivity.class.getName(), back[0].getComponent().getClassName());
        // Masks only the clear-top bit, so any other flags on the intent do not affect the check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back[0].getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void aMultiModuleUpdateTheApplianceRefusesEndsWithTheFailure() throws Exception {
        ac.firmware("outboard", "3.0");
        // The firmware image is empty, and the appliance is expected to refuse it.
        StandIns.cloud().addFirmware(ac.code("outboard"), "3.1", "", new byte[0]);
        DeviceSteps.user(ac, "Kitchen");
        DeviceSteps.home("Kitchen").get();
        ControlActivity page = DeviceSteps.page(ac, "");
        Users.waitFor(() -> GreeApplaction.getAppLogic().getFirmwareUpdateStatus(ac.mac) != null);
        Activity edit = Screens.start(DeviceSteps.action(page, "editDevice", "[\"" + ac.mac + "\"]"));
        edit.findViewById(R.id.tv_firmwareVersion).performClick();
        Activity modules = Screens.next(edit, 1000);
        modules.findViewById(R.id.btn_firmUpdate).performClick();
        confirm();
        Activity progress = Screens.next(modules, 1000);
        Users.waitFor(() -> dialogSays(progress, R.string.GR_Firmware_Upgreade_Failed));
        // After showing the failure, the progress screen closes itself.
        Users.waitFor(progress::isFinishing);
        // The refused update leaves the module at its old version.
        assertEquals("3.0", ac.firmware("outboard"));
    }
}
