package io.gree.activity.gcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talveren.application.GreeApplaction;
import com.talveren.bean.CmdServerBean;
import com.talveren.bean.RegisterActivityInfo;
import com.talveren.bean.SceneServerBean;
import com.talveren.lib.callback.PermissionCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import io.gree.activity.gcontrol.gchome.model.CCHomeModel;

/** The current home's scene list in the cloud stand-in, as saving and deleting scenes keep it. */
@RunWith(RobolectricTestRunner.class)
public class CCHomeModelTest {
    private final CCHomeModel model = new CCHomeModel();

    /** Makes the call and waits: the answer of onSuccess, "stored" for onRequestSuccess, else "failure". */
    private static String await(Consumer<PermissionCallback> call) {
        String[] outcome = new String[1];
        call.accept(new PermissionCallback() {
            @Override
            public void onSuccess(String answer) {
                outcome[0] = answer;
            }

            @Override
            public void onRequestSuccess() {
                outcome[0] = "stored";
            }

            @Override
            public void onFailure() {
                outcome[0] = "failure";
            }

            @Override
            public void onRequestFailed(String code) {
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

    private List<SceneServerBean> sceneList() {
        return CCHomeModel.listOf(CCHomeModel.valueOf(await(model::requestSceneList)), SceneServerBean[].class);
    }

    private static String names(List<SceneServerBean> list) {
        StringBuilder names = new StringBuilder();
        for (SceneServerBean scene : list) {
            names.append(scene.getId()).append('=').append(scene.getName()).append(',');
        }
        return names.toString();
    }

    @Test
    public void savedScenesAreListedOnceRenamedInPlaceAndDeletedOnesDropped() {
        String name = "scenes" + System.nanoTime();
        RegisterActivityInfo info = new RegisterActivityInfo(name, name + "@mail.test", "secret1", "secret1", "Europe");
        GreeApplaction.getSyncManager().setLoginInfo(await(cb -> GreeApplaction.getCoreLib().getApiManager().registerRequest(info, cb)), 1);
        long end = System.currentTimeMillis() + 10000;
        while (GreeApplaction.getHostSettings().getCurrentHome() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(sceneList());

        Map<String, String> changes = new HashMap<>();
        changes.put("scene_a", "Morning");
        assertEquals("stored", await(cb -> model.updateSceneList(changes, cb)));
        changes.put("scene_b", "Night");
        assertEquals("stored", await(cb -> model.updateSceneList(changes, cb)));
        assertEquals("scene_a=Morning,scene_b=Night,", names(sceneList()));

        changes.clear();
        changes.put("scene_a", null);
        changes.put("scene_b", "Late night");
        assertEquals("stored", await(cb -> model.updateSceneList(changes, cb)));
        assertEquals("scene_b=Late night,", names(sceneList()));
        assertEquals("stored", await(cb -> model.setHomeData("scene_b", "[{\"mac\":\"m1\"}]", cb)));
        assertEquals("m1", CCHomeModel.listOf(CCHomeModel.valueOf(await(cb -> model.requestSceneCmdList("scene_b", cb))),
                CmdServerBean[].class).get(0).getMac());
    }
}
