package io.gree.activity.faultmessage.presenter;

import io.gree.activity.faultmessage.view.FaultMessageView;

/**
 * The fault list's presenter: the screen reads the faults from the device repository itself.
 */
public class FaultMessagePresenter {
    public FaultMessageView view;

    public FaultMessagePresenter(FaultMessageView view) {
        this.view = view;
    }
}
