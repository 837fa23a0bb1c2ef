package io.gree.activity.familymanager;

import static io.gree.activity.device.DeviceSteps.await;
import static io.gree.activity.familymanager.HomeSteps.confirm;
import static io.gree.activity.familymanager.HomeSteps.menu;
import static io.gree.activity.familymanager.HomeSteps.shown;
import static io.gree.activity.familymanager.HomeSteps.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.talveren.application.GreeApplaction;
import com.talveren.application.GreeApplactionTest;
import com.talveren.corelibrary.Bean.HomeModifyBean;
import com.talveren.greeplus.R;
import com.talveren.launch.Screens;
import com.talveren.launch.Users;
import com.talveren.lib.bean.ApiAndHostBean;
import com.talveren.lib.utils.Prefs;
import com.talveren.stubs.StandIns;
import com.talveren.stubs.appliance.Appliance;
import com.talveren.stubs.cloud.CloudServer;
import com.talveren.stubs.plugin.StandInPlugin;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.gree.activity.account.login.LoginActivity;
import io.gree.activity.device.DeviceSteps;
import io.gree.activity.familymanager.view.HomeManagerActivity;
import io.gree.activity.home.HomeActivity;
import io.gree.activity.message.MessageActivity;
import rx.android.RefreshEvent;
import rx.android.plugins.RxBus;

