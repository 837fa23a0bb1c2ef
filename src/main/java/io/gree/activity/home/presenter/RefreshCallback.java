package io.gree.activity.home.presenter;

import com.talveren.listener.DataChangeListener;

/**
 * Ends a pull-to-refresh of the group screen: stops the spinner and shows the states read.
 */
public class RefreshCallback implements DataChangeListener {
    public final HomeChildPresenter presenter;

    public RefreshCallback(HomeChildPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onChanged() {
        presenter.task = null;
        presenter.view.refreshCompleted();
        presenter.view.updateList();
    }
}
