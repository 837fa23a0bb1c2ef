package io.gree.activity.familymanager.model;

import com.talveren.application.GreeApplaction;
import com.talveren.corelibrary.Bean.HomeModifyBean;
import com.talveren.corelibrary.Bean.HomeRemoveUserBean;
import com.talveren.corelibrary.Interface.IAPIManger;
import com.talveren.greeplus.R;
import com.talveren.lib.callback.PermissionCallback;

/**
 * The cloud calls of the home manager. The signed-in user's uid and token go with each; each
 * answers as IAPIManger describes.
 */
public class HomeManagerModel {

    private IAPIManger api() {
        return GreeApplaction.getCoreLib().getApiManager();
    }

    public void loadHomes(PermissionCallback callback) {
        api().getHomeListRequest(callback);
    }

    public void queryHomeDetail(int homeId, PermissionCallback callback) {
        api().getHomeDetailRequest(homeId, callback);
    }

    public void createHome(String name, PermissionCallback callback) {
        api().createHomeRequest(name, callback);
    }

    public void modifyHome(HomeModifyBean bean, PermissionCallback callback) {
        api().modifyHomeRequest(bean, callback);
    }

    public void deleteHome(int homeId, PermissionCallback callback) {
        api().deleteHomeRequest(homeId, callback);
    }

    public void quitHome(int homeId, PermissionCallback callback) {
        api().quitHomeRequest(homeId, callback);
    }

    public void removeMember(HomeRemoveUserBean bean, PermissionCallback callback) {
        api().removeHomeMemberRequest(bean, callback);
    }

    /**
     * Invites the account into the home; it becomes a member once it accepts. onSuccess gets the
     * text to show the user.
     */
    public void addMember(int homeId, final String account, final PermissionCallback callback) {
        api().inviteHomeMemberRequest(homeId, account, new PermissionCallback() {
            @Override
            public void onSuccess(String answer) {
                callback.onSuccess(GreeApplaction.getInstance().getString(R.string.home_invite_sent, account));
            }

            @Override
            public void onFailure() {
                callback.onFailure();
            }
        });
    }
}
