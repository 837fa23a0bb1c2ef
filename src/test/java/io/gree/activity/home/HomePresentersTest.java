/*
 * Tests the presenters directly, with no activity behind them. Each test builds a presenter, gives
 * it a dynamic-proxy view that logs every call into calls, starts a request and polls the main
 * looper until the log or the presenter's state shows the result. signIn registers a fresh account
 * through the API manager and passes the answer to the sync manager, which must set a current home
 * before tests read its id. calls is an instance field, and JUnit makes a new instance for each
 * test, so logs never mix between tests.
 */
package io.gree.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.talveren.adapter.LoadMoreAdapter;
import com.talveren.adapter.ViewHolder;
import com.talveren.application.GreeApplaction;
import com.talveren.bean.MessageBean;
import com.talveren.bean.RegisterActivityInfo;
import com.talveren.corelibrary.Bean.SetHomeDataBean;
import com.talveren.db.CmdDbBean;
import com.talveren.db.GroupCmdBean;
import com.talveren.greeplus.R;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.utils.Prefs;
import com.talveren.stubs.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.gree.activity.gcontrol.gchome.callback.SceneCmdCallback;
import io.gree.activity.home.presenter.HomePresenter;
import io.gree.activity.home.view.HomeView;
import io.gree.activity.leftmenu.setting.presenter.SettingAboutPresenter;
import io.gree.activity.leftmenu.setting.view.SettingAboutView;
import io.gree.activity.message.presenter.MessagePresenter;
import io.gree.activity.message.view.MessageView;

