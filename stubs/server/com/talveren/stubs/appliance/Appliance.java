/*
 * Stands in for an air conditioner's Wi-Fi module on the local network, which cannot be had here:
 * the appliance that the app's device layer (DeviceManager, DeviceRepositoryImpl) talks to, over
 * UDP on 127.0.0.1, one JSON object per datagram, each answered by one datagram to its sender.
 * It holds column values and answers status requests from them, applies commands, keeps timers,
 * reports the faults set on it, takes Wi-Fi credentials in configuration mode and then joins,
 * reports its mac, model id and firmware module versions, takes a firmware update with progress,
 * and carries mesh (Bluetooth) sub-devices. A plain stand-in: it holds values and answers, no
 * physics. Messages ("t"), answered with the same "t" unless said:
 * scan -> dev {mac, mid, deviceName, lock, sub:[{mac, mid, deviceName}]};
 * status {mac, cols} -> dat {mac, cols, dat:[values, null when unknown]};
 * cmd {mac, opt, p} -> res {mac, opt, p, r: 200, or 400 when opt and p differ in length};
 * fault {mac} -> {mac, faults:[{code, msg, loc_key, mqtime}]};
 * timer {mac, opt: list | set (timer) | del (id)} -> {mac, r, list:[{id, hour, minute, power, enable, week}]};
 * info {mac} -> {mac, mid, ver ("V1.20", or the module versions joined by "-"), modules:{name:{code, ver}}};
 * upgrade {mac, module, ver, url} (fetches url) -> {r}; upstate {mac} -> {module, ver, percent, state: 0 running, 1 done};
 * blescan {mac} -> {list:[{bleSig, DevName, DevAdr}]}; bleadd {mac, sigs} -> {list:[{blehash, bleSig, DevName, DevAdr}]};
 * bledel {mac, sigs} -> {r}; in configuration mode only wlan {ssid, psw, dishost} -> {mac, r}, answered
 * only when the credentials are those of the router network in its reach (see router): with others it
 * cannot join, stays in configuration mode and says nothing.
 * Messages for another mac go unanswered; an unknown "t" gets r 404. Other appliances can share
 * its network address (share): each answers a scan, and a message naming its mac.
 */
package com.talveren.stubs.appliance;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

public class Appliance {
    public final String mac;
    public final String mid;
    public volatile String name;
    /** Told when the appliance (and each of its sub-devices) is on a network: the cloud stand-in registers it. */
    public volatile Consumer<Appliance> onJoin;
    /** Told each fault set (of it or a sub-device): the cloud stand-in reports it. */
    public volatile BiConsumer<Appliance, JsonObject> onFault;
    /** The main device of a sub-device, else null. */
    public volatile Appliance main;
    private final Map<String, JsonElement> values = new ConcurrentHashMap<>();
    private final Map<String, Appliance> subs = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> nearby = new ConcurrentHashMap<>();
    private final Map<Integer, JsonObject> timers = new ConcurrentSkipListMap<>();
    private final List<JsonObject> faults = new CopyOnWriteArrayList<>();
    private final Map<String, Appliance> peers = new ConcurrentHashMap<>();
    private final Map<String, String> firmware = new ConcurrentSkipListMap<>();
    private volatile boolean configMode;
    private volatile String ssid = "";
    private volatile String routerSsid;
    private volatile String routerPsw;
    private volatile String offered = "";
    private volatile String sig = "";
    private JsonObject upgrade;
    private DatagramSocket socket;

    public Appliance(String mac, String mid, String name) {
        this.mac = mac;
        this.mid = mid;
        this.name = name;
        for (String col : new String[]{"Pow", "Mod", "SetTem", "WdSpd", "Lig", "Lock", "AllErr", "NewTimer", "NewTimerSet", "MultiTimer"}) {
            values.put(col, new JsonPrimitive(0));
        }
        values.put("SetTem", new JsonPrimitive(26));
        values.put("NewTimer", new JsonPrimitive(1));
        values.put("host", new JsonPrimitive(""));
        firmware.put("wifi", "1.20");
    }

