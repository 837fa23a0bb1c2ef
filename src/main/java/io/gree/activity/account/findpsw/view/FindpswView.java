package io.gree.activity.account.findpsw.view;

/**
 * The forgotten-password screen as its presenter sees it.
 */
public interface FindpswView {

    /** The account typed: an e-mail address or a phone number. */
    String getEmail();

    String getVerification();

    String getLocalArea();

    void setLocalArea(String str);

    void showToast(String content);

    /** Shows the message of a Constants.FP_* code, else of a result code of the cloud. */
    void showToast(int which);

    /** Opens the new-password screen: by smsId for a phone, else by emailId for an e-mail. */
    void toFindpswResetActivity(String smsId, long emailId, String account);

    void showProgressDialog();

    void dismissProgressDialog();

    void startTimer();
}
