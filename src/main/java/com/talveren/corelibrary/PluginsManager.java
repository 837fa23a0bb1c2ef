package com.talveren.corelibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.talveren.corelibrary.Bean.IsSuccessBean;
import com.talveren.corelibrary.Bean.PluginsDbBean;
import com.talveren.corelibrary.Interface.IPluginsManger;
import com.talveren.corelibrary.Interface.OnCheckFinishedListener;
import com.talveren.corelibrary.Interface.OnLoadedListener;
import com.talveren.corelibrary.Interface.OnUpdatePluginsListener;
import com.talveren.lib.bean.ApiAndHostBean;
import com.talveren.lib.bean.CheckPluginVersionResultBean;
import com.talveren.lib.bean.UpdataPluginBean;
import com.talveren.pluginsinerface.IPluginIndex;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Keeps the installed plugins by model id (mid). Each plugin is unpacked in its own folder under
 * the app's files directory. A plugin package is a zip of its pages (control.html, notify.html
 * ...), icon.png (icon2.png for online devices), its code file, and plugin.json:
 * {"mid", "version", "index": entry class implementing IPluginIndex, "code": code file,
 * "head": [tile status columns], "control": [device page status columns]}.
 * Cloud calls, downloads and unpacking run on one worker thread.
 */
public class PluginsManager implements IPluginsManger {
    private static final String MANIFEST = "plugin.json";
    private static final int TIMEOUT_MS = 10000;
    private final Context context;
    private final Map<String, PluginsDbBean> installed = new ConcurrentHashMap<String, PluginsDbBean>();
    private final Map<String, IPluginIndex> indexes = new ConcurrentHashMap<String, IPluginIndex>();
    private final List<OnUpdatePluginsListener> listeners = new CopyOnWriteArrayList<OnUpdatePluginsListener>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ApiAndHostBean apiAndHostBean;
    private boolean gFlag;

    public PluginsManager(Context context) {
        this.context = context;
    }

    @Override
    public void setGFlagMode(boolean gFlag) {
        this.gFlag = gFlag;
    }

    @Override
    public boolean getGFlagMode() {
        return gFlag;
    }

