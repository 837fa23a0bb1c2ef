package com.talveren.corelibrary.Interface;

import com.talveren.bean.HomeDeviceBean;
import com.talveren.bean.RegisterActivityInfo;
import com.talveren.corelibrary.Bean.AccountAvailableBean;
import com.talveren.corelibrary.Bean.DeleteAccountBean;
import com.talveren.corelibrary.Bean.DeviceCommonRequestBean;
import com.talveren.corelibrary.Bean.EmailVerifyBean;
import com.talveren.corelibrary.Bean.FeedbackBean;
import com.talveren.corelibrary.Bean.GetElecGenerLisBean;
import com.talveren.corelibrary.Bean.HomeModifyBean;
import com.talveren.corelibrary.Bean.HomeRemoveUserBean;
import com.talveren.corelibrary.Bean.ModHomeDeviceBean;
import com.talveren.corelibrary.Bean.ModifyUserImageBean;
import com.talveren.corelibrary.Bean.ModifyUserInfoBean;
import com.talveren.corelibrary.Bean.PhoneForgetPasswordBean;
import com.talveren.corelibrary.Bean.PhoneRegisterBean;
import com.talveren.corelibrary.Bean.SetHomeDataBean;
import com.talveren.corelibrary.Bean.SmsVerifyBean;
import com.talveren.corelibrary.Bean.ThirdLoginBean;
import com.talveren.lib.bean.ApiAndHostBean;
import com.talveren.lib.callback.PermissionCallback;

import java.util.List;

/**
 * The cloud API. Each call posts JSON to the host of SessionStore.getHost() and answers on the
 * main thread: onSuccess(answer JSON) when the answer's "r" is 200; for another "r",
 * ApiCallback.onError(r), or onFailure() for a plain PermissionCallback; onFailure() when no
 * answer came. Exceptions: commitFeedback answers onResult(answer)/onTimeout(), setHomeDataRequest
 * onRequestSuccess()/onRequestFailed(r or "" with no answer). Requests without their own token
 * carry the signed-in user's uid and token. An "r" of 401 (the session ended) is also told to
 * SessionStore.notifyTokenInvalid.
 */
public interface IAPIManger {

    /** devId/devModel name this phone. Answer: uid, token, uname, nickname, email, tel, avatar, utype, openid, limit. */
    void loginRequest(String user, String psw, String devId, String devModel, PermissionCallback callback);

    /** Signs in (and on first use signs up) a third-party identity. Answer as loginRequest. */
    void thirdLoginRequest(String utype, ThirdLoginBean bean, PermissionCallback callback);

    /** Registers by e-mail and signs in. Answer as loginRequest. */
    void registerRequest(RegisterActivityInfo info, PermissionCallback callback);

    /** Registers by phone (its SMS code checked under smsId) and signs in. Answer as loginRequest. */
    void phoneRegisterRequest(PhoneRegisterBean bean, PermissionCallback callback);

    /** Answer: exist (true when a field names a registered account). */
    void checkAccountRequest(AccountAvailableBean bean, PermissionCallback callback);

    /** Sends an SMS code. Answer: smsId. */
    void getSmsCodeRequest(String tel, String language, PermissionCallback callback);

    /** Sends an e-mail code. Answer: emailId. */
    void getEmailCodeRequest(String email, String language, PermissionCallback callback);

    void verifyCodeRequest(SmsVerifyBean bean, PermissionCallback callback);

    void emailVerifyRequest(EmailVerifyBean bean, PermissionCallback callback);

    void phoneForgetPswRequest(PhoneForgetPasswordBean bean, PermissionCallback callback);

    /** Sets a new password for the account of an e-mail whose code was checked under emailId. */
    void emailForgetPswRequest(long emailId, String email, String newPsw, PermissionCallback callback);

    void changePasswordRequest(long uid, String token, String oldPsw, String newPsw, PermissionCallback callback);

    void deleteAccountRequest(DeleteAccountBean bean, PermissionCallback callback);

    void modifyNicknameRequest(ModifyUserInfoBean bean, PermissionCallback callback);

    /** Answer: avatar (the URL the new image is served at). */
    void modifyUserImage(ModifyUserImageBean bean, PermissionCallback callback);

    /** Binds the e-mail that the code was sent to under emailId. Answer: email. */
    void bindEmailRequest(long emailId, String emailVc, PermissionCallback callback);

    void logoutRequest(PermissionCallback callback);

    /** Which phone holds the session; also asked with a token that has ended. Answer: devId, devModel. */
    void getLoginTelInfoRequest(PermissionCallback callback);