/** The homes manager from the home screen's menu, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeManagerScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance for each test, so each test gets new owner and guest account
     * names through System.nanoTime().
     */
    private final String owner = "owner" + System.nanoTime();
    private final String guest = "guest" + System.nanoTime();

    /** The manager opened from the home screen's menu, its list shown. */
    private Activity manager() throws Exception {
        // The home screen's manager button; when signed in it opens HomeManagerActivity, and the
        // wait holds until the list shows at least one home.
        Activity manager = HomeSteps.open(HomeSteps.home(), R.id.btn_home_manager);
        assertTrue(manager instanceof HomeManagerActivity);
        Users.waitFor(() -> !shown(manager, R.id.tv_home_name).isEmpty());
        return manager;
    }

    /** Taps the home in the list and waits for its detail. */
    private static void openHome(Activity manager, String name) {
        // Waits for the name to be listed before tapping it; the detail counts as open once its
        // member list view exists.
        Users.waitFor(() -> shown(manager, R.id.tv_home_name).contains(name));
        tapRow(manager, R.id.tv_home_name, name);
        Users.waitFor(() -> manager.findViewById(R.id.list_family_member) != null);
    }

    private static String toastAfter(Runnable action) {
        // The reset comes before the action, so a toast left from an earlier step cannot end the
        // wait; the wait ends at the first toast after the action.
        ShadowToast.reset();
        action.run();
        Users.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the answer (a button id) of the invitation, the first message, and waits for the answer shown. */
    private static void answer(Activity messages, int button, int answered) {
        RecyclerView rows = (RecyclerView) messages.findViewById(R.id.msg_recycler);
        // An invitation counts as ready when the first message row has a visible btn_left; the
        // left and right buttons are the answers.
        Users.waitFor(() -> rows.getChildCount() > 0 && rows.getChildAt(0).findViewById(R.id.btn_left) != null
                && rows.getChildAt(0).findViewById(R.id.btn_left).getVisibility() == View.VISIBLE);
        rows.getChildAt(0).findViewById(button).performClick();
        // The answer has registered when the first row's btn_right shows the answered text, such
        // as the accepted or declined message.
        Users.waitFor(() -> messages.getString(answered).equals(
                ((TextView) rows.getChildAt(0).findViewById(R.id.btn_right)).getText().toString()));
    }

    /** The homes Home's switcher lists (its title tapped) once it lists count. */
    private List<String> switcher(Activity home, int count) {
        List<String> homes = new ArrayList<>();
        // Each poll taps the title again and reads the popup again. The list is cleared first so
        // polls do not add up. The wait ends when exactly count names are listed, so a switcher
        // still showing an older list keeps the wait going.
        Users.waitFor(() -> {
            home.findViewById(R.id.id_hometitle).performClick();
            PopupWindow popup = shadowOf(app).getLatestPopupWindow();
            homes.clear();
            for (int i = 0; popup != null && popup.isShowing() && i < ((ListView) popup.getContentView()).getCount(); i++) {
                homes.add(String.valueOf(((ListView) popup.getContentView()).getItemAtPosition(i)));
            }
            return homes.size() == count;
        });
        return homes;
    }

    /** The view that the appliance's plugin shows on its Home tile. */
    private static View tileView(Activity home) {
        // Goes from the TextView "Kitchen" to its parent tile, then to the first child of the
        // tile's content area, which holds the plugin's view.
        View tile = (View) DeviceSteps.tile(home, "Kitchen").getParent();
        return ((ViewGroup) tile.findViewById(R.id.home_device_item_content)).getChildAt(0);
    }

    private static int homeId() {
        return GreeApplaction.getHostSettings().getCurrentHome().getId();
    }

    /** The guest's phone accepts the owner's invitation (the cloud pushed it to the guest). */
    private static void accept(String guestSession, String ownerSession) {
        // Stays 0 if no HomeUserInvite push is pending; with several, the last one's inviteId
        // wins. All pushes are taken, so none are left for a later deliverPushes.
        long invite = 0;
        for (CloudServer.Push push : StandIns.cloud().takePushes()) {
            if (push.type().equals("HomeUserInvite")) {
                invite = new JsonParser().parse(push.extras()).getAsJsonObject().getAsJsonObject("ext").get("inviteId").getAsLong();
            }
        }
        // Copied into a local that is not changed again, so the lambda below can capture it.
        long id = invite;
        HomeSteps.use(guestSession);
        // Accepts through the API as the guest, then goes back to the owner's session, so callers
        // go on as the owner.
        await(cb -> GreeApplaction.getCoreLib().getApiManager().ackHomeInviteRequest(id, true, cb));
        HomeSteps.use(ownerSession);
    }

    /** The guest joins the owner's home, renamed name; the owner stays signed in. */
    private String joined(String name) throws InterruptedException {
        // the app's start refreshes the homes of whoever is signed in by then; begun for the guest,
        // its answer could make the guest's home the owner's current one
        GreeApplactionTest.awaitReady();
        // The guest signs in first and the owner last, so the owner's session is the active one
        // for the rename and the invite.
        String guestSession = HomeSteps.signIn(guest);
        String ownerSession = HomeSteps.signIn(owner);
        HomeModifyBean rename = new HomeModifyBean();
        // The home renamed and shared is the owner's current one, which is his first home.
        rename.setHomeId(homeId());
        rename.setNewName(name);
        await(cb -> GreeApplaction.getCoreLib().getApiManager().modifyHomeRequest(rename, cb));
        // The invitation names the guest by account name; the cloud then pushes it, and accept()
        // reads it.
        await(cb -> GreeApplaction.getCoreLib().getApiManager().inviteHomeMemberRequest(homeId(), guest, cb));
        accept(guestSession, ownerSession);
        return guestSession;
    }

    @After
    public void forgetScenes() {
        HomeSteps.forgetScenes();
    }

    @Test
    public void signedOutTheManagerOpensOnLoginAndShowsTheSectionsAHomesOwnerMembersAndMenuAndBackLeavesEach() throws Exception {
        // Registered only; the test stays signed out, which is why the manager button opens the
        // login screen.
        HomeSteps.register(owner);
        Activity login = HomeSteps.open(HomeSteps.home(), R.id.btn_home_manager);
        assertTrue(login instanceof LoginActivity);
        login.findViewById(R.id.rl_show_district).performClick();
        // Picks the first entry of the district menu before signing in.
        menu(0);
        ((EditText) login.findViewById(R.id.et_email)).setText(owner + "@mail.test");
        ((EditText) login.findViewById(R.id.et_password)).setText("secret1");
        Activity manager = HomeSteps.open(login, R.id.btn_login);
        assertTrue(manager instanceof HomeManagerActivity);
        Users.waitFor(() -> !shown(manager, R.id.tv_home_name).isEmpty());
        // The list has the owned and joined section titles, and a new account owns only "My home".
        assertEquals(Arrays.asList(app.getString(R.string.home_list_owned), app.getString(R.string.home_list_joined)),
                shown(manager, R.id.home_manager_list_title));
        assertEquals(Arrays.asList("My home"), shown(manager, R.id.tv_home_name));

        openHome(manager, "My home");
        assertEquals(Arrays.asList("My home"), shown(manager, R.id.tv_home_detail_name));
        assertEquals(Arrays.asList(owner + "@mail.test"), shown(manager, R.id.tv_host_name));
        // The member list ends with an entry for inviting people, after the owner.
        assertEquals(Arrays.asList(owner + "@mail.test", app.getString(R.string.GR_Home_Left_Invent_People)),
                shown(manager, R.id.tv_member_name));
        manager.findViewById(R.id.home_detail_more).performClick();
        // the only home cannot be destroyed
        assertEquals(app.getString(R.string.GR_Notice_Signal_Home_Not_Delete), toastAfter(() -> menu(1)));

        // Back from the open detail returns to the list, and so does the detail's own back button;
        // back from the list finishes the manager.
        manager.onBackPressed();
        HomeSteps.settle(manager);
        assertNull(manager.findViewById(R.id.list_family_member));
        openHome(manager, "My home");
        manager.findViewById(R.id.back_home_detail).performClick();
        HomeSteps.settle(manager);
        assertNull(manager.findViewById(R.id.list_family_member));
        manager.onBackPressed();
        assertTrue(manager.isFinishing());
    }

    @Test
    public void aHomeIsCreatedOnceItHasAName() throws Exception {
        HomeSteps.signIn(owner);
        Activity manager = manager();
        manager.findViewById(R.id.btn_family_add).performClick();
        Users.waitFor(() -> manager.findViewById(R.id.btn_add_home) != null);
        assertEquals(Arrays.asList(app.getString(R.string.GR_Home_Left_Create_Home)), shown(manager, R.id.home_edit_title));
        ((EditText) manager.findViewById(R.id.tv_home_edit_name)).setText("  ");
        assertEquals(app.getString(R.string.GR_Home_Left_Enter_Home_Name),
                toastAfter(() -> manager.findViewById(R.id.btn_add_home).performClick()));

        Thread.sleep(2100);
        ((EditText) manager.findViewById(R.id.tv_home_edit_name)).setText("Cabin");
        assertEquals(app.getString(R.string.GR_Home_Left_Warning_Create_Home_Success),
                toastAfter(() -> manager.findViewById(R.id.btn_add_home).performClick()));
        Users.waitFor(() -> shown(manager, R.id.tv_home_name).equals(Arrays.asList("My home", "Cabin")));
        // Once created, the form is gone and the list shows the new home after the existing one.
        assertNull(manager.findViewById(R.id.btn_add_home));
    }

    @Test
    public void theOwnerRenamesAHome() throws Exception {
        HomeSteps.signIn(owner);
        Activity manager = manager();
        openHome(manager, "My home");
        manager.findViewById(R.id.home_detail_more).performClick();
        menu(0);
        Users.waitFor(() -> manager.findViewById(R.id.btn_add_home) != null);
        EditText name = (EditText) manager.findViewById(R.id.tv_home_edit_name);
        assertEquals("My home", name.getText().toString());
        // The trailing space is dropped: "Beach house " is saved, listed and stored in the host
        // settings as "Beach house".
        name.setText("Beach house ");
        assertEquals(app.getString(R.string.GR_Home_Left_Warning_Modify_Home_Success),
                toastAfter(() -> manager.findViewById(R.id.btn_add_home).performClick()));
        Users.waitFor(() -> shown(manager, R.id.tv_home_name).equals(Arrays.asList("Beach house"))
                && shown(manager, R.id.tv_home_detail_name).equals(Arrays.asList("Beach house")));
        assertEquals("Beach house", GreeApplaction.getHostSettings().getCurrentHome().getName());
    }

    @Test
    public void theOwnerDestroysAHomeOfHisOwn() throws Exception {
        HomeSteps.signIn(owner);
        // A second home is created through the API first, because the only home cannot be
        // destroyed.
        await(cb -> GreeApplaction.getCoreLib().getApiManager().createHomeRequest("Cabin", cb));
        Activity manager = manager();
        openHome(manager, "Cabin");
        manager.findViewById(R.id.home_detail_more).performClick();
        menu(1);
        // confirm() returns the dialog's message; it is kept in an array because the lambda cannot
        // assign a local.
        String[] message = new String[1];
        assertEquals(app.getString(R.string.GR_Home_Left_Warning_Destroy_Home_Success), toastAfter(() -> message[0] = confirm()));
        assertEquals(app.getString(R.string.GR_Home_Left_Warning_Destroy_Home_Delete), message[0]);
        Users.waitFor(() -> shown(manager, R.id.tv_home_name).equals(Arrays.asList("My home")));
        // The destroyed home is checked against the cloud's list as well as the screen.
        assertTrue(!await(cb -> GreeApplaction.getCoreLib().getApiManager().getHomeListRequest(cb)).contains("Cabin"));
    }

    @Test
    public void theFirstInvitedAccountAcceptsFromItsNotificationAndJoinsTheSecondDeclines() throws Exception {
        String other = "other" + System.nanoTime();
        String guestSession = HomeSteps.register(guest);
        String otherSession = HomeSteps.register(other);
        String ownerSession = HomeSteps.register(owner);
        // the owner's home, renamed on another phone, holds an appliance whose control page is on this phone
        Appliance ac = StandIns.appliance();
        // The appliance starts off, so its tile should read "Off" and a tap should turn it on.
        ac.set("Pow", 0);
        StandIns.cloud().bindDevice(owner, ac.mac, "Kitchen");
        HomeSteps.use(ownerSession);
        HomeModifyBean rename = new HomeModifyBean();
        rename.setHomeId(homeId());
        rename.setNewName("Flat");
        await(cb -> GreeApplaction.getCoreLib().getApiManager().modifyHomeRequest(rename, cb));
        GreeApplaction.getPluginsManager().downloadNewPlugins(new ApiAndHostBean("YOUR_APP_ID", "YOUR_APP_KEY",
                GreeApplaction.getSessionStore().getHost()), Collections.singletonList(StandInPlugin.MID));
        Users.waitFor(() -> !"0".equals(GreeApplaction.getPluginsManager().getPluginVersion(StandInPlugin.MID)));

        Activity manager = manager();
        openHome(manager, "Flat");
        // Both accounts are invited the same way: tap the invite row, close the tip, enter the
        // account and send; the form closes when the invitation has gone.
        for (String account : new String[]{guest, other}) {
            tapRow(manager, R.id.tv_member_name, app.getString(R.string.GR_Home_Left_Invent_People));
            confirm(); // the tip
            Users.waitFor(() -> manager.findViewById(R.id.btn_member_add_home) != null);
            ((EditText) manager.findViewById(R.id.et_member_id)).setText(account);
            assertEquals(app.getString(R.string.home_invite_sent, account),
                    toastAfter(() -> manager.findViewById(R.id.btn_member_add_home).performClick()));
            Users.waitFor(() -> manager.findViewById(R.id.btn_member_add_home) == null);
        }

        // the first: the notification opens Home with the messages on top, where it accepts
        HomeSteps.use(guestSession);
        // Clears earlier starts, so the next two started intents are the ones the notification
        // sent.
        shadowOf(app).clearNextStartedActivities();
        // Exactly one push is pending for the guest, the owner's invitation; it arrives as a
        // notification.
        assertEquals(1, StandIns.deliverPushes());
        shadowOf(Looper.getMainLooper()).idle();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        notifications.getAllNotifications().get(notifications.size() - 1).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // The notification starts two screens. The first one taken is the message list on top; the
        // next one builds Home, which is paused while the messages are in front and resumed after
        // they finish.
        Intent top = shadowOf(app).getNextStartedActivity();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        home.pause();
        Activity messages = Screens.start(top);
        assertTrue(messages instanceof MessageActivity);
        answer(messages, R.id.btn_right, R.string.message_invite_accepted);
        messages.finish();
        home.resume();
        // After accepting, the guest's switcher lists both homes; menu(1) then switches to "Flat",
        // the second entry.
        assertEquals(Arrays.asList("My home", "Flat"), switcher(home.get(), 2));
        menu(1);
        // The owner's appliance shows on the guest's Home through the plugin. Tapping its tile
        // turns it on, which the appliance's "Pow" confirms.
        Users.waitFor(() -> DeviceSteps.tile(home.get(), "Kitchen") != null && tileView(home.get()) instanceof TextView
                && ((TextView) tileView(home.get())).getText().toString().startsWith("Off"));
        tileView(home.get()).performClick();
        Users.waitFor(() -> ((Number) ac.get("Pow")).intValue() == 1);

        // the second, with an appliance of its own (the menu's messages need one): it declines there
        StandIns.appliance("f4911e0000e2", "Hall AC");
        StandIns.cloud().bindDevice(other, "f4911e0000e2", "Hall");
        HomeSteps.use(otherSession);
        // The second account opens its messages from its Home's menu and declines, so its switcher
        // keeps its own home only.
        Activity otherMessages = HomeSteps.open(HomeSteps.home(), R.id.btn_message);
        answer(otherMessages, R.id.btn_left, R.string.message_invite_declined);
        assertEquals(Arrays.asList("My home"), switcher(HomeSteps.home(), 1));

        // the owner is told both answers; the home's detail lists the first only
        HomeSteps.use(ownerSession);
        // The owner gets two pushes, one for each answer; the detail then lists the guest who
        // accepted and not the one who declined.
        assertEquals(2, StandIns.deliverPushes());
        Activity detail = manager();
        openHome(detail, "Flat");
        assertEquals(Arrays.asList(owner + "@mail.test", guest + "@mail.test", app.getString(R.string.GR_Home_Left_Invent_People)),
                shown(detail, R.id.tv_member_name));
    }

    @Test
    public void theOwnerRemovesAMember() throws Exception {
        joined("Flat");
        Activity manager = manager();
        openHome(manager, "Flat");
        // Tapping a member's row asks to remove them; the confirmation message names that member.
        tapRow(manager, R.id.tv_member_name, guest + "@mail.test");
        String[] message = new String[1];
        assertEquals(app.getString(R.string.GR_Home_Left_Warning_Remove_Success), toastAfter(() -> message[0] = confirm()));
        assertTrue(message[0], message[0].contains(guest + "@mail.test"));
        assertEquals(Arrays.asList(owner + "@mail.test", app.getString(R.string.GR_Home_Left_Invent_People)),
                shown(manager, R.id.tv_member_name));
        // The member's removal is checked against the cloud's home detail, not just the screen.
        assertTrue(!await(cb -> GreeApplaction.getCoreLib().getApiManager().getHomeDetailRequest(homeId(), cb)).contains(guest));
    }

    @Test
    public void aMemberLeavesAHome() throws Exception {
        HomeSteps.use(joined("Flat"));
        Activity manager = manager();
        assertEquals(Arrays.asList("My home", "Flat"), shown(manager, R.id.tv_home_name));
        openHome(manager, "Flat");
        manager.findViewById(R.id.home_detail_more).performClick();
        ListView items = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        // A member's menu for a home it joined has a single item, leaving, so menu(0) leaves.
        assertEquals(1, items.getAdapter().getCount());
        menu(0);
        String[] message = new String[1];
        assertEquals(app.getString(R.string.GR_Home_Left_Warning_Out_Home_Success), toastAfter(() -> message[0] = confirm()));
        assertEquals(app.getString(R.string.GR_Home_Left_Warning_Out_Home), message[0]);
        Users.waitFor(() -> shown(manager, R.id.tv_home_name).equals(Arrays.asList("My home")));
        assertTrue(!await(cb -> GreeApplaction.getCoreLib().getApiManager().getHomeListRequest(cb)).contains("Flat"));
    }

    /** The phone loses the network: what the app asks the cloud from now on goes unanswered. */
    private void offline() {
        // Every later request to the cloud goes to local port 1 and gets no answer.
        Prefs.put(app, "cloud_host", "http://127.0.0.1:1");
    }

    /** The name on the open home form is saved as the network goes: the refresh after it says so. */
    private void savedAsTheNetworkGoes(Activity manager, String name) {
        Users.waitFor(() -> manager.findViewById(R.id.btn_add_home) != null);
        ((EditText) manager.findViewById(R.id.tv_home_edit_name)).setText(name);
        // The host changes only after the save tap has sent its request, so the save goes through
        // but the refresh of the homes after it fails and the network warning shows.
        assertEquals(app.getString(R.string.GR_Warning_Network), toastAfter(() -> {
            manager.findViewById(R.id.btn_add_home).performClick();
            offline();
        }));
    }

    /** The home's menu item (destroy or leave) is confirmed with no network: the home stays listed. */
    private void removedWithoutTheNetwork(Activity manager, String home, int item) {
        openHome(manager, home);
        manager.findViewById(R.id.home_detail_more).performClick();
        // Here the host changes before confirming, so the destroy or leave request itself fails,
        // the warning shows and, back on the list, the home is still there.
        menu(item);
        offline();
        assertEquals(app.getString(R.string.GR_Warning_Network), toastAfter(() -> confirm()));
        manager.findViewById(R.id.back_home_detail).performClick();
        assertEquals(Arrays.asList("My home", home), shown(manager, R.id.tv_home_name));
    }

    @Test
    public void aHomeCreatedAsTheNetworkGoesTellsSo() throws Exception {
        HomeSteps.signIn(owner);
        Activity manager = manager();
        manager.findViewById(R.id.btn_family_add).performClick();
        // the home is created; the refresh of the homes after it finds no network
        savedAsTheNetworkGoes(manager, "Cabin");
    }

    @Test
    public void aHomeRenamedAsTheNetworkGoesTellsSo() throws Exception {
        HomeSteps.signIn(owner);
        Activity manager = manager();
        openHome(manager, "My home");
        manager.findViewById(R.id.home_detail_more).performClick();
        menu(0);
        savedAsTheNetworkGoes(manager, "Beach house");
    }

    @Test
    public void aHomeTheOwnerCannotDestroyForTheNetworkStaysListed() throws Exception {
        HomeSteps.signIn(owner);
        await(cb -> GreeApplaction.getCoreLib().getApiManager().createHomeRequest("Cabin", cb));
        // Item 1 is the owner's destroy entry; for the member in the next test, item 0 is the only
        // entry, leaving.
        removedWithoutTheNetwork(manager(), "Cabin", 1);
    }

    @Test
    public void aHomeAMemberCannotLeaveForTheNetworkStaysListed() throws Exception {
        HomeSteps.use(joined("Flat"));
        removedWithoutTheNetwork(manager(), "Flat", 0);
    }

    @Test
    public void aRefreshEventReloadsTheListAndTheOpenHome() throws Exception {
        HomeSteps.signIn(owner);
        Activity manager = manager();
        openHome(manager, "My home");
        HomeModifyBean rename = new HomeModifyBean();
        rename.setHomeId(homeId());
        rename.setNewName("Renamed elsewhere");
        // The home is renamed through the API, behind the screen's back; only the RefreshEvent
        // posted on RxBus makes the list and the open detail reload and show the new name.
        await(cb -> GreeApplaction.getCoreLib().getApiManager().modifyHomeRequest(rename, cb));
        RxBus.getInstance().post(new RefreshEvent(0));
        Users.waitFor(() -> shown(manager, R.id.tv_home_detail_name).equals(Arrays.asList("Renamed elsewhere"))
                && shown(manager, R.id.tv_home_name).equals(Arrays.asList("Renamed elsewhere")));
    }
}
