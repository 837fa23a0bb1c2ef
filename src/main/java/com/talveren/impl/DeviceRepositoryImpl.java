/*
 * Keeps an in-memory table of device beans that the host's homes fill through bind and the network
 * polling keeps current, and routes every outgoing message through deliver to the device library.
 * The synchronized start/stop/pause/resume flags decide in schedule whether the poll runnable
 * repeats on the single poller thread. Each poll round updates online state, sub-devices, head
 * status and faults, then calls the listeners. startConfig runs configure on its own thread, binds
 * the new appliance to the current home on the server, refreshes the homes and rebinds. Changes to
 * the table are written to the plugin database through store.
 */
package com.talveren.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talveren.application.GreeApplaction;
import com.talveren.bean.DevRealTimeFaultBean;
import com.talveren.bean.HomeBean;
import com.talveren.bean.HomeDeviceBean;
import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.corelibrary.Interface.IDevicesManage;
import com.talveren.corelibrary.Interface.IPluginsManger;
import com.talveren.db.GroupDeviceBean;
import com.talveren.greeplus.R;
import com.talveren.lib.callback.ConfigResultCallback;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.listener.DataChangeListener;
import com.talveren.manager.DeviceHelper;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * The known devices, keyed by mac ("mac@mainMac" for sub-devices), and the messages sent to them
 * through the device library. While the home screen or a device page is in front (and no
 * appliance is being set up) the network is polled every POLL_PERIOD ms: a scan tells which known
 * devices are online (and brings in the sub-devices they carry), then the head status of the
 * devices shown on screen is read.
 */
