/*
 * Tracks installed device plugins in memory and installs new versions from the cloud.
 * initPluginManage fills the installed map from database records, and getPluginByMID loads and
 * caches entry objects. Downloads run as a chain of callbacks: askNext asks the cloud about one
 * model after another, then installNext installs the offers one by one. Each install unpacks on
 * the single worker thread and finishes on the main thread, where the maps change and listeners
 * hear results. apiAndHostBean, set by initPluginManage, checkSrvPluginVersion and
 * downloadNewPlugins, supplies the host for relative package URLs.
 */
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
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.pluginsinerface.IPluginIndex;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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
 * The cloud is asked through the app's IAPIManger; packages are unpacked on a worker thread.
 */
public class PluginsManager implements IPluginsManger {
    private static final String MANIFEST = "plugin.json";
    private final Context context;
    /**
     * A mid is present only while its plugin counts as installed; each successful unpack replaces
     * the mid's record.
     */
    private final Map<String, PluginsDbBean> installed = new ConcurrentHashMap<String, PluginsDbBean>();
    /**
     * Entry objects already loaded, by mid; install removes a mid here so the next lookup loads
     * the new code.
     */
    private final Map<String, IPluginIndex> indexes = new ConcurrentHashMap<String, IPluginIndex>();
    /**
     * Copy-on-write, so a listener may add or remove listeners while a report runs over them.
     */
    private final List<OnUpdatePluginsListener> listeners = new CopyOnWriteArrayList<OnUpdatePluginsListener>();
    /**
     * A single thread, so unpacks run one at a time and never touch the same folders at once.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Must be set before an install with a relative URL, or building that URL throws a
     * NullPointerException.
     */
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
        // ConcurrentHashMap.get throws on a null key, so a null mid is answered like an unknown
        // one.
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
        // Resolves to <files>/plugins/<mid>; a null mid gives a folder named "null".
        return new File(new File(context.getFilesDir(), "plugins"), String.valueOf(mid)).getAbsolutePath();
    }

    @Override
    public String getPluginVersion(String mid) {
        PluginsDbBean bean = mid == null ? null : installed.get(mid);
        return bean == null || bean.getVersion() == null ? "0" : bean.getVersion();
    }

    @Override
    public List<String> getAllMIDlist() {
        // A sorted copy gives callers a stable order and keeps them from changing the map through
        // it.
        List<String> mids = new ArrayList<String>(installed.keySet());
        Collections.sort(mids);
        return mids;
    }

    @Override
    public Bitmap getDeviceIcon(String mid) {
        // decodeFile gives null when the file is missing or is not an image, which is how "no
        // icon" reaches the caller.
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
        // A failed load caches nothing, so each later call tries again.
        IPluginIndex index = indexes.get(mid);
        if (index == null) {
            try {
                File folder = new File(getPluginPathByMID(mid));
                // plugin.json names the code file, relative to the plugin folder, and the entry
                // class, which needs a public constructor taking a Context.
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
    public void checkSrvPluginVersion(ApiAndHostBean apiAndHostBean, String mid, String version,
                                      final OnCheckFinishedListener listener) {
        this.apiAndHostBean = apiAndHostBean;
        // A parse failure also gives null, so the listener cannot tell it from no answer.
        CoreLib.getInstance().getApiManager().checkPluginVersionRequest(apiAndHostBean, mid, version, new PermissionCallback() {
            @Override
            public void onSuccess(String answer) {
                listener.onCheckComplete(parse(answer));
            }

            @Override
            public void onFailure() {
                listener.onCheckComplete(null);
            }
        });
    }

    private static CheckPluginVersionResultBean parse(String answer) {
        try {
            return new Gson().fromJson(answer, CheckPluginVersionResultBean.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void updatePlugin(final UpdataPluginBean plugin) {
        install(plugin, new Runnable() {
            @Override
            public void run() {
                // A single update ends with finished true and a count of 1, after finish has
                // reported 2 or 1.
                report(null, true, 1);
            }
        });
    }

    /**
     * Asks the cloud for each model in turn, then installs what it offers. Reports per model 2
     * (installed), 1 (failed) or 0 (the cloud has none), the count done after each, and the end;
     * 0 with mid "" when the cloud has none of them, 3 when it cannot be asked.
     */
    @Override
    public void downloadNewPlugins(ApiAndHostBean apiAndHostBean, List<String> mids) {
        this.apiAndHostBean = apiAndHostBean;
        // Works on a copy so later changes to the caller's list cannot shift the walk.
        askNext(new ArrayList<String>(mids), 0, new ArrayList<UpdataPluginBean>(), new ArrayList<String>());
    }

    private void askNext(final List<String> mids, final int next, final List<UpdataPluginBean> found, final List<String> none) {
        // After the last model. For example, mids [A, B, C] where A and C have offers and B has
        // none reports (0, B), then installs A and C.
        if (next == mids.size()) {
            if (found.isEmpty()) {
                report(new IsSuccessBean(0, ""), false, 0);
                return;
            }
            for (String mid : none) {
                report(new IsSuccessBean(0, mid), false, 0);
            }
            installNext(found, 0);
            return;
        }
        final String mid = mids.get(next);
        checkSrvPluginVersion(apiAndHostBean, mid, getPluginVersion(mid), new OnCheckFinishedListener() {
            @Override
            public void onCheckComplete(CheckPluginVersionResultBean result) {
                // One failed check ends the whole run with code 3 and installs nothing, not even
                // offers already found.
                if (result == null) {
                    report(new IsSuccessBean(3, ""), false, 0);
                    return;
                }
                if (result.getPlugins().isEmpty()) {
                    none.add(mid);
                } else {
                    // Only the first plugin the cloud offers for a model is taken.
                    found.add(result.getPlugins().get(0));
                }
                askNext(mids, next + 1, found, none);
            }
        });
    }

    private void installNext(final List<UpdataPluginBean> plugins, final int next) {
        if (next == plugins.size()) {
            // All done: finished is reported with a count equal to the number of packages.
            report(null, true, next);
            return;
        }
        install(plugins.get(next), new Runnable() {
            @Override
            public void run() {
                // Runs after finish has reported this package's result, so listeners see the
                // result and then the count done, e.g. 1 of 2.
                report(null, false, next + 1);
                installNext(plugins, next + 1);
            }
        });
    }

    /**
     * Downloads the package, unpacks it next to the plugin's folder and puts it in the folder's
     * place, then records it (OnAddDb for a new model, OnUpdateDb for a newer version) and reports
     * 2, or 1 when any step failed; then runs done, on the main thread.
     */
    private void install(final UpdataPluginBean plugin, final Runnable done) {
        final String mid = plugin.getMid();
        final File folder = new File(getPluginPathByMID(mid));
        // The zip sits next to the folder as <mid>.zip, outside the folder that unpack replaces.
        final File zip = new File(folder.getPath() + ".zip");
        // A url not starting with "http" is appended to the host text as is, with no separator
        // added.
        String url = plugin.getUrl().startsWith("http") ? plugin.getUrl() : apiAndHostBean.getHost() + plugin.getUrl();
        CoreLib.getInstance().getApiManager().downloadFileRequest(url, zip.getPath(), new PermissionCallback() {
            @Override
            public void onSuccess(String savePath) {
                worker.execute(new Runnable() {
                    @Override
                    public void run() {
                        final PluginsDbBean bean = unpack(mid, zip, folder);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (bean != null) {
                                    // put returns the old record, so null marks a model new to
                                    // this manager: OnAddDb gets the new record, otherwise
                                    // OnUpdateDb gets the cloud's bean.
                                    boolean added = installed.put(mid, bean) == null;
                                    indexes.remove(mid);
                                    for (OnUpdatePluginsListener listener : listeners) {
                                        if (added) {
                                            listener.OnAddDb(bean);
                                        } else {
                                            listener.OnUpdateDb(plugin);
                                        }
                                    }
                                }
                                // Reached on failure too, so done still runs and the chain goes on
                                // after a bad package.
                                finish(new IsSuccessBean(bean == null ? 1 : 2, mid), done);
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailure() {
                // A failed download records nothing and leaves the old folder in place.
                finish(new IsSuccessBean(1, mid), done);
            }
        });
    }

    private void finish(IsSuccessBean result, Runnable done) {
        // The result is reported before done runs, so the count report that done makes comes after
        // it.
        report(result, false, 0);
        done.run();
    }

    /** The unpacked package in the plugin's folder, as it is recorded; null when it is not a plugin package. */
    private static PluginsDbBean unpack(String mid, File zip, File folder) {
        // The package is unpacked into <mid>.new, and its plugin.json is read before the old
        // folder is deleted. A broken package therefore leaves the installed plugin untouched. If
        // the final rename fails, the old folder is already gone and the new copy is deleted.
        File unpacked = new File(folder.getPath() + ".new");
        try {
            unzip(zip, unpacked);
            JSONObject manifest = new JSONObject(new String(readAll(new FileInputStream(new File(unpacked, MANIFEST))), "UTF-8"));
            delete(folder);
            if (!unpacked.renameTo(folder)) {
                throw new IOException("cannot move " + unpacked);
            }
            return new PluginsDbBean(mid, manifest.getString("version"),
                    manifest.getJSONArray("head").toString(), manifest.getJSONArray("control").toString());
        } catch (Exception e) {
            delete(unpacked);
            return null;
        } finally {
            // The zip is removed whether or not unpacking worked.
            zip.delete();
        }
    }

    /**
     * count is 0 for a per-model result and the number done for a progress report, where result is
     * null.
     */
    private void report(IsSuccessBean result, boolean finished, int count) {
        for (OnUpdatePluginsListener listener : listeners) {
            listener.updatePlugins(result, finished, count);
        }
    }

    /** Unpacks the zip into folder; an entry that would land outside it fails the whole. */
    private static void unzip(File zip, File folder) throws IOException {
        // Clears files left by an earlier failed run so they cannot mix into the new package.
        delete(folder);
        // The trailing separator stops a sibling such as <mid>.newer from passing the prefix
        // check; an entry like "../x" resolves outside and fails.
        String base = folder.getCanonicalPath() + File.separator;
        ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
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
                // Needed when the zip lists a file before, or without, its directory entry.
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    // ZipInputStream.read returns only the current entry's bytes and -1 at its
                    // end, so this copies one entry.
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
            // Closes the stream in every case; callers pass a freshly opened stream and never
            // close it themselves.
            in.close();
        }
    }

    private static void delete(File file) {
        // listFiles is null for a plain or missing file, which ends the recursion; delete on a
        // missing file just returns false.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
