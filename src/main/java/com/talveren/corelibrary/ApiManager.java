/*
 * Turns each cloud call into a JSON body and posts it to the session host plus a UrlConfig path.
 * The body is either built from key/value pairs by obj or converted from a bean by tree.
 * withSession adds the user's uid and token unless the body already has a token. send posts on an
 * HttpHelper pool thread, reports an invalid-token code to the session store there, then answers
 * on the main thread in one of three modes. sendDataPublicRequest is the one synchronous call and
 * returns the reply's "dat" text directly.
 */
package com.talveren.corelibrary;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talveren.application.GreeApplaction;
import com.talveren.bean.HomeDeviceBean;
import com.talveren.bean.RegisterActivityInfo;
import com.talveren.corelibrary.Bean.AccountAvailableBean;
import com.talveren.corelibrary.Bean.Constants;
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
import com.talveren.corelibrary.Interface.IAPIManger;
import com.talveren.corelibrary.config.UrlConfig;
import com.talveren.lib.bean.ApiAndHostBean;
import com.talveren.lib.callback.ApiCallback;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.d.HttpHelper;

import java.io.File;
import java.util.List;

/**
 * The cloud API over HttpHelper; see IAPIManger for how each call answers.
 */
public class ApiManager implements IAPIManger {
    /**
     * These are the reply modes for send. PLAIN routes to onSuccess, onFailure or
     * ApiCallback.error by the r code; FEEDBACK hands back the raw reply or calls onTimeout;
     * HOME_DATA reports only success or the failing code.
     */
    private static final int PLAIN = 0;
    private static final int FEEDBACK = 1;
    private static final int HOME_DATA = 2;
    private static final Gson GSON = new Gson();

    @Override
    public void loginRequest(String user, String psw, String devId, String devModel, PermissionCallback callback) {
        // The body carries "token": "", so withSession sees a token key and adds neither uid nor
        // session token to the login request.
        call(UrlConfig.LOGIN, obj("user", user, "psw", psw, "devId", devId, "devModel", devModel, "token", ""), callback);
    }

    @Override
    public void thirdLoginRequest(String utype, ThirdLoginBean bean, PermissionCallback callback) {
        // The bean's fields come first and utype is added on top; addProperty replaces a utype
        // field if the bean serialised one.
        JsonObject json = tree(bean);
        json.addProperty("utype", utype);
        call(UrlConfig.THIRD_LOGIN, json, callback);
    }

    @Override
    public void registerRequest(RegisterActivityInfo info, PermissionCallback callback) {
        // The body uses the names uname, email and psw for the form's three values.
        call(UrlConfig.REGISTER, obj("uname", info.getUserName(), "email", info.getUserEmail(), "psw", info.getPsw()), callback);
    }

    @Override
    public void phoneRegisterRequest(PhoneRegisterBean bean, PermissionCallback callback) {
        call(UrlConfig.PHONE_REGISTER, bean, callback);
    }

    @Override
    public void checkAccountRequest(AccountAvailableBean bean, PermissionCallback callback) {
        call(UrlConfig.CHECK_ACCOUNT, bean, callback);
    }

    @Override
    public void getSmsCodeRequest(String tel, String language, PermissionCallback callback) {
        call(UrlConfig.SMS_CODE, obj("tel", tel, "lang", language), callback);
    }

    @Override
    public void getEmailCodeRequest(String email, String language, PermissionCallback callback) {
        call(UrlConfig.EMAIL_CODE, obj("email", email, "lang", language), callback);
    }

    @Override
    public void verifyCodeRequest(SmsVerifyBean bean, PermissionCallback callback) {
        call(UrlConfig.SMS_VERIFY, bean, callback);
    }

    @Override
    public void emailVerifyRequest(EmailVerifyBean bean, PermissionCallback callback) {
        call(UrlConfig.EMAIL_VERIFY, bean, callback);
    }

    @Override
    public void phoneForgetPswRequest(PhoneForgetPasswordBean bean, PermissionCallback callback) {
        call(UrlConfig.PHONE_RESET, bean, callback);
    }

    @Override
    public void emailForgetPswRequest(long emailId, String email, String newPsw, PermissionCallback callback) {
        // obj keeps each value's JSON type, so emailId goes out as a number and the other two as
        // strings.
        call(UrlConfig.EMAIL_RESET, obj("emailId", emailId, "email", email, "newPsw", newPsw), callback);
    }

