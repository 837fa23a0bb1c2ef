package io.gree.activity.account.userinfo.view;

/**
 * The user details screen as its presenter sees it.
 */
public interface UserInfoView {

    void showToast(String information);

    void finishActivity();

    void showLoading();

    void hideLoading();

    /** Shows the avatar: a URL (its cached copy first) or Base64 text. */
    void refreshUserAvatar(String url);
}
