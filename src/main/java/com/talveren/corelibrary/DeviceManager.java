/*
 * Exchanges single-datagram JSON messages with appliances over UDP and remembers, per mac, the
 * address each appliance last answered from. open sends from a fresh socket to that address, or
 * else to networkAddress(); receive waits for one reply. send, post and scan differ in how many
 * replies they wait for. A good reply refreshes the remembered address and a failed exchange drops
 * it, so the next try falls back to the network address.
 */
package com.talveren.corelibrary;

import android.content.Context;

import com.google.gson.JsonParser;
import com.talveren.application.GreeApplaction;
import com.talveren.corelibrary.Interface.IDevicesManage;
import com.talveren.greeplus.R;
import com.talveren.lib.utils.Prefs;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceManager implements IDevicesManage {
    /** How long an appliance has to answer, in ms. */
    static final int TIMEOUT = 1500;
    /** How long a scan waits for further answers, in ms. */
    static final int SCAN_WAIT = 400;
    static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Both are concurrent collections, so calls from different threads can change them without
     * locking.
     */
    private final Set<String> shown = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private final Map<String, InetSocketAddress> addresses = new ConcurrentHashMap<String, InetSocketAddress>();

    @Override
    public void setIsShow(String mac, boolean isShow) {
        if (isShow) {
            shown.add(mac);
        } else {
            shown.remove(mac);
        }
    }

    @Override
    public boolean isShow(String mac) {
        return shown.contains(mac);
    }

    @Override
    public byte[] send(String mac, String json) {
        DatagramSocket socket = null;
        try {
            socket = open(mac, json, TIMEOUT);
            DatagramPacket reply = receive(socket);
            // ConcurrentHashMap rejects a null key, and a message sent with no mac has no address
            // to remember.
            if (mac != null) {
                addresses.put(mac, (InetSocketAddress) reply.getSocketAddress());
            }
            // The buffer holds 65507 bytes; the copy keeps only the reply's real length.
            return Arrays.copyOf(reply.getData(), reply.getLength());
        } catch (IOException | RuntimeException e) {
            if (mac != null) {
                // it may have moved: the next message goes to the network address
                addresses.remove(mac);
            }
            return null;
        } finally {
            close(socket);
        }
    }

    @Override
    public void post(String mac, String json) {
        try {
            // The socket closes right after sending, so any reply is dropped.
            close(open(mac, json, TIMEOUT));
        } catch (IOException | RuntimeException e) {
            // nothing waits for this message
        }
    }

    @Override
    public List<String> scan() {
        List<String> answers = new ArrayList<String>();
        DatagramSocket socket = null;
        try {
            socket = open(null, "{\"t\":\"scan\"}", SCAN_WAIT);
            // Each receive waits up to SCAN_WAIT anew, so the scan lasts until 400 ms pass with no
            // answer. That timeout, or an answer without a text "mac", ends the loop and keeps the
            // answers gathered so far.
            while (true) {
                DatagramPacket reply = receive(socket);
                String answer = new String(reply.getData(), 0, reply.getLength(), UTF8);
                String mac = new JsonParser().parse(answer).getAsJsonObject().get("mac").getAsString();
                addresses.put(mac, (InetSocketAddress) reply.getSocketAddress());
                answers.add(answer);
            }
        } catch (IOException | RuntimeException e) {
            // no more answers in time
        } finally {
            close(socket);
        }
        return answers;
    }

    @Override
    public void clearCache(String mac) {
        addresses.remove(mac);
    }

    /** The network address of the "device_host" setting ("host:port"). */
    static InetSocketAddress networkAddress() {
        Context context = GreeApplaction.getInstance();
        String host = (String) Prefs.get(context, "device_host", context.getString(R.string.device_host));
        // Splits at the last colon, so "myhost:7000" gives host "myhost" and port 7000. A value
        // without a colon or port throws a RuntimeException, which send, post and scan catch.
        int colon = host.lastIndexOf(':');
        return new InetSocketAddress(host.substring(0, colon), Integer.parseInt(host.substring(colon + 1)));
    }

    private DatagramSocket open(String mac, String json, int timeout) throws IOException {
        // A null or unknown mac goes to the network address, which may be a broadcast address,
        // hence setBroadcast.
        InetSocketAddress to = mac == null ? null : addresses.get(mac);
        DatagramSocket socket = new DatagramSocket();
        try {
            socket.setBroadcast(true);
            socket.setSoTimeout(timeout);
            byte[] data = json.getBytes(UTF8);
            socket.send(new DatagramPacket(data, data.length, to != null ? to : networkAddress()));
            return socket;
        } catch (IOException | RuntimeException e) {
            // The caller never gets this socket on failure, so it is closed here before
            // rethrowing.
            socket.close();
            throw e;
        }
    }

    private static DatagramPacket receive(DatagramSocket socket) throws IOException {
        // 65507 bytes is the largest UDP payload over IPv4, so no reply is cut short.
        DatagramPacket packet = new DatagramPacket(new byte[65507], 65507);
        socket.receive(packet);
        return packet;
    }

    private static void close(DatagramSocket socket) {
        if (socket != null) {
            socket.close();
        }
    }
}
