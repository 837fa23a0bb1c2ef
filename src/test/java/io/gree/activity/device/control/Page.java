package io.gree.activity.device.control;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.JsPromptResult;

import com.talveren.greeplus.R;
import com.talveren.launch.Users;

import org.apache.cordova.ExposedJsApi;
import org.apache.cordova.engine.SystemWebView;
import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays a device page's part on its host's Cordova bridge, as the page's cordova.js does in its
 * polling mode: it asks for the bridge's secret, calls actions on the bridge's thread and polls for
 * the replies.
 */
public final class Page {
    private final ExposedJsApi bridge;
    private final int secret;
    private final Map<String, List<String>> replies = new HashMap<>();
    private int calls;

    public Page(Activity host) {
        // the hosts' own layout, or the view a CordovaActivity makes (id 100)
        View found = host.findViewById(R.id.home_device_item_WebView);
        SystemWebView view = (SystemWebView) (found != null ? found : host.findViewById(100));
        JsPromptResult answer = new JsPromptResult(r -> { });
        view.getWebChromeClient().onJsPrompt(view, "file:///", "", "gap_init:0", answer);
        secret = Integer.parseInt(answer.getStringResult());
        bridge = (ExposedJsApi) shadowOf(view).getJavascriptInterface("_cordovaNative");
    }

    /** Calls an action with its arguments on a thread of its own; gives the call's callback id. */
    public String call(String action, Object... args) throws Exception {
        String id = "PluginInterface" + ++calls;
        Exception[] failed = new Exception[1];
        Thread thread = new Thread(() -> {
            try {
                take(bridge.exec(secret, "PluginInterface", action, id, new JSONArray(Arrays.asList(args)).toString()));
            } catch (Exception e) {
                failed[0] = e;
            }
        }, "JavaBridge");
        thread.start();
        thread.join();
        if (failed[0] != null) {
            throw failed[0];
        }
        return id;
    }

    /** The next reply to a call (text or number; a failure's marked "error:"), waiting for it. */
    public String reply(String id) {
        Users.waitFor(() -> !replies(id).isEmpty());
        return replies(id).remove(0);
    }

    /** The replies to a call so far, taken from the bridge. */
    public synchronized List<String> replies(String id) {
        try {
            take(bridge.retrieveJsMessages(secret, false));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return replies.computeIfAbsent(id, k -> new ArrayList<>());
    }

    /** Messages as the bridge encodes them: "length message" each, a message "S01 id payload". */
    private synchronized void take(String messages) {
        for (int i = 0; messages != null && i < messages.length() && messages.charAt(i) != '*'; ) {
            int space = messages.indexOf(' ', i);
            int end = space + 1 + Integer.parseInt(messages.substring(i, space));
            String[] message = messages.substring(space + 1, end).split(" ", 3);
            String payload = "sn".indexOf(message[2].charAt(0)) >= 0 ? message[2].substring(1) : message[2];
            replies.computeIfAbsent(message[1], k -> new ArrayList<>()).add((message[0].startsWith("F") ? "error:" : "") + payload);
            i = end;
        }
    }
}