    @Override
    public void changePasswordRequest(long uid, String token, String oldPsw, String newPsw, PermissionCallback callback) {
        call(UrlConfig.CHANGE_PASSWORD, obj("uid", uid, "token", token, "oldPsw", oldPsw, "newPsw", newPsw), callback);
    }

    @Override
    public void deleteAccountRequest(DeleteAccountBean bean, PermissionCallback callback) {
        call(UrlConfig.DELETE_ACCOUNT, bean, callback);
    }

    @Override
    public void modifyNicknameRequest(ModifyUserInfoBean bean, PermissionCallback callback) {
        call(UrlConfig.NICKNAME, bean, callback);
    }

    @Override
    public void modifyUserImage(ModifyUserImageBean bean, PermissionCallback callback) {
        call(UrlConfig.AVATAR, bean, callback);
    }

    @Override
    public void bindEmailRequest(long emailId, String emailVc, PermissionCallback callback) {
        call(UrlConfig.BIND_EMAIL, obj("emailId", emailId, "emailVc", emailVc), callback);
    }

    @Override
    public void logoutRequest(PermissionCallback callback) {
        // An empty body still gets uid and token from withSession, so these calls identify the
        // user by the session alone.
        call(UrlConfig.LOGOUT, new JsonObject(), callback);
    }

    @Override
    public void getLoginTelInfoRequest(PermissionCallback callback) {
        call(UrlConfig.LOGIN_TERMINAL, new JsonObject(), callback);
    }

    @Override
    public void refreshTokenRequest(PermissionCallback callback) {
        call(UrlConfig.REFRESH_TOKEN, new JsonObject(), callback);
    }

    @Override
    public void getHomeListRequest(PermissionCallback callback) {
        call(UrlConfig.HOME_LIST, new JsonObject(), callback);
    }

    @Override
    public void getHomeDetailRequest(int homeId, PermissionCallback callback) {
        call(UrlConfig.HOME_DETAIL, obj("homeId", homeId), callback);
    }

    @Override
    public void createHomeRequest(String name, PermissionCallback callback) {
        call(UrlConfig.HOME_CREATE, obj("name", name), callback);
    }

    @Override
    public void modifyHomeRequest(HomeModifyBean bean, PermissionCallback callback) {
        call(UrlConfig.HOME_MODIFY, bean, callback);
    }

    @Override
    public void deleteHomeRequest(int homeId, PermissionCallback callback) {
        call(UrlConfig.HOME_DELETE, obj("homeId", homeId), callback);
    }

    @Override
    public void quitHomeRequest(int homeId, PermissionCallback callback) {
        call(UrlConfig.HOME_QUIT, obj("homeId", homeId), callback);
    }

    @Override
    public void removeHomeMemberRequest(HomeRemoveUserBean bean, PermissionCallback callback) {
        call(UrlConfig.HOME_REMOVE_MEMBER, bean, callback);
    }

    @Override
    public void inviteHomeMemberRequest(int homeId, String account, PermissionCallback callback) {
        call(UrlConfig.HOME_INVITE, obj("homeId", homeId, "account", account), callback);
    }

    @Override
    public void ackHomeInviteRequest(long inviteId, boolean accept, PermissionCallback callback) {
        call(UrlConfig.HOME_INVITE_ACK, obj("inviteId", inviteId, "accept", accept), callback);
    }

    @Override
    public void getHomeDataRequest(int homeId, String key, PermissionCallback callback) {
        // For example, homeId 7 with key "scene_7" gives {"homeId":7,"key":"scene_7"} before the
        // session fields are added.
        call(UrlConfig.HOME_DATA_GET, obj("homeId", homeId, "key", key), callback);
    }

    @Override
    public void setHomeDataRequest(SetHomeDataBean bean, PermissionCallback callback) {
        // In HOME_DATA mode the caller learns only success or the failing code, never the reply
        // body.
        call(UrlConfig.HOME_DATA_SET, tree(bean), callback, HOME_DATA);
    }

    @Override
    public void bindDevHomeDeviceRequest(int homeId, List<HomeDeviceBean> devices, PermissionCallback callback) {
        // Gson serialises the device list as a JSON array of objects keyed by the HomeDeviceBean
        // field names.
        call(UrlConfig.DEVICE_BIND, obj("homeId", homeId, "devices", devices), callback);
    }

    @Override
    public void unBindDevHomeDeviceRequest(String token, long uid, int homeId, List<String> macs, PermissionCallback callback) {
        // These bodies bring their own token, so withSession adds neither token nor uid; the uid
        // sent is the one passed in.
        call(UrlConfig.DEVICE_UNBIND, obj("token", token, "uid", uid, "homeId", homeId, "macs", macs), callback);
    }

