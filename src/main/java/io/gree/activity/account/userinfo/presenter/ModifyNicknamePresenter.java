/*
 * Holds what ModifyNicknameCallback needs: the screen it reports to, and a Context for turning
 * error codes into messages.
 */
package io.gree.activity.account.userinfo.presenter;

import android.content.Context;

import io.gree.activity.account.userinfo.view.ModifyNicknameView;

/**
 * The nickname screen's presenter: its view.
 */
public class ModifyNicknamePresenter {
    public final Context context;
    public final ModifyNicknameView view;

    public ModifyNicknamePresenter(Context context, ModifyNicknameView view) {
        this.context = context;
        this.view = view;
    }
}
