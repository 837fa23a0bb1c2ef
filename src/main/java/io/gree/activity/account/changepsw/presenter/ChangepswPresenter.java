/*
 * Holds the change-password screen's context and view, plus a model created with each presenter;
 * ChangePasswordCallback reads the view and context straight from these public fields.
 */
package io.gree.activity.account.changepsw.presenter;

import android.content.Context;

import io.gree.activity.account.changepsw.model.ChangepswModel;
import io.gree.activity.account.changepsw.view.ChangepswView;

/**
 * The change-password screen's presenter: its view and the model.
 */
public class ChangepswPresenter {
    public final Context context;
    public final ChangepswView view;
    public final ChangepswModel model = new ChangepswModel();

    public ChangepswPresenter(Context context, ChangepswView view) {
        this.context = context;
        this.view = view;
    }
}
