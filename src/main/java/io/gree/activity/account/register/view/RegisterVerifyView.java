package io.gree.activity.account.register.view;

import com.talveren.corelibrary.Bean.PhoneRegisterBean;

/**
 * The SMS code screen of a phone registration as its presenter sees it.
 */
public interface RegisterVerifyView {

    String getInputCode();

    void stopTimer();

    /** Shows a string resource. */
    void showToast(int resId);

    /** Shows the message of a result code of the cloud. */
    void toastMsg(int errorCode);

    void showLoading();

    void hideLoading();

    /** The registration the screen was opened for; never null. */
    PhoneRegisterBean getData();

    void registerSuccess();
}
