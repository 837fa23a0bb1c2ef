package io.gree.activity.account.userinfo.view;

/**
 * The bind e-mail screen as its presenter sees it.
 */
public interface BindMailView {

    String getEmail();

    String getVerification();

    void showToast(String msg);

    /** Shows a string resource. */
    void showToast(int resId);

    void showProgressDialog();

    void dismissProgressDialog();

    /** Starts the countdown before another code can be asked for. */
    void startTimer();
}
