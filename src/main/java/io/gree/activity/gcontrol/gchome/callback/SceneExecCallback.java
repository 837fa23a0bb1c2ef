package io.gree.activity.gcontrol.gchome.callback;

import com.talveren.db.CmdDbBean;

/**
 * Told, on the main thread, how each command of a running scene went.
 */
public interface SceneExecCallback {

    /** The appliance's answer to cmd ("r":200 when applied). */
    void onResult(String result, CmdDbBean cmd);

    /** No answer came from the device with this mac. */
    void onError(String mac);
}
