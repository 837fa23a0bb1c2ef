package com.talveren.manager;

import android.content.Context;

import com.talveren.bean.ServerBean;

import java.util.List;

/**
 * The session with the cloud: which server the app talks to, test mode and the session token.
 * Each group of names below reads and writes one stored value.
 */
public interface SessionStore {

    /**
     * Broadcast (to this app's package) when the cloud refuses the signed-in user's token: the
     * session ended, e.g. signed in on another phone. The session is left as it was.
     */
    String ACTION_TOKEN_INVALID = "com.talveren.action.TOKEN_INVALID";

    /** Loads the stored servers, then asks the cloud for its server list. Blocks: not on the main thread. */
    void init(Context context, boolean gFlag);

    void setGFlag(boolean gFlag);

    /** Test mode, under its four names. */
    boolean isGFlagMode();

    boolean isTestMode();

    boolean isTestServer();

    boolean isTestEnvironment();

    /** Base address of the cloud, from the "cloud_host" setting, e.g. "http://127.0.0.1:8080". */
    String getHost();

    /** The host that an appliance being set up is told to report to: the current server's. */
    String getDisHost();

    /** The object the device setup asks for getDisHost(): this store. */
    SessionStore getCoreLib();

    /** The signed-in user's token (SyncManager.getToken() gives the same), also as the session id. */
    String getToken();

    String getSessionId();

    /** Asks the cloud to extend the current token; a refused token is told as ACTION_TOKEN_INVALID. */
    void refreshToken();

    /** The cloud refused this token: broadcasts ACTION_TOKEN_INVALID once if it is the current one. */
    void notifyTokenInvalid(String token);

    /** Never null. */
    List<ServerBean> getServerList();

    /** Never null: the chosen server, else the first of the list, else one for the cloud host. */
    ServerBean getCurrentServer();

    ServerBean getServer();

    void setCurrentServer(ServerBean server);

    void setServer(ServerBean server);

    /** Reads the stored choice of server again. */
    void loadCurrentServer();

    void loadLocalServer();

    /** The area code of the server whose host a device reports to ("" when none). */
    String getAreaCode(String svrHost);

    /** The name of the server of that area code ("" when none). */
    String getAreaName(String areaCode);

    /** Downloads the app's update and offers it for installing when done. */
    void downloadUpdate(String url);
}
