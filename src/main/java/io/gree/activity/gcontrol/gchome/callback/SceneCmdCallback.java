package io.gree.activity.gcontrol.gchome.callback;

/**
 * Told when a scene's commands have been fetched from the cloud into the local database. The
 * presenters call onSceneCmdLoaded/onSceneCmdFailed; a screen answers either on those or on the
 * shorter pair onSuccess/onFailure, which they hand on to.
 */
public interface SceneCmdCallback {

    default void onSceneCmdLoaded() {
        onSuccess();
    }

    /** msg tells the user why. */
    default void onSceneCmdFailed(String msg) {
        onFailure(msg);
    }

    default void onSuccess() {
    }

    default void onFailure(String msg) {
    }
}
