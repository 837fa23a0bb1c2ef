/*
 * Drives the home screen end to end under Robolectric. Each test signs in a user, seeds appliance
 * columns or cloud data, launches the app through HomeSteps, acts on real views (taps, long
 * presses, pulls, broadcasts), then waits until the grid, a dialog or a started activity reflects
 * the change. The private helpers share no state. call turns a callback API request into a
 * blocking string answer, holdAndLift makes a long press by advancing the main looper's clock, and
 * find searches a view tree by its text. Tests that rely on the plugin being absent reset it
 * first, because the plugin database and manager outlive an earlier test.
 */
package io.gree.activity.home;

import static io.gree.activity.home.HomeSteps.BEDROOM;
import static io.gree.activity.home.HomeSteps.tile;
import static io.gree.activity.home.HomeSteps.tileText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talveren.application.GreeApplaction;
import com.talveren.bean.HomeDeviceBean;
import com.talveren.corelibrary.Bean.SetHomeDataBean;
import com.talveren.greeplus.R;
import com.talveren.launch.Screens;
import com.talveren.launch.Users;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.stubs.StandIns;
import com.talveren.stubs.appliance.Appliance;
import com.talveren.widget.ConfirmDialog;

import io.gree.activity.device.DeviceSteps;
import io.gree.activity.device.control.ControlActivity;
import io.gree.activity.device.devicecfg.catalogcfg.CatalogConfigActivity;
import io.gree.activity.faultmessage.FaultMessageActivity;
import io.gree.activity.home.presenter.HomePresenter;
import io.gree.activity.loading.LoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** The home screen's jobs, from the app's start, against the cloud and appliance stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /** Runs an API call as the signed-in user (another phone of theirs) and gives its answer. */
    private static String call(java.util.function.Consumer<PermissionCallback> request) {
        // A one-element array lets the anonymous callback write the answer, since a captured local
        // must be effectively final; a null slot means no answer yet.
        String[] answer = new String[1];
        // Only onSuccess is overridden, so a request that fails leaves the slot null and the
        // condition below is never met.
        request.accept(new PermissionCallback() {
            @Override
            public void onSuccess(String result) {
                answer[0] = result;
            }
        });
        // Waits until onSuccess has stored a non-null result; a success that delivered null would
        // not satisfy this either.
        Users.waitFor(() -> answer[0] != null);
        return answer[0];
    }

    /** A finger held on the view past the long-press time, then lifted. */
    private static void holdAndLift(View v) {
        // Both events share this down time, which ties the lift to the same gesture as the press.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Advancing the main looper's clock by one second runs the long-press check that the view
        // posted on ACTION_DOWN, because Android's long-press timeout is shorter than that.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The lift's event time is read after the idle, so it falls about a second after the
        // press, matching the advanced clock.
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        // Runs whatever the lift posted, such as a click, before the caller makes its assertions.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The view under root that shows that text, or null. */
    private static View find(View root, String text) {
        // The root is checked before its children, and contentEquals compares directly against the
        // CharSequence, so styled text also matches.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        // Depth-first over children in order; for a view that is not a ViewGroup the condition
        // fails at once, so a non-matching leaf yields null.
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            View found = find(((android.view.ViewGroup) root).getChildAt(i), text);
            // The first match in pre-order wins, so a later view with the same text is never
            // returned.
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void tilesShowTheAppliancesStatesOnceTheFindTileHasFetchedTheirPlugin() throws Exception {
        HomeSteps.signInWithTwoAppliances();
        // BEDROOM is set to on, mode 1 and 22 before launch, which its tile renders as "On · Cool
        // · 22°C"; the other appliance keeps the Pow 0 that signInWithTwoAppliances gave it, hence
        // "Off".
        StandIns.appliance(BEDROOM, "").set("Pow", 1);
        StandIns.appliance(BEDROOM, "").set("Mod", 1);
        StandIns.appliance(BEDROOM, "").set("SetTem", 22);
        // With the plugin record gone, the grid opens on the find tile instead of device tiles.
        HomeSteps.forgetPlugin();
        HomeActivity home = HomeSteps.start();
        Users.waitFor(() -> home.findViewById(R.id.home_finddevice_item) != null);
        // The find tile counts the bound devices: two here.
        assertEquals("2", ((TextView) home.findViewById(R.id.home_finddevice_count)).getText().toString());
        assertEquals("My home", ((TextView) home.findViewById(R.id.id_hometitle)).getText().toString());
        HomeSteps.showTiles(home, "Bedroom");
        assertEquals("On · Cool · 22°C", tileText(home, "Bedroom"));
        assertEquals("Off", tileText(home, "Living room"));
        // Once the plugin has arrived, the find tile leaves the grid.
        assertNull(home.findViewById(R.id.home_finddevice_item));
    }

    @Test
    public void theFindTileTappedAsItsPluginArrivesStillFetchesItTheNextTime() throws Exception {
        HomeSteps.signInWithTwoAppliances();
        HomeSteps.forgetPlugin();
        // nor did its devices get their status requests (the device layer can keep an earlier test's)
        GreeApplaction.getDeviceRepository().getDevices().values().forEach(d -> d.setStatusJsonParameter(""));
        HomeActivity home = HomeSteps.start();
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.recycler);
        Users.waitFor(() -> home.findViewById(R.id.home_finddevice_item) != null);
        // the tile stays until a poll of the network makes the devices' status requests: none runs
        // (after the one under way) until the second tap, which finds the plugin in
        GreeApplaction.getDeviceRepository().pause();
        try {
            // Gives the poll that is already under way time to finish, so that none is running
            // during the taps.
            Thread.sleep(1000);
            for (int tap = 0; tap < 2; tap++) {
                grid.getChildAt(0).performClick();
                ((ConfirmDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
                // After the first tap this condition already holds, so the second tap's wait
                // returns at once; that tap still meets the find tile, because no poll has run
                // since.
                Users.waitFor(() -> GreeApplaction.getPluginsManager().getAllMIDlist().contains("10001"));
            }
        } finally {
            // In finally, so polling resumes even when a tap or a wait fails.
            GreeApplaction.getDeviceRepository().resume();
        }
        // startsWith("O") accepts both "On…" and "Off", so this waits only for the plugin to
        // render some state.
        Users.waitFor(() -> tileText(home, "Bedroom").startsWith("O"));
        // Dropping the plugin again must bring the find tile back, and showTiles must then be able
        // to fetch it once more.
        HomeSteps.forgetPlugin();
        Users.waitFor(() -> home.findViewById(R.id.home_finddevice_item) != null);
        assertEquals(View.GONE, home.findViewById(R.id.tasks_view).getVisibility());
        HomeSteps.showTiles(home, "Bedroom");
    }

    @Test
    public void homeMadeAgainLeavesTheDeviceLayerOnlyTheNewScreensListener() throws Exception {
        // The nanoTime suffix gives each run a fresh account name.
        Users.signIn("r" + System.nanoTime());
        HomeActivity home = HomeSteps.start();
        // The repository's private listeners list is read by reflection; the same list object is
        // measured again after recreate.
        java.util.List<?> listeners = org.robolectric.util.ReflectionHelpers.getField(GreeApplaction.getDeviceRepository(), "listeners");
        int had = listeners.size();
        // recreate destroys the activity and builds a new one; the idle runs the lifecycle work
        // posted on the main looper.
        home.recreate();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // An unchanged size means the destroyed screen's listener was removed as the new screen's
        // was added.
        assertEquals(had, listeners.size());
    }

    @Test
    public void tappingATileOpensItsDevicePageOnceItsStatusArrives() throws Exception {
        HomeActivity home = HomeSteps.homeWithTiles();
        tile(home, "Bedroom").performClick();
        // The device page starts only once the tile's status has arrived, so the test polls for a
        // started intent instead of checking at once.
        Users.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent it = shadowOf(home).getNextStartedActivity();
        assertEquals(ControlActivity.class.getName(), it.getComponent().getClassName());
        assertEquals(BEDROOM, it.getStringExtra("mac"));
        assertEquals("control.html", it.getStringExtra("url"));
        // The data string is passed as the failure message, so a mismatch shows the whole payload.
        assertTrue(it.getStringExtra("data"), it.getStringExtra("data").contains("\"WdSpd\""));
    }

    @Test
    public void aTapOnTheTileViewSwitchesTheAppliance() throws Exception {
        HomeActivity home = HomeSteps.homeWithTiles();
        ((android.view.ViewGroup) tile(home, "Living room").findViewById(R.id.home_device_item_content)).getChildAt(0).performClick();
        // StandIns.appliance() without arguments is the appliance bound as "Living room" in
        // signInWithTwoAppliances.
        Users.waitFor(() -> HomeSteps.value(StandIns.appliance().mac, "Pow") == 1);
        Users.waitFor(() -> tileText(home, "Living room").startsWith("On"));
    }

    @Test
    public void theTitleSwitchesToAnotherHomeAndItsDevices() throws Exception {
        HomeSteps.signInWithTwoAppliances();
        // Creates a second home through the API as the same user; its JSON answer carries the new
        // home's id.
        String made = call(cb -> GreeApplaction.getCoreLib().getApiManager().createHomeRequest("Cottage", cb));
        int cottage = new com.google.gson.JsonParser().parse(made).getAsJsonObject().get("id").getAsInt();
        HomeDeviceBean moved = new HomeDeviceBean();
        moved.setMac(BEDROOM);
        moved.setPmac("");
        moved.setName("Bedroom");
        // Binding BEDROOM into the new home takes it out of the first, so the first home's grid
        // holds only the living room.
        call(cb -> GreeApplaction.getCoreLib().getApiManager().bindDevHomeDeviceRequest(cottage, Collections.singletonList(moved), cb));
        // Waits for the living-room tile, because a Bedroom tile will never appear in this home.
        HomeActivity home = HomeSteps.homeWithTiles("Living room");
        assertNull(tile(home, "Bedroom"));

        home.findViewById(R.id.id_hometitle).performClick();
        // presenter is a private field of HomeActivity, so reflection is the only way to reach its
        // drop-down menu and home list adapter.
        java.lang.reflect.Field field = HomeActivity.class.getDeclaredField("presenter");
        field.setAccessible(true);
        HomePresenter presenter = (HomePresenter) field.get(home);
        assertTrue(presenter.dropDownMenu.popupWindow.isShowing());
        int at = presenter.homeListAdapter.getPosition("Cottage");
        // A null view with the row position as its id is passed, as a tap on that row would hand
        // the list's item-click listener.
        presenter.dropDownMenu.listView.performItemClick(null, at, at);
        assertEquals("Cottage", ((TextView) home.findViewById(R.id.id_hometitle)).getText().toString());
        // The switch is done once Bedroom shows a state and the living-room tile is gone.
        Users.waitFor(() -> tileText(home, "Bedroom").startsWith("O") && tile(home, "Living room") == null);
    }

    @Test
    public void pullingDownReloadsTheHomeFromTheCloud() throws Exception {
        HomeActivity home = HomeSteps.homeWithTiles();
        int homeId = GreeApplaction.getHostSettings().getCurrentHome().getId();
        // the device is taken out of the home on another phone
        call(cb -> GreeApplaction.getCoreLib().getApiManager().unBindDevHomeDeviceRequest(GreeApplaction.getSyncManager().getToken(),
                GreeApplaction.getSyncManager().getUserId(), homeId, Collections.singletonList(BEDROOM), cb));
        // A drag is built by hand: down at y 10, a move every 20 pixels up to y 600, then the
        // lift, a pull of 590 pixels.
        SwipeRefreshLayout pull = (SwipeRefreshLayout) home.findViewById(R.id.home_refresh);
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 20; y <= 600; y += 20) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
        // isRefreshing proves that the gesture was taken as a pull to refresh.
        assertTrue(pull.isRefreshing());
        // the layout calls its listener when the spinner's animation ends (not run here: nothing is drawn)
        home.onRefresh();
        // Waits both for the unbound device's tile to go and for the spinner to stop, so the
        // reload has finished.
        Users.waitFor(() -> tile(home, "Bedroom") == null && !pull.isRefreshing());
        // The living-room tile stays, so the reload removed only the unbound device.
        assertNotNull(tile(home, "Living room"));
    }

    @Test
    public void deleteModeUnbindsTheSelectedDeviceFromTheHome() throws Exception {
        HomeActivity home = HomeSteps.homeWithTiles();
        // The latest dialog is kept so the check below can show that the long press opened none.
        Dialog shown = ShadowDialog.getLatestDialog();
        holdAndLift(tile(home, "Bedroom"));
        Button delete = home.findViewById(R.id.btn_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        // the press only enters delete mode: the tile's tap (which waits for its status) is not made
        assertSame(shown, ShadowDialog.getLatestDialog());
        // Checks the tile's select box; the idle lets the delete label update.
        tile(home, "Bedroom").findViewById(R.id.cb_item_select).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The delete button's label ends with the number selected in parentheses.
        assertEquals(home.getString(R.string.GR_Delete) + "(1)", delete.getText().toString());
        delete.performClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        Users.waitFor(() -> tile(home, "Bedroom") == null && delete.getVisibility() == View.GONE);
        // Reads the home list from the cloud to prove that the unbinding reached the server and
        // not just the grid.
        String detail = call(cb -> GreeApplaction.getCoreLib().getApiManager().getHomeListRequest(cb));
        assertFalse(detail, detail.contains(BEDROOM));
        assertTrue(detail, detail.contains(StandIns.appliance().mac));
    }

    /** Opens the appliance's edit screen from its device page and taps the group row: the chooser's rows. */
    private static ListView groupRows(Appliance ac) throws Exception {
        // The edit screen is reached through the device page's "editDevice" action, whose argument
        // is a JSON array holding the appliance's mac.
        Activity edit = Screens.start(DeviceSteps.action(DeviceSteps.page(ac, ""), "editDevice", "[\"" + ac.mac + "\"]"));
        edit.findViewById(R.id.tv_group).performClick();
        // The chooser dialog's list is the first child of its widget_content container.
        return (ListView) ((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.widget_content)).getChildAt(0);
    }

    @Test
    public void twoDevicesMovedIntoANewGroupShareItsTileAndScreenUntilTheGroupIsDeleted() throws Exception {
        HomeActivity home = HomeSteps.homeWithTiles();
        ListView rows = groupRows(StandIns.appliance(BEDROOM, ""));
        // The last row opens the name dialog for a new group.
        shadowOf(rows).performItemClick(rows.getCount() - 1);
        Dialog ask = ShadowDialog.getLatestDialog();
        // Confirming with an empty name only shows a toast and stores no group.
        ask.findViewById(R.id.widget_confirm).performClick();
        assertEquals(home.getString(R.string.de_enter_group_name), ShadowToast.getTextOfLatestToast());
        ((EditText) ((android.view.ViewGroup) ask.findViewById(R.id.widget_content)).getChildAt(0)).setText("Upstairs");
        ask.findViewById(R.id.widget_confirm).performClick();

        // the empty name stored no group: "Upstairs" and "New group"
        ListView again = groupRows(StandIns.appliance());
        // Two rows: the stored "Upstairs" followed by the new-group row.
        assertEquals(2, again.getCount());
        assertEquals("Upstairs", again.getItemAtPosition(0));
        // Putting the second appliance into "Upstairs" as well makes the grid show one group tile
        // in place of both device tiles.
        shadowOf(again).performItemClick(0);
        Users.waitFor(() -> home.findViewById(R.id.home_group_item) != null
                && tile(home, "Bedroom") == null && tile(home, "Living room") == null);
        // The parent of home_group_item is the grid item itself, the view that takes taps and long
        // presses.
        View upstairs = (View) home.findViewById(R.id.home_group_item).getParent();
        assertNotNull(find(upstairs, "Upstairs"));
        assertNotNull(find(upstairs, "Bedroom"));
        assertNotNull(find(upstairs, "Living room"));
        // Both preview slots must hold the icon of model "10001"; comparing widths checks that
        // each bitmap came from getDeviceIcon2.
        for (int slot : new int[]{R.id.home_grooup_item1_Img, R.id.home_grooup_item2_Img}) {
            android.graphics.Bitmap icon = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) upstairs.findViewById(slot)).getDrawable()).getBitmap();
            assertEquals(GreeApplaction.getPluginsManager().getDeviceIcon2("10001").getWidth(), icon.getWidth());
        }

        // the group's screen shows the states as it opens; its tiles operate and open the devices
        upstairs.performClick();
        HomeChildActivity group = (HomeChildActivity) Screens.next(home, 1000);
        Users.waitFor(() -> tileText(group, "Bedroom").equals("Off") && tileText(group, "Living room").equals("Off"));
        ((android.view.ViewGroup) tile(group, "Bedroom").findViewById(R.id.home_device_item_content)).getChildAt(0).performClick();
        Users.waitFor(() -> HomeSteps.value(BEDROOM, "Pow") == 1);
        tile(group, "Bedroom").performClick();
        ControlActivity page = (ControlActivity) Screens.next(group, 10000);
        Activity edit = Screens.start(DeviceSteps.action(page, "editDevice", "[\"" + BEDROOM + "\"]"));
        // Renaming from the group's device page must show under the new name once the group screen
        // is opened again.
        DeviceSteps.rename(edit, "Master bedroom");
        page.finish();
        group.onBackPressed();
        ((View) home.findViewById(R.id.home_group_item).getParent()).performClick();
        HomeChildActivity renamed = (HomeChildActivity) Screens.next(home, 1000);
        assertNotNull(tile(renamed, "Master bedroom"));
        Dialog before = ShadowDialog.getLatestDialog();
        // In the group screen a long press also enters delete mode, shown by the mask, and opens
        // no dialog.
        holdAndLift(tile(renamed, "Master bedroom"));
        assertEquals(View.VISIBLE, renamed.findViewById(R.id.ll_item_mask).getVisibility());
        assertSame(before, ShadowDialog.getLatestDialog());
        renamed.onBackPressed();
        renamed.onBackPressed();

        ((View) home.findViewById(R.id.home_group_item).getParent()).performLongClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((View) home.findViewById(R.id.home_group_item).getParent()).findViewById(R.id.cb_item_select).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Button delete = home.findViewById(R.id.btn_delete);
        // Selecting the group counts its two devices, so the label reads "(2)".
        assertEquals(home.getString(R.string.GR_Delete) + "(2)", delete.getText().toString());
        delete.performClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        // Deleting the group removes only the group: both devices return as separate tiles, the
        // bedroom under its new name.
        Users.waitFor(() -> home.findViewById(R.id.home_group_item) == null
                && tile(home, "Master bedroom") != null && tile(home, "Living room") != null);
    }

    @Test
    public void aSceneTileRunsTheScenesCommandsOnTheAppliances() throws Exception {
        HomeActivity home = HomeSteps.homeWithTiles();
        int homeId = GreeApplaction.getHostSettings().getCurrentHome().getId();
        SetHomeDataBean scene = new SetHomeDataBean();
        scene.setHomeId(homeId);
        // The scene key is "scene_" + home id + "_1"; for home 42 that gives "scene_42_1".
        scene.setKey("scene_" + homeId + "_1");
        // The value is a JSON array of commands whose cmdjson is itself a JSON string, hence the
        // double escaping; this command sets Pow 1 and SetTem 24 on BEDROOM.
        scene.setValue("[{\"mac\":\"" + BEDROOM + "\",\"cmdjson\":\"{\\\"t\\\":\\\"cmd\\\",\\\"opt\\\":[\\\"Pow\\\",\\\"SetTem\\\"],"
                + "\\\"p\\\":[1,24]}\",\"remark\":\"on\",\"dat\":\"\"}]");
        boolean[] stored = new boolean[1];
        // Unlike call, this waits on onRequestSuccess rather than on onSuccess.
        GreeApplaction.getCoreLib().getApiManager().setHomeDataRequest(scene, new PermissionCallback() {
            @Override
            public void onRequestSuccess() {
                stored[0] = true;
            }
        });
        Users.waitFor(() -> stored[0]);
        RecyclerView strip = (RecyclerView) home.findViewById(R.id.scene_RV);
        TextView first = (TextView) strip.getChildAt(0).findViewById(R.id.tv_home_scene_item_name);
        // The strip's first item bears the GR_Back_Home name; tapping it runs the command stored
        // above.
        assertEquals(home.getString(R.string.GR_Back_Home), first.getText().toString());
        strip.getChildAt(0).performClick();
        // SetTem reaching 24 marks the command as done; Pow, set by the same command, is then
        // checked directly.
        Users.waitFor(() -> HomeSteps.value(BEDROOM, "SetTem") == 24);
        assertEquals(1, HomeSteps.value(BEDROOM, "Pow"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void plusOpensDeviceSetupForASignedInUser() throws Exception {
        Users.signIn("p" + System.nanoTime());
        HomeActivity home = HomeSteps.start();
        home.findViewById(R.id.btn_homeadd).performClick();
        // The intent is read at once with no wait, so the plus button must start device setup
        // synchronously.
        assertEquals(CatalogConfigActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewUserSeesTheGuideOverTheFirstTileUntilClosingIt() throws Exception {
        HomeSteps.signInWithTwoAppliances();
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Unlike HomeSteps.start, the guide-seen flag is not set, so the launch lands on
        // LoadingActivity.
        Activity intro = Screens.next(Screens.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())), 15000);
        assertTrue(intro instanceof LoadingActivity);
        ((android.support.v4.view.ViewPager) intro.findViewById(R.id.viewpager)).setCurrentItem(2);
        intro.findViewById(R.id.btn_skip).performClick();
        HomeActivity home = (HomeActivity) Screens.next(intro, 2000);
        // The guide overlay is added over the first tile once tiles are shown.
        Users.waitFor(() -> home.findViewById(R.id.high_light_view) != null);
        // The GR_I_Know button is found inside the overlay by its text.
        find(home.findViewById(R.id.high_light_view), home.getString(R.string.GR_I_Know)).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(home.findViewById(R.id.high_light_view));
    }

    @Test
    public void theNetworkBannerFollowsTheConnection() throws Exception {
        Users.signIn("n" + System.nanoTime());
        HomeActivity home = HomeSteps.start();
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // The original network info is kept so the connection can be restored afterwards.
        NetworkInfo was = cm.getActiveNetworkInfo();
        View banner = home.findViewById(R.id.tv_network_error);
        assertEquals(View.GONE, banner.getVisibility());
        // A null active network means no connection; the broadcast makes the screen read the state
        // again.
        shadowOf(cm).setActiveNetworkInfo(null);
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Restoring the original network and broadcasting again must hide the banner.
        shadowOf(cm).setActiveNetworkInfo(was);
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void aFaultShowsTheFaultIconWhichListsTheFault() throws Exception {
        HomeActivity home = HomeSteps.homeWithTiles();
        StandIns.appliance(BEDROOM, "").fault("E5", "Fan motor fault", "no_such_key");
        // Only the faulty appliance's tile shows the error icon.
        Users.waitFor(() -> tile(home, "Bedroom").findViewById(R.id.v_error).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tile(home, "Living room").findViewById(R.id.v_error).getVisibility());
        tile(home, "Bedroom").findViewById(R.id.v_error).performClick();
        Activity faults = Screens.next(home, 1000);
        assertTrue(faults instanceof FaultMessageActivity);
        RecyclerView list = (RecyclerView) faults.findViewById(R.id.msg_recycler);
        TextView row = (TextView) list.getChildAt(0).findViewById(R.id.tv_content);
        // The row is the format string filled with the fault's code and name.
        assertEquals(faults.getString(R.string.GR_ErrorMessage_CodeandName, "E5", "Fan motor fault"), row.getText().toString());
    }
}