    @Override
    public void addUpdatePluginListener(OnUpdatePluginsListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeUpdatePluginListener(OnUpdatePluginsListener listener) {
        listeners.remove(listener);
    }

    @Override
    public String getJsonforHeadStatus(String mid) {
        PluginsDbBean bean = mid == null ? null : installed.get(mid);
        return bean == null || bean.getHeadStatusJson() == null ? "" : bean.getHeadStatusJson();
    }

    @Override
    public String getJsonforControlStatus(String mid) {
        PluginsDbBean bean = mid == null ? null : installed.get(mid);
        return bean == null || bean.getControlStatusJson() == null ? "" : bean.getControlStatusJson();
    }

    /** Takes the installed plugins as the database lists them, then reports that it is loaded. */
    @Override
    public void initPluginManage(ApiAndHostBean apiAndHostBean, List<PluginsDbBean> plugins, OnLoadedListener listener) {
        this.apiAndHostBean = apiAndHostBean;
        installed.clear();
        for (PluginsDbBean bean : plugins) {
            installed.put(bean.getMid(), bean);
        }
        listener.OnLoaded();
    }

    @Override
    public String getPluginPathByMID(String mid) {
        return new File(new File(context.getFilesDir(), "plugins"), String.valueOf(mid)).getAbsolutePath();
    }

    @Override
    public String getPluginVersion(String mid) {
        PluginsDbBean bean = mid == null ? null : installed.get(mid);
        return bean == null || bean.getVersion() == null ? "0" : bean.getVersion();
    }

    @Override
    public List<String> getAllMIDlist() {
        List<String> mids = new ArrayList<String>(installed.keySet());
        Collections.sort(mids);
        return mids;
    }

    @Override
    public Bitmap getDeviceIcon(String mid) {
        return BitmapFactory.decodeFile(new File(getPluginPathByMID(mid), "icon.png").getPath());
    }

    @Override
    public Bitmap getDeviceIcon2(String mid) {
        return BitmapFactory.decodeFile(new File(getPluginPathByMID(mid), "icon2.png").getPath());
    }

    /** Loads the entry class named in the plugin's plugin.json, once per installed version. */
    @Override
    public IPluginIndex getPluginByMID(String mid) {
        if (mid == null || !installed.containsKey(mid)) {
            return null;
        }
        IPluginIndex index = indexes.get(mid);
        if (index == null) {
            try {
                File folder = new File(getPluginPathByMID(mid));
                JSONObject manifest = new JSONObject(new String(readAll(new FileInputStream(new File(folder, MANIFEST))), "UTF-8"));
                Class<?> cls = CoreLib.getInstance().getDexLibInstance().loadClass(context,
                        new File(folder, manifest.getString("code")).getPath(), manifest.getString("index"));
                index = (IPluginIndex) cls.getConstructor(Context.class).newInstance(context);
                indexes.put(mid, index);
            } catch (Exception e) {
                return null;
            }
        }
        return index;
    }

    @Override
    public void checkSrvPluginVersion(final ApiAndHostBean apiAndHostBean, final String mid, final String version,
                                      final OnCheckFinishedListener listener) {
        this.apiAndHostBean = apiAndHostBean;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                CheckPluginVersionResultBean result;
                try {
                    result = new CheckPluginVersionResultBean(askVersions(apiAndHostBean, mid, version));
                } catch (Exception e) {
                    result = null;
                }
                final CheckPluginVersionResultBean answer = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCheckComplete(answer);
                    }
                });
            }
        });
    }

    @Override
    public void updatePlugin(final UpdataPluginBean plugin) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                report(new IsSuccessBean(install(plugin) ? 2 : 1, plugin.getMid()), false, 0);
                report(null, true, 1);
            }
        });
    }

    /**
     * Reports per model 2 (installed), 1 (failed) or 0 (the cloud has none), the count done after
     * each, and the end; 0 with mid "" when the cloud has none of them, 3 when it cannot be asked.
     */
    @Override
    public void downloadNewPlugins(final ApiAndHostBean apiAndHostBean, final List<String> mids) {
        this.apiAndHostBean = apiAndHostBean;
        final List<String> wanted = new ArrayList<String>(mids);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                List<UpdataPluginBean> found = new ArrayList<UpdataPluginBean>();
                List<String> none = new ArrayList<String>();
                try {
                    for (String mid : wanted) {
                        List<UpdataPluginBean> offered = askVersions(apiAndHostBean, mid, getPluginVersion(mid));
                        if (offered.isEmpty()) {
                            none.add(mid);
                        } else {
                            found.add(offered.get(0));
                        }
                    }
                } catch (Exception e) {
                    report(new IsSuccessBean(3, ""), false, 0);
                    return;
                }
                if (found.isEmpty()) {
                    report(new IsSuccessBean(0, ""), false, 0);
                    return;
                }
                for (String mid : none) {
                    report(new IsSuccessBean(0, mid), false, 0);
                }
                int done = 0;
                for (UpdataPluginBean plugin : found) {
                    report(new IsSuccessBean(install(plugin) ? 2 : 1, plugin.getMid()), false, done);
                    report(null, false, ++done);
                }
                report(null, true, done);
            }
        });
    }

    /** The plugin versions the cloud offers for the model, newest first. */
    private List<UpdataPluginBean> askVersions(ApiAndHostBean api, String mid, String version) throws IOException, JSONException {
        JSONObject body = new JSONObject();
        body.put("mid", mid);
        body.put("version", version);
        body.put("test", gFlag);
        String answer = new String(request(api.getHost() + "/plugin/version", body.toString()), "UTF-8");
        UpdataPluginBean[] plugins = new Gson().fromJson(new JSONObject(answer).getJSONArray("plugins").toString(),
                UpdataPluginBean[].class);
        List<UpdataPluginBean> list = new ArrayList<UpdataPluginBean>();
        Collections.addAll(list, plugins);
        return list;
    }

    /**
     * Downloads the package, unpacks it next to the plugin's folder and puts it in the folder's
     * place, then records it: OnAddDb for a new model, OnUpdateDb for a newer version.
     */
    private boolean install(UpdataPluginBean plugin) {
        String mid = plugin.getMid();
        File folder = new File(getPluginPathByMID(mid));
        File unpacked = new File(folder.getPath() + ".new");
        try {
            String url = plugin.getUrl().startsWith("http") ? plugin.getUrl() : apiAndHostBean.getHost() + plugin.getUrl();
            unzip(request(url, null), unpacked);
            JSONObject manifest = new JSONObject(new String(readAll(new FileInputStream(new File(unpacked, MANIFEST))), "UTF-8"));
            delete(folder);
            if (!unpacked.renameTo(folder)) {
                throw new IOException("cannot move " + unpacked);
            }
            final PluginsDbBean bean = new PluginsDbBean(mid, manifest.getString("version"),
                    manifest.getJSONArray("head").toString(), manifest.getJSONArray("control").toString());
            final boolean added = installed.put(mid, bean) == null;
            indexes.remove(mid);
            final UpdataPluginBean updated = plugin;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnUpdatePluginsListener listener : listeners) {
                        if (added) {
                            listener.OnAddDb(bean);
                        } else {
                            listener.OnUpdateDb(updated);
                        }
                    }
                }
            });
            return true;
        } catch (Exception e) {
            delete(unpacked);
            return false;
        }
    }

    private void report(final IsSuccessBean result, final boolean finished, final int count) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnUpdatePluginsListener listener : listeners) {
                    listener.updatePlugins(result, finished, count);
                }
            }
        });
    }

    /** GET when body is null, else POST of the JSON body; the answer's bytes. */
    private static byte[] request(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(url + ": HTTP " + connection.getResponseCode());
            }
            return readAll(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    /** Unpacks the zip into folder; an entry that would land outside it fails the whole. */
    private static void unzip(byte[] zip, File folder) throws IOException {
        delete(folder);
        String base = folder.getCanonicalPath() + File.separator;
        ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip));
        try {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                File file = new File(folder, entry.getName());
                if (!file.getCanonicalPath().startsWith(base)) {
                    throw new IOException("entry outside the plugin folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            in.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
