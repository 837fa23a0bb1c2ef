/*
 * Stands in for the app's cloud server, which cannot be had here: an HTTP server (the JDK's
 * com.sun.net.httpserver) on 127.0.0.1 that does the work behind each call of the app's ApiManager,
 * with its state in memory: accounts with passwords and one session token each (a new sign-in
 * ends the last), phone and e-mail codes (the SMS and mail gateways are not rebuilt: it prints
 * each code it would send and checks it when it comes back), user details and avatars, homes
 * with owners, members and invitations, devices bound to homes, home data, feedback, messages,
 * faults, energy readings, firmware, app and plugin versions with their files, and commands
 * relayed to appliances. Requests are JSON posts; answers carry "r" (Constants.R_*).
 * Other stand-ins use its Java API: the public methods below.
 */
package com.talveren.stubs.cloud;

import static com.talveren.corelibrary.Bean.Constants.*;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.talveren.corelibrary.config.UrlConfig;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.UnaryOperator;

public final class CloudServer {
    private static final long DAY = 24L * 3600 * 1000;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final HttpServer http;
    private long seq = 100;
    private final Map<Long, Account> accounts = new LinkedHashMap<>();
    private final Map<Integer, Home> homes = new LinkedHashMap<>();
    private final Map<String, Appliance> appliances = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<Long, Invite> invites = new HashMap<>();
    private final Map<String, JsonObject> plugins = new HashMap<>();
    private final Map<String, JsonObject> firmware = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<Long, List<JsonObject>> messages = new HashMap<>();
    private final Map<String, List<JsonObject>> faults = new HashMap<>();
    private final Map<String, List<double[]>> energy = new HashMap<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private final List<Push> pushes = new ArrayList<>();
    private JsonObject appVersion;

    /** What is to be pushed to a user: its type (PushConstant names), text and the JPush extras JSON. */
    public record Push(long uid, String type, String message, String extras) {
    }

    private static final class Account {
        long uid;
        String uname = "", email = "", tel = "", psw, nickname = "", avatar = "", utype = "", openid = "";
        byte[] avatarImage;
        String token, devId, devModel;
        long expiry;
        final Set<String> ended = new LinkedHashSet<>();
        boolean limit;
    }

    private static final class Home {
        int id;
        String name;
        long owner;
        final Set<Long> members = new LinkedHashSet<>();
        final Map<String, String> data = new HashMap<>();
        final List<JsonObject> devices = new ArrayList<>();
    }

    private record Appliance(String mac, String mainMac, String mid, String code, String version, UnaryOperator<String> relay) {
    }

    private static final class Code {
        String address, code;
        long expiry;
        boolean verified;
    }

    private record Invite(long id, int homeId, long from, long to) {
    }

    /** A refusal with a result code. */
    private static final class Refused extends RuntimeException {
        final int r;

        Refused(int r) {
            super(null, null, false, false);
            this.r = r;
        }
    }

