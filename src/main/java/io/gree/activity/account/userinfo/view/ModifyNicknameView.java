package io.gree.activity.account.userinfo.view;

/**
 * The nickname screen as its presenter sees it.
 */
public interface ModifyNicknameView {

    /** Shows a string resource. */
    void showToast(int resId);

    void showToast(String msg);

    void finishActivity();

    void showLoading();

    void hideLoading();
}
