package io.gree.activity.gcontrol.gchome.callback;

import com.talveren.db.CmdDbBean;

/**
 * Progress of running a scene: one call per command.
 */
public interface SceneExecCallback {

    /** The device answered the command (its answer has "r":200 when applied). */
    void onResult(String result, CmdDbBean cmdBean);

    /** The device of this mac gave no answer. */
    void onError(String mac);
}
