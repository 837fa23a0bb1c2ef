package com.talveren.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.talveren.greeplus.R;
import com.talveren.lib.callback.PermissionCallback;

import rx.functions.Action1;
import rx.permissions.RxPermissions;

/**
 * Asks for one runtime permission for a screen that calls {@link #checkPermission()} on every
 * resume. callback.onGranted comes once per grant (again only after the permission was lost);
 * callback.onDenied comes when the user refuses. The answer of the system dialog arrives without
 * the activity forwarding onRequestPermissionsResult.
 */
public class PermissionHelper {
    private final Activity activity;
    private final String permission;
    private final String description;
    private final String deniedTip;
    public PermissionCallback callback;

    /** True while the user is being asked (the explanation or the system dialog is up). */
    private boolean asking;
    /** True once onGranted has been delivered for the current grant. */
    private boolean delivered;

    /**
     * @param description shown before asking again a user who refused once
     * @param deniedTip   shown when the user refuses
     */
    public PermissionHelper(Activity activity, String permission, String description, String deniedTip) {
        this.activity = activity;
        this.permission = permission;
        this.description = description;
        this.deniedTip = deniedTip;
    }

    public void checkPermission() {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            granted();
            return;
        }
        delivered = false;
        if (asking) {
            return;
        }
        asking = true;
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            new AlertDialog.Builder(activity)
                    .setMessage(description)
                    .setCancelable(false)
                    .setPositiveButton(R.string.GR_OK, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            request();
                        }
                    })
                    .setNegativeButton(R.string.GR_Cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            denied();
                        }
                    })
                    .show();
        } else {
            request();
        }
    }

    private void request() {
        RxPermissions.getInstance(activity).request(permission).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean granted) {
                if (granted) {
                    granted();
                } else {
                    denied();
                }
            }
        });
    }

    private void granted() {
        asking = false;
        if (!delivered) {
            delivered = true;
            if (callback != null) {
                callback.onGranted(permission);
            }
        }
    }

    private void denied() {
        asking = false;
        Toast.makeText(activity, deniedTip, Toast.LENGTH_LONG).show();
        if (callback != null) {
            callback.onDenied();
        }
    }
}
