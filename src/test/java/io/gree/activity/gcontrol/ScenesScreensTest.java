package io.gree.activity.gcontrol;

import static io.gree.activity.familymanager.HomeSteps.confirm;
import static io.gree.activity.familymanager.HomeSteps.open;
import static io.gree.activity.familymanager.HomeSteps.shown;
import static io.gree.activity.familymanager.HomeSteps.tapRow;
import static io.gree.activity.familymanager.HomeSteps.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.talveren.application.GreeApplaction;
import com.talveren.corelibrary.Bean.SetHomeDataBean;
import com.talveren.db.CmdDbBean;
import com.talveren.greeplus.R;
import com.talveren.launch.Screens;
import com.talveren.launch.Users;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.stubs.StandIns;
import com.talveren.stubs.appliance.Appliance;

import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import io.gree.activity.familymanager.HomeSteps;
import io.gree.activity.gcontrol.gcDeviceCmd.gcDeviceActivity;
import io.gree.activity.gcontrol.gcadd.CentralizedControlAddActivity;
import io.gree.activity.gcontrol.gchome.CentralizedControlActivity;

/** Scenes from the home screen's menu, against the cloud and appliance stand-ins (jobs J11-J19). */
@RunWith(RobolectricTestRunner.class)
public class ScenesScreensTest {
    /**
     * The second appliance's mac is kept as a constant so the stored Morning commands can name it,
     * and so can the check that an edit dropped it.
     */
    private static final String BEDROOM = "f4911e000002";
    private final Application app = RuntimeEnvironment.getApplication();
    private final String user = "scenes" + System.nanoTime();
    private final Appliance ac = StandIns.appliance();
    private final Appliance bedroom = StandIns.appliance(BEDROOM, "Bedroom AC");
    private Activity home;
    /**
     * Set by signedIn. Home-data keys are built from it: with home 7, the scene list is stored
     * under scene_7.
     */
    private int homeId;

    /** A signed-in user whose home holds the two air conditioners; the home screen. */
    private void signedIn() throws Exception {
        HomeSteps.signIn(user);
        StandIns.cloud().bindDevice(user, ac.mac, "Living room");
        StandIns.cloud().bindDevice(user, bedroom.mac, "Bedroom");
        // This is read only after signIn, whose use step waits until the current home is set, so
        // it is not null here.
        homeId = GreeApplaction.getHostSettings().getCurrentHome().getId();
        // The home screen starts only after both bindings, so its first load can already see the
        // two devices.
        home = HomeSteps.home();
        // both in this user's home (the device layer, a static, may still hold an earlier test's two)
        Users.waitFor(() -> GreeApplaction.getDeviceRepository().getDevices().values().stream()
                .filter(device -> device.getHomeId() == homeId).count() == 2);
    }

    /** The scene list opened from the home screen's menu. */
    private Activity scenes() throws Exception {
        // open waits through the tap debounce first, then waits up to 3000 for the screen the tap
        // starts.
        Activity list = open(home, R.id.btn_cc);
        assertTrue(list instanceof CentralizedControlActivity);
        // The two default scenes are the least the list ever shows, so waiting for them means the
        // list has loaded before any test reads it.
        Users.waitFor(() -> shown(list, R.id.tv_cc_name).size() >= 2);
        return list;
    }

    /**
     * Turns a callback request into a blocking call. The one-element array holds the answer
     * because a lambda cannot assign a local variable, and the wait ends once either callback has
     * filled it.
     */
    private static String api(Consumer<PermissionCallback> call) {
        String[] answer = new String[1];
        call.accept(new PermissionCallback() {
            @Override
            public void onSuccess(String result) {
                answer[0] = result;
            }

            @Override
            public void onRequestSuccess() {
                // A request that succeeds without a result, as a store does, still needs a
                // non-null answer, or the wait below would never end.
                answer[0] = "stored";
            }
        });
        Users.waitFor(() -> answer[0] != null);
        return answer[0];
    }

    /**
     * Reads a key of the current home's data from the cloud, for example cloud("scene_7") gives
     * home 7's scene list as text.
     */
    private String cloud(String key) {
        return api(cb -> GreeApplaction.getCoreLib().getApiManager().getHomeDataRequest(homeId, key, cb));
    }

    /** What another phone of the home stored: a scene "Morning" that switches both devices. */
    private String morning() {
        // With home 7 the scene id is scene_7_900. The list key holds the id and the name, and a
        // key named after the id holds the commands.
        String scene = "scene_" + homeId + "_900";
        store("scene_" + homeId, "[{\"id\":\"" + scene + "\",\"name\":\"Morning\"}]");
        // The remarks On and Off are what the list later shows for these commands when the scene
        // is expanded.
        store(scene, "[" + cmd(ac.mac, 1, 20, "On") + "," + cmd(BEDROOM, 0, 20, "Off") + "]");
        return scene;
    }

