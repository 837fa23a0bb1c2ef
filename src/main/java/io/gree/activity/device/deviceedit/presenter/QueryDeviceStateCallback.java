package io.gree.activity.device.deviceedit.presenter;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talveren.lib.callback.PermissionCallback;

/**
 * The appliance's answer to the status request for its host column ({"dat":["host"],...}): the
 * host goes to the screen, which shows its region; no answer hides the region.
 */
public class QueryDeviceStateCallback extends PermissionCallback {
    private final DeviceEditPresenter presenter;

    public QueryDeviceStateCallback(DeviceEditPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(String answer) {
        JsonObject status = new JsonParser().parse(answer).getAsJsonObject();
        JsonArray dat = status.has("dat") ? status.getAsJsonArray("dat") : new JsonArray();
        presenter.view.displayArea(dat.size() == 0 || dat.get(0).isJsonNull() ? "" : dat.get(0).getAsString());
    }

    @Override
    public void onFailure() {
        presenter.view.displayArea("");
    }
}
