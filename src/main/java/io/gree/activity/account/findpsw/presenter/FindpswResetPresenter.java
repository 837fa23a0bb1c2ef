package io.gree.activity.account.findpsw.presenter;

import android.content.Context;

import io.gree.activity.account.findpsw.model.FindpswResetModel;
import io.gree.activity.account.findpsw.view.FindpswResetView;

/**
 * The new-password screen's presenter: its view, the model and the e-mail code it resets by.
 */
public class FindpswResetPresenter {

    /** Told whether the passwords are shown. */
    public interface FindpswResetPresenterView {
        void CanLook(boolean look);
    }

    public final Context context;
    public final FindpswResetView view;
    public final FindpswResetModel model = new FindpswResetModel();
    public FindpswResetPresenterView presenterView;
    public long emailId;
    public String email;

    public FindpswResetPresenter(Context context, FindpswResetView view) {
        this.context = context;
        this.view = view;
    }
}