    @Override
    public void unBindSubDevHomeDeviceRequest(String token, long uid, int homeId, List<String> macs, PermissionCallback callback) {
        call(UrlConfig.DEVICE_UNBIND_SUB, obj("token", token, "uid", uid, "homeId", homeId, "macs", macs), callback);
    }

    @Override
    public void modDevHomeDeviceRequest(ModHomeDeviceBean bean, PermissionCallback callback) {
        call(UrlConfig.DEVICE_MODIFY, bean, callback);
    }

    @Override
    public void getDeviceInfoRequest(String key, PermissionCallback callback) {
        call(UrlConfig.DEVICE_INFO, obj("mac", key), callback);
    }

    @Override
    public String sendDataPublicRequest(String mac, String json) {
        // Runs on the caller's thread with no callback. The reply is parsed once and then read
        // twice.
        JsonObject answer = parse(HttpHelper.postJson(url(UrlConfig.DEVICE_SEND), withSession(obj("mac", mac, "json", json)).toString()));
        // An invalid token is reported with the session's current token, since this body got its
        // token from withSession.
        if (code(answer) == Constants.R_TOKEN_INVALID) {
            GreeApplaction.getSessionStore().notifyTokenInvalid(GreeApplaction.getSyncManager().getToken());
        }
        // Any other code, an unparsable reply or no reply gives "". A successful reply without a
        // primitive "dat" also gives "".
        return code(answer) == Constants.R_OK ? str(answer, "dat") : "";
    }

