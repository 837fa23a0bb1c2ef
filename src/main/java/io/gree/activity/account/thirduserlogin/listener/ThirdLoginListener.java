package io.gree.activity.account.thirduserlogin.listener;

import com.talveren.corelibrary.Bean.ThirdLoginBean;

/**
 * How a third-party sign-in through ThirdLoginHelper ended.
 */
public interface ThirdLoginListener {

    /** Signed in as this identity. */
    void onAuthSuccess(ThirdLoginBean bean);

    void onAuthFailed();

    void onAuthCanceled();
}
