package io.gree.activity.account.findpsw.presenter;

/**
 * The answer to setting the new password by the e-mail code, told as for the SMS code.
 */
public class FindpswResetPresenter$2 extends FindpswResetPresenter$1 {

    public FindpswResetPresenter$2(FindpswResetPresenter presenter) {
        super(presenter);
    }
}
