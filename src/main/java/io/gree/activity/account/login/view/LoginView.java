package io.gree.activity.account.login.view;

/**
 * The login screen as its presenter sees it.
 */
public interface LoginView {

    String getEmail();

    String getPwd();

    String getLocalArea();

    void setLocalArea(String area);

    void showToastMsg(String msg);

    /** Shows the message of a Constants code (ACCOUNT_*, COMMON_*). */
    void showToastMsg(int code);

    void showLoading();

    void hideLoading();

    /** Goes on to the screen the login was started for. */
    void toHomeActivity();

    void toForgotPswActivity();
}
