package io.gree.activity.familymanager.presenter;

import android.util.Base64;
import android.util.Log;

import com.talveren.application.GreeApplaction;
import com.talveren.bean.HomeBean;
import com.talveren.bean.HomeMemberListBean;
import com.talveren.bean.HomeMembersBean;
import com.talveren.config.SettingHelper;
import com.talveren.corelibrary.Bean.Constants;
import com.talveren.greeplus.R;
import com.talveren.lib.callback.ApiCallback;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.json.JsonUtils;
import com.talveren.lib.utils.StringUtils;

import io.gree.activity.familymanager.model.HomeManagerModel;
import io.gree.activity.familymanager.view.HomeManagerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.RefreshEvent;
import rx.functions.Action1;

/**
 * Presenter of the home manager and the pages over it. The home list is flat: a title row (id 0)
 * before the homes the user owns and one before the homes the user has joined, so index 1 is the
 * first owned home and index 2 is a title when the user owns just one.
 */
public class HomeManagerPresenter {
    public HomeManagerView view;
    public HomeManagerModel model = new HomeManagerModel();
    public Subscription subscription;
    /** The rows the list shows; one instance, shared with the list's adapter. */
    public List<HomeBean> homes = new ArrayList<>();
    public boolean isOwner;
    /** File of the owner's picture, or null. */
    public String hostAvatarPath;
    public int pendingHomeId;

    private int currentHomeId;
    private HomeListBean loadResponse;
    private HomeMemberListBean detailResponse;
    private HomeMemberListBean homeDetail;

    public HomeManagerPresenter(HomeManagerView view) {
        this.view = view;
    }

    /** The answer of the home list request. */
    public static class HomeListBean {
        int r;
        List<HomeBean> homes;

        public int getR() {
            return r;
        }
    }

    /** Reloads the list when the home data has changed (event type 0). */
    public static class RefreshAction implements Action1<RefreshEvent> {
        private final HomeManagerPresenter presenter;

        public RefreshAction(HomeManagerPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void call(RefreshEvent event) {
            if (event.getType() == 0) {
                presenter.reloadHomes();
            }
        }
    }

    /** Logs an error of the refresh events (they stop after it). */
    public static class RefreshErrorAction implements Action1<Throwable> {

        public RefreshErrorAction(HomeManagerPresenter presenter) {
        }

        @Override
        public void call(Throwable throwable) {
            Log.w("HomeManagerPresenter", "refresh events stopped", throwable);
        }
    }

    /**
     * Asks the cloud for the user's homes. Any answer reaches onSuccess (its code through
     * getLoadResponse); no answer reaches onFailure.
     */
    public void loadHomes(final PermissionCallback callback) {
        model.loadHomes(new ApiCallback() {
            @Override
            public void onSuccess(String answer) {
                loadResponse = JsonUtils.fromJson(answer, HomeListBean.class);
                List<HomeBean> owned = new ArrayList<>();
                List<HomeBean> joined = new ArrayList<>();
                long uid = GreeApplaction.getSyncManager().getUid();
                if (loadResponse.homes != null) {
                    for (HomeBean home : loadResponse.homes) {
                        (home.getOwner() == uid ? owned : joined).add(home);
                    }
                }
                homes.clear();
                homes.add(title(R.string.home_list_owned));
                homes.addAll(owned);
                homes.add(title(R.string.home_list_joined));
                homes.addAll(joined);
                callback.onSuccess(answer);
            }

            @Override
            public void onError(int code) {
                loadResponse = new HomeListBean();
                loadResponse.r = code;
                callback.onSuccess(null);
            }

            @Override
            public void onFailure() {
                callback.onFailure();
            }
        });
    }

    private HomeBean title(int res) {
        HomeBean bean = new HomeBean();
        bean.setName(view.getContext().getString(res));
        return bean;
    }

    public HomeListBean getLoadResponse() {
        return loadResponse;
    }

    public void showHomes() {
        view.initData(homes);
    }

    public void reloadHomes() {
        loadHomes(new PermissionCallback() {
            @Override
            public void onSuccess(String answer) {
                if (loadResponse.getR() == Constants.R_OK) {
                    showHomes();
                }
            }
        });
    }

    /** Opens the home last tapped in the list: asks the cloud for its owner and members. */
    public void queryHomeDetail(PermissionCallback callback) {
        currentHomeId = homes.get(view.getClickHomePosition()).getId();
        refresh(callback);
    }

    /**
     * Asks the cloud again for the open home's detail. Any answer reaches onSuccess with the
     * detail JSON (a refusal as {"r": code}, keeping the detail held); no answer reaches onFailure.
     */
    public void refresh(final PermissionCallback callback) {
        model.queryHomeDetail(currentHomeId, new ApiCallback() {
            @Override
            public void onSuccess(String answer) {
                detailResponse = JsonUtils.fromJson(answer, HomeMemberListBean.class);
                homeDetail = detailResponse;
                if (homeDetail.getHomeMembers() == null) {
                    homeDetail.setHomeMembers(new ArrayList<HomeMembersBean>());
                }
                long uid = GreeApplaction.getSyncManager().getUid();
                isOwner = homeDetail.getOwnerId() == uid;
                hostAvatarPath = isOwner ? ownAvatarFile(uid) : null;
                callback.onSuccess(answer);
            }

            @Override
            public void onError(int code) {
                detailResponse = new HomeMemberListBean();
                detailResponse.setR(code);
                callback.onSuccess(JsonUtils.getGson().toJson(detailResponse));
            }

            @Override
            public void onFailure() {
                callback.onFailure();
            }
        });
    }

    /** The signed-in user's cached picture written to a file, or null when none is cached. */
    private String ownAvatarFile(long uid) {
        String base64 = new SettingHelper(view.getContext()).getUserImage(uid);
        if (StringUtils.isEmpty(base64)) {
            return null;
        }
        File file = new File(view.getContext().getCacheDir(), "home_owner_avatar");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Base64.decode(base64, Base64.DEFAULT));
            return file.getPath();
        } catch (Exception e) {
            return null;
        }
    }

    public HomeMemberListBean getDetailResponse() {
        return detailResponse;
    }

    public HomeMemberListBean getHomeDetail() {
        return homeDetail;
    }

    /** The open home's members; the same list until the next refresh. */
    public List<HomeMembersBean> getMembers() {
        return homeDetail.getHomeMembers();
    }

    /** Id of the home open in the detail page. */
    public int getCurrentHomeId() {
        return currentHomeId;
    }

    /** Takes the open home out of the list (it was deleted or left). */
    public void onHomeRemoved() {
        for (int i = homes.size() - 1; i >= 0; i--) {
            if (homes.get(i).getId() == currentHomeId) {
                homes.remove(i);
            }
        }
    }

    /** Reloads the app's homes with their devices after one was created, changed or removed. */
    public void updateHome(PermissionCallback callback) {
        GreeApplaction.getHostSettings().refreshHomes(callback);
    }

    public void addHome(boolean isAdd) {
        view.toHomeEidtFragment(isAdd);
    }

    public void addMember() {
        view.toHomeMemberAddFragment();
    }

    public void showMessage(int res) {
        view.hideLoading();
        view.showToast(res);
    }

    public void showLoading() {
        view.showLoading();
    }

    public void hideLoading() {
        view.hideLoading();
    }

    public void goBack() {
        view.onBackClick();
    }
}
