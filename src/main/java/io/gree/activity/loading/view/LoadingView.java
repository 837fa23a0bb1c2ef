package io.gree.activity.loading.view;

/**
 * The start screen: told when the app is ready to open its first screen.
 */
public interface LoadingView {
    void toAct();
}
