package io.gree.activity.gcontrol.gchome.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.talveren.application.GreeApplaction;
import com.talveren.bean.HomeBean;
import com.talveren.bean.SceneServerBean;
import com.talveren.corelibrary.Bean.SetHomeDataBean;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.json.JsonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The current home's scenes in the cloud's home data: key "scene_<homeId>" holds the scene list
 * (JSON [{"id": sceneId, "name"}]), key sceneId a scene's commands (JSON [CmdServerBean]).
 */
public class CCHomeModel {

    /** Key of the scene list of a home. */
    public static String listKey(int homeId) {
        return "scene_" + homeId;
    }

    private int homeId() {
        HomeBean home = GreeApplaction.getHostSettings().getCurrentHome();
        return home == null ? -1 : home.getId();
    }

    public void requestSceneList(PermissionCallback callback) {
        GreeApplaction.getCoreLib().getApiManager().getHomeDataRequest(homeId(), listKey(homeId()), callback);
    }

    public void requestSceneCmdList(String sceneId, PermissionCallback callback) {
        GreeApplaction.getCoreLib().getApiManager().getHomeDataRequest(homeId(), sceneId, callback);
    }

    /** Stores value under key of the current home ("" removes it); answers onRequestSuccess/onRequestFailed. */
    public void setHomeData(String key, String value, PermissionCallback callback) {
        SetHomeDataBean bean = new SetHomeDataBean();
        bean.setHomeId(homeId());
        bean.setKey(key);
        bean.setValue(value);
        setHomeData(bean, callback);
    }

    /** Stores the bean's value with the signed-in user's uid and token. */
    public void setHomeData(SetHomeDataBean bean, PermissionCallback callback) {
        bean.setUid(GreeApplaction.getSyncManager().getUid());
        bean.setToken(GreeApplaction.getSyncManager().getToken());
        GreeApplaction.getCoreLib().getApiManager().setHomeDataRequest(bean, callback);
    }

    /** The value of a home data answer; null when none is stored. */
    public static String valueOf(String answer) {
        JsonElement value = new JsonParser().parse(answer).getAsJsonObject().get("value");
        return value == null || value.isJsonNull() || value.getAsString().isEmpty() ? null : value.getAsString();
    }

    /** A stored JSON array as a list; null for null. */
    public static <T> List<T> listOf(String value, Class<T[]> type) {
        return value == null ? null : new ArrayList<>(Arrays.asList(JsonUtils.getGson().fromJson(value, type)));
    }

    /**
     * Reads the home's scene list, gives each scene of names (scene id to name) that name, adds
     * those it lacks and drops those named null, then stores it. Answers as setHomeData.
     */
    public void updateSceneList(final Map<String, String> names, final PermissionCallback callback) {
        requestSceneList(new PermissionCallback() {
            @Override
            public void onSuccess(String answer) {
                List<SceneServerBean> list = listOf(valueOf(answer), SceneServerBean[].class);
                list = list == null ? new ArrayList<SceneServerBean>() : list;
                List<String> seen = new ArrayList<>();
                for (Iterator<SceneServerBean> it = list.iterator(); it.hasNext(); ) {
                    SceneServerBean scene = it.next();
                    if (names.containsKey(scene.getId())) {
                        seen.add(scene.getId());
                        if (names.get(scene.getId()) == null) {
                            it.remove();
                        } else {
                            scene.setName(names.get(scene.getId()));
                        }
                    }
                }
                for (Map.Entry<String, String> entry : names.entrySet()) {
                    if (!seen.contains(entry.getKey()) && entry.getValue() != null) {
                        SceneServerBean scene = new SceneServerBean();
                        scene.setId(entry.getKey());
                        scene.setName(entry.getValue());
                        list.add(scene);
                    }
                }
                setHomeData(listKey(homeId()), JsonUtils.getGson().toJson(list), callback);
            }

            @Override
            public void onFailure() {
                callback.onRequestFailed("");
            }
        });
    }
}
