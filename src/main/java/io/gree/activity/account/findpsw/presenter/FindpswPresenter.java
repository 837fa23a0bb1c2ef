package io.gree.activity.account.findpsw.presenter;

import android.content.Context;
import android.util.Patterns;

import com.talveren.lib.utils.StringUtils;
import com.talveren.util.LayoutUtils;

import io.gree.activity.account.DistrictPopup;
import io.gree.activity.account.findpsw.model.FindpswModel;
import io.gree.activity.account.findpsw.view.FindpswView;

/**
 * The forgotten-password screen's presenter: its view, the model, the region chooser and the code
 * last sent (to which account, under which id).
 */
public class FindpswPresenter {
    public final Context context;
    public final FindpswView view;
    public final FindpswModel model = new FindpswModel();
    public final DistrictPopup districtPopup;
    public boolean codeSent;
    /** The account the code was sent to. */
    public String codeAccount;
    /** The id of an SMS code, or null when the code went by e-mail. */
    public String smsId;
    /** The id of an e-mail code, or 0 when the code went by SMS. */
    public long emailId;

    public FindpswPresenter(Context context, FindpswView view) {
        this.context = context;
        this.view = view;
        districtPopup = new DistrictPopup(context, view::setLocalArea);
    }

    public boolean isPhoneInput() {
        return StringUtils.isPhoneNumber(view.getEmail());
    }

    /** An e-mail address, or in the China region also a phone number. */
    public boolean isAccountFormatValid() {
        return Patterns.EMAIL_ADDRESS.matcher(view.getEmail()).matches()
                || LayoutUtils.isChinaRegion(context) && isPhoneInput();
    }
}
