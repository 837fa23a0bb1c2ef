package io.gree.activity.account.findpsw.view;

/**
 * The new-password screen as its presenter sees it.
 */
public interface FindpswResetView {

    String getNewPsw();

    String getConfirmPsw();

    void setViewVisible(int viewId, int inputType);

    void setViewBackground(int viewId, int drawableRes);

    void showToast(String content);

    /** Shows the message of a Constants.FP_* code. */
    void showToast(int which);

    long getEmailId();

    String getEmail();

    String getTel();

    String getSmsId();

    /** Tells the user the password is reset and offers the login screen. */
    void toLoginActivity();

    void showLoading();

    void hideLoading();
}