    /** Extends the session. Answer: token. */
    void refreshTokenRequest(PermissionCallback callback);

    /** The user's homes, owned first. Answer: homes [HomeBean with devices...]. */
    void getHomeListRequest(PermissionCallback callback);

    /** Answer: the HomeMemberListBean JSON. */
    void getHomeDetailRequest(int homeId, PermissionCallback callback);

    /** Answer: id. */
    void createHomeRequest(String name, PermissionCallback callback);

    void modifyHomeRequest(HomeModifyBean bean, PermissionCallback callback);

    void deleteHomeRequest(int homeId, PermissionCallback callback);

    void quitHomeRequest(int homeId, PermissionCallback callback);

    void removeHomeMemberRequest(HomeRemoveUserBean bean, PermissionCallback callback);

    /** Invites an account (name, e-mail or phone) into a home; it joins when it accepts. Answer: inviteId. */
    void inviteHomeMemberRequest(int homeId, String account, PermissionCallback callback);

    /** The invited user's answer to an invitation. */
    void ackHomeInviteRequest(long inviteId, boolean accept, PermissionCallback callback);

    /** Answer: value (absent when none is stored). */
    void getHomeDataRequest(int homeId, String key, PermissionCallback callback);

    void setHomeDataRequest(SetHomeDataBean bean, PermissionCallback callback);

    /** Binds appliances that have reported to the cloud (sub-devices with pmac) to a home. */
    void bindDevHomeDeviceRequest(int homeId, List<HomeDeviceBean> devices, PermissionCallback callback);

    void unBindDevHomeDeviceRequest(String token, long uid, int homeId, List<String> macs, PermissionCallback callback);

    /** macs are "mac@mainMac". */
    void unBindSubDevHomeDeviceRequest(String token, long uid, int homeId, List<String> macs, PermissionCallback callback);

    void modDevHomeDeviceRequest(ModHomeDeviceBean bean, PermissionCallback callback);

    /** key is mac or mac@mainMac. Answer: mac, mid, ver ("V1.20"), code (firmware code). */
    void getDeviceInfoRequest(String key, PermissionCallback callback);

    /**
     * Relays a command to the appliance through the cloud and waits for its answer. Blocks: call
     * it off the main thread. Gives the appliance's answer, or "" when none came.
     */
    String sendDataPublicRequest(String mac, String json);

    /** Relays the page's json to the appliance imeiid names. onSuccess(the appliance's answer). */
    void pluginTranslateDataRequest(String token, long uid, String json, String imeiid, PermissionCallback callback);

    /** A device's faults, or every device's of the user's homes for an empty mac. Answer: list [{code, msg, loc_key, mqtime}]. */
    void getFaultMessageRequest(String mac, PermissionCallback callback);

    /** Answer: totalGen, todayGen, totalGrid, todayGrid, totalUse, todayUse (kWh). */
    void photovoltaicElecStatic(DeviceCommonRequestBean bean, PermissionCallback callback);

    /** Generated energy in the period: list [{time, value}], one a unit below the period. */
    void getElecGenerList(GetElecGenerLisBean bean, PermissionCallback callback);

    /** Energy drawn from the grid in the period, as getElecGenerList. */
    void getGridConList(GetElecGenerLisBean bean, PermissionCallback callback);

    /** Today's energy: list [{time (hour), use, gen}]. */
    void getDayUseAndGenerElec(DeviceCommonRequestBean bean, PermissionCallback callback);

    /** onResult(answer JSON: r) or onTimeout(). */
    void commitFeedback(FeedbackBean bean, PermissionCallback callback);

    /** Newest first. Answer: messages [{id, ctime, data: {notice: {alert, extras: {msg, ext}}}}]. */
    void getMessageListRequest(int page, int size, PermissionCallback callback);

    /** Answer: the VersionMessageBean JSON (version 0 when none is offered). */
    void getAppVersionRequest(String language, String packageName, PermissionCallback callback);

    /** The latest firmware of a firmware code. Answer: version (no "V"), url, des. */
    void getFirmwareVersionRequest(String code, PermissionCallback callback);

    /**
     * Asks the plugin store of host.getHost() for a plugin newer than version ("0" for any).
     * Answer: plugins [{mid, version, url, head, control}] (empty when none is newer).
     */
    void checkPluginVersionRequest(ApiAndHostBean host, String mid, String version, PermissionCallback callback);

    /** Downloads a file (plugin package, firmware, app). onSuccess(savePath) or onFailure(). */
    void downloadFileRequest(String url, String savePath, PermissionCallback callback);
}
