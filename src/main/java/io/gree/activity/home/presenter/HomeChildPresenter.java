package io.gree.activity.home.presenter;

import io.gree.activity.home.model.HomeModel;
import io.gree.activity.home.model.HomeModelImpl;
import io.gree.activity.home.view.ChildView;

import java.util.TimerTask;

/**
 * The group screen's presenter. task is the refresh under way (null when none); cancelling it
 * drops its result.
 */
public class HomeChildPresenter {
    public ChildView view;
    public HomeModel model;
    public TimerTask task;

    public HomeChildPresenter(ChildView view) {
        this.view = view;
        this.model = new HomeModelImpl();
    }
}
