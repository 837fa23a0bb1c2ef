/*
 * Holds the cloud API's endpoint paths as bare string constants, each starting with "/api/" and
 * carrying no host, query or trailing slash, so a full address needs a host joined in front.
 * helpUrl is the only value built with the host already in it, and it reads the host once, when
 * the class is first initialised.
 */
package com.talveren.corelibrary.config;

import com.talveren.application.GreeApplaction;

/**
 * Paths of the cloud API under the host that SessionStore.getHost() gives.
 */
public class UrlConfig {
    /** The help page; the caller appends the locale, then "&version=...". */
    public static String helpUrl = GreeApplaction.getSessionStore().getHost() + "/help?lang=";

    /**
     * Every constant from here down is a compile-time constant, so code reading one gets the text
     * inlined and does not start this class's initialisation; only reading helpUrl runs the host
     * lookup.
     */
    public static final String SERVER_LIST = "/api/servers";
    /**
     * Paths from here to REFRESH_TOKEN sit under /api/user/, apart from the four /api/code/ ones.
     */
    public static final String LOGIN = "/api/user/login";
    public static final String THIRD_LOGIN = "/api/user/third-login";
    public static final String REGISTER = "/api/user/register";
    public static final String PHONE_REGISTER = "/api/user/phone-register";
    public static final String CHECK_ACCOUNT = "/api/user/check";
    /**
     * Code paths come in SMS and email pairs: one sends a code, the one ending in "-verify" checks
     * it.
     */
    public static final String SMS_CODE = "/api/code/sms";
    public static final String EMAIL_CODE = "/api/code/email";
    public static final String SMS_VERIFY = "/api/code/sms-verify";
    public static final String EMAIL_VERIFY = "/api/code/email-verify";
    public static final String PHONE_RESET = "/api/user/phone-reset";
    public static final String EMAIL_RESET = "/api/user/email-reset";
    public static final String CHANGE_PASSWORD = "/api/user/password";
    public static final String DELETE_ACCOUNT = "/api/user/delete";
    public static final String NICKNAME = "/api/user/nickname";
    public static final String AVATAR = "/api/user/avatar";
    public static final String BIND_EMAIL = "/api/user/bind-email";
    public static final String LOGOUT = "/api/user/logout";
    public static final String LOGIN_TERMINAL = "/api/user/terminal";
    public static final String REFRESH_TOKEN = "/api/user/token";
    public static final String HOME_LIST = "/api/home/list";
    public static final String HOME_DETAIL = "/api/home/detail";
    public static final String HOME_CREATE = "/api/home/create";
    public static final String HOME_MODIFY = "/api/home/modify";
    public static final String HOME_DELETE = "/api/home/delete";
    public static final String HOME_QUIT = "/api/home/quit";
    public static final String HOME_REMOVE_MEMBER = "/api/home/remove-member";
    public static final String HOME_INVITE = "/api/home/invite";
    public static final String HOME_INVITE_ACK = "/api/home/invite-ack";
    /**
     * The two home-data paths differ only in their last segment, get or set.
     */
    public static final String HOME_DATA_GET = "/api/home/data/get";
    public static final String HOME_DATA_SET = "/api/home/data/set";
    public static final String DEVICE_BIND = "/api/device/bind";
    public static final String DEVICE_UNBIND = "/api/device/unbind";
    /**
     * A separate path, not a query added to DEVICE_UNBIND.
     */
    public static final String DEVICE_UNBIND_SUB = "/api/device/unbind-sub";
    public static final String DEVICE_MODIFY = "/api/device/modify";
    public static final String DEVICE_INFO = "/api/device/info";
    public static final String DEVICE_SEND = "/api/device/send";
    public static final String DEVICE_FAULTS = "/api/device/faults";
    public static final String PLUGIN_TRANSLATE = "/api/plugin/translate";
    public static final String ENERGY_STATIC = "/api/energy/static";
    public static final String ENERGY_GENERATED = "/api/energy/generated";
    public static final String ENERGY_GRID = "/api/energy/grid";
    public static final String ENERGY_DAY = "/api/energy/day";
    public static final String FEEDBACK = "/api/feedback";
    public static final String MESSAGES = "/api/messages";
    /**
     * The three version paths end alike in "/version" under different parents.
     */
    public static final String APP_VERSION = "/api/app/version";
    public static final String FIRMWARE_VERSION = "/api/firmware/version";
    public static final String PLUGIN_VERSION = "/api/plugin/version";
}