    private CloudServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::exchange);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "cloud-stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        http.start();
    }

    // ---- Java API ----

    /** Starts on 127.0.0.1 and the port given (0 = a free one). */
    public static CloudServer start(int port) {
        try {
            return new CloudServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** "http://127.0.0.1:port": what the app's "cloud_host" setting is pointed at. */
    public String baseUrl() {
        return "http://" + host();
    }

    /** "127.0.0.1:port": the host of every server of its list, that appliances report to. */
    public String host() {
        return "127.0.0.1:" + http.getAddress().getPort();
    }

    /**
     * An appliance (a sub-device when mainMac is not empty) reports to the cloud with its model id
     * and firmware; relay answers a command sent to it through the cloud (null = no answer). Called
     * again it replaces the report (a null relay: it went offline).
     */
    public synchronized void registerAppliance(String mac, String mainMac, String mid, String firmwareCode,
                                               String firmwareVersion, UnaryOperator<String> relay) {
        appliances.put(mac, new Appliance(mac, mainMac == null ? "" : mainMac, mid, firmwareCode, firmwareVersion, relay));
    }

    /** Binds a reported appliance to the first home the account owns, as the app's bind call does. */
    public synchronized void bindDevice(String account, String mac, String name) {
        Account a = find(account);
        for (Home h : homes.values()) {
            if (a != null && h.owner == a.uid) {
                JsonObject device = new JsonObject();
                device.addProperty("mac", mac);
                device.addProperty("pmac", appliance(mac).mainMac());
                device.addProperty("name", name);
                bind(h, device);
                return;
            }
        }
        throw new IllegalArgumentException("no home of " + account);
    }

    /** A plugin package for a model id; gives the URL it is served at. cols are JSON arrays of column names. */
    public synchronized String addPlugin(String mid, String version, byte[] zip, String headCols, String controlCols) {
        JsonObject p = new JsonObject();
        p.addProperty("mid", mid);
        p.addProperty("version", version);
        p.addProperty("url", file("plugin-" + mid + "-" + version + ".zip", zip));
        p.add("head", new JsonParser().parse(headCols));
        p.add("control", new JsonParser().parse(controlCols));
        plugins.put(mid, p);
        return p.get("url").getAsString();
    }

    /** The devices bound to the homes an account owns or belongs to, as the home list gives them. */
    public synchronized List<JsonObject> devices(String account) {
        List<JsonObject> list = new ArrayList<>();
        homeList(find(account)).getAsJsonArray("homes").forEach(h -> h.getAsJsonObject().getAsJsonArray("devices")
                .forEach(d -> list.add(d.getAsJsonObject())));
        return list;
    }

    /** The latest firmware of a firmware code; gives the URL it is served at. */
    public synchronized String addFirmware(String code, String version, String des, byte[] image) {
        JsonObject f = new JsonObject();
        f.addProperty("version", version);
        f.addProperty("des", des);
        f.addProperty("url", file("firmware-" + code + "-" + version + ".bin", image));
        firmware.put(code, f);
        return f.get("url").getAsString();
    }

    /** The app version offered for updating (version: the version code). */
    public synchronized void setAppVersion(int version, String des, boolean forced, byte[] apk) {
        appVersion = new JsonObject();
        appVersion.addProperty("version", version);
        appVersion.addProperty("des", des);
        appVersion.addProperty("url", file("app-" + version + ".apk", apk));
        appVersion.addProperty("forcedUpgrade", forced ? 1 : 0);
    }

    /** An appliance reports a fault: kept for its fault list, and told to the users of its home. */
    public synchronized void reportFault(String mac, String code, String msg, String locKey) {
        JsonObject f = new JsonObject();
        f.addProperty("code", code);
        f.addProperty("msg", msg);
        f.addProperty("loc_key", locKey);
        f.addProperty("mqtime", now());
        faults.computeIfAbsent(mac, k -> new ArrayList<>()).add(f);
        JsonObject ext = new JsonObject();
        ext.addProperty("mac", mac);
        ext.addProperty("mid", appliance(mac).mid());
        for (Home h : homes.values()) {
            if (boundIn(h, mac) != null) {
                for (long uid : users(h)) {
                    message(uid, "error", code + " " + msg, ext);
                }
            }
        }
    }

    /** An energy reading of an appliance (kWh since the last one): generated, drawn from the grid, used. */
    public synchronized void reportEnergy(String mac, long time, double generated, double fromGrid, double used) {
        energy.computeIfAbsent(mac, k -> new ArrayList<>()).add(new double[]{time, generated, fromGrid, used});
    }

    /** A notice to an account (name, e-mail or phone), for its messages and pushes. */
    public synchronized void sendMessage(String account, String type, String msg, JsonObject ext) {
        message(find(account).uid, type, msg, ext == null ? new JsonObject() : ext);
    }

    /** Takes what is waiting to be pushed, oldest first. */
    public synchronized List<Push> takePushes() {
        List<Push> taken = new ArrayList<>(pushes);
        pushes.clear();
        return taken;
    }

    /** The last code sent to a phone or e-mail address, null when none. */
    public synchronized String codeSentTo(String address) {
        return lastCodes.get(address);
    }

    /** The feedback received, oldest first. */
    public synchronized List<JsonObject> feedback() {
        return new ArrayList<>(feedback);
    }

    // ---- HTTP ----

    private void exchange(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] out;
            if ("GET".equals(exchange.getRequestMethod())) {
                out = get(path, exchange.getRequestURI().getQuery());
            } else {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                out = answer(path, body).toString().getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
            if (out != null) {
                exchange.getResponseBody().write(out);
            }
        } finally {
            exchange.close();
        }
    }

    private synchronized byte[] get(String path, String query) {
        if (path.startsWith("/download/")) {
            return files.get(path.substring(10));
        } else if (path.startsWith("/api/avatar/")) {
            Account a = accounts.get(Long.parseLong(path.substring(12)));
            return a == null ? null : a.avatarImage;
        } else if (path.equals("/help")) {
            return ("<html><body><h1>Help</h1><p>Help for the app (" + query + ").</p></body></html>")
                    .getBytes(StandardCharsets.UTF_8);
        }
        return null;
    }

    private JsonObject answer(String path, String body) {
        JsonObject out;
        try {
            JsonObject b = new JsonParser().parse(body.isEmpty() ? "{}" : body).getAsJsonObject();
            if (path.equals(UrlConfig.DEVICE_SEND) || path.equals(UrlConfig.PLUGIN_TRANSLATE)) {
                out = relay(b);
            } else {
                synchronized (this) {
                    out = handle(path, b);
                }
            }
            out.addProperty("r", R_OK);
        } catch (Refused e) {
            out = new JsonObject();
            out.addProperty("r", e.r);
        } catch (RuntimeException e) {
            out = new JsonObject();
            out.addProperty("r", R_SERVER_ERROR);
            out.addProperty("msg", String.valueOf(e));
        }
        return out;
    }

    private JsonObject handle(String path, JsonObject b) {
        return switch (path) {
            case UrlConfig.SERVER_LIST -> servers();
            case UrlConfig.LOGIN -> login(b);
            case UrlConfig.THIRD_LOGIN -> thirdLogin(b);
            case UrlConfig.REGISTER -> register(b, false);
            case UrlConfig.PHONE_REGISTER -> register(b, true);
            case UrlConfig.CHECK_ACCOUNT -> obj("exist", !s(b, "uname").isEmpty() && find(s(b, "uname")) != null
                    || !s(b, "tel").isEmpty() && find(s(b, "tel")) != null || !s(b, "email").isEmpty() && find(s(b, "email")) != null);
            case UrlConfig.SMS_CODE -> obj("smsId", sendCode(need(b, "tel"), "SMS"));
            case UrlConfig.EMAIL_CODE -> obj("emailId", Long.parseLong(sendCode(need(b, "email"), "e-mail")));
            case UrlConfig.SMS_VERIFY -> verify(s(b, "smsId"), s(b, "smsVc"));
            case UrlConfig.EMAIL_VERIFY -> verify(s(b, "emailId"), s(b, "emailVc"));
            case UrlConfig.PHONE_RESET -> reset(s(b, "smsId"), s(b, "tel"), need(b, "newPsw"));
            case UrlConfig.EMAIL_RESET -> reset(s(b, "emailId"), s(b, "email"), need(b, "newPsw"));
            case UrlConfig.CHANGE_PASSWORD -> changePassword(b);
            case UrlConfig.DELETE_ACCOUNT -> deleteAccount(b);
            case UrlConfig.NICKNAME -> {
                auth(b).nickname = s(b, "nickname");
                yield new JsonObject();
            }
            case UrlConfig.AVATAR -> avatar(b);
            case UrlConfig.BIND_EMAIL -> bindEmail(b);
            case UrlConfig.LOGOUT -> {
                Account a = auth(b);
                a.ended.add(a.token);
                a.token = null;
                yield new JsonObject();
            }
            case UrlConfig.LOGIN_TERMINAL -> terminal(b);
            case UrlConfig.REFRESH_TOKEN -> {
                Account a = auth(b);
                a.expiry = System.currentTimeMillis() + 30 * DAY;
                yield obj("token", a.token);
            }
            case UrlConfig.HOME_LIST -> homeList(auth(b));
            case UrlConfig.HOME_DETAIL -> homeDetail(member(auth(b), b));
            case UrlConfig.HOME_CREATE -> obj("id", newHome(auth(b).uid, need(b, "name")).id);
            case UrlConfig.HOME_MODIFY -> {
                owned(auth(b), b).name = need(b, "newName");
                yield new JsonObject();
            }
            case UrlConfig.HOME_DELETE -> {
                homes.remove(owned(auth(b), b).id);
                yield new JsonObject();
            }
            case UrlConfig.HOME_QUIT -> quitHome(b);
            case UrlConfig.HOME_REMOVE_MEMBER -> {
                if (!owned(auth(b), b).members.remove(b.get("user").getAsLong())) {
                    throw new Refused(R_NOT_MEMBER);
                }
                yield new JsonObject();
            }
            case UrlConfig.HOME_INVITE -> invite(b);
            case UrlConfig.HOME_INVITE_ACK -> inviteAck(b);
            case UrlConfig.HOME_DATA_GET -> {
                String value = member(auth(b), b).data.get(s(b, "key"));
                yield value == null ? new JsonObject() : obj("value", value);
            }
            case UrlConfig.HOME_DATA_SET -> {
                Home h = member(auth(b), b);
                if (s(b, "value").isEmpty()) {
                    h.data.remove(s(b, "key"));
                } else {
                    h.data.put(need(b, "key"), s(b, "value"));
                }
                yield new JsonObject();
            }
            case UrlConfig.DEVICE_BIND -> {
                Home h = member(auth(b), b);
                for (JsonElement device : b.getAsJsonArray("devices")) {
                    bind(h, device.getAsJsonObject());
                }
                yield new JsonObject();
            }
            case UrlConfig.DEVICE_UNBIND, UrlConfig.DEVICE_UNBIND_SUB -> unbind(b);
            case UrlConfig.DEVICE_MODIFY -> modifyDevice(b);
            case UrlConfig.DEVICE_INFO -> {
                auth(b);
                Appliance ap = appliance(s(b, "mac").split("@")[0]);
                yield obj("mac", ap.mac(), "mid", ap.mid(), "ver", "V" + ap.version(), "code", ap.code());
            }
            case UrlConfig.DEVICE_FAULTS -> deviceFaults(b);
            case UrlConfig.ENERGY_STATIC -> energyTotals(b);
            case UrlConfig.ENERGY_GENERATED -> energyList(b, 1);
            case UrlConfig.ENERGY_GRID -> energyList(b, 2);
            case UrlConfig.ENERGY_DAY -> energyToday(b);
            case UrlConfig.FEEDBACK -> {
                feedback.add(b);
                yield new JsonObject();
            }
            case UrlConfig.MESSAGES -> messages(b);
            case UrlConfig.APP_VERSION -> appVersion == null ? obj("version", 0) : appVersion.deepCopy();
            case UrlConfig.FIRMWARE_VERSION -> firmware.containsKey(s(b, "code")) ? firmware.get(s(b, "code")).deepCopy()
                    : obj("version", "", "url", "", "des", "");
            case UrlConfig.PLUGIN_VERSION -> pluginVersion(b);
            default -> throw new Refused(R_BAD_REQUEST);
        };
    }

    // ---- accounts ----

    private JsonObject servers() {
        JsonArray list = new JsonArray();
        String[][] regions = {{"1", "Europe", "eu"}, {"2", "North America", "na"}, {"3", "Asia Pacific", "ap"}, {"18", "China", "cn"}};
        for (String[] region : regions) {
            JsonObject server = obj("id", Integer.parseInt(region[0]), "serverName", region[1], "areaCode", region[2], "host", host());
            list.add(server);
        }
        return obj("servers", list);
    }

    private JsonObject login(JsonObject b) {
        Account a = find(s(b, "user"));
        if (a == null) {
            throw new Refused(R_NO_ACCOUNT);
        } else if (a.psw == null || !a.psw.equals(s(b, "psw"))) {
            throw new Refused(R_WRONG_PASSWORD);
        }
        return session(a, s(b, "devId"), s(b, "devModel"));
    }

    private JsonObject thirdLogin(JsonObject b) {
        String utype = need(b, "utype");
        String openid = need(b, "openid");
        for (Account a : accounts.values()) {
            if (a.utype.equals(utype) && a.openid.equals(openid)) {
                return session(a, "", "");
            }
        }
        Account a = newAccount(utype + "_" + openid, "", "", null);
        a.utype = utype;
        a.openid = openid;
        a.nickname = s(b, "nname");
        return session(a, "", "");
    }

    private JsonObject register(JsonObject b, boolean byPhone) {
        String uname = need(b, "uname");
        String email = byPhone ? "" : need(b, "email");
        String tel = byPhone ? need(b, "tel") : "";
        if (find(uname) != null || find(byPhone ? tel : email) != null) {
            throw new Refused(R_ACCOUNT_EXISTS);
        }
        if (byPhone) {
            codes.remove(verified(s(b, "smsId"), tel));
        }
        return session(newAccount(uname, email, tel, need(b, "psw")), "", "");
    }

    private Account newAccount(String uname, String email, String tel, String psw) {
        Account a = new Account();
        a.uid = ++seq;
        a.uname = uname;
        a.email = email;
        a.tel = tel;
        a.psw = psw;
        accounts.put(a.uid, a);
        newHome(a.uid, "My home");
        return a;
    }

    /** A new session for the account: the token it had before ends. */
    private JsonObject session(Account a, String devId, String devModel) {
        if (a.token != null) {
            a.ended.add(a.token);
        }
        a.token = UUID.randomUUID().toString();
        a.expiry = System.currentTimeMillis() + 30 * DAY;
        a.devId = devId;
        a.devModel = devModel;
        return obj("uid", a.uid, "token", a.token, "uname", a.uname, "nickname", a.nickname, "email", a.email,
                "tel", a.tel, "avatar", a.avatar, "utype", a.utype, "openid", a.openid, "limit", a.limit);
    }

    private String sendCode(String address, String kind) {
        Code c = new Code();
        c.address = address;
        c.code = String.format("%06d", random.nextInt(1000000));
        c.expiry = System.currentTimeMillis() + 600000;
        String id = String.valueOf(++seq);
        codes.put(id, c);
        lastCodes.put(address, c.code);
        System.out.println("cloud stand-in: " + kind + " code for " + address + ": " + c.code);
        return id;
    }

    private JsonObject verify(String id, String code) {
        Code c = codes.get(id);
        if (c == null || c.expiry < System.currentTimeMillis() || !c.code.equals(code)) {
            throw new Refused(R_WRONG_CODE);
        }
        c.verified = true;
        return new JsonObject();
    }

    /** The id of a checked code sent to that address. */
    private String verified(String id, String address) {
        Code c = codes.get(id);
        if (c == null || !c.verified || !c.address.equals(address) || c.expiry < System.currentTimeMillis()) {
            throw new Refused(R_WRONG_CODE);
        }
        return id;
    }

    private JsonObject reset(String codeId, String address, String psw) {
        verified(codeId, address);
        Account a = find(address);
        if (a == null) {
            throw new Refused(R_NO_ACCOUNT);
        }
        a.psw = psw;
        codes.remove(codeId);
        return new JsonObject();
    }

    private JsonObject changePassword(JsonObject b) {
        Account a = auth(b);
        if (!s(b, "oldPsw").equals(a.psw)) {
            throw new Refused(R_WRONG_PASSWORD);
        }
        a.psw = need(b, "newPsw");
        return new JsonObject();
    }

    private JsonObject deleteAccount(JsonObject b) {
        Account a = auth(b);
        if (!s(b, "psw").equals(a.psw) || find(s(b, "user")) != a) {
            throw new Refused(R_WRONG_PASSWORD);
        }
        accounts.remove(a.uid);
        homes.values().removeIf(h -> h.owner == a.uid);
        homes.values().forEach(h -> h.members.remove(a.uid));
        return new JsonObject();
    }

    private JsonObject avatar(JsonObject b) {
        Account a = auth(b);
        a.avatarImage = Base64.getMimeDecoder().decode(need(b, "avatar"));
        a.avatar = baseUrl() + "/api/avatar/" + a.uid + "?v=" + (++seq);
        return obj("avatar", a.avatar);
    }

    private JsonObject bindEmail(JsonObject b) {
        Account a = auth(b);
        String id = s(b, "emailId");
        verify(id, s(b, "emailVc"));
        Account other = find(codes.get(id).address);
        if (other != null && other != a) {
            throw new Refused(R_ACCOUNT_EXISTS);
        }
        a.email = codes.remove(id).address;
        return obj("email", a.email);
    }

    private JsonObject terminal(JsonObject b) {
        Account a = accounts.get(b.get("uid").getAsLong());
        String token = s(b, "token");
        if (a == null || !token.equals(a.token) && !a.ended.contains(token)) {
            throw new Refused(R_TOKEN_INVALID);
        }
        return obj("devId", a.devId, "devModel", a.devModel);
    }

    /** The account whose live session the request's token is. */
    private Account auth(JsonObject b) {
        String token = s(b, "token");
        for (Account a : accounts.values()) {
            if (token.equals(a.token) && a.expiry > System.currentTimeMillis()) {
                return a;
            }
        }
        throw new Refused(R_TOKEN_INVALID);
    }

    /** The account with that name, e-mail or phone. */
    private Account find(String name) {
        for (Account a : accounts.values()) {
            if (!name.isEmpty() && (name.equals(a.uname) || name.equalsIgnoreCase(a.email) || name.equals(a.tel))) {
                return a;
            }
        }
        return null;
    }

    private static String displayName(Account a) {
        for (String name : new String[]{a.nickname, a.email, a.tel}) {
            if (!name.isEmpty()) {
                return name;
            }
        }
        return a.uname;
    }

    // ---- homes ----

    private Home newHome(long owner, String name) {
        Home h = new Home();
        h.id = (int) ++seq;
        h.name = name;
        h.owner = owner;
        homes.put(h.id, h);
        return h;
    }

    private Home member(Account a, JsonObject b) {
        Home h = homes.get(b.get("homeId").getAsInt());
        if (h == null || h.owner != a.uid && !h.members.contains(a.uid)) {
            throw new Refused(R_NOT_MEMBER);
        }
        return h;
    }

    private Home owned(Account a, JsonObject b) {
        Home h = member(a, b);
        if (h.owner != a.uid) {
            throw new Refused(R_NOT_OWNER);
        }
        return h;
    }

    private static List<Long> users(Home h) {
        List<Long> users = new ArrayList<>(h.members);
        users.add(0, h.owner);
        return users;
    }

    private JsonObject homeList(Account a) {
        JsonArray list = new JsonArray();
        for (boolean owned : new boolean[]{true, false}) {
            for (Home h : homes.values()) {
                if (owned ? h.owner == a.uid : h.members.contains(a.uid)) {
                    JsonArray devices = new JsonArray();
                    h.devices.forEach(d -> devices.add(d.deepCopy()));
                    list.add(obj("id", h.id, "name", h.name, "owner", h.owner,
                            "ownerName", displayName(accounts.get(h.owner)), "devices", devices));
                }
            }
        }
        return obj("homes", list);
    }

    private JsonObject homeDetail(Home h) {
        Account owner = accounts.get(h.owner);
        JsonArray members = new JsonArray();
        for (long uid : users(h)) {
            Account m = accounts.get(uid);
            members.add(obj("id", m.uid, "nname", m.nickname, "email", m.email, "tel", m.tel));
        }
        return obj("id", h.id, "name", h.name, "owner", displayName(owner), "ownerId", owner.uid,
                "email", owner.email, "tel", owner.tel, "homeMembers", members);
    }

    private JsonObject quitHome(JsonObject b) {
        Account a = auth(b);
        Home h = member(a, b);
        if (h.owner == a.uid) {
            throw new Refused(R_NOT_OWNER);
        }
        h.members.remove(a.uid);
        return new JsonObject();
    }

    private JsonObject invite(JsonObject b) {
        Account a = auth(b);
        Home h = owned(a, b);
        Account to = find(s(b, "account"));
        if (to == null) {
            throw new Refused(R_NO_ACCOUNT);
        } else if (users(h).contains(to.uid)) {
            throw new Refused(R_ACCOUNT_EXISTS);
        }
        Invite invite = new Invite(++seq, h.id, a.uid, to.uid);
        invites.put(invite.id(), invite);
        message(to.uid, "HomeUserInvite", displayName(a) + " invites you to the home " + h.name,
                obj("homeId", h.id, "homeName", h.name, "inviteId", invite.id()));
        return obj("inviteId", invite.id());
    }

    private JsonObject inviteAck(JsonObject b) {
        Account a = auth(b);
        Invite invite = invites.get(b.get("inviteId").getAsLong());
        if (invite == null || invite.to() != a.uid) {
            throw new Refused(R_BAD_REQUEST);
        }
        invites.remove(invite.id());
        Home h = homes.get(invite.homeId());
        boolean accept = b.get("accept").getAsBoolean();
        if (h == null) {
            throw new Refused(R_NOT_MEMBER);
        } else if (accept) {
            h.members.add(a.uid);
        }
        message(invite.from(), "HomeInviteAck", displayName(a) + (accept ? " joined " : " declined ") + h.name,
                obj("homeId", h.id, "accept", accept));
        return new JsonObject();
    }

    // ---- devices ----

    private Appliance appliance(String mac) {
        Appliance ap = appliances.get(mac);
        if (ap == null) {
            throw new Refused(R_NO_DEVICE);
        }
        return ap;
    }

    /** Binds a reported appliance to the home; bound elsewhere, it moves. */
    private void bind(Home h, JsonObject device) {
        Appliance ap = appliance(s(device, "mac"));
        String pmac = s(device, "pmac");
        if (!pmac.equals(ap.mainMac())) {
            throw new Refused(R_NO_DEVICE);
        }
        homes.values().forEach(home -> home.devices.removeIf(d -> s(d, "mac").equals(ap.mac())));
        String name = s(device, "name");
        h.devices.add(obj("mac", ap.mac(), "pmac", pmac, "mid", ap.mid(), "name", name.isEmpty() ? ap.mid() : name,
                "brand", s(device, "brand"), "catalog", s(device, "catalog")));
    }

    private static JsonObject boundIn(Home h, String key) {
        String[] parts = key.split("@");
        for (JsonObject d : h.devices) {
            if (s(d, "mac").equals(parts[0]) && (parts.length == 1 || s(d, "pmac").equals(parts[1]))) {
                return d;
            }
        }
        return null;
    }

    /** The device (key: mac or mac@mainMac) as bound in one of the user's homes. */
    private JsonObject boundFor(Account a, String key) {
        for (Home h : homes.values()) {
            JsonObject d = boundIn(h, key);
            if (d != null && users(h).contains(a.uid)) {
                return d;
            }
        }
        throw new Refused(R_NOT_MEMBER);
    }

    private JsonObject unbind(JsonObject b) {
        Home h = owned(auth(b), b);
        for (JsonElement key : b.getAsJsonArray("macs")) {
            String[] parts = key.getAsString().split("@");
            h.devices.removeIf(d -> parts.length == 1 ? s(d, "mac").equals(parts[0]) || s(d, "pmac").equals(parts[0])
                    : s(d, "mac").equals(parts[0]) && s(d, "pmac").equals(parts[1]));
        }
        return new JsonObject();
    }

    private JsonObject modifyDevice(JsonObject b) {
        JsonObject d = boundFor(auth(b), need(b, "mac"));
        d.addProperty("name", need(b, "name"));
        for (String key : new String[]{"brand", "catalog"}) {
            if (b.has(key)) {
                d.add(key, b.get(key));
            }
        }
        return new JsonObject();
    }

    /** Relays a command to the appliance, outside the lock: the appliance may take its time. */
    private JsonObject relay(JsonObject b) {
        UnaryOperator<String> relay;
        synchronized (this) {
            boundFor(auth(b), need(b, "mac"));
            relay = appliance(s(b, "mac").split("@")[0]).relay();
        }
        String answer = relay == null ? null : relay.apply(need(b, "json"));
        if (answer == null) {
            throw new Refused(R_TIMEOUT);
        }
        return obj("dat", answer);
    }

    private JsonObject deviceFaults(JsonObject b) {
        Account a = auth(b);
        List<String> macs = new ArrayList<>();
        if (s(b, "mac").isEmpty()) {
            homes.values().stream().filter(h -> users(h).contains(a.uid)).forEach(h -> h.devices.forEach(d -> macs.add(s(d, "mac"))));
        } else {
            macs.add(s(boundFor(a, s(b, "mac")), "mac"));
        }
        JsonArray list = new JsonArray();
        macs.forEach(mac -> faults.getOrDefault(mac, List.of()).forEach(f -> list.add(f.deepCopy())));
        return obj("list", list);
    }

    private List<double[]> readings(JsonObject b) {
        boundFor(auth(b), need(b, "mac"));
        return energy.getOrDefault(s(b, "mac"), List.of());
    }

    private JsonObject energyTotals(JsonObject b) {
        double[] totals = new double[6];
        String today = format((double) System.currentTimeMillis()).substring(0, 10);
        for (double[] r : readings(b)) {
            for (int i = 0; i < 3; i++) {
                totals[2 * i] += r[i + 1];
                totals[2 * i + 1] += format(r[0]).startsWith(today) ? r[i + 1] : 0;
            }
        }
        return obj("totalGen", totals[0], "todayGen", totals[1], "totalGrid", totals[2], "todayGrid", totals[3],
                "totalUse", totals[4], "todayUse", totals[5]);
    }

    /** Sums a column over the period of "type" ("yyyy", "yyyy-MM", "yyyy-MM-dd") by the unit below it. */
    private JsonObject energyList(JsonObject b, int column) {
        String period = need(b, "type");
        Map<String, Double> sums = new TreeMap<>();
        for (double[] r : readings(b)) {
            String time = format(r[0]);
            if (time.startsWith(period) && period.length() + 3 <= time.length()) {
                sums.merge(time.substring(0, period.length() + 3), r[column], Double::sum);
            }
        }
        JsonArray list = new JsonArray();
        sums.forEach((time, value) -> list.add(obj("time", time, "value", value)));
        return obj("list", list);
    }

    private JsonObject energyToday(JsonObject b) {
        String today = format((double) System.currentTimeMillis()).substring(0, 10);
        Map<String, double[]> hours = new TreeMap<>();
        for (double[] r : readings(b)) {
            String time = format(r[0]);
            if (time.startsWith(today)) {
                double[] sum = hours.computeIfAbsent(time, k -> new double[2]);
                sum[0] += r[3];
                sum[1] += r[1];
            }
        }
        JsonArray list = new JsonArray();
        hours.forEach((time, sum) -> list.add(obj("time", time, "use", sum[0], "gen", sum[1])));
        return obj("list", list);
    }

    private static String format(double time) {
        return new SimpleDateFormat("yyyy-MM-dd HH").format(new Date((long) time));
    }

    // ---- messages, versions ----

    private void message(long uid, String type, String msg, JsonObject ext) {
        ext.add("data", obj("t", type));
        JsonObject extras = obj("msg", msg, "ext", ext);
        JsonObject m = obj("id", ++seq, "ctime", now(), "data", obj("notice", obj("alert", msg, "extras", extras)));
        messages.computeIfAbsent(uid, k -> new ArrayList<>()).add(0, m);
        pushes.add(new Push(uid, type, msg, extras.toString()));
    }

    private JsonObject messages(JsonObject b) {
        List<JsonObject> all = messages.getOrDefault(auth(b).uid, List.of());
        int size = Math.max(1, b.get("size").getAsInt());
        JsonArray page = new JsonArray();
        all.stream().skip((long) b.get("page").getAsInt() * size).limit(size).forEach(m -> page.add(m.deepCopy()));
        return obj("messages", page);
    }

    private JsonObject pluginVersion(JsonObject b) {
        JsonArray list = new JsonArray();
        JsonObject p = plugins.get(s(b, "mid"));
        if (p != null && newer(p.get("version").getAsString(), s(b, "version"))) {
            list.add(p.deepCopy());
        }
        return obj("plugins", list);
    }

    private static boolean newer(String offered, String installed) {
        try {
            return Double.parseDouble(offered) > Double.parseDouble(installed.isEmpty() ? "0" : installed);
        } catch (NumberFormatException e) {
            return !offered.equals(installed);
        }
    }

    private String file(String name, byte[] bytes) {
        files.put(name, bytes);
        return baseUrl() + "/download/" + name;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---- JSON ----

    private static String s(JsonObject json, String key) {
        JsonElement e = json.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** A field that must not be blank. */
    private static String need(JsonObject json, String key) {
        String value = s(json, key);
        if (value.trim().isEmpty()) {
            throw new Refused(R_BAD_REQUEST);
        }
        return value;
    }

    private JsonObject obj(Object... keysAndValues) {
        JsonObject json = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            json.add((String) keysAndValues[i], value instanceof JsonElement ? (JsonElement) value : gson.toJsonTree(value));
        }
        return json;
    }
}
