package io.gree.activity.leftmenu.leftmenufragment.view;

/**
 * The drawer menu as LeftMenuPresenter drives it.
 */
public interface LeftMenuView {

    void setLoginIcon();

    /** A nickname, or the markers "UnLogin" (signed out) and "NNameNull" (no nickname). */
    void setUserName(String name);
}
