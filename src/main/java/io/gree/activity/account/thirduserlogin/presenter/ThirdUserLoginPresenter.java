package io.gree.activity.account.thirduserlogin.presenter;

import android.content.Context;

import io.gree.activity.account.DistrictPopup;
import io.gree.activity.account.thirduserlogin.model.ThirdUserLoginModel;
import io.gree.activity.account.thirduserlogin.view.ThirdPartyLoginView;

/**
 * The third-party sign-up screen's presenter: its view (the screen itself), the model and the
 * region chooser.
 */
public class ThirdUserLoginPresenter {
    public final ThirdPartyLoginView view;
    public final ThirdUserLoginModel model = new ThirdUserLoginModel();
    public final DistrictPopup districtPopup;
    /** The login type the sign-in stores: 2 Facebook, 3 QQ, 4 WeChat. */
    public int loginType;

    public ThirdUserLoginPresenter(ThirdPartyLoginView view) {
        this.view = view;
        districtPopup = new DistrictPopup((Context) view, view::setLocalArea);
    }
}
