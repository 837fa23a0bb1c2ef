package io.gree.activity.home.view;

/**
 * The group screen as HomeChildPresenter and HomeChildAdapter drive it.
 */
public interface ChildView {

    void refreshCompleted();

    /** Shows the devices' states again. */
    void updateList();

    void showDelete();

    void showCount(int count);

    void finishAct();
}