    private void store(String key, String value) {
        SetHomeDataBean data = new SetHomeDataBean();
        data.setHomeId(homeId);
        data.setKey(key);
        data.setValue(value);
        api(cb -> GreeApplaction.getCoreLib().getApiManager().setHomeDataRequest(data, cb));
    }

    /**
     * The command's cmdjson is a JSON string nested inside JSON, so its quotes are escaped twice.
     * cmd(mac, 1, 20, "On") gives cmdjson {"t":"cmd","opt":["Pow","SetTem"],"p":[1,20]}, with
     * remark and dat both On.
     */
    private static String cmd(String mac, int pow, int tem, String remark) {
        return "{\"mac\":\"" + mac + "\",\"cmdjson\":\"{\\\"t\\\":\\\"cmd\\\",\\\"opt\\\":[\\\"Pow\\\",\\\"SetTem\\\"],\\\"p\\\":["
                + pow + "," + tem + "]}\",\"remark\":\"" + remark + "\",\"dat\":\"" + remark + "\"}";
    }

    /** Taps a control of the device's row. */
    private static void tapDevice(Activity add, String name, int id) {
        // tapIn climbs from the device's name text up to the row that holds the wanted control,
        // then taps that control.
        HomeSteps.tapIn(add, R.id.tv_cc_device_name, name, id);
    }

