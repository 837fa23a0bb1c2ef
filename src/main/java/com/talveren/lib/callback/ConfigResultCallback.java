package com.talveren.lib.callback;

import java.util.List;

/**
 * The outcome of adding devices: the ids of the devices added, or a failure. Callers answer a
 * failure under either name; a failure is reported through onFail, which by default goes on to
 * onFailure.
 */
public interface ConfigResultCallback {

    void onSuccess(List<String> cids);

    default void onFail() {
        onFailure();
    }

    default void onFailure() {
    }
}
