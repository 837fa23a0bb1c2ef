package io.gree.activity.account.changepsw.view;

/**
 * The change-password screen as its presenter sees it.
 */
public interface ChangepswView {

    String getOldPsw();

    String getNewPsw();

    String getConfirmPsw();

    void showToast(String msg);

    /** The password is changed: signs out and offers the login. */
    void finishActivity();

    void showLoading();

    void hideLoading();
}