/** The presenter rules that the home screen's jobs rest on, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomePresentersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();

    private static void waitFor(BooleanSupplier done) {
        // Polls for up to 10 seconds, running queued main-looper work on each round so that
        // callbacks posted there can fire.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        // The condition is checked once more after the loop, so one met right at the deadline
        // still passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** A view that records each call as "name[args]"; getAdapter gives adapter. */
    @SuppressWarnings("unchecked")
    private <T> T view(Class<T> type, Object adapter) {
        // The proxy implements only the given interface and returns null for every method except
        // getAdapter.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, args) -> {
            // Arrays.toString writes the arguments as "[a, b]", so setFootState(1) logs
            // "setFootState[1]"; a call with no arguments logs only its name.
            calls.add(m.getName() + (args == null ? "" : Arrays.toString(args)));
            return m.getName().equals("getAdapter") ? adapter : null;
        });
    }

    /** Registers and signs in a new user with a home; returns the account name. */
    private String signIn() {
        String name = "home" + System.nanoTime();
        String[] answer = new String[1];
        GreeApplaction.getCoreLib().getApiManager().registerRequest(
                new RegisterActivityInfo(name, name + "@mail.test", "secret1", "secret1", "Europe"), new PermissionCallback() {
                    @Override
                    public void onSuccess(String result) {
                        answer[0] = result;
                    }
                });
        waitFor(() -> answer[0] != null);
        // The register answer is handed to the sync manager as login info; the next wait covers
        // the current home being set as a result.
        GreeApplaction.getSyncManager().setLoginInfo(answer[0], 1);
        waitFor(() -> GreeApplaction.getHostSettings().getCurrentHome() != null);
        return name;
    }

    @Test
    public void messagesComeNewestFirstAPageAtATimeAndARefreshStartsAgain() {
        String name = signIn();
        // Twenty-five messages, from m0 (oldest) to m24 (newest).
        for (int i = 0; i < 25; i++) {
            StandIns.cloud().sendMessage(name, "system", "m" + i, null);
        }
        MessagePresenter presenter = new MessagePresenter(null);
        // The adapter is built over presenter.messages, so it shows the presenter's own list.
        presenter.view = view(MessageView.class, new LoadMoreAdapter<MessageBean>(app, R.layout.item_message_list, presenter.messages) {
            @Override
            public void convert(ViewHolder holder, MessageBean item, int position) {
            }
        });
        presenter.loadMessages(true);
        // A STATE_PREPARE footer means that the first page has loaded and more remain.
        waitFor(() -> calls.contains("setFootState[" + LoadMoreAdapter.STATE_PREPARE + "]"));
        // Pages hold 20 items, so the first page holds m24 down to m5.
        assertEquals(20, presenter.messages.size());
        assertEquals("m24", presenter.messages.get(0).getData().getAsJsonObject("notice").get("alert").getAsString());
        presenter.loadMessages(false);
        // The second page adds the remaining five, m4 to m0, for 25 in all, and the footer reports
        // no more.
        waitFor(() -> calls.contains("setFootState[" + LoadMoreAdapter.STATE_NO_MORE + "]"));
        assertEquals(25, presenter.messages.size());
        assertEquals("m0", presenter.messages.get(24).getData().getAsJsonObject("notice").get("alert").getAsString());
        calls.clear();
        // A refresh replaces the list with the first page, giving 20 items again rather than 45.
        presenter.loadMessages(true);
        waitFor(() -> calls.contains("hideEmpty"));
        assertEquals(20, presenter.messages.size());
    }

    @Test
    public void onlyANewerAppVersionIsOfferedAndMarked() {
        SettingAboutPresenter presenter = new SettingAboutPresenter(null);
        presenter.view = view(SettingAboutView.class, null);
        StandIns.cloud().setAppVersion(7, "notes", false, new byte[]{1});
        try {
            // Installed 6 is below the offered 7, so the tip is shown and UpdateVersion is set to
            // true.
            presenter.checkUpdate("en", app.getPackageName(), 6);
            waitFor(() -> calls.contains("hideLoading"));
            assertTrue(calls.toString(), calls.contains("showVersionTip"));
            assertTrue((Boolean) Prefs.get(app, "UpdateVersion", false));
            calls.clear();
            presenter.checkUpdate("en", app.getPackageName(), 7);
            waitFor(() -> calls.contains("hideLoading"));
            // For an equal version the exact call sequence is checked: a loading pair, then the
            // already-latest toast, with no tip.
            assertEquals(Arrays.asList("showLoading", "hideLoading", "showToastMessage[" + R.string.home_app_latest + "]"), calls);
            assertEquals(false, Prefs.get(app, "UpdateVersion", true));
        } finally {
            // In finally, so the offered version is reset even when an assertion fails.
            StandIns.cloud().setAppVersion(0, "", false, new byte[]{1});
        }
    }

    @Test
    public void aScenesCommandsComeFromItsHomeDataAndReplaceTheLocalOnes() {
        signIn();
        int homeId = GreeApplaction.getHostSettings().getCurrentHome().getId();
        GroupCmdBean scene = new GroupCmdBean();
        scene.setSceneId("scene_" + homeId + "_1");
        scene.setHomeId(homeId);
        // insertGroup's return value is stored as the scene's row id, which the commands must
        // later point to.
        scene.setId(GreeApplaction.getPluginDb().insertGroup(scene));
        CmdDbBean stale = new CmdDbBean();
        stale.setMac("gone");
        stale.setGroupSceneId(scene.getSceneId());
        // A local command for mac "gone" under the same scene id must not survive the load.
        GreeApplaction.getPluginDb().insertCmd(stale);
        SetHomeDataBean data = new SetHomeDataBean();
        data.setHomeId(homeId);
        data.setKey(scene.getSceneId());
        // The home data is keyed by the scene id and holds one command, for mac "a1".
        data.setValue("[{\"mac\":\"a1\",\"cmdjson\":\"{\\\"t\\\":\\\"cmd\\\"}\",\"remark\":\"on\",\"dat\":\"\"}]");
        boolean[] stored = new boolean[1];
        GreeApplaction.getCoreLib().getApiManager().setHomeDataRequest(data, new PermissionCallback() {
            @Override
            public void onRequestSuccess() {
                stored[0] = true;
            }
        });
        waitFor(() -> stored[0]);

        HomePresenter presenter = new HomePresenter(view(HomeView.class, null));
        boolean[] loaded = new boolean[1];
        presenter.doSceneRequested(scene, new SceneCmdCallback() {
            @Override
            public void onSuccess() {
                loaded[0] = true;
            }
        });
        waitFor(() -> loaded[0]);
        List<CmdDbBean> cmds = GreeApplaction.getPluginDb().getCmdsBySceneId(scene.getSceneId());
        // Only the cloud command remains: the stale local one was replaced, not added to.
        assertEquals(1, cmds.size());
        assertEquals("a1", cmds.get(0).getMac());
        assertEquals("{\"t\":\"cmd\"}", cmds.get(0).getCmdjson());
        // The new command links to the scene's row id.
        assertEquals(scene.getId(), cmds.get(0).getGroupCmdId());
        // The passed-in scene object's command count is updated as well.
        assertEquals(1, scene.getCmdcount());
    }
}
