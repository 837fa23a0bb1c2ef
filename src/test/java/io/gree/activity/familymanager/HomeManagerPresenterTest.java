package io.gree.activity.familymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonParser;
import com.talveren.application.GreeApplaction;
import com.talveren.bean.HomeBean;
import com.talveren.bean.RegisterActivityInfo;
import com.talveren.corelibrary.Bean.Constants;
import com.talveren.corelibrary.Bean.HomeRemoveUserBean;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.stubs.StandIns;
import com.talveren.stubs.cloud.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.function.Consumer;

import io.gree.activity.familymanager.presenter.HomeManagerPresenter;
import io.gree.activity.familymanager.view.HomeManagerView;

/** The home manager's presenter against the cloud stand-in: the sectioned list, a home's detail, invite and remove. */
@RunWith(RobolectricTestRunner.class)
public class HomeManagerPresenterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private int clicked;

    /** A presenter over a view that only answers its context and the tapped position. */
    private HomeManagerPresenter presenter() {
        return new HomeManagerPresenter((HomeManagerView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{HomeManagerView.class}, (proxy, method, args) ->
                        method.getName().equals("getContext") ? app : method.getName().equals("getClickHomePosition") ? clicked : null));
    }

    /** Makes the call and waits: the answer of onSuccess, or "failure". */
    private static String await(Consumer<PermissionCallback> call) {
        String[] outcome = new String[1];
        call.accept(new PermissionCallback() {
            @Override
            public void onSuccess(String answer) {
                outcome[0] = String.valueOf(answer);
            }

            @Override
            public void onFailure() {
                outcome[0] = "failure";
            }
        });
        long end = System.currentTimeMillis() + 10000;
        while (outcome[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        return outcome[0];
    }

    private String register(String name) {
        RegisterActivityInfo info = new RegisterActivityInfo(name, name + "@mail.test", "secret1", "secret1", "Europe");
        return await(cb -> GreeApplaction.getCoreLib().getApiManager().registerRequest(info, cb));
    }

    private static String names(List<HomeBean> homes) {
        StringBuilder names = new StringBuilder();
        for (HomeBean home : homes) {
            names.append(home.getId() == 0 ? "|" : home.getName() + ",");
        }
        return names.toString();
    }

    @Test
    public void homesComeInSectionsAndAnInvitedMemberCanBeRemoved() {
        String guest = "guest" + System.nanoTime();
        String guestSession = register(guest);
        String ownerSession = register("owner" + System.nanoTime());
        GreeApplaction.getSyncManager().setLoginInfo(ownerSession, 1);
        HomeManagerPresenter owner = presenter();
        await(cb -> owner.model.createHome("Cabin", cb));
        await(owner::loadHomes);
        assertEquals(200, owner.getLoadResponse().getR());
        assertEquals("|My home,Cabin,|", names(owner.homes));
        int homeId = owner.homes.get(1).getId();
        assertTrue(await(cb -> owner.model.addMember(homeId, guest, cb)).contains(guest));

        long inviteId = 0;
        for (CloudServer.Push push : StandIns.cloud().takePushes()) {
            if (push.type().equals("HomeUserInvite") && push.message().contains("My home")) {
                inviteId = new JsonParser().parse(push.extras()).getAsJsonObject().getAsJsonObject("ext").get("inviteId").getAsLong();
            }
        }
        long invite = inviteId;
        GreeApplaction.getSyncManager().setLoginInfo(guestSession, 1);
        await(cb -> GreeApplaction.getCoreLib().getApiManager().ackHomeInviteRequest(invite, true, cb));
        HomeManagerPresenter member = presenter();
        await(member::loadHomes);
        assertEquals("|My home,|My home,", names(member.homes));
        clicked = 3;
        await(member::queryHomeDetail);
        assertEquals(homeId, member.getCurrentHomeId());
        assertFalse(member.isOwner);
        assertEquals(2, member.getMembers().size());

        GreeApplaction.getSyncManager().setLoginInfo(ownerSession, 1);
        clicked = 1;
        await(owner::queryHomeDetail);
        assertTrue(owner.isOwner);
        HomeRemoveUserBean remove = new HomeRemoveUserBean();
        remove.setHomeId(homeId);
        remove.setUser(owner.getMembers().get(1).getId());
        assertFalse(await(cb -> owner.model.removeMember(remove, cb)).equals("failure"));

        GreeApplaction.getSyncManager().setLoginInfo(guestSession, 1);
        String refreshed = await(member::refresh);
        assertEquals(Constants.R_NOT_MEMBER, member.getDetailResponse().getR());
        assertTrue(refreshed, refreshed.contains("\"r\":" + Constants.R_NOT_MEMBER));
        assertEquals(2, member.getMembers().size());
    }
}
