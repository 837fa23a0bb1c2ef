package io.gree.activity.message.view;

import com.talveren.adapter.LoadMoreAdapter;

/**
 * The message list as MessagePresenter drives it.
 */
public interface MessageView {

    void setRefreshing(boolean refreshing);

    /** LoadMoreAdapter.STATE_PREPARE, STATE_LOADING or STATE_NO_MORE. */
    void setFootState(int state);

    LoadMoreAdapter getAdapter();

    void showToast(int resId);

    void showToast(String text);

    void showEmpty(int resId);

    void hideEmpty();
}
