/*
 * Drives the home screen's side drawer and the screens it leads to under Robolectric, and checks
 * each one by the intent it starts or by the activity that comes up next. Each test signs in or
 * builds the home screen through HomeSteps and Users. It then clicks views by id and lets the main
 * looper run with wait, so posted work and delays advance in simulated time. The drawer's motion
 * is advanced by slide, because nothing draws the drawer here. Screens.start and Screens.next
 * supply the activities the clicks start, so the screens can be driven in turn.
 */
package io.gree.activity.home;

import static io.gree.activity.home.HomeSteps.BEDROOM;
import static io.gree.activity.home.HomeSteps.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talveren.application.GreeApplaction;
import com.talveren.greeplus.R;
import com.talveren.launch.Screens;
import com.talveren.launch.Users;
import com.talveren.lib.utils.Prefs;
import com.talveren.stubs.StandIns;
import com.talveren.widget.ConfirmDialog;
import com.unity3d.player.UnityPlayer;

import io.gree.activity.account.userinfo.UserInfoActivity;
import io.gree.activity.device.control.NotifyActivity;
import io.gree.activity.familymanager.view.HomeManagerActivity;
import io.gree.activity.gcontrol.gchome.CentralizedControlActivity;
import io.gree.activity.leftmenu.feedback.FeedBackActivity;
import io.gree.activity.leftmenu.setting.SettingAboutActivity;
import io.gree.activity.leftmenu.setting.SettingActivity;
import io.gree.activity.message.MessageActivity;
import io.gree.activity.unity.GreeUnityActivity;
import io.gree.activity.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** The drawer's screens and the AR screen, reached from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {
    /**
     * Robolectric builds this application; shadowOf(app) records the activities started through
     * it, and the drawer test reads them back one intent at a time.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs the main looper's queued and delayed tasks up to ms of simulated time; wait(0) runs
     * only the tasks that are already due.
     */
    private static void wait(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the drawer slide to its end, a frame at a time, as the screen's drawing does. */
    private static void slide(DrawerLayout drawer) {
        // Sixty steps of 16 ms, about 960 ms in all, are taken as long enough for the open or
        // close animation; computeScroll after each step moves the drawer as a draw pass would.
        for (int i = 0; i < 60; i++) {
            wait(16);
            drawer.computeScroll();
        }
    }

    /** The screen opened from the drawer item of that id. */
    private static Activity open(Activity home, int item) throws Exception {
        // Screens.next returns the activity the click started, so calls to open can be chained, as
        // the About test does through settings.
        home.findViewById(item).performClick();
        return Screens.next(home, 1000);
    }

    @Test
    public void theAvatarOpensTheDrawerWhoseItemsLeadToTheirScreens() throws Exception {
        // With an account signed in, the drawer header shows the user rather than the sign-in
        // label.
        HomeSteps.signInWithTwoAppliances();
        HomeActivity home = HomeSteps.start();
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        // Tapping the avatar asks the drawer to open; it counts as open only after slide has let
        // its animation run.
        home.findViewById(R.id.homeheadimg).performClick();
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // The signed-in name replaces the sign-in label in the header.
        assertNotEquals(home.getString(R.string.GR_Login), ((TextView) home.findViewById(R.id.username_view)).getText().toString());
        // Each pair holds a drawer item id and the activity its click must start; help and
        // experience both open the web view, and the login item opens the user's info once signed
        // in.
        Object[][] items = {{R.id.btn_set, SettingActivity.class}, {R.id.btn_feedback, FeedBackActivity.class},
                {R.id.btn_message, MessageActivity.class}, {R.id.btn_cc, CentralizedControlActivity.class},
                {R.id.btn_home_manager, HomeManagerActivity.class}, {R.id.btn_help, WebViewActivity.class},
                {R.id.btn_experience, WebViewActivity.class}, {R.id.btn_login, UserInfoActivity.class}};
        // getNextStartedActivity takes intents off the queue in order, so each click's intent is
        // read before the next click; if a click started nothing, the null intent fails at
        // getComponent.
        for (Object[] item : items) {
            home.findViewById((Integer) item[0]).performClick();
            assertEquals(((Class<?>) item[1]).getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
        // Real time passes here, not looper time, before the closing animation is stepped; the
        // drawer is then found closed after the item clicks.
        Thread.sleep(800);
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
    }

    @Test
    public void homeLeftWhileTheAvatarIsStillComingKeepsTheAppRunning() throws Exception {
        // A user name taken from nanoTime keeps this account apart from others made in the same
        // process.
        Users.signIn("v" + System.nanoTime());
        // Port 0 picks a free local port; the server accepts only when the loop below reaches it,
        // so the image downloads are still pending when the home screen is recreated.
        try (java.net.ServerSocket slow = new java.net.ServerSocket(0)) {
            GreeApplaction.getSyncManager().setUserImage("http://127.0.0.1:" + slow.getLocalPort() + "/me.png");
            HomeActivity home = HomeSteps.start();
            // Recreating destroys the first home screen while its download is still outstanding;
            // the test passes when nothing is thrown on the test thread.
            home.recreate();
            wait(0);
            // the home screen's and the drawer's downloads, before and after: each gets "not found"
            slow.setSoTimeout(1000);
            try {
                while (true) {
                    try (java.net.Socket s = slow.accept()) {
                        java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(s.getInputStream()));
                        // Reads header lines up to the blank line that ends an HTTP request head.
                        while (!in.readLine().isEmpty()) {
                            // the request's head
                        }
                        // An empty 404 answers each request, so each download fails at once rather
                        // than hanging.
                        s.getOutputStream().write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes());
                    }
                }
            } catch (java.net.SocketTimeoutException done) {
                // no more downloads
            }
            // Gives the failed downloads time to post their callbacks, which wait(0) then runs, so
            // any error they raise surfaces inside the test.
            Thread.sleep(200);
            wait(0);
        }
    }

    @Test
    public void feedbackWithAPhotoReachesTheCloudAndAnEmptyTextIsRefused() throws Exception {
        Users.signIn("f" + System.nanoTime());
        Activity feedback = open(HomeSteps.start(), R.id.btn_feedback);
        View submit = feedback.findViewById(R.id.btn_submit);
        // the click guard's last click is kept in a static field that outlives an earlier test's app
        java.lang.reflect.Field last = com.talveren.util.AnimationHelper.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // With the last click time at zero, the next click is far enough from it to count.
        last.setLong(null, 0);
        submit.performClick();
        // Submitting with no text shows the enter-feedback warning toast.
        assertEquals(feedback.getString(R.string.GR_Warning_Enter_Feedback), ShadowToast.getTextOfLatestToast());

        GridView photos = (GridView) feedback.findViewById(R.id.gv_add_pic);
        // Two seconds of looper time let the photo grid fill its cells before one is clicked.
        wait(2000);
        // The grid's last position, childCount minus one, is the cell whose click starts the
        // picker for a result.
        photos.performItemClick(photos.getChildAt(0), photos.getChildCount() - 1, 0);
        Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
        // The picker runs as its own activity, built from the captured intent.
        Activity picker = Screens.start(pick);
        // The permission is granted before the dialog's first entry is chosen; that choice starts
        // the camera for a result.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent camera = shadowOf(picker).getNextStartedActivityForResult().intent;
        // The camera returns an 80 by 60 bitmap under data, and the picker then finishes with its
        // own result.
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888)));
        assertTrue(picker.isFinishing());
        // The picker's result code and intent go back to the feedback screen as the answer to its
        // pick request.
        shadowOf(feedback).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        ((EditText) feedback.findViewById(R.id.et_content)).setText("The fan is loud");
        wait(2000);
        submit.performClick();
        // Sending does not finish at once; the screen closing marks the end.
        Users.waitFor(feedback::isFinishing);
        List<JsonObject> received = StandIns.cloud().feedback();
        // The list can hold earlier entries, so only the last one received is checked.
        JsonObject sent = received.get(received.size() - 1);
        // The note must begin with the typed text; on failure the message shows the whole sent
        // object.
        assertTrue(sent.toString(), sent.get("note").getAsString().startsWith("The fan is loud"));
        // Exactly one image is sent: the camera's bitmap.
        assertEquals(1, sent.getAsJsonArray("images").size());
    }

    @Test
    public void settingsSwitchVibrationAndTheTheme() throws Exception {
        Users.signIn("s" + System.nanoTime());
        // Vibration starts off, so clicking the switch turns it on and sets the vibrator running.
        Prefs.put(app, "VIBRATOR_KEY", false);
        Activity settings = open(HomeSteps.start(), R.id.btn_set);
        settings.findViewById(R.id.sv_vibration).performClick();
        assertEquals(true, Prefs.get(app, "VIBRATOR_KEY", false));
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        // Switching the theme restarts settings: the old screen finishes and a new SettingActivity
        // comes up.
        settings.findViewById(R.id.sv_theme).performClick();
        Activity again = Screens.next(settings, 1000);
        assertTrue(settings.isFinishing());
        assertTrue(again instanceof SettingActivity);
        TypedValue light = new TypedValue();
        // A data value of 0 means isLightTheme resolves to false, so the new screen's theme is not
        // a light one.
        again.getTheme().resolveAttribute(R.attr.isLightTheme, light, true);
        assertEquals(0, light.data);
    }

    @Test
    public void aboutOffersANewerVersionFromTheCloudAndDownloadsIt() throws Exception {
        Users.signIn("a" + System.nanoTime());
        // Settings opens from home, then About opens from settings, by chaining open.
        Activity about = open(open(HomeSteps.start(), R.id.btn_set), R.id.tv_about);
        assertTrue(about instanceof SettingAboutActivity);
        // The cloud now offers version 2 with the notes Faster tiles; the finally block puts back
        // version 0 so later tests see no newer version.
        StandIns.cloud().setAppVersion(2, "Faster tiles", false, new byte[]{1, 2, 3});
        try {
            about.findViewById(R.id.tv_check_Version).performClick();
            // The version check answers later, so the test waits until a ConfirmDialog is both the
            // latest dialog and showing.
            Users.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
            ConfirmDialog offer = (ConfirmDialog) ShadowDialog.getLatestDialog();
            assertTrue(offer.messageView.getText().toString().startsWith("Faster tiles"));
            offer.positiveButton.performClick();
            DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
            // Accepting the offer queues exactly one request with the system DownloadManager.
            assertEquals(1, shadowOf(downloads).getRequestCount());
        } finally {
            StandIns.cloud().setAppVersion(0, "", false, new byte[]{1});
        }
    }

    @Test
    public void aFaultMessageFromTheCloudIsListedAndCheckOpensItsPage() throws Exception {
        HomeActivity home = HomeSteps.homeWithTiles();
        // Fault E5 is raised on the bedroom appliance before the messages screen opens.
        StandIns.appliance(BEDROOM, "").fault("E5", "Fan motor fault", "no_such_key");
        Activity messages = open(home, R.id.btn_message);
        RecyclerView list = (RecyclerView) messages.findViewById(R.id.msg_recycler);
        // the list's footer row shows before the messages arrive
        Users.waitFor(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.tv_content) != null);
        View row = list.getChildAt(0);
        // The row's content carries the fault code.
        assertTrue(((TextView) row.findViewById(R.id.tv_content)).getText().toString().contains("E5"));
        TextView check = (TextView) row.findViewById(R.id.btn_right);
        assertEquals(messages.getString(R.string.GR_Check), check.getText().toString());
        // Check starts NotifyActivity, and the extras string it passes names the bedroom
        // appliance.
        check.performClick();
        Intent notify = shadowOf(messages).getNextStartedActivity();
        assertEquals(NotifyActivity.class.getName(), notify.getComponent().getClassName());
        assertTrue(notify.getStringExtra("extras").contains(BEDROOM));
    }

    @Test
    public void aLongPressOnATileOpensTheArScreenWhoseValuesReachTheAppliance() throws Exception {
        HomeActivity home = HomeSteps.homeWithTiles();
        // The camera permission is granted so the AR screen can open without asking for it.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ((ViewGroup) tile(home, "Bedroom").findViewById(R.id.home_device_item_content)).getChildAt(0).performLongClick();
        Activity ar = Screens.next(home, 1000);
        assertTrue(ar instanceof GreeUnityActivity);
        // ApiID 1 with Args 20 arrives as the AR scene would send it, and the bedroom appliance's
        // SetTem becomes 20, which waitFor polls for.
        UnityPlayer.call("OnValueChange", "{\"ApiID\":1,\"Args\":20}");
        Users.waitFor(() -> HomeSteps.value(BEDROOM, "SetTem") == 20);
        // Return from the scene closes the AR screen.
        UnityPlayer.call("Return");
        assertTrue(ar.isFinishing());
    }

    @Test
    public void aCameraRequestThatComesBackEmptyLeavesTheArScreenForHome() throws Exception {
        Activity ar = Screens.start(new Intent(app, GreeUnityActivity.class));
        // Empty permission and result arrays answer the AR screen's own request code, as a
        // cancelled request does; the screen then starts home.
        ar.onRequestPermissionsResult(shadowOf(ar).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        assertEquals(HomeActivity.class.getName(), shadowOf(ar).getNextStartedActivity().getComponent().getClassName());
    }
}
