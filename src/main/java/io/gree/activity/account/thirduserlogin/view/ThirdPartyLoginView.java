package io.gree.activity.account.thirduserlogin.view;

/**
 * A screen that signs a third-party identity in.
 */
public interface ThirdPartyLoginView {

    String getUsername();

    String getEmail();

    String getLocalArea();

    void setLocalArea(String localArea);

    void toHomeActivity();

    void showLoading();

    void hideLoading();

    void showToastMsg(int msg);

    void showToastMsg(String msg);
}
