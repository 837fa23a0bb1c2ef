package io.gree.activity.account.delete.view;

/**
 * The delete-account screen as its presenter sees it: first the reasons, then the password.
 */
public interface DeleteAccountView {

    String getInputPwd();

    /** Shows a string resource. */
    void showT(int resId);

    /** The account is gone: signs out and goes home. */
    void deleteOkAction();

    void showLoading();

    void hideLoading();

    void showConfirm();

    /** Leaves the reasons for the password step. */
    void hideTip();

    /** The labels of the reasons ticked, each ending in a new line. */
    String getReason();

    String getSuggestions();

    boolean isCheckReason();

    /** True in the password step. */
    boolean isHideTip();
}