    @Override
    public void pluginTranslateDataRequest(String token, long uid, String json, String imeiid, PermissionCallback callback) {
        // The wrapper unpacks the reply, so the caller's onSuccess gets only the "dat" text, or ""
        // when it is missing.
        call(UrlConfig.PLUGIN_TRANSLATE, obj("token", token, "uid", uid, "json", json, "mac", imeiid), new PermissionCallback() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(str(parse(result), "dat"));
            }

            @Override
            public void onFailure() {
                callback.onFailure();
            }
        });
    }

    @Override
    public void getFaultMessageRequest(String mac, PermissionCallback callback) {
        call(UrlConfig.DEVICE_FAULTS, obj("mac", mac), callback);
    }

    @Override
    public void photovoltaicElecStatic(DeviceCommonRequestBean bean, PermissionCallback callback) {
        call(UrlConfig.ENERGY_STATIC, bean, callback);
    }

    @Override
    public void getElecGenerList(GetElecGenerLisBean bean, PermissionCallback callback) {
        call(UrlConfig.ENERGY_GENERATED, bean, callback);
    }

    @Override
    public void getGridConList(GetElecGenerLisBean bean, PermissionCallback callback) {
        call(UrlConfig.ENERGY_GRID, bean, callback);
    }

    @Override
    public void getDayUseAndGenerElec(DeviceCommonRequestBean bean, PermissionCallback callback) {
        call(UrlConfig.ENERGY_DAY, bean, callback);
    }

    @Override
    public void commitFeedback(FeedbackBean bean, PermissionCallback callback) {
        // FEEDBACK mode hands the raw reply to onResult whatever its code, so the caller must read
        // r itself.
        call(UrlConfig.FEEDBACK, tree(bean), callback, FEEDBACK);
    }

    @Override
    public void getMessageListRequest(int page, int size, PermissionCallback callback) {
        call(UrlConfig.MESSAGES, obj("page", page, "size", size), callback);
    }

    @Override
    public void getAppVersionRequest(String language, String packageName, PermissionCallback callback) {
        call(UrlConfig.APP_VERSION, obj("lang", language, "packageName", packageName), callback);
    }

    @Override
    public void getFirmwareVersionRequest(String code, PermissionCallback callback) {
        call(UrlConfig.FIRMWARE_VERSION, obj("code", code), callback);
    }

    @Override
    public void checkPluginVersionRequest(ApiAndHostBean host, String mid, String version, PermissionCallback callback) {
        // Posts to the given host's own address instead of the session host and skips withSession.
        // The body therefore carries appId and appKey but no uid or token.
        send(host.getHost() + UrlConfig.PLUGIN_VERSION, obj("appId", host.getAppId(), "appKey", host.getAppKey(),
                "mid", mid, "version", version), callback, PLAIN);
    }

    @Override
    public void downloadFileRequest(String url, String savePath, PermissionCallback callback) {
        // This is not a JSON call. The download runs on the pool, and the main thread gets
        // onSuccess with savePath when HttpHelper.download reports true, onFailure otherwise.
        HttpHelper.execute(() -> {
            boolean ok = HttpHelper.download(url, new File(savePath));
            HttpHelper.runOnMain(() -> {
                if (ok) {
                    callback.onSuccess(savePath);
                } else {
                    callback.onFailure();
                }
            });
        });
    }

    private void call(String path, Object body, PermissionCallback callback) {
        // A JsonObject body is used as it is, so withSession adds its fields to the caller's own
        // object. Any other body is first turned into a tree by Gson.
        call(path, body instanceof JsonObject ? (JsonObject) body : tree(body), callback, PLAIN);
    }

    private void call(String path, JsonObject body, PermissionCallback callback, int mode) {
        send(url(path), withSession(body), callback, mode);
    }

    /** Posts on a pool thread and answers on the main thread, as IAPIManger describes. */
    private void send(String url, JsonObject body, PermissionCallback callback, int mode) {
        HttpHelper.execute(() -> {
            // If postJson returns null, parse catches the failure and yields an empty object, so r
            // is -1.
            String answer = HttpHelper.postJson(url, body.toString());
            int r = code(parse(answer));
            // This check runs on the pool thread before the main-thread callback. It passes the
            // token this body was sent with, which withSession may have filled in.
            if (r == Constants.R_TOKEN_INVALID) {
                GreeApplaction.getSessionStore().notifyTokenInvalid(str(body, "token"));
            }
            HttpHelper.runOnMain(() -> {
                // Any non-null reply, whatever its r, reaches onResult unchanged.
                if (mode == FEEDBACK) {
                    if (answer == null) {
                        callback.onTimeout();
                    } else {
                        callback.onResult(answer);
                    }
                } else if (mode == HOME_DATA) {
                    if (r == Constants.R_OK) {
                        callback.onRequestSuccess();
                    } else {
                        // A null reply gives "", and any other failure gives the code as text; for
                        // example, r 500 gives "500".
                        callback.onRequestFailed(answer == null ? "" : String.valueOf(r));
                    }
                } else if (r == Constants.R_OK) {
                    callback.onSuccess(answer);
                } else if (answer == null) {
                    callback.onFailure();
                } else {
                    // Reached only with a non-null reply whose r is not the success code, because
                    // success is checked first and a missing reply second.
                    ApiCallback.error(callback, r);
                }
            });
        });
    }

    private static String url(String path) {
        // The host is read on every call, so a server change in the session store applies from the
        // next request on.
        return GreeApplaction.getSessionStore().getHost() + path;
    }

    /** Adds the signed-in user's uid and token to a request that carries no token of its own. */
    private static JsonObject withSession(JsonObject body) {
        // has("token") is true even when the token is an empty string, as in the login body.
        if (!body.has("token")) {
            body.addProperty("uid", GreeApplaction.getSyncManager().getUid());
            body.addProperty("token", GreeApplaction.getSyncManager().getToken());
        }
        return body;
    }

    private static JsonObject tree(Object bean) {
        // The bean must serialise to a JSON object. A null bean becomes JsonNull, and
        // getAsJsonObject then throws.
        return GSON.toJsonTree(bean).getAsJsonObject();
    }

    /**
     * Takes keys and values in turn. Keys must be Strings and the count must be even, or the cast
     * or the i + 1 index throws. Each value keeps its JSON type: obj("page", 1, "size", 20) gives
     * {"page":1,"size":20}.
     */
    private static JsonObject obj(Object... keysAndValues) {
        JsonObject json = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            json.add((String) keysAndValues[i], GSON.toJsonTree(keysAndValues[i + 1]));
        }
        return json;
    }

    private static JsonObject parse(String answer) {
        try {
            JsonElement e = new JsonParser().parse(answer);
            // A reply that is valid JSON but not an object, such as an array, also yields an empty
            // object. Callers then see no "r", and code gives -1.
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    private static String str(JsonObject json, String key) {
        JsonElement e = json.get(key);
        // For example, {"dat":"abc"} gives "abc", while a missing, null or nested "dat" gives "".
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
    }

    private static int code(JsonObject answer) {
        // -1 marks a reply with no "r", including the empty object that parse returns for a bad or
        // missing reply.
        return answer.has("r") ? answer.get("r").getAsInt() : -1;
    }
}
