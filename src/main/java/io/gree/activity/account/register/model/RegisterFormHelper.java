package io.gree.activity.account.register.model;

import android.util.Patterns;

import com.talveren.greeplus.R;
import com.talveren.util.PwdRuleUtils;

import io.gree.activity.account.register.view.RegisterView;

/**
 * The register form's checks, each showing its own warning when it fails, and whether each of
 * the two password fields is hidden (at first both are).
 */
public class RegisterFormHelper {
    private final RegisterView view;
    private boolean passwordHidden = true;
    private boolean confirmHidden = true;

    public RegisterFormHelper(RegisterView view) {
        this.view = view;
    }

    private boolean check(boolean ok, int warning) {
        if (!ok) {
            view.showToast(warning);
        }
        return ok;
    }

    public boolean checkUserName(String userName) {
        return check(!userName.isEmpty(), R.string.GR_Warning_Username_Email_Empty)
                && check(userName.length() >= 3, R.string.GR_Warning_Username_Length);
    }

    public boolean checkEmail(String email) {
        return check(!email.isEmpty(), R.string.GR_Warning_Email_Cannot_Be_Empty)
                && check(Patterns.EMAIL_ADDRESS.matcher(email).matches(), R.string.GR_Warning_Wrong_Email);
    }

    /** 6 to 20 characters, no emoji, letters and digits, typed the same twice. */
    public boolean checkPassword(String psw, String confirm) {
        return check(!psw.isEmpty(), R.string.GR_Warning_Input_Password)
                && check(psw.length() >= 6, R.string.GR_Warning_Password_Length)
                && check(psw.length() <= 20, R.string.GR_My_Normal_Password_Length_More_Than_20_bits)
                && check(PwdRuleUtils.isWithoutEmoji(psw), R.string.GR_Pwd_Exist_Emo)
                && check(PwdRuleUtils.isLetterRuleMatched(psw), R.string.GR_Pwd_Letter_Rule)
                && check(psw.equals(confirm), R.string.GR_Warning_Password_Different);
    }

    public boolean checkRegion(String region) {
        return check(!region.isEmpty(), R.string.GR_Warning_Choose_Regin);
    }

    /** Flips whether the password is hidden and gives the new state. */
    public boolean togglePassword() {
        return passwordHidden = !passwordHidden;
    }

    public boolean toggleConfirmPassword() {
        return confirmHidden = !confirmHidden;
    }
}