    /** The device page opened records a command: in scene mode it hands it back through the action getCCcmd. */
    private static void record(Activity add, String cmd, String remark) throws Exception {
        // This is the control page that the preceding set tap opened.
        Activity page = Screens.next(add, 3000);
        assertTrue(page instanceof gcDeviceActivity);
        // appView is a field of the page, read by reflection to reach its plugin manager.
        CordovaWebView web = ReflectionHelpers.getField(page, "appView");
        // The arguments are mac, command, remark and "{}". The mac comes from the page's own
        // intent, so the command is tied to the device the page was opened for.
        web.getPluginManager().exec("PluginInterface", "getCCcmd", "PluginInterface1", new JSONArray()
                .put(page.getIntent().getStringExtra("mac")).put(cmd).put(remark).put("{}").toString());
        // A finishing page shows it took the command as a scene command and closed instead of
        // staying open.
        assertTrue(page.isFinishing());
        Intent asked = shadowOf(add).getNextStartedActivityForResult().intent;
        // Robolectric does not pass results between screens by itself, so the page's result is
        // handed to the add screen against the intent it started for a result.
        shadowOf(add).receiveResult(asked, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    /** Saves the scene and follows the list screen it returns to (the screen closes once the cloud answered). */
    private static void save(Activity add, Activity list) {
        tapText(add, add.getString(R.string.GR_Save));
        // The add screen closes only after the cloud has answered the save.
        Users.waitFor(add::isFinishing);
        Intent back = shadowOf(add).getNextStartedActivity();
        // Started screens are queued in order, and any screen started before the list is skipped.
        while (!back.getComponent().getClassName().equals(list.getClass().getName())) {
            back = shadowOf(add).getNextStartedActivity();
        }
        // The list is already open, so the intent reaches it as a new intent, and the checks that
        // follow read the list it shows.
        HomeSteps.newIntent(list, back);
    }

    @After
    public void forgetScenes() {
        // Without this, phone-kept scenes would carry into the next test, because the plugin
        // database outlives each test's app.
        HomeSteps.forgetScenes();
    }

    @Test
    public void signedOutTheListHasTheTwoDefaultScenesWithTheCommandsKeptOnThePhone() throws Exception {
        // There is no sign-in here, so the list shows only the defaults and the commands kept on
        // the phone.
        home = HomeSteps.home();
        CmdDbBean kept = new CmdDbBean();
        kept.setMac(ac.mac);
        // This command is filed under the id that the Back Home row reads, as the tap below shows
        // by listing its remark.
        kept.setGroupSceneId("scene_-1");
        kept.setRemark("On");
        GreeApplaction.getPluginDb().insertCmd(kept);
        Activity list = scenes();
        assertEquals(Arrays.asList(app.getString(R.string.GR_Back_Home), app.getString(R.string.GR_Leave_Home)),
                shown(list, R.id.tv_cc_name));
        // Tapping a scene's row expands it to show its commands' remarks.
        tapRow(list, R.id.tv_cc_name, app.getString(R.string.GR_Back_Home));
        assertEquals(Arrays.asList("On"), shown(list, R.id.tv_cc_remark));
    }

    @Test
    public void aSceneOfTwoDevicesIsSavedListedOnHomeAndRunChangesBoth() throws Exception {
        signedIn();
        Activity list = scenes();
        assertEquals(Arrays.asList(app.getString(R.string.GR_Back_Home), app.getString(R.string.GR_Leave_Home)),
                shown(list, R.id.tv_cc_name));
        Activity add = open(list, R.id.rl_add);
        assertTrue(add instanceof CentralizedControlAddActivity);
        assertEquals(Arrays.asList("Living room", "Bedroom"), shown(add, R.id.tv_cc_device_name));
        ((EditText) add.findViewById(R.id.et_edit_name)).setText("Movie night");
        tapDevice(add, "Living room", R.id.tv_cc_device_set);
        record(add, "{\"t\":\"cmd\",\"opt\":[\"SetTem\"],\"p\":[18]}", "18 °C");
        tapDevice(add, "Bedroom", R.id.tv_cc_device_set);
        record(add, "{\"t\":\"cmd\",\"opt\":[\"SetTem\"],\"p\":[30]}", "30 °C");
        // Each device row shows the remark of its recorded command, not the command's JSON.
        assertEquals(Arrays.asList("18 °C", "30 °C"), shown(add, R.id.tv_cc_device_cmd));
        save(add, list);

        // A saved scene is listed after the two defaults.
        assertEquals(Arrays.asList(app.getString(R.string.GR_Back_Home), app.getString(R.string.GR_Leave_Home), "Movie night"),
                shown(list, R.id.tv_cc_name));
        assertTrue(cloud("scene_" + homeId).contains("Movie night"));
        // Both start at 26, a value neither command uses, so reaching 18 and 30 can only come from
        // running the scene.
        ac.set("SetTem", 26);
        bedroom.set("SetTem", 26);
        HomeSteps.tapIn(list, R.id.tv_cc_name, "Movie night", R.id.tv_cc_run);
        Users.waitFor(() -> ((Number) ac.get("SetTem")).intValue() == 18 && ((Number) bedroom.get("SetTem")).intValue() == 30);
        assertEquals(Arrays.asList("Living room", "Bedroom"), shown(list, R.id.tv_cc_device));
        // it comes back on the home screen's strip and, from the cloud's list, in the list opened again
        list.finish();
        // A fresh home screen also resets the tap timer, so the strip is read as it loads at
        // start.
        home = HomeSteps.home();
        List<String> names = Arrays.asList(app.getString(R.string.GR_Back_Home), app.getString(R.string.GR_Leave_Home), "Movie night");
        assertEquals(names, shown(home, R.id.tv_home_scene_item_name));
        assertEquals(names, shown(scenes(), R.id.tv_cc_name));
    }

    @Test
    public void aScenesCommandsShowWhenExpandedAndAnEditDropsAnUncheckedDevice() throws Exception {
        signedIn();
        // The scene is stored before the list opens, so the list's first load reads it from the
        // cloud.
        String scene = morning();
        Activity list = scenes();
        // Index 2 is the first place after the two defaults.
        assertEquals("Morning", shown(list, R.id.tv_cc_name).get(2));
        tapRow(list, R.id.tv_cc_name, "Morning");
        // The remarks come from the cloud's scene key, so the test waits for them instead of
        // reading them once.
        Users.waitFor(() -> shown(list, R.id.tv_cc_remark).equals(Arrays.asList("On", "Off")));
        assertEquals(Arrays.asList("Living room", "Bedroom"), shown(list, R.id.tv_cc_device));

        HomeSteps.tapIn(list, R.id.tv_cc_name, "Morning", R.id.tv_cc_edit);
        Activity edit = Screens.next(list, 3000);
        assertEquals("Morning", ((EditText) edit.findViewById(R.id.et_edit_name)).getText().toString());
        assertEquals(Arrays.asList("On", "Off"), shown(edit, R.id.tv_cc_device_cmd));
        // Bedroom starts checked because it holds a command. This tap unchecks it, so the count
        // below ends in 1 and its mac is left out of the save.
        tapDevice(edit, "Bedroom", R.id.cb_cc_device);
        // recording the other device's command again leaves the unchecked one unchecked
        tapDevice(edit, "Living room", R.id.tv_cc_device_set);
        record(edit, "{\"t\":\"cmd\",\"opt\":[\"SetTem\"],\"p\":[22]}", "22 °C");
        assertTrue(shown(edit, R.id.tv_choose_device_num).get(0).endsWith("1"));
        ((EditText) edit.findViewById(R.id.et_edit_name)).setText("Early morning");
        save(edit, list);
        assertEquals("Early morning", shown(list, R.id.tv_cc_name).get(2));
        // The edit replaced the scene instead of adding one, so three names remain.
        assertEquals(3, shown(list, R.id.tv_cc_name).size());
        assertTrue(cloud("scene_" + homeId).contains("Early morning"));
        // The scene keeps its id through the edit, so its commands are read under the same key.
        String cmds = cloud(scene);
        assertTrue(cmds, cmds.contains(ac.mac) && !cmds.contains(BEDROOM));
        ac.set("SetTem", 26);
        bedroom.set("SetTem", 26);
        HomeSteps.tapIn(list, R.id.tv_cc_name, "Early morning", R.id.tv_cc_run);
        Users.waitFor(() -> ((Number) ac.get("SetTem")).intValue() == 22);
        // Bedroom stays at 26 because its command was dropped from the scene.
        assertEquals(26, ((Number) bedroom.get("SetTem")).intValue());
    }

    @Test
    public void checkedScenesAreDeletedButNotTheDefaults() throws Exception {
        signedIn();
        String scene = morning();
        Activity list = scenes();
        tapText(list, app.getString(R.string.GR_Delete));
        tapText(list, app.getString(R.string.GR_Select_All));
        // cancelled and begun again: Select All selects
        tapText(list, app.getString(R.string.GR_Cancel));
        tapText(list, app.getString(R.string.GR_Delete));
        tapText(list, app.getString(R.string.GR_Select_All));
        // Only Morning is counted, because the two defaults are not selected, so the button reads
        // Delete(1).
        assertEquals(Arrays.asList(app.getString(R.string.GR_Delete) + "(1)"), shown(list, R.id.cc_delete));
        tapRow(list, R.id.cc_delete, app.getString(R.string.GR_Delete) + "(1)");
        // confirm taps the confirmation's positive button and returns the message it showed.
        assertEquals(app.getString(R.string.GR_Warning_Delete_CC), confirm());
        Users.waitFor(() -> shown(list, R.id.tv_cc_name).size() == 2);
        assertTrue(!cloud("scene_" + homeId).contains("Morning"));
        // The scene's commands kept on the phone are removed along with the cloud entry.
        assertTrue(GreeApplaction.getPluginDb().getCmdsBySceneId(scene).isEmpty());
    }

    @Test
    public void aBatchSettingGivesEveryCheckedDeviceTheCommand() throws Exception {
        signedIn();
        Activity add = open(scenes(), R.id.rl_add);
        tapDevice(add, "Living room", R.id.cb_cc_device);
        tapDevice(add, "Bedroom", R.id.cb_cc_device);
        assertTrue(shown(add, R.id.tv_choose_device_num).get(0).endsWith("2"));
        // The batch control on one checked row opens a page whose command is then given to every
        // checked device.
        tapDevice(add, "Bedroom", R.id.tv_cc_device_set_all);
        record(add, "{\"t\":\"cmd\",\"opt\":[\"Pow\"],\"p\":[0]}", "Off");
        assertEquals(Arrays.asList("Off", "Off"), shown(add, R.id.tv_cc_device_cmd));
    }

    @Test
    public void aSceneNeedsANameAndADevice() throws Exception {
        signedIn();
        Activity add = open(scenes(), R.id.rl_add);
        // Reset so that the latest toast can only come from this screen's save taps.
        ShadowToast.reset();
        tapText(add, app.getString(R.string.GR_Save));
        // An empty name is reported before a missing device, even though neither has been given.
        assertEquals(app.getString(R.string.GR_Enter_CC_Name), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_edit_name)).setText("Empty");
        tapText(add, app.getString(R.string.GR_Save));
        assertEquals(app.getString(R.string.GR_Select_One), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDevicePageOpensInSceneModeAndBackGivesNoCommand() throws Exception {
        signedIn();
        Activity add = open(scenes(), R.id.rl_add);
        tapDevice(add, "Bedroom", R.id.tv_cc_device_set);
        Activity page = Screens.next(add, 3000);
        String folder = GreeApplaction.getPluginsManager().getPluginPathByMID(ac.mid);
        // The page loads the plugin's control.html with the Bedroom mac and an empty dat, since no
        // command has been recorded yet.
        assertEquals("file:///" + folder + "/control.html?mac=" + BEDROOM + "&mainMac=&functype=1&isMainDev=1&dat=",
                shadowOf((WebView) ReflectionHelpers.<CordovaWebView>getField(page, "appView").getView()).getLastLoadedUrl());
        // Going back finishes the page without a command, yet its result is still handed over, so
        // both rows keep the no-command text.
        page.onBackPressed();
        assertTrue(page.isFinishing());
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, shadowOf(page).getResultCode(),
                shadowOf(page).getResultIntent());
        assertEquals(Arrays.asList(app.getString(R.string.scene_no_command), app.getString(R.string.scene_no_command)),
                shown(add, R.id.tv_cc_device_cmd));
    }
}
