/*
 * Holds the server choice, the server list and the session token, mostly in the settings file read
 * through the running application. init records the mode flag, reloads the chosen server id and
 * asks the host for the server list, saving its JSON when the answer's r equals R_OK;
 * getServerList parses that JSON on every call. getCurrentServer picks the saved id from the list,
 * else the first entry, else a server built from the host. notifyTokenInvalid sends one broadcast
 * per rejected token, and several methods only forward to another.
 */
package com.talveren.impl;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.talveren.application.GreeApplaction;
import com.talveren.bean.ServerBean;
import com.talveren.corelibrary.Bean.Constants;
import com.talveren.corelibrary.config.UrlConfig;
import com.talveren.greeplus.R;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.d.HttpHelper;
import com.talveren.lib.utils.Prefs;
import com.talveren.manager.SessionStore;

import java.util.List;

/**
 * Keeps the server setting, the server list and the session token in the app's settings file,
 * so that they are readable before init has run.
 */
public class SessionStoreImpl implements SessionStore {
    /**
     * gFlag and serverId live only in memory; serverId stays -1 until loadCurrentServer or
     * setCurrentServer runs, and refusedToken is the last token reported invalid.
     */
    private boolean gFlag;
    private int serverId = -1;
    private String refusedToken;

    private static Context context() {
        return GreeApplaction.getInstance();
    }

    @Override
    public void init(Context context, boolean gFlag) {
        this.gFlag = gFlag;
        loadCurrentServer();
        String answer = HttpHelper.postJson(getHost() + UrlConfig.SERVER_LIST, "{}");
        // No answer: the servers stored last time stay.
        if (answer == null) {
            return;
        }
        // An answer that is not a JSON object, or that has no r or servers field, throws here
        // instead of keeping the old list.
        JsonObject json = new JsonParser().parse(answer).getAsJsonObject();
        if (json.get("r").getAsInt() == Constants.R_OK) {
            // The servers array is saved as JSON text, which getServerList parses back.
            Prefs.put(context, "servers", json.get("servers").toString());
        }
    }

    @Override
    public void setGFlag(boolean gFlag) {
        this.gFlag = gFlag;
    }

    @Override
    public boolean isGFlagMode() {
        return gFlag;
    }

    @Override
    public boolean isTestMode() {
        return gFlag;
    }

    @Override
    public boolean isTestServer() {
        return gFlag;
    }

    @Override
    public boolean isTestEnvironment() {
        return gFlag;
    }

    @Override
    public String getHost() {
        Context context = context();
        // With no saved cloud_host, the resource string is the host.
        return (String) Prefs.get(context, "cloud_host", context.getString(R.string.cloud_host));
    }

    @Override
    public String getDisHost() {
        return getCurrentServer().getHost();
    }

    @Override
    public SessionStore getCoreLib() {
        return this;
    }

    @Override
    public String getToken() {
        return (String) Prefs.get(context(), "token", "");
    }

    @Override
    public String getSessionId() {
        return getToken();
    }

    @Override
    public void refreshToken() {
        // Without a saved token there is nothing to refresh.
        if (getToken().isEmpty()) {
            return;
        }
        GreeApplaction.getCoreLib().getApiManager().refreshTokenRequest(new PermissionCallback() {
            @Override
            public void onSuccess(String answer) {
                // On success the answer's token field replaces the saved token.
                Prefs.put(context(), "token", new JsonParser().parse(answer).getAsJsonObject().get("token").getAsString());
            }
        });
    }

    @Override
    public synchronized void notifyTokenInvalid(String token) {
        // Reports only the current token, and only once: with token A saved, two reports of A send
        // one broadcast, and after A is replaced by B a late report of A sends none. refusedToken
        // is kept in memory only.
        if (token == null || token.isEmpty() || !token.equals(getToken()) || token.equals(refusedToken)) {
            return;
        }
        refusedToken = token;
        // setPackage keeps the broadcast inside this app.
        context().sendBroadcast(new Intent(ACTION_TOKEN_INVALID).setPackage(context().getPackageName()));
    }

    @Override
    public List<ServerBean> getServerList() {
        // With no saved list the default "[]" gives an empty list.
        return new Gson().fromJson((String) Prefs.get(context(), "servers", "[]"), new TypeToken<List<ServerBean>>() {
        }.getType());
    }

    @Override
    public ServerBean getCurrentServer() {
        List<ServerBean> list = getServerList();
        for (ServerBean server : list) {
            if (server.getId() == serverId) {
                return server;
            }
        }
        // A saved id that is not found in the list falls back to the first server.
        if (!list.isEmpty()) {
            return list.get(0);
        }
        ServerBean server = new ServerBean();
        server.setServerName(getHost());
        server.setAreaCode("");
        server.setHost(Uri.parse(getHost()).getAuthority());
        return server;
    }

    @Override
    public ServerBean getServer() {
        return getCurrentServer();
    }

    @Override
    public void setCurrentServer(ServerBean server) {
        serverId = server.getId();
        // Kept both in memory and in the settings file, where loadCurrentServer reads it back.
        Prefs.put(context(), "server_id", serverId);
    }

    @Override
    public void setServer(ServerBean server) {
        setCurrentServer(server);
    }

    @Override
    public void loadCurrentServer() {
        serverId = (Integer) Prefs.get(context(), "server_id", -1);
    }

    @Override
    public void loadLocalServer() {
        loadCurrentServer();
    }

    @Override
    public String getAreaCode(String svrHost) {
        ServerBean current = getCurrentServer();
        // The current server is checked first because the built fallback server is not in the
        // list.
        if (current.getHost() != null && current.getHost().equals(svrHost)) {
            return current.getAreaCode();
        }
        for (ServerBean server : getServerList()) {
            if (server.getHost() != null && server.getHost().equals(svrHost)) {
                return server.getAreaCode();
            }
        }
        return "";
    }

    @Override
    public String getAreaName(String areaCode) {
        for (ServerBean server : getServerList()) {
            // An empty areaCode never matches any server, so it gives "".
            if (!"".equals(areaCode) && server.getAreaCode() != null && server.getAreaCode().equals(areaCode)) {
                return server.getServerName();
            }
        }
        return "";
    }

    @Override
    public void downloadUpdate(String url) {
        // The APK goes to the app's own external Downloads folder as update.apk, with a
        // notification once the download finishes; the id that enqueue returns is not kept.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setMimeType("application/vnd.android.package-archive")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalFilesDir(context(), Environment.DIRECTORY_DOWNLOADS, "update.apk");
        ((DownloadManager) context().getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}
