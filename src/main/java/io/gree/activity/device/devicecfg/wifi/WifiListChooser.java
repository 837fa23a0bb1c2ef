/*
 * Builds a dialog from the scanner's results at the moment show is called, which are one entry per
 * name, strongest first. Picking a row writes its SSID into the field, moves the cursor to the
 * end, and passes the ScanResult to the pick action given at construction. With an empty scan, the
 * dialog shows only a message and Cancel.
 */
package io.gree.activity.device.devicecfg.wifi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.ScanResult;
import android.widget.EditText;

import com.talveren.greeplus.R;

import java.util.List;

import rx.functions.Action1;

/**
 * Lists the networks of the last scan; the one the user picks goes into the given field and to
 * the pick action.
 */
public class WifiListChooser {
    private final Context context;
    private final WifiScanner scanner;
    private final int titleRes;
    private final Action1<ScanResult> onPick;

    public WifiListChooser(Context context, WifiScanner scanner, int titleRes, Action1<ScanResult> onPick) {
        this.context = context;
        this.scanner = scanner;
        this.titleRes = titleRes;
        this.onPick = onPick;
    }

    public void show(final EditText field) {
        // The list is read once for each show and kept by the click listener. So `which` indexes
        // the same list the names came from, even if a new scan lands while the dialog is open.
        final List<ScanResult> results = scanner.getResults();
        String[] names = new String[results.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = results.get(i).SSID;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(titleRes)
                .setNegativeButton(R.string.GR_Cancel, null);
        if (names.length == 0) {
            builder.setMessage(R.string.devicecfg_no_wifi);
        } else {
            builder.setItems(names, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ScanResult picked = results.get(which);
                    field.setText(picked.SSID);
                    field.setSelection(field.getText().length());
                    onPick.call(picked);
                }
            });
        }
        builder.show();
    }

    public void showWifiList(EditText field) {
        show(field);
    }
}
