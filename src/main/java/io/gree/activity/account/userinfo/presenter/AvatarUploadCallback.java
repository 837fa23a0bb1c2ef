package io.gree.activity.account.userinfo.presenter;

import com.google.gson.JsonParser;
import com.talveren.application.GreeApplaction;
import com.talveren.config.SettingHelper;
import com.talveren.greeplus.R;
import com.talveren.lib.bean.APIErrParse;
import com.talveren.lib.callback.ApiCallback;
import com.talveren.manager.SyncManager;

/**
 * The answer to uploading a new avatar (Base64 text): the session keeps the URL the cloud serves it
 * at, and the avatar cache of the user gets the new picture, which the screen then shows.
 */
public class AvatarUploadCallback extends ApiCallback {
    private final UserInfoPresenter presenter;
    private final String avatar;

    public AvatarUploadCallback(UserInfoPresenter presenter, String avatar) {
        this.presenter = presenter;
        this.avatar = avatar;
    }

    @Override
    public void onSuccess(String answer) {
        String url = new JsonParser().parse(answer).getAsJsonObject().get("avatar").getAsString();
        SyncManager sync = GreeApplaction.getSyncManager();
        sync.setUserImage(url);
        new SettingHelper(presenter.context).saveUserImage(avatar, sync.getUserId());
        presenter.view.hideLoading();
        presenter.view.refreshUserAvatar(url);
    }

    @Override
    public void onError(int code) {
        presenter.view.hideLoading();
        presenter.view.showToast(APIErrParse.parse(presenter.context, code));
    }

    @Override
    public void onFailure() {
        presenter.view.hideLoading();
        presenter.view.showToast(presenter.context.getString(R.string.GR_Warning_Request_Timeout));
    }
}
