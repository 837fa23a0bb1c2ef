package io.gree.activity.gcontrol.gchome.callback;

import com.talveren.bean.SceneServerBean;

import java.util.List;

/**
 * Told when the current home's scene list has been read from the cloud.
 */
public interface SceneListCallback {

    /** list is null when the home has no list stored. */
    void onSceneListLoaded(List<SceneServerBean> list);

    void onSceneListFailed();
}
