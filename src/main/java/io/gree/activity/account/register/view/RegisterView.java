package io.gree.activity.account.register.view;

import com.talveren.corelibrary.Bean.PhoneRegisterBean;

/**
 * The register screen as its presenter sees it.
 */
public interface RegisterView {

    String getUserEmail();

    String getUserName();

    String getPsw();

    String getComfirmPsw();

    String getRegionValue();

    void toMainActivity();

    /** Opens the SMS code screen for a phone registration. */
    void toVerifyAct(PhoneRegisterBean phoneRegisterBean);

    void showToastMsg(String msg);

    /** Shows the message of Constants.COMMON_SUBMIT_SUCCESS, COMMON_NETWORK_DELAY or SAVE_SUCCESS. */
    void showToastMsg(int code);

    /** Shows a string resource. */
    void showToast(int message);

    void showLoading();

    void hideLoading();

    void setLocalArea(String localArea);
}
