package io.gree.activity.device.deviceedit.presenter;

import android.content.Context;
import android.text.TextUtils;

import io.gree.activity.device.deviceedit.view.FirmwareUpdateMultiModuleView;

/**
 * The multi-module firmware overview's presenter.
 */
public class FirmwareUpdateMultiModulePresenter {
    public FirmwareUpdateMultiModuleView view;
    /** A module whose reset server version is this ("?": none known) is not offered an update. */
    public String resetVersion = "?";

    public FirmwareUpdateMultiModulePresenter(Context context, FirmwareUpdateMultiModuleView view) {
        this.view = view;
    }

    /**
     * Whether the server version is newer than the current one, the numbers of "1.2.3" compared in
     * turn; false when either is unknown (null, "" or "?").
     */
    public static boolean isUpdatable(String current, String server) {
        if (TextUtils.isEmpty(current) || TextUtils.isEmpty(server) || "?".equals(current) || "?".equals(server)) {
            return false;
        }
        String[] c = current.replaceAll("[^0-9.]", "").split("\\.");
        String[] s = server.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(c.length, s.length); i++) {
            int a = i < c.length && !c[i].isEmpty() ? Integer.parseInt(c[i]) : 0;
            int b = i < s.length && !s[i].isEmpty() ? Integer.parseInt(s[i]) : 0;
            if (a != b) {
                return b > a;
            }
        }
        return false;
    }
}
