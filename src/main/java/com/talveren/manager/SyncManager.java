package com.talveren.manager;

import com.talveren.bean.ThirdInfoBean;

/**
 * The signed-in account and the sync of its homes and devices with the cloud. Each group of
 * names below reads one stored value.
 */
public interface SyncManager {

    /** The devices of the user's homes. */
    int getDeviceCount();

    /** Loads the user's homes and their devices from the cloud again. */
    void sync();

    /** The user's id, > 0 when signed in. */
    long getUid();

    long getUserId();

    /** The session token, "" when signed out (SessionStore.getToken() gives the same). */
    String getToken();

    /** The name the account signed in with, null when signed out. */
    String getUserName();

    /** The name shown for the user: the nickname, else the e-mail, else the phone. */
    String getCurrentUserName();

    String getNickName();

    void setNickName(String nickName);

    /** The bound e-mail, under both names. */
    String getEmail();

    String getBindMail();

    void setEmail(String email);

    String getTel();

    /** The avatar: a URL or Base64 text. */
    String getUserImage();

    void setUserImage(String image);

    /** 1 account and password, 2 Facebook, 3 QQ, 4 WeChat. */
    int getLoginType();

    /** The third-party service and id of a third-party account. */
    String getUtype();

    String getOpenid();

    /** The third-party identity last signed in with, null when none. */
    ThirdInfoBean getThirdInfo();

    /** Stores the ThirdInfoBean JSON; "" clears it. */
    void setThirdLoginInfo(String json);

    /** Limit mode of the account, under both names. */
    boolean isLimit();

    boolean isLimitMode();

    /** Stores the session from a sign-in answer of the cloud, then loads the user's homes. */
    void setLoginInfo(String answer, int loginType);

    /** Signs out: drops the whole session and the homes. */
    void clear();

    /** The session ended: drops the token, the uid and the homes, keeps the name for the login form. */
    void clearLoginInfo();
}
