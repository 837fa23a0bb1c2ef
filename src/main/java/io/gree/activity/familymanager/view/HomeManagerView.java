package io.gree.activity.familymanager.view;

import android.content.Context;

import com.talveren.bean.HomeBean;

import java.util.List;

/**
 * The home manager screen as its presenter sees it: the home list and the detail, edit and
 * member-add pages shown over it.
 */
public interface HomeManagerView {

    void initData(List<HomeBean> homeList);

    void onBackClick();

    Context getContext();

    void showLoading();

    void hideLoading();

    void showToast(int msgRes);

    void toHomeDetailFragment();

    void toHomeEidtFragment(boolean isAddHome);

    /** Position in the home list (title rows counted) of the home last tapped. */
    int getClickHomePosition();

    void toHomeMemberAddFragment();
}