public class DeviceRepositoryImpl implements DeviceHelper {
    /**
     * Delay between the end of one poll round and the start of the next, since schedule uses a
     * fixed delay, not a fixed rate.
     */
    static final long POLL_PERIOD = 3000;
    /** How long adding a device may take, in ms. */
    static final long CONFIG_TIME = 60000;
    /**
     * Charset used both to decode the library's byte answers and to encode the local answer
     * returned while multi-setting.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Gson GSON = new Gson();

    private final Context context;
    /**
     * Keys come from key(), so a sub-device "aa" under main "bb" is stored as "aa@bb" and a main
     * device under its bare mac.
     */
    private final ConcurrentHashMap<String, DeviceBean> devices = new ConcurrentHashMap<String, DeviceBean>();
    /**
     * Holds the last fault answer per device key; checkFaults adds or drops an entry on each poll
     * round of a shown online device.
     */
    private final Map<String, DevRealTimeFaultBean> faults = new ConcurrentHashMap<String, DevRealTimeFaultBean>();
    private final List<DataChangeListener> listeners = new CopyOnWriteArrayList<DataChangeListener>();
    /**
     * Last command JSON sent to each plain mac (not device key), read back by getCmdJson.
     */
    private final Map<String, String> cmds = new ConcurrentHashMap<String, String>();
    /**
     * Starts as "", so getCmdJson gives "" before any command has been sent.
     */
    private volatile String lastCmd = "";
    /**
     * While true, deliver records commands but does not send them and answers with a fixed
     * success.
     */
    private volatile boolean multiSetting;
    /**
     * These three flags are only read and written inside synchronized methods, which is what lets
     * schedule compare them with polling without races.
     */
    private boolean sync;
    private boolean refreshing;
    private boolean paused;
    /**
     * Handle of the repeating poll task, or null when polling is off; schedule uses it to start
     * polling at most once.
     */
    private ScheduledFuture<?> polling;
    /** The thread of the run of adding a device, if any. */
    private volatile Thread configuring;
    /**
     * A single thread runs both scheduled rounds and refresh() requests, so two poll rounds never
     * overlap; it is a daemon so it does not keep the process alive.
     */
    private final ScheduledExecutorService poller = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "device-poll");
            thread.setDaemon(true);
            return thread;
        }
    });
    /**
     * One Runnable instance so the same object serves scheduleWithFixedDelay and refresh.
     */
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            poll();
        }
    };

    public DeviceRepositoryImpl(Context context) {
        this.context = context;
    }

    @Override
    public void setDevices(List<DeviceBean> list) {
        // Replaces the whole table; beans are stored as given, without prepare, so poll fills
        // their status requests later if they are empty.
        devices.clear();
        for (DeviceBean bean : list) {
            devices.put(key(bean), bean);
        }
    }

    @Override
    public ConcurrentHashMap<String, DeviceBean> getDevices() {
        return devices;
    }

    @Override
    public DeviceBean getDevice(String key) {
        // ConcurrentHashMap rejects null keys, so null is answered here instead of failing in get.
        if (key == null) {
            return null;
        }
        DeviceBean bean = devices.get(key);
        // Falls back to matching the plain mac, so a sub-device can be found by its own mac
        // without "@mainMac"; with several matches the first in iteration order wins.
        if (bean == null) {
            for (DeviceBean other : devices.values()) {
                if (key.equals(other.getMac())) {
                    return other;
                }
            }
        }
        return bean;
    }

    @Override
    public List<DeviceBean> getSubDevices(String mainMac) {
        List<DeviceBean> list = new ArrayList<DeviceBean>();
        for (DeviceBean bean : devices.values()) {
            // Only beans whose mainMac equals the given mac exactly are returned; a null mainMac
            // gives an empty list.
            if (mainMac != null && mainMac.equals(bean.getMainMac())) {
                list.add(bean);
            }
        }
        return list;
    }

    @Override
    public String getDisplayName(String mac, String name, String mid) {
        DeviceBean bean = getDevice(mac);
        if (bean != null && !TextUtils.isEmpty(bean.getDeviceName())) {
            return bean.getDeviceName();
        }
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        // With no stored or given name the last four characters of the mac go into the default
        // name, e.g. "c8f742a1b2c3" gives "b2c3"; Math.max keeps shorter macs whole.
        return context.getString(R.string.device_default_name, mac.substring(Math.max(0, mac.length() - 4)));
    }

    @Override
    public void setDeviceGroup(String mac, int groupId) {
        DeviceBean bean = getDevice(mac);
        if (bean != null) {
            // Moves the device's count from its old group to the new one in the plugin database
            // before changing the bean; a missing group is skipped in count.
            count(bean.getGroupId(), -1);
            count(groupId, 1);
            bean.setGroupId(groupId);
            store();
        }
    }

    /** Adds delta to the devicecount of the stored group of that id, if there is one. */
    private static void count(int groupId, int delta) {
        // Read-modify-write on the stored group, so the database row is updated with the new count
        // immediately.
        GroupDeviceBean group = GreeApplaction.getPluginDb().getGroup(groupId);
        if (group != null) {
            group.setDevicecount(group.getDevicecount() + delta);
            GreeApplaction.getPluginDb().updateGroup(group);
        }
    }

    @Override
    public List<DeviceBean> getDevicesInGroup(int groupId) {
        List<DeviceBean> list = new ArrayList<DeviceBean>();
        for (DeviceBean bean : devices.values()) {
            if (bean.getGroupId() == groupId) {
                list.add(bean);
            }
        }
        return list;
    }

    @Override
    public void removeGroupDevices(int groupId) {
        for (DeviceBean bean : getDevicesInGroup(groupId)) {
            // Moving each device to group -1 also decrements this group's count once per device.
            setDeviceGroup(key(bean), -1);
        }
    }

    @Override
    public void setMultiSetting(boolean multiSetting) {
        this.multiSetting = multiSetting;
    }

    @Override
    public String getCmdJson(String mac) {
        String json = mac == null ? null : cmds.get(mac);
        // A mac with no recorded command falls back to the most recent command to any device.
        return json != null ? json : lastCmd;
    }

    @Override
    public String sendData(String mac, String json) {
        byte[] answer = sendRawData(mac, json);
        // A null library answer becomes "", which callers such as poll treat as no answer.
        return answer == null ? "" : answer(new String(answer, UTF8));
    }

    @Override
    public String sendDataPublic(String mac, String json) {
        // The public request goes through the API manager rather than the device library, but its
        // answer is normalised the same way as sendData.
        return answer(GreeApplaction.getCoreLib().getApiManager().sendDataPublicRequest(mac, json));
    }

    @Override
    public String sendDataDayPublic(String mac, String json) {
        return sendDataPublic(mac, json);
    }

    @Override
    public void sendDataNoCallback(String mac, String json) {
        // Passing false makes deliver post without waiting, so the library's answer is never read.
        deliver(mac, json, false);
    }

    @Override
    public byte[] sendRawData(String mac, String json) {
        return deliver(mac, json, true);
    }

    @Override
    public void updateStates(String mac, String json) {
        DeviceBean bean = getDevice(mac);
        if (bean != null) {
            // Stores the page's state JSON on the bean and tells listeners, without sending
            // anything to the device.
            bean.setStatusJsonForH5(json);
            changed();
        }
    }

    @Override
    public synchronized void startRefresh() {
        refreshing = true;
        schedule();
    }

    @Override
    public synchronized void stopRefresh() {
        refreshing = false;
        schedule();
    }

    @Override
    public synchronized void startSync() {
        sync = true;
        schedule();
    }

    @Override
    public synchronized void stopSync() {
        sync = false;
        schedule();
    }

    @Override
    public synchronized void pause() {
        paused = true;
        schedule();
    }

    @Override
    public synchronized void resume() {
        paused = false;
        schedule();
    }

    @Override
    public void refresh() {
        // Queues one extra round on the poller thread, so it runs after any round already in
        // progress even while scheduled polling is off.
        poller.execute(poll);
    }

    @Override
    public void syncDevices(long userId, String userName, String sessionId) {
        GreeApplaction.getHostSettings().refreshHomes(new PermissionCallback() {
            @Override
            public void onSuccess(String answer) {
                // The callback fires after the host settings have saved the new homes, so getHomes
                // here reads the fresh list.
                bind(GreeApplaction.getHostSettings().getHomes());
            }
        });
    }

    /** Makes the devices of the homes the known devices. */
    void bind(List<HomeBean> homes) {
        // Collects the keys of every device found in the homes, used afterwards to drop devices no
        // longer bound.
        Set<String> bound = new HashSet<String>();
        for (HomeBean home : homes) {
            for (HomeDeviceBean device : home.getDevices()) {
                DeviceBean bean = new DeviceBean();
                bean.setMac(device.getMac());
                bean.setMainMac(device.getPmac());
                // putIfAbsent keeps an existing bean, with its online state and status, and only
                // refreshes its home fields below.
                DeviceBean known = devices.putIfAbsent(key(bean), bean);
                if (known != null) {
                    bean = known;
                }
                bean.setMid(device.getMid());
                bean.setDeviceName(device.getName());
                bean.setBrand(device.getBrand());
                bean.setCatalog(device.getCatalog());
                bean.setHomeId(home.getId());
                // Only new beans get their status requests from the plugin; known beans keep
                // theirs.
                if (known == null) {
                    prepare(bean);
                }
                bound.add(key(bean));
            }
        }
        for (DeviceBean bean : devices.values()) {
            // A sub-device found by scanning is not in any home, so it is kept while its main
            // device's key is bound, e.g. "s1@m1" survives because "m1" is in bound.
            if (!bound.contains(key(bean)) && !bound.contains(bean.getMainMac())) {
                devices.remove(key(bean));
            }
        }
        // The database is written before listeners run, so a listener that reads it sees the new
        // table.
        store();
        changed();
    }

    @Override
    public void addListener(DataChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(DataChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public DevRealTimeFaultBean getDeviceFault(String mac) {
        DeviceBean bean = getDevice(mac);
        return bean == null ? null : faults.get(key(bean));
    }

    @Override
    public DevRealTimeFaultBean getCommonFault() {
        DevRealTimeFaultBean all = new DevRealTimeFaultBean();
        for (DevRealTimeFaultBean bean : faults.values()) {
            all.getInfoBeans().addAll(bean.getInfoBeans());
        }
        return all;
    }

    @Override
    public void startConfig(Context context, final String ssid, final String pwd, final String disHost,
                            final boolean isDomestic, final ConfigResultCallback callback) {
        // Each call replaces configuring with the new thread, so stopConfig interrupts only the
        // latest run.
        configuring = new Thread(new Runnable() {
            @Override
            public void run() {
                JsonObject report = configure(ssid, pwd, disHost, isDomestic);
                HomeBean home = GreeApplaction.getHostSettings().getCurrentHome();
                // Both a failed or stopped configure and a missing current home end here, with
                // onFail posted to the main thread.
                if (report == null || home == null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFail();
                        }
                    });
                    return;
                }
                // The device's own mac from the scan report; pmac is set to "" so the server binds
                // it as a main device.
                final String mac = report.get("mac").getAsString();
                HomeDeviceBean device = new HomeDeviceBean();
                device.setMac(mac);
                device.setPmac("");
                device.setMid(report.get("mid").getAsString());
                device.setName(report.get("deviceName").getAsString());
                // Runs once the server has the binding and the homes are fetched again: bind then
                // makes the new device known locally before the caller hears success.
                final PermissionCallback bound = new PermissionCallback() {
                    @Override
                    public void onSuccess(String answer) {
                        bind(GreeApplaction.getHostSettings().getHomes());
                        callback.onSuccess(Collections.singletonList(mac));
                    }

                    @Override
                    public void onFailure() {
                        callback.onFail();
                    }
                };
                // Binding to the server comes first; only its success triggers refreshHomes with
                // the callback above.
                GreeApplaction.getCoreLib().getApiManager().bindDevHomeDeviceRequest(home.getId(),
                        Collections.singletonList(device), new PermissionCallback() {
                            @Override
                            public void onSuccess(String answer) {
                                GreeApplaction.getHostSettings().refreshHomes(bound);
                            }

                            @Override
                            public void onFailure() {
                                callback.onFail();
                            }
                        });
            }
        }, "device-config");
        configuring.start();
    }

    @Override
    public void stopConfig() {
        // The thread is read once into a local because configuring is volatile and may be replaced
        // meanwhile.
        Thread thread = configuring;
        if (thread != null) {
            thread.interrupt();
        }
    }

    /**
     * Sends the credentials until an appliance in configuration mode takes them, then scans until
     * it is on the network; gives its report (mac, mid, deviceName...), or null in time or once
     * stopped.
     */
    JsonObject configure(String ssid, String pwd, String disHost, boolean isDomestic) {
        JsonObject wlan = new JsonObject();
        wlan.addProperty("t", "wlan");
        wlan.addProperty("ssid", ssid);
        wlan.addProperty("psw", pwd);
        wlan.addProperty("dishost", disHost);
        wlan.addProperty("domestic", isDomestic);
        // Both phases share one deadline, so the scan phase only gets what the sending phase left
        // of the 60 s.
        long end = System.currentTimeMillis() + CONFIG_TIME;
        String mac = null;
        // Each pass sends the credentials with a null target and stops once an answer carries a
        // mac and r 200; the interrupt flag is checked between passes.
        while (mac == null && System.currentTimeMillis() < end && !Thread.currentThread().isInterrupted()) {
            byte[] answer = lib().send(null, wlan.toString());
            JsonObject taken = answer == null ? null : parse(new String(answer, UTF8));
            // An answer that is not JSON, or lacks mac or r, counts as not taken and the loop
            // sends again.
            boolean ok = taken != null && taken.has("mac") && taken.has("r") && taken.get("r").getAsInt() == 200;
            mac = ok ? taken.get("mac").getAsString() : null;
        }
        // Entered only with a mac, so a timeout or stop in the first phase skips scanning and
        // returns null.
        while (mac != null && System.currentTimeMillis() < end && !Thread.currentThread().isInterrupted()) {
            for (String answer : lib().scan()) {
                JsonObject report = parse(answer);
                if (mac.equals(report.get("mac").getAsString())) {
                    return report;
                }
            }
        }
        return null;
    }

    @Override
    public void removeDevice(String key) {
        DeviceBean bean = getDevice(key);
        if (bean == null) {
            return;
        }
        devices.remove(key(bean));
        faults.remove(key(bean));
        // Sub-devices carry the main device's plain mac as mainMac, so they are found through
        // bean.getMac() and dropped with it.
        for (DeviceBean sub : getSubDevices(bean.getMac())) {
            devices.remove(key(sub));
        }
        store();
        changed();
    }

    @Override
    public void removeHome(long homeId) {
        for (DeviceBean bean : devices.values()) {
            if (bean.getHomeId() == homeId) {
                devices.remove(key(bean));
            }
        }
        store();
        changed();
    }

    @Override
    public void clearDeviceCache(String mac) {
        lib().clearCache(mac);
    }

    /**
     * An answer as the callers read it: a status answer ({"t":"dat",...,"dat":[..]}) with its values
     * as Gson writes them back, numbers as doubles ("dat":[1,26] gives "dat":[1.0,26.0]); any other
     * answer as it came.
     */
    static String answer(String answer) {
        JsonObject message = parse(answer);
        if (message != null && message.has("dat")) {
            // Reading "dat" through List.class turns every JSON number into a Double before it is
            // written back.
            message.add("dat", GSON.toJsonTree(GSON.fromJson(message.get("dat"), List.class)));
            return message.toString();
        }
        return answer;
    }

    /** The values of a status answer (as answer gives them) as a JSON array, or "". */
    public static String values(String answer) {
        JsonObject message = parse(answer);
        return message != null && message.has("dat") ? message.get("dat").toString() : "";
    }

    /**
     * Sends a message to the device of a key: a sub-device through its main device. A message
     * without "mac" is given the device's. Commands are recorded for getCmdJson.
     */
    private byte[] deliver(String key, String json, boolean wait) {
        DeviceBean bean = getDevice(key);
        // An unknown key is used as the mac and as the destination unchanged.
        String mac = bean == null ? key : bean.getMac();
        // A sub-device's messages go to its main device, e.g. key "s1@m1" is sent to "m1" with mac
        // "s1" inside.
        String to = bean == null || TextUtils.isEmpty(bean.getMainMac()) ? mac : bean.getMainMac();
        JsonObject message = parse(json);
        if (message != null) {
            // A message that already names a mac keeps it; only the string is rebuilt when the mac
            // is added.
            if (!message.has("mac")) {
                message.addProperty("mac", mac);
                json = message.toString();
            }
            JsonElement t = message.get("t");
            if (t != null && "cmd".equals(t.getAsString())) {
                cmds.put(mac, json);
                lastCmd = json;
                // While multi-setting the command stops here after being recorded, and callers get
                // a fixed r 200 answer instead of the device's.
                if (multiSetting) {
                    return "{\"t\":\"res\",\"r\":200}".getBytes(UTF8);
                }
            }
        }
        // A message that is not JSON is still sent as given, only without the mac added or the
        // command recorded.
        if (wait) {
            return lib().send(to, json);
        }
        lib().post(to, json);
        return null;
    }

    private synchronized void schedule() {
        // Polling runs while sync or refreshing is on, and pause overrides both; e.g. startRefresh
        // then pause leaves it off until resume.
        boolean on = (sync || refreshing) && !paused;
        if (on && polling == null) {
            // A delay of 0 starts the first round at once.
            polling = poller.scheduleWithFixedDelay(poll, 0, POLL_PERIOD, TimeUnit.MILLISECONDS);
        } else if (!on && polling != null) {
            // cancel(false) lets a round that is running finish rather than interrupting it
            // mid-send.
            polling.cancel(false);
            polling = null;
        }
    }

    /** One round: which devices are online, then the head values of those shown. */
    void poll() {
        // Keys of every device seen in this round's scan, including the sub-devices it reports.
        Set<String> online = new HashSet<String>();
        for (String answer : lib().scan()) {
            JsonObject report = parse(answer);
            // Scan reports are matched by plain mac, which is also the key of a main device.
            DeviceBean bean = devices.get(report.get("mac").getAsString());
            if (bean == null) {
                // an appliance joins the list when it is bound to the user's home
                continue;
            }
            online.add(key(bean));
            bean.setDeviceLock(report.get("lock").getAsInt());
            // masSub records whether the device carried any sub-devices in this scan.
            bean.setMasSub(report.getAsJsonArray("sub").size() > 0);
            for (JsonElement element : report.getAsJsonArray("sub")) {
                DeviceBean sub = GSON.fromJson(element, DeviceBean.class);
                sub.setMainMac(bean.getMac());
                sub.setHomeId(bean.getHomeId());
                // A sub-device is prepared and stored only the first time it appears; later scans
                // just mark it online.
                if (devices.putIfAbsent(key(sub), sub) == null) {
                    prepare(sub);
                    store();
                }
                online.add(key(sub));
            }
        }
        for (Map.Entry<String, DeviceBean> entry : devices.entrySet()) {
            DeviceBean bean = entry.getValue();
            // Every known device is rewritten: 2 when seen in this scan, -1 otherwise.
            bean.setDeviceState(online.contains(entry.getKey()) ? 2 : -1);
            // Devices loaded without status requests get them from the plugin on each round until
            // the plugin gives a non-empty one.
            if (TextUtils.isEmpty(bean.getStatusJsonParameter())) {
                prepare(bean);
            }
            // Head status is only read for online devices the library reports as shown and that
            // have a status request.
            if (bean.getDeviceState() == 2 && lib().isShow(bean.getMac())
                    && !TextUtils.isEmpty(bean.getStatusJsonParameter())) {
                String answer = sendData(entry.getKey(), bean.getStatusJsonParameter());
                if (!answer.isEmpty()) {
                    bean.setStatusJsonForH5(values(answer));
                    checkFaults(entry.getKey(), parse(answer));
                }
            }
        }
        changed();
    }

    /** Reads a device's faults when the AllErr column of its status is 1, forgets them when 0. */
    private void checkFaults(String key, JsonObject status) {
        // Finds the AllErr column by name in the status answer's cols; its value sits at the same
        // index of dat.
        int i = GSON.fromJson(status.get("cols"), List.class).indexOf("AllErr");
        JsonElement flag = i < 0 ? null : status.getAsJsonArray("dat").get(i);
        if (flag == null || !flag.isJsonPrimitive()) {
            return;
        }
        // The value compares as a double because sendData has already turned dat numbers into
        // doubles, e.g. 1.0.
        if (flag.getAsDouble() != 1) {
            faults.remove(key);
            return;
        }
        // A fault answer without "faults" leaves any earlier entry for the device in place.
        JsonObject answer = parse(sendData(key, "{\"t\":\"fault\"}"));
        if (answer != null && answer.has("faults")) {
            faults.put(key, GSON.fromJson(answer, DevRealTimeFaultBean.class));
        }
    }

    /** Gives a device the status requests of its model's plugin, as the application does at start. */
    private static void prepare(DeviceBean bean) {
        IPluginsManger plugins = GreeApplaction.getPluginsManager();
        // The head request drives poll and the full request the control page; both come from the
        // plugin columns for the device's mid.
        bean.setStatusJsonParameter(statusRequest(plugins.getJsonforHeadStatus(bean.getMid()), bean.getMac()));
        bean.setFullStatusJsonParameter(statusRequest(plugins.getJsonforControlStatus(bean.getMid()), bean.getMac()));
        bean.setH5path(plugins.getPluginPathByMID(bean.getMid()));
    }

    static String statusRequest(String cols, String mac) {
        // An empty or null column list is returned as it is, which keeps poll from reading the
        // device; e.g. cols ["A"] and mac "ab" give {"cols":["A"],"mac":"ab","t":"status"}.
        return TextUtils.isEmpty(cols) ? cols : "{\"cols\":" + cols + ",\"mac\":\"" + mac + "\",\"t\":\"status\"}";
    }

    static String key(DeviceBean bean) {
        // A null or empty mainMac marks a main device keyed by its mac alone.
        return TextUtils.isEmpty(bean.getMainMac()) ? bean.getMac() : bean.getMac() + "@" + bean.getMainMac();
    }

    private static JsonObject parse(String json) {
        try {
            // Malformed JSON and valid JSON that is not an object both give null through the
            // caught exception.
            return new JsonParser().parse(json).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static IDevicesManage lib() {
        return GreeApplaction.getCoreLib().getDeviceLibInstance();
    }

    @Override
    public void store() {
        // Writes the whole current table, not just the changed bean.
        GreeApplaction.getPluginDb().setDevices(devices.values());
    }

    private void changed() {
        // Listeners run on the calling thread, which is the poller thread for poll rounds.
        for (DataChangeListener listener : listeners) {
            listener.onChanged();
        }
    }
}