    /** Listens on 127.0.0.1 and the port given (0 = a free one), on the network at once. */
    public Appliance start(int port) {
        try {
            socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Thread thread = new Thread(this::serve, "appliance-" + mac);
        thread.setDaemon(true);
        thread.start();
        if (!configMode) {
            joined();
        }
        return this;
    }

    public int port() {
        return socket.getLocalPort();
    }

    /** Gone from the network: nothing answers any more. */
    public void stop() {
        socket.close();
    }

    /** A column's value: a Number or a String, null when unknown. */
    public Object get(String col) {
        JsonElement v = values.get(col);
        return v == null || !v.isJsonPrimitive() ? null : v.getAsJsonPrimitive().isNumber() ? v.getAsNumber() : v.getAsString();
    }

    public void set(String col, Object value) {
        values.put(col, value instanceof Number ? new JsonPrimitive((Number) value) : new JsonPrimitive(String.valueOf(value)));
    }

    /** Sets a fault: AllErr turns 1 and the fault is listed until clearFaults. */
    public void fault(String code, String msg, String locKey) {
        JsonObject f = new JsonObject();
        f.addProperty("code", code);
        f.addProperty("msg", msg);
        f.addProperty("loc_key", locKey);
        f.addProperty("mqtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        faults.add(f);
        set("AllErr", 1);
        BiConsumer<Appliance, JsonObject> report = main == null ? onFault : main.onFault;
        if (report != null) {
            report.accept(this, f);
        }
    }

    public void clearFaults() {
        faults.clear();
        set("AllErr", 0);
    }

    /** Wi-Fi configuration mode (the key held on the remote): off the network until it gets credentials. */
    public void configMode() {
        configMode = true;
    }

    /** The router network in its reach, the one it can join (none until set). */
    public void router(String ssid, String psw) {
        routerSsid = ssid;
        routerPsw = psw;
    }

    /** The Wi-Fi name and password ("ssid/psw") it was last offered in configuration mode, or "". */
    public String offered() {
        return offered;
    }

    /** The Wi-Fi network it last joined through configuration. */
    public String ssid() {
        return ssid;
    }

    /** Sets a firmware module's version ("wifi", "inboard", "outboard", "gcloud"). */
    public void firmware(String module, String version) {
        firmware.put(module, version);
    }

    public String firmware(String module) {
        return firmware.get(module);
    }

    /** A module's firmware code, by which the cloud lists its firmware. */
    public String code(String module) {
        return mid + "-" + module;
    }

    /** The version as the appliance reports it: "V1.20", or the module versions joined by "-". */
    public String version() {
        return firmware.size() == 1 ? "V" + firmware.values().iterator().next() : String.join("-", firmware.values());
    }

    /** Another appliance at this one's network address (its port), on the network at once. */
    public Appliance share(Appliance other) {
        peers.put(other.mac, other);
        other.joined();
        return other;
    }

    /** The appliance of that mac sharing this one's address, else null. */
    public Appliance peer(String peerMac) {
        return peers.get(peerMac);
    }

    /** A mesh sub-device carried by this appliance. */
    public Appliance addSub(String subMac, String subMid, String subName) {
        Appliance sub = new Appliance(subMac, subMid, subName);
        sub.main = this;
        subs.put(subMac, sub);
        if (socket != null && !configMode) {
            joined(sub);
        }
        return sub;
    }

    public Appliance sub(String subMac) {
        return subs.get(subMac);
    }

    /** A Bluetooth device in reach that a mesh scan finds (adr: its mac). */
    public void nearby(String bleSig, int devName, String adr, String bleMid) {
        JsonObject d = new JsonObject();
        d.addProperty("bleSig", bleSig);
        d.addProperty("DevName", devName);
        d.addProperty("DevAdr", adr);
        d.addProperty("mid", bleMid);
        nearby.put(bleSig, d);
    }

    private void serve() {
        byte[] buf = new byte[65507];
        while (!socket.isClosed()) {
            try {
                DatagramPacket in = new DatagramPacket(buf, buf.length);
                socket.receive(in);
                String json = new String(in.getData(), 0, in.getLength(), StandardCharsets.UTF_8);
                JsonObject m = new JsonParser().parse(json).getAsJsonObject();
                List<Appliance> all = new ArrayList<>(List.of(this));
                if (m.has("mac") || "scan".equals(m.get("t").getAsString())) {
                    all.addAll(peers.values());
                }
                for (Appliance a : all) {
                    String reply = a.answer(json);
                    if (reply != null) {
                        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
                        socket.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
                    }
                }
            } catch (IOException | RuntimeException e) {
                // closed, or a message it cannot read
            }
        }
    }

    /** Answers one message (JSON), or null when it is not for this appliance. Also what the cloud relays. */
    public synchronized String answer(String json) {
        JsonObject m = new JsonParser().parse(json).getAsJsonObject();
        String t = m.get("t").getAsString();
        if (configMode) {
            if (!"wlan".equals(t)) {
                return null;
            }
            String ssid = m.get("ssid").getAsString();
            String psw = m.get("psw").getAsString();
            offered = ssid + "/" + psw;
            return ssid.equals(routerSsid) && psw.equals(routerPsw) ? join(m).toString() : null;
        }
        if ("scan".equals(t)) {
            return report().toString();
        }
        Appliance a = !m.has("mac") || mac.equals(m.get("mac").getAsString()) ? this : subs.get(m.get("mac").getAsString());
        if (a == null) {
            return null;
        }
        JsonObject out = switch (t) {
            case "status" -> a.status(m);
            case "cmd" -> a.cmd(m);
            case "fault" -> reply("faults", array(a.faults));
            case "timer" -> a.timer(m);
            case "info" -> a.info();
            case "upgrade" -> a.upgrade(m);
            case "upstate" -> a.upstate();
            case "blescan" -> reply("list", array(nearby.values()));
            case "bleadd" -> bleAdd(m);
            case "bledel" -> bleDel(m);
            default -> reply("r", new JsonPrimitive(404));
        };
        out.addProperty("t", "status".equals(t) ? "dat" : "cmd".equals(t) ? "res" : t);
        out.addProperty("mac", a.mac);
        return out.toString();
    }

    private JsonObject status(JsonObject m) {
        JsonArray dat = new JsonArray();
        for (JsonElement col : m.getAsJsonArray("cols")) {
            JsonElement v = values.get(col.getAsString());
            dat.add(v == null ? JsonNull.INSTANCE : v);
        }
        JsonObject out = reply("cols", m.get("cols"));
        out.add("dat", dat);
        return out;
    }

    private JsonObject cmd(JsonObject m) {
        JsonArray opt = m.getAsJsonArray("opt");
        JsonArray p = m.getAsJsonArray("p");
        if (opt.size() == p.size()) {
            for (int i = 0; i < opt.size(); i++) {
                values.put(opt.get(i).getAsString(), p.get(i));
            }
        }
        JsonObject out = reply("opt", opt);
        out.add("p", p);
        out.addProperty("r", opt.size() == p.size() ? 200 : 400);
        return out;
    }

    private JsonObject timer(JsonObject m) {
        int r = 200;
        String opt = m.get("opt").getAsString();
        if ("set".equals(opt)) {
            JsonObject timer = m.getAsJsonObject("timer");
            int id = timer.has("id") ? timer.get("id").getAsInt() : -1;
            for (int i = 0; id < 0 && i < 10; i++) {
                id = timers.containsKey(i) ? -1 : i;
            }
            if (id < 0 || id > 9) {
                r = 400;
            } else {
                timer.addProperty("id", id);
                timers.put(id, timer);
            }
        } else if ("del".equals(opt)) {
            r = timers.remove(m.get("id").getAsInt()) == null ? 404 : 200;
        }
        JsonObject out = reply("r", new JsonPrimitive(r));
        out.add("list", array(timers.values()));
        return out;
    }

    private JsonObject info() {
        JsonObject modules = new JsonObject();
        firmware.forEach((module, ver) -> {
            JsonObject mo = new JsonObject();
            mo.addProperty("code", code(module));
            mo.addProperty("ver", ver);
            modules.add(module, mo);
        });
        JsonObject out = reply("mid", new JsonPrimitive(mid));
        out.addProperty("ver", version());
        out.add("modules", modules);
        return out;
    }

    private JsonObject upgrade(JsonObject m) {
        String module = m.get("module").getAsString();
        int r = 404;
        if (firmware.containsKey(module)) {
            try (InputStream image = new URL(m.get("url").getAsString()).openStream()) {
                r = image.readAllBytes().length > 0 ? 200 : 400;
            } catch (IOException | RuntimeException e) {
                r = 400;
            }
        }
        if (r == 200) {
            upgrade = reply("module", new JsonPrimitive(module));
            upgrade.add("ver", m.get("ver"));
            upgrade.addProperty("percent", 0);
            upgrade.addProperty("state", 0);
        }
        return reply("r", new JsonPrimitive(r));
    }

    /** Each question advances a running update by a quarter; at 100 the module has the new version. */
    private JsonObject upstate() {
        if (upgrade == null) {
            return reply("r", new JsonPrimitive(404));
        }
        JsonObject out = upgrade.deepCopy();
        int percent = Math.min(100, upgrade.get("percent").getAsInt() + 25);
        out.addProperty("percent", percent);
        upgrade.addProperty("percent", percent);
        if (percent == 100) {
            firmware.put(upgrade.get("module").getAsString(), upgrade.get("ver").getAsString());
            out.addProperty("state", 1);
            upgrade = null;
            joined();
        }
        out.addProperty("r", 200);
        return out;
    }

    private JsonObject bleAdd(JsonObject m) {
        JsonArray list = new JsonArray();
        for (JsonElement s : m.getAsJsonArray("sigs")) {
            JsonObject d = nearby.remove(s.getAsString());
            if (d != null) {
                Appliance sub = addSub(d.get("DevAdr").getAsString(), d.remove("mid").getAsString(), "");
                sub.sig = s.getAsString();
                d.addProperty("blehash", s.getAsString().hashCode());
                list.add(d);
            }
        }
        return reply("list", list);
    }

    private JsonObject bleDel(JsonObject m) {
        for (JsonElement s : m.getAsJsonArray("sigs")) {
            subs.values().removeIf(sub -> sub.sig.equals(s.getAsString()));
        }
        return reply("r", new JsonPrimitive(200));
    }

    private JsonObject join(JsonObject m) {
        ssid = m.get("ssid").getAsString();
        values.put("host", m.get("dishost"));
        configMode = false;
        joined();
        JsonObject out = reply("r", new JsonPrimitive(200));
        out.addProperty("mac", mac);
        return out;
    }

    private JsonObject report() {
        JsonObject out = reply("mid", new JsonPrimitive(mid));
        out.addProperty("t", "dev");
        out.addProperty("mac", mac);
        out.addProperty("deviceName", name);
        out.add("lock", values.get("Lock"));
        JsonArray list = new JsonArray();
        for (Appliance sub : subs.values()) {
            JsonObject s = new JsonObject();
            s.addProperty("mac", sub.mac);
            s.addProperty("mid", sub.mid);
            s.addProperty("deviceName", sub.name);
            list.add(s);
        }
        out.add("sub", list);
        return out;
    }

    private void joined() {
        joined(this);
        subs.values().forEach(this::joined);
    }

    private void joined(Appliance a) {
        Consumer<Appliance> hook = onJoin;
        if (hook != null) {
            hook.accept(a);
        }
    }

    private static JsonObject reply(String key, JsonElement value) {
        JsonObject out = new JsonObject();
        out.add(key, value);
        return out;
    }

    private static JsonArray array(Iterable<JsonObject> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }
}
