/*
 * Checks where a start of the app leads. The launch intent's activity finishes itself and hands
 * off to the intro on a first run, or to home once the intro has been seen. Each test first grants
 * storage write permission, and setupDone writes the preference that marks the intro as seen.
 * Screens.start and Screens.next create the launch screen and pick up the one it opens; the last
 * test also drives the intro's pager and closes it through an RxBus event.
 */
package io.gree.activity.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.talveren.application.GreeApplaction;
import com.talveren.config.SettingHelper;
import com.talveren.db.GroupCmdBean;
import com.talveren.greeplus.R;
import com.talveren.helper.CrashHandler;
import com.talveren.launch.Screens;
import com.talveren.launch.Users;

import io.gree.activity.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import rx.android.RefreshEvent;
import rx.android.plugins.RxBus;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Application app;

    @Before
    public void allowStorage() {
        app = RuntimeEnvironment.getApplication();
        // Storage writing is allowed before each test, so every start runs with that permission
        // held.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private Activity launch() throws Exception {
        // The package's launch intent starts the activity the manifest marks as the entry point.
        return Screens.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    @Test
    public void firstStartOpensTheIntroAndMakesTheDefaultScenes() throws Exception {
        Activity launcher = launch();
        // 15000 leaves room for the start screen's work before it moves on.
        Activity intro = Screens.next(launcher, 15000);
        assertTrue(intro instanceof LoadingActivity);
        assertTrue(launcher.isFinishing());
        // A first run also stores groups: the first two are named back home and leave home, and
        // the first one's id is saved as the back-home group.
        List<GroupCmdBean> groups = GreeApplaction.getPluginDb().getAllGroups();
        assertEquals(app.getString(R.string.GR_Back_Home), groups.get(0).getGroupname());
        assertEquals(app.getString(R.string.GR_Leave_Home), groups.get(1).getGroupname());
        assertEquals(groups.get(0).getId(), new SettingHelper(app).getBackHomeGroupId());
    }

    /** The intro was seen: a start goes to the home screen (which, opened, makes its default scenes). */
    private void setupDone() {
        // commit writes the flag at once, so the next launch already sees it.
        new SettingHelper(app).prefs.edit().putBoolean("m1_first_login_second", true).commit();
    }

    @Test
    public void startOpensHomeOnceSetupIsDone() throws Exception {
        setupDone();
        assertTrue(Screens.next(launch(), 15000) instanceof HomeActivity);
    }

    @Test
    public void aSecondStartInTheSameProcessKeepsTheHandlerTheCrashHandlerHandsOnTo() throws Exception {
        setupDone();
        // Two launches in one process, each awaited until the start screen finishes.
        for (int i = 0; i < 2; i++) {
            Activity start = launch();
            Users.waitFor(() -> start.isFinishing());
        }
        // If the second start had wrapped the handler again, defaultHandler would be the crash
        // handler itself.
        assertNotSame(CrashHandler.getInstance(), CrashHandler.getInstance().defaultHandler);
    }

    @Test
    public void backAndVolumeKeysWhileLoadingLeaveTheStartScreenOpen() throws Exception {
        setupDone();
        // Only create and start are run, so the screen is still loading, not resumed, when the
        // keys arrive.
        ActivityController<LoadingInitActivity> start = Robolectric.buildActivity(LoadingInitActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).create().start();
        // Each key is pressed and released; neither may close the start screen.
        for (int key : new int[]{KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.KEYCODE_BACK}) {
            start.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            start.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        assertFalse(start.get().isFinishing());
        // Running the rest of the lifecycle lets loading end, after which the screen finishes and
        // opens home.
        start.postCreate(null).resume().visible();
        Users.waitFor(() -> start.get().isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(start.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void introPagesHaveDotsSkipOpensHomeAndHomeClosesIt() throws Exception {
        Activity intro = Screens.start(new android.content.Intent(app, LoadingActivity.class));
        ViewPager pager = (ViewPager) intro.findViewById(R.id.viewpager);
        LinearLayout dots = (LinearLayout) intro.findViewById(R.id.ll_loading_image);
        // Three intro pages; the dot of the current page is the pressed one.
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(dots.getChildAt(0).isPressed());
        pager.setCurrentItem(2);
        assertTrue(dots.getChildAt(2).isPressed());
        assertFalse(dots.getChildAt(0).isPressed());

        intro.findViewById(R.id.btn_skip).performClick();
        assertTrue(Screens.next(intro, 1000) instanceof HomeActivity);
        assertTrue(intro.isFinishing());

        Activity second = Screens.start(new android.content.Intent(app, LoadingActivity.class));
        // A RefreshEvent with 1 on the bus closes an open intro once the main looper delivers it.
        RxBus.getInstance().post(new RefreshEvent(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(second.isFinishing());
    }
}
