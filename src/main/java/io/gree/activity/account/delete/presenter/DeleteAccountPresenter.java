/*
 * Gives DeleteAccountCallback the delete-account screen through its public view field, the
 * presenter's only state.
 */
package io.gree.activity.account.delete.presenter;

import io.gree.activity.account.delete.view.DeleteAccountView;

/**
 * The delete-account screen's presenter: its view.
 */
public class DeleteAccountPresenter {
    public final DeleteAccountView view;

    public DeleteAccountPresenter(DeleteAccountView view) {
        this.view = view;
    }
}
