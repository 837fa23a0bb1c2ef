package io.gree.activity.account.userinfo.presenter;

import android.content.Context;

import com.talveren.application.GreeApplaction;

import io.gree.activity.account.userinfo.model.UserInfoModel;
import io.gree.activity.account.userinfo.view.UserInfoView;

/**
 * The user details screen's presenter: its view and the model.
 */
public class UserInfoPresenter {
    public final Context context;
    public final UserInfoView view;
    public final UserInfoModel model = new UserInfoModel();

    public UserInfoPresenter(Context context, UserInfoView view) {
        this.context = context;
        this.view = view;
    }

    /** The signed-in user's nickname, "" when none is set. */
    public static String getNickname() {
        return GreeApplaction.getSyncManager().getNickName();
    }
}
