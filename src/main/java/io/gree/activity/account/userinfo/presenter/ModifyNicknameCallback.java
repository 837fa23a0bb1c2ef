/*
 * Reports a nickname change to the nickname screen. On success the session is updated and the
 * screen closes. On either kind of failure the loading indicator is hidden and the screen stays
 * open for another try.
 */
package io.gree.activity.account.userinfo.presenter;

import com.talveren.application.GreeApplaction;
import com.talveren.greeplus.R;
import com.talveren.lib.bean.APIErrParse;
import com.talveren.lib.callback.ApiCallback;

/**
 * The answer to saving the nickname: the session keeps it and the screen closes.
 */
public class ModifyNicknameCallback extends ApiCallback {
    private final ModifyNicknamePresenter presenter;
    /**
     * Kept because onSuccess ignores the answer and stores this value instead.
     */
    private final String nickname;

    public ModifyNicknameCallback(ModifyNicknamePresenter presenter, String nickname) {
        this.presenter = presenter;
        this.nickname = nickname;
    }

    @Override
    public void onSuccess(String answer) {
        // Stored only after the cloud accepts it, so a refused change leaves the session as it
        // was.
        GreeApplaction.getSyncManager().setNickName(nickname);
        presenter.view.hideLoading();
        presenter.view.finishActivity();
    }

    @Override
    public void onError(int code) {
        presenter.view.hideLoading();
        presenter.view.showToast(APIErrParse.parse(presenter.context, code));
    }

    @Override
    public void onFailure() {
        presenter.view.hideLoading();
        presenter.view.showToast(R.string.GR_Warning_Request_Timeout);
    }
}
