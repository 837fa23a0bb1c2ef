/*
 * Stand-in for a device plugin's tile: shows the air conditioner's power, mode and set
 * temperature (the values of the plugin's head columns), switches the power when tapped and asks
 * the app for the AR view (its customer call of type 2) on a long press.
 */
package com.talveren.stubs.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.talveren.pluginsinerface.IPluginView;
import com.talveren.pluginsinerface.OnPluginIndexListener;

import org.json.JSONArray;
import org.json.JSONException;

public class AcTileView extends TextView implements IPluginView, View.OnClickListener, View.OnLongClickListener {
    private static final String[] MODES = {"Auto", "Cool", "Dry", "Fan", "Heat"};
    private String key;
    private OnPluginIndexListener listener;
    private String mac;
    private int state = -1;
    /** The values of StandInPlugin.HEAD, in their order. */
    private JSONArray values = new JSONArray();

    public AcTileView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    @Override
    public boolean onLongClick(View v) {
        if (listener == null || (state != 2 && state != 3)) {
            return false;
        }
        listener.customer(key, 2, null);
        return true;
    }

    @Override
    public void setOnViewClickListener(String key, OnPluginIndexListener listener) {
        this.key = key;
        this.listener = listener;
    }

    @Override
    public void setStates(String mac, int state, String statesJson) {
        this.mac = mac;
        this.state = state;
        try {
            values = new JSONArray(statesJson == null || statesJson.isEmpty() ? "[]" : statesJson);
        } catch (JSONException e) {
            values = new JSONArray();
        }
        show();
    }

    private void show() {
        if (state != 2 && state != 3) {
            setText("Offline");
        } else if (values.optInt(0) == 0) {
            setText("Off");
        } else {
            setText("On · " + MODES[Math.min(Math.max(values.optInt(1), 0), MODES.length - 1)] + " · "
                    + values.optInt(2) + "°C");
        }
    }

    /** Switches the power; the new value is shown once the appliance has answered. */
    @Override
    public void onClick(View v) {
        if (listener == null || (state != 2 && state != 3)) {
            return;
        }
        final int pow = values.optInt(0) == 0 ? 1 : 0;
        final String target = key;
        final OnPluginIndexListener l = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String reply = l.sendJsonToDevice(target, "{\"t\":\"cmd\",\"opt\":[\"Pow\"],\"p\":[" + pow + "]}", true);
                if (reply == null || reply.isEmpty()) {
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            values.put(0, pow);
                        } catch (JSONException e) {
                            return;
                        }
                        l.updateStates(mac, values.toString());
                        show();
                    }
                });
            }
        }).start();
    }
}
